/*
 * Reads three on/off settings, shareLike, shareFan and watchMark, from one JSON object. The parser
 * constructor runs loadJson immediately, which walks field by field to the object's END_OBJECT.
 * Each flag is set only from a JSON true or false token, and other fields or value kinds go to
 * ignoreUnknownField.
 */
package com.linecorp.linetv.model.linetv.etc;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class SettingModel extends JsonModel {
    private static final String JSON_SHARE_LIKE = "shareLike";
    private static final String JSON_SHARE_FAN = "shareFan";
    private static final String JSON_WATCH_MARK = "watchMark";

    /**
     * All three flags default to false, both for the empty constructor and for any flag missing
     * from the JSON.
     */
    public boolean shareLike;
    public boolean shareFan;
    public boolean watchMark;

    public SettingModel() {
    }

    public SettingModel(JsonParser p) throws IOException {
        loadJson(p);
    }

    @Override
    public void loadJson(JsonParser p) throws IOException {
        if (p != null) {
            JsonToken token;
            while (p.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = p.getCurrentName();

                if (TextUtils.isEmpty(fieldName)) {
                    continue;
                }

                token = p.nextToken();

                if (JSON_SHARE_LIKE.equals(fieldName)) {
                    // The token is checked first because getBooleanValue is valid only on a true
                    // or false token; "shareLike": "true" as a string leaves the flag false.
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        shareLike = p.getBooleanValue();
                        continue;
                    }
                } else if (JSON_SHARE_FAN.equals(fieldName)) {
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        shareFan = p.getBooleanValue();
                        continue;
                    }
                } else if (JSON_WATCH_MARK.equals(fieldName)) {
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        watchMark = p.getBooleanValue();
                        continue;
                    }
                }

                ignoreUnknownField(p, token);
            }
        }
    }

    @Override
    public String toString() {
        return "{ shareLike: " + shareLike + ", shareFan: " + shareFan + ", watchMark: " + watchMark + " }";
    }
}
