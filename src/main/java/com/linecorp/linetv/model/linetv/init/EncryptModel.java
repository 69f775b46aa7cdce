/*
 * Holds a key string and a version string read from one JSON object. InitModel builds it from its
 * "encrypt" field or fills it directly from a Bundle; only string values are kept, and names that
 * don't match are not stored.
 */
package com.linecorp.linetv.model.linetv.init;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class EncryptModel extends JsonModel {
    private static final String JSON_KEY        = "key";
    private static final String JSON_VERSION    = "version";

    public String key;
    public String version;

    public EncryptModel() {
    }

    public EncryptModel(final JsonParser jp) throws IOException {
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

            if (!TextUtils.isEmpty(field)) {
                if (JSON_KEY.equals(field)) {
                    if (jt == JsonToken.VALUE_STRING) {
                        key = jp.getText();
                    }
                } else if (JSON_VERSION.equals(field)) {
                    if (jt == JsonToken.VALUE_STRING) {
                        version = jp.getText();
                    }
                }
            }
            // Runs after every entry, matched or not, so an object or array value is skipped whole
            // and the next nextToken lands on a field name or the closing brace. For scalar values
            // it has no effect.
            jp.skipChildren();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ key: ");
        sb.append(key);
        sb.append(", version: ");
        sb.append(version);
        sb.append("}");

        return sb.toString();
    }
}
