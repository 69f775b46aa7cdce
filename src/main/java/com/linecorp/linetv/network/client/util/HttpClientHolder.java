package com.linecorp.linetv.network.client.util;

import okhttp3.OkHttpClient;

public class HttpClientHolder {
    /**
     * Always returns null, so every caller has to cope with no client.
     */
    public static OkHttpClient getClient() {
        return null;
    }
}
