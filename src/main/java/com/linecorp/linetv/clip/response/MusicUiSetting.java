/*
 * Reads one boolean flag, musicUI, from a JSON object into musicUi; every other key goes to the
 * inherited parseValue.
 */
package com.linecorp.linetv.clip.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class MusicUiSetting extends JsonModel {
    /**
     * False when musicUI is missing or sent as anything other than a JSON boolean, such as the
     * string "true".
     */
    public boolean musicUi;

    @Override
    public void parse(JsonParser in) throws IOException {
        if (in == null)
            return;

        while (in.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = in.getCurrentName();
            if (TextUtils.isEmpty(fieldname)) {
                continue; // This is invalid state. Skip.
            }

            JsonToken token = in.nextToken();
            if ("musicUI".equals(fieldname)) {
                if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                    musicUi = in.getBooleanValue();
                    continue;
                }
            }
            parseValue(in, token);
        }
    }

    @Override
    public String toString() {
        // The label uses the JSON key spelling musicUI.
        return "{ musicUI: " + musicUi + " }";
    }
}
