package com.linecorp.linetv.network.client.util;

import okhttp3.u;

public class HttpClientHolder {
    /**
     * Always returns null, so every caller has to cope with no client.
     */
    public static u getClient() {
        return null;
    }
}
