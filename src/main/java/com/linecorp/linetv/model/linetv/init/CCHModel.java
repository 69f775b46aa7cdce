/*
 * Reads a country code from a JSON object. Only a string "countryCode" is stored; every other
 * field, and a code that is not a string, goes to ignoreUnknownField, and toString prints the
 * single field inside braces.
 */
package com.linecorp.linetv.model.linetv.init;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class CCHModel extends JsonModel {
    private static final String JSON_COUNTRY_CODE = "countryCode";

    public String countryCode;

    public CCHModel() {}

    public CCHModel(final JsonParser jp) throws IOException {
        loadJson(jp);
    }

    @Override
    public void loadJson(final JsonParser jp) throws IOException {
        if (jp == null) return;

        JsonToken jt;
        String field;
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            field = jp.getCurrentName();
            if (TextUtils.isEmpty(field)) continue;

            jt = jp.nextToken();
            // A numeric code such as "countryCode": 82 fails the string check and leaves
            // countryCode null.
            if (JSON_COUNTRY_CODE.equals(field) && jt == JsonToken.VALUE_STRING) {
                countryCode = jp.getText();
            } else {
                ignoreUnknownField(jp, jt);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ countryCode: ");
        sb.append(countryCode);
        sb.append(" }");

        return sb.toString();
    }
}
