/*
 * Parses a recommended clip response that carries a single list of clips under
 * "recommendClipList".
 */
package com.linecorp.linetv.main.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class RecommendClipResponse extends JsonModel {
    public JsonModelList<ClipInfo> recommendClipList; // 클립 목록

    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp != null) {
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jp.getCurrentName();
                if (TextUtils.isEmpty(fieldName)) {
                    continue;
                }

                JsonToken token = jp.nextToken();
                // A recommendClipList that arrives as anything but an array is not built here and
                // goes to parseValue along with every other field, so the list is assigned only
                // from an array.
                if ("recommendClipList".equals(fieldName)) {
                    if (token == JsonToken.START_ARRAY) {
                        recommendClipList = new JsonModelList<>(jp, ClipInfo.class);
                        continue;
                    }
                }
                parseValue(jp, token);
            }
        }
    }

    @Override
    public String toString() {
        return "{ recommendClipList: " + recommendClipList + " }";
    }
}
