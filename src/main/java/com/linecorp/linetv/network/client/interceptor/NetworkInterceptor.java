/*
 * Adds a login cookie, gzip and JSON headers and a User-Agent to each request, sends it, and
 * gunzips the response when it is marked gzip. Header work is wrapped in a try, so a failure there
 * is logged and the request is sent with the headers set so far. Calls to the like URL also
 * trigger a logged check of the login cookies, which never blocks the request. Unlike
 * CacheInterceptor, it does not rewrite the URL or touch response caching headers.
 */
package com.linecorp.linetv.network.client.interceptor;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogProcessTags;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.useragent.UserAgentProvider;

import okio.GzipSource;
import okio.Okio;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealResponseBody;

public class NetworkInterceptor implements Interceptor {
    private boolean sendCookie = true;
    private String cookie;

    public NetworkInterceptor(boolean setCookie, String cookie) {
        this.sendCookie = setCookie;
        this.cookie = cookie;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        long start = System.nanoTime();
        try {
            // A cookie passed to the constructor takes precedence over LoginManager's access
            // token; nothing is added when logged out or when sendCookie is false.
            if (sendCookie && LoginManager.isLoggedIn()) {
                if (cookie != null)
                    requestBuilder.header("Cookie", cookie);
                else
                    requestBuilder.header("Cookie", LoginManager.getAccessToken());
            }

            // URLs containing ping or the stats host get no Accept-Encoding header.
            if( request.url().toString().contains("ping") == false && request.url().toString().contains("stats.portal.example") == false ) {
                requestBuilder.header("Accept-Encoding", "gzip");
            }

            String userAgent = UserAgentProvider.getUserAgent();
            requestBuilder.header("User-Agent", userAgent);
            requestBuilder.header("Content-Type", "application/json; charset=utf-8");
            requestBuilder.method(request.method(), request.body());

            // Diagnostic only: an invalid cookie is logged, and the request is still sent below.
            if (request.url().toString().contains(ApiEndpoints.INSTANCE.getDoLikeItUrl())) {
                LineLog.debug("LineTVNetworkInterceptor", "Login cookie validation check when doLikeIt.json called");

                if (!LoginManager.hasValidNidCookies(LoginManager.getAccessToken())) {
                    LineLog.error("LineTVNetworkInterceptor", "[Invalid cookie error] LoginManager.getCookie() empty : " +
                                    TextUtils.isEmpty(LoginManager.getAccessToken()) + " | CookieManager.getCookie(portal.example) empty : " + TextUtils.isEmpty(CookieManager.getInstance().getCookie("portal.example")),
                            null);
                }
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
            LineLog.error("[RETRFIT_ERROR_TRACKING]", " Default Chain Response Error ", e);
        }

        // Sent outside the try, so network IOExceptions propagate to the caller.
        Response response = chain.proceed(requestBuilder.build());

        boolean isGzipped = false;
        if (response.header("Content-Encoding") != null) {
            String encoding = response.header("Content-Encoding");
            if (!TextUtils.isEmpty(encoding) && encoding.contains("gzip")) {
                isGzipped = true;
            }
        }

        // Decompressed responses return early, so the protocol log below covers only uncompressed
        // ones.
        if (isGzipped) {
            return decompress(response);
        }

        LineLog.debugTagged("LineTVNetworkInterceptor", LogProcessTags.LogProcessTag.SPEED_NETWORK_API.getTag(), "response.protocol() :" + response.protocol() + " message : " + response.message());
        return response;
    }

    private Response decompress(final Response response) throws IOException {
        try {
            if (response.body() == null) {
                return response;
            }
            GzipSource responseBody = new GzipSource(
                    response.body().source());

            // Content-Length is dropped because it counted compressed bytes, and -1 marks the new
            // length as unknown.
            final Headers strippedHeaders = response.headers().newBuilder()
                    .removeAll("Content-Encoding")
                    .removeAll("Content-Length")
                    .build();

            // Unlike CacheInterceptor, the content type is passed as the raw header string, so a
            // missing header does not throw here.
            return response.newBuilder()
                    .headers(strippedHeaders)
                    .body(new RealResponseBody(response.header("Content-Type"), -1L, Okio.buffer(responseBody)))
                    .build();
        } catch (Exception e) {
            // On failure the original, still-compressed response is returned.
            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
        }

        return response;
    }
}
