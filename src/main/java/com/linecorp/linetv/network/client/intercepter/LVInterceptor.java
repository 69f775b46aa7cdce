/*
 * Factory that builds the OkHttp interceptor for a given ITYPE and hands each interceptor only the
 * arguments it uses.
 */
package com.linecorp.linetv.network.client.intercepter;

import com.linecorp.linetv.network.client.interceptor.HeaderInterceptor;
import com.linecorp.linetv.network.client.interceptor.NetworkInterceptor;

import java.util.HashMap;

import okhttp3.Interceptor;

public class LVInterceptor {

    public enum ITYPE {
        NORMAL, CACHE, THUMB, HEADER,
    }

    /**
     * NORMAL takes isSSL and cookie, CACHE also takes hmac and caching, THUMB takes nothing and
     * HEADER takes only headers. A null type throws NullPointerException in the switch.
     */
    public static Interceptor createLineTVInterceptor(ITYPE type, boolean caching, boolean hmac, boolean isSSL, HashMap<String, String> headers, String cookie) {
        switch (type) {
            case NORMAL:
                return new NetworkInterceptor(isSSL, cookie);
            case CACHE:
                return new LVResponseCacheInterceptor(hmac, caching, isSSL, cookie);
            case THUMB:
                return new LVResponseThumbNailInterceptor();
            case HEADER:
                return new HeaderInterceptor(headers);
        }
        return null;

    }

}
