/*
 * Builds a flat JSON object as text by appending comma-separated members to one buffer and
 * wrapping it in braces in toString(). Members appear in call order with no check for duplicate
 * keys, and an empty key makes any add method a no-op.
 */
package com.linecorp.linetv.support;

import android.text.TextUtils;

import com.linecorp.linetv.model.BaseModel;

import java.util.List;

import static com.linecorp.linetv.util.JsonBuilder.escape;

public class JsonBuilder {
    private StringBuilder buffer = new StringBuilder();

    /**
     * The member is skipped entirely when the key or value is empty, so an empty string value is
     * never written.
     */
    public JsonBuilder addString(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return this;
        }
        if (buffer.length() != 0) {
            buffer.append(",");
        }
        buffer.append("\"" + escape(key) + "\":\"" + escape(value) + "\"");
        return this;
    }

    public JsonBuilder addInt(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        if (buffer.length() != 0) {
            buffer.append(",");
        }
        // The number is written unquoted; addLong below does the same for long values.
        buffer.append(String.format("\"" + escape(key) + "\":" + value));
        return this;
    }

    public JsonBuilder addLong(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        if (buffer.length() != 0) {
            buffer.append(",");
        }
        buffer.append(String.format("\"" + escape(key) + "\":" + value));
        return this;
    }

    /**
     * Elements are written with toString() and no quoting or escaping, so each must already be
     * valid JSON text. A null list gives an empty array, and a null element would throw.
     */
    public JsonBuilder addArray(String key, List<? extends Object> array) {
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        if (this.buffer.length() != 0) {
            this.buffer.append(",");
        }
        this.buffer.append(String.format("\"" + escape(key) + "\":["));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                if (i > 0) {
                    this.buffer.append(',');
                }
                this.buffer.append(array.get(i).toString());
            }
        }
        this.buffer.append("]");
        return this;
    }

    /**
     * Embeds the model's toString() as raw JSON; nothing is written if the model is null or
     * renders as empty text.
     */
    public JsonBuilder addJson(String key, BaseModel value) {
        if (TextUtils.isEmpty(key) || value == null || TextUtils.isEmpty(value.toString())) {
            return this;
        }
        if (buffer.length() != 0) {
            buffer.append(",");
        }
        buffer.append("\"" + escape(key) + "\":" + value.toString());
        return this;
    }

    @Override
    public String toString() {
        // With no members added this yields {}.
        return "{" + buffer.toString() + "}";
    }
}
