/*
 * Sends one HTTP GET with the given headers through an HttpConnector when run, logging the request
 * and then the returned status code under a log tag. Any exception is caught and logged as a
 * warning instead of escaping run.
 */
package com.nhncorp.nstatlog.httpclient;

import android.util.Log;

import java.util.Map;

public class HttpGetRequest implements Runnable {

    private static final String DEFAULT_TAG = "HttpGetRequest";

    private final String url;

    private final Map<String, Object> headers;

    private final HttpConnector httpConnector;

    private final String tag;

    public HttpGetRequest(String url, Map<String, Object> headers, HttpConnector httpConnector,
            String tag) {
        this.url = url;
        this.headers = headers;
        this.httpConnector = httpConnector;
        this.tag = tag;
    }

    /**
     * Logs under DEFAULT_TAG when no tag is given.
     */
    public HttpGetRequest(String url, Map<String, Object> headers, HttpConnector httpConnector) {
        this(url, headers, httpConnector, DEFAULT_TAG);
    }

    @Override
    public void run() {
        // Declared outside the try so finally can close the connection; it stays null if
        // getWithHeaders throws, and then nothing is closed.
        HttpResponseEntity response = null;
        try {
            HttpLog.logRequest(tag, url, headers);
            response = httpConnector.getWithHeaders(url, headers);
            int statusCode = response.getStatusCode();
            HttpLog.logResponse(tag, url, statusCode);

        } catch (Exception e) {
            // Also catches failures from logging or getStatusCode, so the connection is still
            // closed in finally.
            Log.w(tag, "Fail to send request : " + e.getMessage(), e);
        } finally {
            if (response != null) {
                response.closeConnection();
            }
        }
    }
}
