/*
 * Describes one HTTP request: a fixed URL plus a method, timeouts, headers and form parameters
 * that callers fill in and a sender reads back. The constructor sets the defaults: POST, both
 * timeouts at 10000, a header map seeded with the SDK manager's cookie and user agent, and an
 * empty parameter map. Callers then add entries with addHeader and addParam. applyHeaderParams
 * copies the headers onto an HttpURLConnection, and getPostDataString turns the parameters into a
 * key-sorted, percent-encoded body. charsetName has no setter, so it stays "UTF-8".
 */
package com.naver.vid.network.request;

import android.text.TextUtils;

import com.naver.vid.NaverVIdSdkManager;
import com.naver.vid.crypt.SignatureCreator;
import com.naver.vid.log.Logger;
import com.naver.vid.network.http.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request {

    private static final String TAG = "Request";

    /**
     * Both timeouts default to 10000. Their setters are private and only applyDefaultSettings
     * calls them, so every Request keeps this value.
     */
    public static final int DEF_READ_TIMEOUT = 10000;
    public static final int DEF_CONNECT_TIMEOUT = 10000;

    private final String url;

    private String charsetName = "UTF-8";
    private HttpMethod httpMethod = HttpMethod.POST;
    private int readTimeout = DEF_READ_TIMEOUT;
    private int connectTimeout = DEF_CONNECT_TIMEOUT;
    /**
     * Both maps are replaced with new HashMaps by the constructor, so each Request owns its own
     * header and parameter maps.
     */
    private Map<String, String> headers;
    private Map<String, String> params;

    public Request(String url) {
        this.url = url;
        // Runs after url is assigned and overwrites the field initializers with the same defaults
        // through the setters.
        applyDefaultSettings();
    }

    /**
     * Builds a new map on each call. TextUtils.isEmpty treats null and "" alike, so a missing
     * cookie or user agent simply leaves that header out.
     */
    Map<String, String> getDefaultHeaders() {
        Map<String, String> headers = new HashMap<>();

        String cookieStr = NaverVIdSdkManager.getCookie();
        if (!TextUtils.isEmpty(cookieStr)) {
            headers.put("Cookie", cookieStr);
        }

        String userAgent = NaverVIdSdkManager.getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            headers.put("User-Agent", userAgent);
        }

        return headers;
    }

    private Map<String, String> getDefaultParams() {
        return new HashMap<>();
    }

    // Builds "key=value&..." sorted by key, with percent-encoded values
    public static String getQueryParameter(Map<String, String> urlParams) {
        // A null or empty map yields "". Sorting the keys gives a stable order, so {b=2, a=1}
        // always becomes "a=1&b=2".
        if ((urlParams != null) && (urlParams.size() > 0)) {
            List<String> keys = new ArrayList<>(urlParams.keySet());
            Collections.sort(keys);

            StringBuilder sb = new StringBuilder();
            for (String key : keys) {
                String value = urlParams.get(key);
                // Pairs with a null value are skipped before any separator is written, so they
                // leave no stray "&" or "=".
                if ((key == null) || (value == null)) {
                    continue;
                }
                // The "&" goes only before the second and later pairs, so the result never starts
                // with a separator.
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                try {
                    value = SignatureCreator.percentEncode(value);
                } catch (UnsupportedEncodingException e) {
                    // If encoding fails, the error is logged and the raw, unencoded value is
                    // appended instead.
                    Logger.e(TAG, e);
                }
                sb.append(value);
            }
            return sb.toString();
        }
        return "";
    }

    private void applyDefaultSettings() {
        setHttpMethod(HttpMethod.POST);
        setHeaders(getDefaultHeaders());
        setParams(getDefaultParams());

        setReadTimeout(DEF_READ_TIMEOUT);
        setConnectTimeout(DEF_CONNECT_TIMEOUT);
    }

    /**
     * Does nothing when the connection is null or there are no headers. setRequestProperty must
     * run before the connection is opened, or HttpURLConnection throws IllegalStateException.
     */
    public void applyHeaderParams(HttpURLConnection httpURLConnection) {
        if ((httpURLConnection == null) || !isValidHeaders()) {
            return;
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            httpURLConnection.setRequestProperty(header.getKey(), header.getValue());
        }
    }


    private boolean isValidHeaders() {
        return (headers != null) && (headers.size() > 0);
    }




    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    private void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    private void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public String getUrl() {
        return url;
    }


    public String getCharsetName() {
        return charsetName;
    }

    /**
     * A null or empty key or value is silently ignored. A repeated key replaces the earlier value.
     */
    public void addParam(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        params.put(key, value);
    }

    private void setParams(Map<String, String> params) {
        this.params = params;
    }

    private void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    Map<String, String> getParams() {
        return params;
    }

    /**
     * The body string comes from the same sorted, encoded serialisation used for query strings.
     */
    public String getPostDataString() {
        return getQueryParameter(getParams());
    }

    /**
     * Same filtering as addParam. The null check covers a header map that was never set.
     */
    public void addHeader(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        if (headers != null) {
            headers.put(key, value);
        }
    }
}
