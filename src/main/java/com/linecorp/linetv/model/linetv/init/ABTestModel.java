/*
 * Fills one A/B test entry (name, on flag, group and value) from a JSON object. Only values of the
 * expected scalar type are kept; a field with any other token type leaves its member at its
 * default.
 */
package com.linecorp.linetv.model.linetv.init;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class ABTestModel extends JsonModel {
    private static final String JSON_TEST_NAME = "testName";
    private static final String JSON_TEST_ON = "testOn";
    private static final String JSON_GROUP = "group";
    private static final String JSON_VALUE = "value";

    public String testName;
    public boolean testOn;
    public String group;
    public String value;

    public ABTestModel() {
    }

    public ABTestModel(final JsonParser jp) throws IOException {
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
            // skipChildren runs before the checks, so a nested object or array under any name is
            // consumed whole. For a scalar token it does nothing, so getText and getBooleanValue
            // below still read the current value.
            jp.skipChildren();

            if (!TextUtils.isEmpty(field)) {
                if (JSON_TEST_NAME.equals(field)) {
                    if (jt == JsonToken.VALUE_STRING) {
                        testName = jp.getText();
                    }
                } else if (JSON_TEST_ON.equals(field)) {
                    // A string such as "testOn": "true" is not a boolean token, so testOn stays
                    // false.
                    if ((jt == JsonToken.VALUE_TRUE) || (jt == JsonToken.VALUE_FALSE)) {
                        testOn = jp.getBooleanValue();
                    }
                } else if (JSON_GROUP.equals(field)) {
                    if (jt == JsonToken.VALUE_STRING) {
                        group = jp.getText();
                    }
                } else if (JSON_VALUE.equals(field)) {
                    if (jt == JsonToken.VALUE_STRING) {
                        value = jp.getText();
                    }
                }
            }
        }
    }
}
