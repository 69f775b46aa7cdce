/*
 * Sets only the User-Agent header from UserAgentProvider and sends the request, carrying the
 * method and body over unchanged.
 */
package com.linecorp.linetv.network.client.interceptor;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.useragent.UserAgentProvider;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        long start = System.nanoTime();
        try {
            String userAgent = UserAgentProvider.getUserAgent();
            requestBuilder.header("User-Agent", userAgent);
            requestBuilder.method(request.method(), request.body());
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
            LineLog.error("[RETRFIT_ERROR_TRACKING]", " Default Chain Response Error ", e);
        }

        return chain.proceed(requestBuilder.build());
    }
}
