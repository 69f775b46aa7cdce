/*
 * Reads a single badgeShow flag from one JSON object, through the parser constructor or a later
 * loadJson call; any other field, or a badgeShow value that is not true or false, goes to
 * ignoreUnknownField.
 */
package com.linecorp.linetv.model.linetv.etc;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class UpdatedBadgeModel extends JsonModel {
    private static final String JSON_BADGE_SHOW = "badgeShow";

    /**
     * On a fresh object this is false unless the JSON carries "badgeShow": true; absent, null or
     * string values leave it false.
     */
    public boolean badgeShow;

    public UpdatedBadgeModel() {
    }

    public UpdatedBadgeModel(JsonParser p) throws IOException {
        loadJson(p);
    }

    @Override
    public void loadJson(JsonParser p) throws IOException {
        if (p != null) {
            JsonToken token;
            // The parser must already be on the object's START_OBJECT; the loop ends at the first
            // END_OBJECT it reads.
            while (p.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = p.getCurrentName();

                if (TextUtils.isEmpty(fieldName)) {
                    continue;
                }

                token = p.nextToken();

                if (JSON_BADGE_SHOW.equals(fieldName)) {
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        badgeShow = p.getBooleanValue();
                        continue;
                    }
                }

                ignoreUnknownField(p, token);
            }
        }
    }

    @Override
    public String toString() {
        return "{ badgeShow: " + badgeShow + " }";
    }
}
