/*
 * Reads the name, id and profile strings of one JSON object into public fields. The parser
 * constructor calls loadJson straight away, so the parser must already be on the object's
 * START_OBJECT; the empty constructor leaves all three fields null. Each field is taken only from
 * a string token, and everything else goes to ignoreUnknownField.
 */
package com.linecorp.linetv.model.linetv.etc;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class EncodingOptionModel extends JsonModel {
    private static final String JSON_NAME = "name";
    private static final String JSON_ID = "id";
    private static final String JSON_PROFILE = "profile";

    public String name;
    public String id;
    public String profile;

    public EncodingOptionModel() {
    }

    public EncodingOptionModel(JsonParser p) throws IOException {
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

                // Moves from the field name onto its value; the branches below compare this value
                // token, not the name token.
                token = p.nextToken();

                if (JSON_NAME.equals(fieldName)) {
                    if (token == JsonToken.VALUE_STRING) {
                        name = p.getText();
                        continue;
                    }
                } else if (JSON_ID.equals(fieldName)) {
                    // An id sent as a number such as 5 is not a string token, so id stays null and
                    // the value goes to ignoreUnknownField.
                    if (token == JsonToken.VALUE_STRING) {
                        id = p.getText();
                        continue;
                    }
                } else if (JSON_PROFILE.equals(fieldName)) {
                    if (token == JsonToken.VALUE_STRING) {
                        profile = p.getText();
                        continue;
                    }
                }

                ignoreUnknownField(p, token);
            }
        }
    }

    @Override
    public String toString() {
        return "{ name: " + name + ", id: " + id + ", profile: " + profile + " }";
    }
}
