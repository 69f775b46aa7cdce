/*
 * Builds a URL query string by joining key=value pairs with & in call order, with no leading ? and
 * no URL encoding of keys or values.
 */
package com.linecorp.linetv.support;

import android.text.TextUtils;

import java.util.Collection;

import jp.quatenex.common.android.notice.http.StringUtils;

public class QueryBuilder {
    private StringBuilder buffer = new StringBuilder();

    /**
     * An empty key or value drops the pair.
     */
    public QueryBuilder addParam(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return this;
        }
        if (buffer.length() != 0) {
            buffer.append("&");
        }
        buffer.append(key + "=" + value);
        return this;
    }

    /**
     * Unlike addParam, any number is written, including 0.
     */
    public QueryBuilder addLongParam(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        if (buffer.length() != 0) {
            buffer.append("&");
        }
        buffer.append(key + "=" + value);
        return this;
    }

    /**
     * A null or empty collection adds nothing; otherwise the values are joined with commas under
     * one key, e.g. ids=1,2,3.
     */
    public QueryBuilder addCollection(String key, Collection<?> values) {
        if (TextUtils.isEmpty(key) || values == null || values.size() == 0) {
            return this;
        }
        if (buffer.length() != 0) {
            buffer.append("&");
        }
        buffer.append(key + "=" + StringUtils.join(values, ","));
        return this;
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
