/*
 * Takes a JSON object keyed by device model names and picks out the one entry whose key equals
 * this device's Build.MODEL. That entry is parsed into a ConnInfoTVDeviceModel, and every other
 * entry is skipped.
 */
package com.linecorp.linetv.model.conninfo;

import android.os.Build;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class ConnInfoTVBlackListModel  extends JsonModel {

    /**
     * Stays null when no key matches the model or when the matching value is not an object; if
     * several keys match, the last one wins.
     */
    public ConnInfoTVDeviceModel tvBlackModel = null;

    public ConnInfoTVBlackListModel() {}

    public ConnInfoTVBlackListModel(JsonParser parser) throws IOException {
        loadJson(parser);
    }

    @Override
    public void loadJson(JsonParser parser) throws IOException {
        if(parser != null) {
            JsonToken token;

            String name;
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                name = parser.getCurrentName();
                if(TextUtils.isEmpty(name))
                    continue;
                token = parser.nextToken();
                // only the entry keyed by this device's model is kept
                if (name.equals(Build.MODEL)) {
                    if (token == JsonToken.START_OBJECT) {
                        tvBlackModel = new ConnInfoTVDeviceModel(parser);
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else {
                    ignoreUnknownField(parser, token);
                }
            }
        }
    }
    @Override
    public String toString() {
        // Prints the current model name with its entry, for example "{ <model>: null }" when no
        // entry matched.
        String str = "{ ";
        str += Build.MODEL + ": ";
        str += tvBlackModel;
        str += " }";
        return str;
    }
}
