/*
 * Builds one interceptor for a given type, passing each only the arguments it uses and ignoring
 * the rest.
 */
package com.linecorp.linetv.network.client.interceptor;

import com.linecorp.linetv.network.client.util.HttpClientHolder;

import java.util.HashMap;

import okhttp3.Interceptor;

public class InterceptorFactory {

    public enum InterceptorType {
        NORMAL,
        CHACHE,
        THUMB,
        HEADER,
        DEBUG
    }

    public static Interceptor create(InterceptorType type, boolean strip, boolean maxAge, boolean isEncrypt, boolean sendCookie, HashMap<String, String> headers, String temp) {
        switch (type) {
            case CHACHE: {
                // Arguments are reordered to match CacheInterceptor's constructor: isEncrypt comes
                // before maxAge, and temp becomes the fixed cookie.
                return new CacheInterceptor(strip, isEncrypt, maxAge, sendCookie, temp);
            }
            case NORMAL: {
                return new NetworkInterceptor(sendCookie, temp);
            }
            case THUMB: {
                return new UserAgentInterceptor();
            }
            case HEADER: {
                return new HeaderInterceptor(headers);
            }
            case DEBUG: {
                return HttpClientHolder.getClient();
            }
        }

        // Reached only for a constant added without a case; a null type throws
        // NullPointerException at the switch.
        return null;
    }
}
