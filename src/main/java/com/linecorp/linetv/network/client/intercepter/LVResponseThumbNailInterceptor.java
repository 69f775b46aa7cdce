/*
 * Intercepts thumbnail requests and only replaces the User-Agent header with the app's own before
 * passing each request down the chain.
 */
package com.linecorp.linetv.network.client.intercepter;

import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.policy.AppPolicy;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LVResponseThumbNailInterceptor implements Interceptor {

    private static final String TAG = "LVResponseThumbNailInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request original = chain.request();
        Request.Builder builder = original.newBuilder();
        System.nanoTime();

        // If setting the header fails, the error is logged and reported to the server, and the
        // request is still sent with the headers it already had.
        try {
            builder.header("User-Agent", AppPolicy.getUserAgent());
            builder.method(original.method(), original.body());
        } catch (Exception e) {
            AppLogManager.e(AppLogManager.ErrorType.NETWORK, e);
            AppLogManager.eToServer("[RETRFIT_ERROR_TRACKING]", " Default Chain Response Error ", e);
        }
        return chain.proceed(builder.build());
    }
}
