/*
 * Rewrites an outgoing request's URL, sends it, then reshapes the response. It forces a JSON
 * Content-Type and a Cache-Control max-age, hands any Set-Cookie headers to LoginManager, and
 * gunzips bodies marked gzip. rewriteRequest runs before chain.proceed; addHeadersToResponse,
 * handleResponse and decompress then run in that order on the returned response. The constructor
 * flags are fixed per instance: they choose between stripping buildDate and encrypting the URL,
 * and between the configured max-age and 0. Failures after proceed are logged, and the response as
 * it stood at that point is returned.
 */
package com.linecorp.linetv.network.client.interceptor;

import android.text.TextUtils;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.network.client.api2.RequestUtil;
import com.linecorp.linetv.useragent.UserAgentProvider;

import okio.GzipSource;
import okio.Okio;

import java.io.IOException;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealResponseBody;

public class CacheInterceptor implements Interceptor {
    private boolean sendCookie = true;
    private String cookie;
    private boolean stripBuildDate = false;
    private boolean encodeUrl = true;
    private boolean useMaxAge = false;

    /**
     * Parameter order differs from the field order: addMaxAge sets useMaxAge and setCookie sets
     * sendCookie.
     */
    public CacheInterceptor(boolean stripBuildDate, boolean encodeUrl, boolean addMaxAge, boolean setCookie, String cookie) {
        this.stripBuildDate = stripBuildDate;
        this.encodeUrl = encodeUrl;
        this.sendCookie = setCookie;
        this.cookie = cookie;
        this.useMaxAge = addMaxAge;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Only the rewritten request goes over the network. The variable request keeps the
        // original URL, and that is what addHeadersToResponse attaches and handleResponse keys
        // cookies by.
        Response response = chain.proceed(rewriteRequest(request));

        try {
            // This builder is not applied to the request that was already sent above
            Request.Builder requestBuilder = request.newBuilder();

            if (sendCookie && LoginManager.isLoggedIn()) {
                if (cookie != null)
                    requestBuilder.header("Cookie", cookie);
                else
                    requestBuilder.header("Cookie", LoginManager.getAccessToken());
            }

            if( request.url().toString().contains("ping") == false && request.url().toString().contains("stats.portal.example") == false ) {
                requestBuilder.header("Accept-Encoding", "gzip");
            }

            String userAgent = UserAgentProvider.getUserAgent();
            requestBuilder.header("User-Agent", userAgent);
            requestBuilder.header("Content-Type", "application/json; charset=utf-8");
            requestBuilder.method(request.method(), request.body());

            // Content-Encoding survives this step because only Content-Type and Cache-Control are
            // replaced, so the gzip check below still sees it.
            response = addHeadersToResponse(request, response);

            boolean isGzipped = false;
            if (response.header("Content-Encoding") != null) {
                String encoding = response.header("Content-Encoding");
                if (!TextUtils.isEmpty(encoding) && encoding.contains("gzip")) {
                    isGzipped = true;
                }
            }

            // Cookies are stored before decompression, since handleResponse reads only headers.
            response = handleResponse(request, response);

            if (isGzipped) {
                return decompress(response);
            }

            return response;
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
            LineLog.error("[RETRFIT_ERROR_TRACKING]", " Cache Chain Response Error ", e);
            // response here is whichever stage last succeeded, at worst the raw response from
            // proceed.
            return response;
        }
    }

    // Drops the trailing buildDate parameter, or otherwise optionally encrypts the URL
    private Request rewriteRequest(Request original) {
        try {
            String url = original.url().toString();
            // stripBuildDate takes priority; when it is set, encodeUrl is never consulted.
            if (stripBuildDate) {
                if (original.url().queryParameter("buildDate") != null) {
                    // Assumes buildDate is the last parameter: for a?x=1&buildDate=7, cutting at
                    // the last '&' gives a?x=1. With no '&', substring(0, -1) throws and the catch
                    // returns the original request.
                    int index = url.lastIndexOf("&");
                    url = url.substring(0, index);
                    return original.newBuilder().url(url).build();
                } else
                    return original;
            } else {
                if (encodeUrl) {
                    // The full URL string goes to RequestUtil.encryptUrl, and its result replaces
                    // the request URL.
                    url = RequestUtil.encryptUrl(original.url().toString());
                } else {
                    url = original.url().toString();
                }
                return original.newBuilder().url(url).build();
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
            return original;
        }
    }

    private Response addHeadersToResponse(Request request, Response response) {
        Response.Builder responseBuilder = response.newBuilder();
        responseBuilder.header("Content-Type", "application/json; charset=utf-8");
        if (useMaxAge) {
            // Replaces any Cache-Control the server sent, so caching after this step sees the
            // configured max-age or 0.
            responseBuilder.header("Cache-Control", "public, max-age=" + ApiEndpoints.INSTANCE.getCacheMaxAge());
        } else {
            responseBuilder.header("Cache-Control", "public, max-age=0");
        }
        // Attaches the pre-rewrite request to the response.
        responseBuilder.request(request);
        return responseBuilder.build();
    }

    private Response decompress(final Response response) throws IOException {
        try {
            if (response.body() == null) {
                return response;
            }
            // Wraps the still-compressed source; bytes are inflated lazily as the body is read.
            GzipSource responseBody = new GzipSource(
                    response.body().source());

            // Content-Length described the compressed bytes, so it is removed and the new body
            // reports -1, meaning unknown length.
            final Headers strippedHeaders = response.headers().newBuilder()
                    .removeAll("Content-Encoding")
                    .removeAll("Content-Length")
                    .build();

            return response.newBuilder()
                    .headers(strippedHeaders)
                    .body(new RealResponseBody(response.body().contentType().toString(), -1L, Okio.buffer(responseBody)))
                    .build();
        } catch (Exception e) {
            // A failure, such as a body with no content type, falls through and returns the
            // untouched compressed response.
            LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
        }

        return response;
    }

    private Response handleResponse(Request request, Response response) {
        // Cookies are persisted only when ApiEndpoints enables it; either way the same response is
        // returned.
        if (ApiEndpoints.INSTANCE.shouldStoreSetCookie()) {
            List<String> listCookie = response.headers("Set-Cookie");

            if (listCookie != null && listCookie.size() > 0) {
                LineLog.debug("LVResponseCacheInterceptor", "request header = " + request.headers().toString() + "\nrequest url = " + request.url());
                LineLog.debug("LVResponseCacheInterceptor", "response header names = " + response.headers().names());

                for (String header : listCookie) {
                    // Logs only the cookie name: split("=", 2)[0] on sid=abc; Path=/ yields sid.
                    LineLog.debug("LVResponseCacheInterceptor", "response Set-Cookie name = " + header.split("=", 2)[0]);
                    // Each Set-Cookie line is stored against the full request URL, with one call
                    // per header.
                    LoginManager.setCookie(request.url().toString(), header);
                }
            }
        }

        return response;
    }
}
