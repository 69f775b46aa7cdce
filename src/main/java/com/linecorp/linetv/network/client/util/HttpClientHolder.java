/*
 * Provides a static accessor for an OkHttp Interceptor, and getClient returns null.
 */
package com.linecorp.linetv.network.client.util;

import okhttp3.Interceptor;

public class HttpClientHolder {
    public static Interceptor getClient() {
        return null;
    }
}
