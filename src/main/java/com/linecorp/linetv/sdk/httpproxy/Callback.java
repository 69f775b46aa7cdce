/*
 * Generic listener receiving a result together with one extra value.
 */
package com.linecorp.linetv.sdk.httpproxy;

public interface Callback<T, M> {
    void onCallback(T res, M extra);
}
