/*
 * Wraps the thumbnail configuration found under the key "and" of one JSON object, leaving it null
 * when that key does not hold an object.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class ImageConfig extends JsonModel {
    /**
     * Null until the "and" key holds an object; an absent or non-object value leaves it null
     * rather than a default ThumbnailConfig.
     */
    public ThumbnailConfig thumbnail;

    public ImageConfig() {
    }

    public ImageConfig(final JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(final JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String fieldName = jp.getCurrentName();
            if (TextUtils.isEmpty(fieldName)) {
                continue;
            }

            final JsonToken token = jp.nextToken();
            // The key is matched literally as "and", and toString prints the same label.
            if ("and".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    thumbnail = new ThumbnailConfig(jp);
                    continue;
                }
            }
            // Every other key, and an "and" whose value is not an object, is handed to parseValue.
            parseValue(jp, token);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(" and: ").append(thumbnail);
        sb.append(" }");
        return sb.toString();
    }
}
