/*
 * Parses a category's code and display name from one JSON object. Each is stored only when its
 * value is a string, and every other entry is passed to ignoreUnknownField; toString writes both
 * fields back out in a brace-wrapped form.
 */
package com.linecorp.linetv.model.linetv.init;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class CategoryInfoModel extends JsonModel {
    private static final String JSON_CATEGORY_CODE  = "categoryCode";
    private static final String JSON_DISPLAY_NAME   = "displayName";

    public String categoryCode;
    public String displayName;

    public CategoryInfoModel() {}

    public CategoryInfoModel(final JsonParser jp) throws IOException {
        loadJson(jp);
    }

    @Override
    public void loadJson(final JsonParser jp) throws IOException {
        if (jp == null) return;

        JsonToken jt;
        String field;
        // The loop returns on the first END_OBJECT token it reads, so each value, including any
        // nested one, must be fully consumed inside the loop body before the next pass.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            field = jp.getCurrentName();
            if (TextUtils.isEmpty(field)) continue;

            jt = jp.nextToken();
            if (JSON_CATEGORY_CODE.equals(field) && jt == JsonToken.VALUE_STRING) {
                categoryCode = jp.getText();
            } else if (JSON_DISPLAY_NAME.equals(field) && jt == JsonToken.VALUE_STRING) {
                displayName = jp.getText();
            } else {
                ignoreUnknownField(jp, jt);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ categoryCode: ");
        sb.append(categoryCode);
        sb.append(", displayName: ");
        sb.append(displayName);
        sb.append(" }");

        return sb.toString();
    }
}
