/*
 * Adds a User-Agent and a fixed map of extra headers to every request before sending it.
 */
package com.linecorp.linetv.network.client.interceptor;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.useragent.UserAgentProvider;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    private HashMap<String, String> headers = null;

    public HeaderInterceptor(HashMap<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        long start = System.nanoTime();
        try {
            String userAgent = UserAgentProvider.getUserAgent();
            requestBuilder.header("User-Agent", userAgent);
            // header() replaces existing values, so a User-Agent key in the map overrides the
            // provider's value; a null map adds nothing.
            if (headers != null) {
                for (String key : headers.keySet()) {
                    requestBuilder.header(key, headers.get(key));
                }
            }
            requestBuilder.method(request.method(), request.body());
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
            LineLog.error("[RETRFIT_ERROR_TRACKING]", " Default Chain Response Error ", e);
        }

        return chain.proceed(requestBuilder.build());
    }
}
