/*
 * Delivers one result value together with an extra value of type M.
 */
package com.linecorp.linetv.sdk.http;

public interface Callback<T, M> {
    void onResult(T value, M extra);
}
