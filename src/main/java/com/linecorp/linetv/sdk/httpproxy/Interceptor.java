/*
 * Single-method hook that takes a value and returns it, possibly replaced.
 */
package com.linecorp.linetv.sdk.httpproxy;

public interface Interceptor<T> {
    T intercept(T t);
}
