/*
 * Parses a live schedule response made of a live item list and two boolean flags, scheduleBanner
 * and scheduleIcon. parse keeps each value only when its token type fits and passes every other
 * value to the inherited parseValue.
 */
package com.linecorp.linetv.main.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.clipmodel.LiveItemModel;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class LiveScheduleResponse extends JsonModel {
    public JsonModelList<LiveItemModel> liveList; // 라이브 목록
    public boolean scheduleBanner;
    public boolean scheduleIcon;

    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp != null) {

            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jp.getCurrentName();
                if (TextUtils.isEmpty(fieldName)) {
                    continue;
                }

                JsonToken token = jp.nextToken();

                if ("liveList".equals(fieldName)) {
                    if (token == JsonToken.START_ARRAY) {
                        // Built through the three-argument JsonModelList constructor with 0, not
                        // the two-argument form used by LiveListResponse for the same element
                        // type.
                        liveList = new JsonModelList<>(jp, LiveItemModel.class, 0);
                        continue;
                    }
                } else if ("scheduleBanner".equals(fieldName)) {
                    // Both flags accept only a JSON true or false; when absent they stay false.
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        scheduleBanner = jp.getBooleanValue();
                        continue;
                    }
                }  else if ("scheduleIcon".equals(fieldName)) {
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        scheduleIcon = jp.getBooleanValue();
                        continue;
                    }
                }
                parseValue(jp, token);
            }
        }
    }

    @Override
    public String toString() {
        return "{ liveList: " + liveList + ", scheduleBanner: " + scheduleBanner + ", scheduleIcon: " + scheduleIcon + " }";
    }
}
