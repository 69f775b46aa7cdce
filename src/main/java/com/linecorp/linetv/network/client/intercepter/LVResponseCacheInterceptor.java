/*
 * Wraps each OkHttp call. Before sending, it adds cookie, gzip, user-agent and JSON content-type
 * headers, and when hmac is on it swaps in a URL signed by MakeUrlUtil. After the response
 * arrives, it forces Content-Type, sets Cache-Control from the caching flag, and stores each
 * Set-Cookie value in LoginManager. If the body is gzip-encoded, parsingResponse unzips it. The
 * four constructor fields stay fixed per instance and are read on every call.
 */
package com.linecorp.linetv.network.client.intercepter;

import android.text.TextUtils;

import com.linecorp.linetv.auth.LoginManager;
import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.model.conninfo.ConnInfoManager;
import com.linecorp.linetv.network.client.parse.MakeUrlUtil;
import com.linecorp.linetv.policy.AppPolicy;

import java.io.IOException;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealResponseBody;

import okio.GzipSource;
import okio.Okio;

public class LVResponseCacheInterceptor implements Interceptor {

    private static final String TAG = "LVResponseCacheInterceptor";
    /**
     * When false, no Cookie header is added, even for a signed-in user.
     */
    private boolean isSSL = true;
    private boolean isHmac = true;
    private boolean cache = false;
    /**
     * When not null, this cookie is sent instead of LoginManager's current cookie.
     */
    private String cookie;

    public LVResponseCacheInterceptor(boolean hmac, boolean cache, boolean isSSL, String cookie) {
        this.isHmac = hmac;
        this.isSSL = isSSL;
        this.cookie = cookie;
        this.cache = cache;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request original = chain.request();
        Request.Builder builder = original.newBuilder();
        try {
            // Only a signed-in session gets a Cookie header. The check runs on every request, so
            // signing in or out takes effect on the next call.
            if (isSSL && LoginManager.INSTANCE.isLoginState()) {
                if (cookie != null) {
                    builder.header("Cookie", cookie);
                } else {
                    builder.header("Cookie", LoginManager.INSTANCE.getCookie());
                }
            }

            // URLs that contain either substring go out without a gzip request. Because the app
            // sets this header itself, the response side checks Content-Encoding and unzips the
            // body on its own.
            if(!original.url().toString().contains("ping") && !original.url().toString().contains("tv-ac.line.me")) {
                builder.header("Accept-Encoding", "gzip");
            }
            builder.header("User-Agent", AppPolicy.getUserAgent());
            builder.header("Content-Type", "application/json; charset=utf-8");
            builder.method(original.method(), original.body());
        } catch (Exception e) {
            AppLogManager.e(AppLogManager.ErrorType.NETWORK, e);
        }
        // The network call goes out with these headers (the sign-in cookie among them) and the
        // signed URL. Everything below works on the response it returns.
        Response response = chain.proceed(internalRequestUrl(builder.build()));
        try {
            Response.Builder responseBuilder = response.newBuilder();
            responseBuilder.header("Content-Type", "application/json; charset=utf-8");
            // This replaces the server's caching header. For example, a cache time of 300 gives
            // "public, max-age=300", and with caching off the value is max-age=0.
            if (cache == true) {
                responseBuilder.header("Cache-Control", "public, max-age=" + ConnInfoManager.INSTANCE.getLineTVRetrofitCacheTime());
            } else {
                responseBuilder.header("Cache-Control", "public, max-age=0");
            }
            // The response reports the original request, so callers see the unsigned URL and not
            // the headers added above.
            responseBuilder.request(original);
            response = responseBuilder.build();

            boolean gzipFlag = false;
            String gzipHeader = null;
            // Any Content-Encoding value that contains gzip, such as "gzip" or "x-gzip", causes
            // the body to be unzipped.
            if (response.header("Content-Encoding") != null) {
                gzipHeader = response.header("Content-Encoding");
                if (!TextUtils.isEmpty(gzipHeader)) {
                    if (gzipHeader.contains("gzip")) {
                        gzipFlag = true;
                    }
                }
            }

            // Each Set-Cookie value is handed to LoginManager, keyed by the original request URL.
            // When there are none, nothing is logged or stored.
            List<String> headers = response.headers("Set-Cookie");
            if (headers != null && headers.size() > 0) {
                // Header values carry session cookies, so only names are logged.
                AppLogManager.d(TAG, "request header names = " +  original.headers().names() + "\nrequest url = " + original.url());
                AppLogManager.d(TAG, "response header names = " +  response.headers().names());
                for (String head : headers) {
                    AppLogManager.d(TAG, "response Set-Cookie header received");
                    LoginManager.INSTANCE.setCookie(original.url().toString(), head);
                }
            }
            if (gzipFlag == true) {
                return parsingResponse(response);
            } else {
                return response;
            }
        } catch (Exception e) {
            AppLogManager.e(AppLogManager.ErrorType.NETWORK, e);
            AppLogManager.eToServer("[RETRFIT_ERROR_TRACKING]", " Cache Chain Response Error ", e);
            return response;
        }
    }

    /**
     * Returns the request with its full URL passed through MakeUrlUtil.makeMacUrl when isHmac is
     * set. If signing or rebuilding throws, the unsigned request is used instead.
     */
    private Request internalRequestUrl(Request original) {
        try {
            String hmacQueryUrl;
            if(isHmac){
                hmacQueryUrl = MakeUrlUtil.makeMacUrl(original.url().toString());
            } else {
                hmacQueryUrl = original.url().toString();
            }

            Request request = original.newBuilder()
                    .url(hmacQueryUrl)
                    .build();

            return request;
        } catch (Exception e) {
            AppLogManager.e(AppLogManager.ErrorType.NETWORK, e);
        }

        return original;
    }

    /**
     * Wraps the body in GzipSource instead of reading it all at once, so bytes are unzipped as the
     * caller reads them.
     */
    private Response parsingResponse(Response originalResponse) throws IOException {
        try {
            if (originalResponse.body() == null) {
                return originalResponse;
            }
            GzipSource responseBody = new GzipSource(originalResponse.body().source());
            // Content-Length and Content-Encoding describe the zipped bytes, so both are dropped
            // and the new body reports its length as -1 (unknown).
            Headers strippedHeaders = originalResponse.headers().newBuilder()
                    .removeAll("Content-Encoding")
                    .removeAll("Content-Length")
                    .build();
            return originalResponse.newBuilder()
                    .headers(strippedHeaders)
                    .body(new RealResponseBody(originalResponse.body().contentType().toString(), -1L, Okio.buffer(responseBody)))
                    .build();
        } catch (Exception e) {
            // A body with no content type throws on toString above and ends up here, so the
            // still-zipped original response is returned.
            AppLogManager.e(AppLogManager.ErrorType.NETWORK, e);
        }
        return originalResponse;
    }

}
