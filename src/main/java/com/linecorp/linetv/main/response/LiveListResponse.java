/*
 * Parses a live list response holding a total count and a list of live items.
 */
package com.linecorp.linetv.main.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.clipmodel.LiveItemModel;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class LiveListResponse extends JsonModel {
    public int total;
    public JsonModelList<LiveItemModel> liveList;

    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp != null) {
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jp.getCurrentName();
                if (TextUtils.isEmpty(fieldName)) {
                    continue;
                }
                JsonToken token = jp.nextToken();
                if ("total".equals(fieldName)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        total = jp.getIntValue();
                        continue;
                    }
                }  else if ("liveList".equals(fieldName)) {
                    if (token == JsonToken.START_ARRAY) {
                        liveList = new JsonModelList<>(jp, LiveItemModel.class);
                        continue;
                    }
                }
                // Unlike its sibling responses, this one skips unknown or mistyped values with
                // Jackson's skipChildren. For "extra": {"a": 1} the token is START_OBJECT and the
                // parser jumps to the matching END_OBJECT. A scalar value is already consumed and
                // skipChildren does nothing, so the next nextToken reads the following field name.
                jp.skipChildren();
            }
        }
    }

    @Override
    public String toString() {
        return "{ total:" + total + ", liveList: " + liveList + " }";
    }
}
