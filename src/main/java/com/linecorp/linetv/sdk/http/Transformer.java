/*
 * Converts a value of type T into another of the same type, so request and response steps can be
 * chained; implementations here return the argument itself, a new value or null.
 */
package com.linecorp.linetv.sdk.http;

public interface Transformer<T> {
    T transform(T arg);
}
