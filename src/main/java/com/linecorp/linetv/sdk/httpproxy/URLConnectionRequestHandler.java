/*
 * Performs HttpRequests as plain GETs over HttpURLConnection. connect opens the connection, copies
 * the request headers and follows redirects by hand. process then turns the final connection into
 * an HttpResponse: a 2xx response gets a body stream that disconnects the connection when closed,
 * and any other status gets no body. Any IOException is logged and process returns null, so
 * callers must handle a null response; start and stop only log.
 */
package com.linecorp.linetv.sdk.httpproxy;

import android.net.Uri;

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

public class URLConnectionRequestHandler implements HttpRequestHandler {
    /**
     * At most 20 redirects are followed; the loop opens at most 21 connections.
     */
    private static final int MAX_REDIRECTS = 20;
    private static final String TAG = "URLConnectionRequestHandler";
    /**
     * Both timeouts are in milliseconds and are cast to int when applied to each connection.
     */
    private final long connectTimeoutMs;
    private final long readTimeoutMs;

    /** Disconnects the underlying connection once the stream is closed. */
    private static class AutoDisconnectInputStream extends FilterInputStream {
        /**
         * Cleared after disconnecting so a second close does not disconnect again.
         */
        private HttpURLConnection connection;

        AutoDisconnectInputStream(HttpURLConnection connection, InputStream inputStream) {
            super(inputStream);
            this.connection = connection;
        }

        /**
         * Disconnects even when closing the stream failed, then rethrows that failure.
         */
        @Override
        public void close() throws IOException {
            IOException e = null;
            try {
                super.close();
            } catch (IOException e2) {
                e = e2;
            }
            if (this.connection != null) {
                this.connection.disconnect();
                this.connection = null;
            }
            if (e != null) {
                throw e;
            }
        }
    }

    public URLConnectionRequestHandler(long connectTimeoutMs, long readTimeoutMs) {
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
    }

    /**
     * Matches only these two names, ignoring case.
     */
    private static boolean isCredentialHeader(String name) {
        return "Authorization".equalsIgnoreCase(name) || "Cookie".equalsIgnoreCase(name);
    }

    /**
     * Returns a connected HttpURLConnection whose status is not a redirect; the caller owns it and
     * must disconnect it. Throws ProtocolException for a redirect with no Location or to a scheme
     * other than http or https, and NoRouteToHostException when the redirect limit is exceeded.
     */
    private HttpURLConnection connect(HttpRequest httpRequest) throws IOException {
        URL url = new URL(httpRequest.getUri().toString());
        // Host of the first URL, fixed for all hops; credential headers are sent only to this
        // host.
        String originHost = url.getHost();
        HttpURLConnection httpURLConnection = null;
        int redirectCount = 0;
        // Redirects are followed by hand; the connection is left null only when the limit is exceeded.
        redirects:
        while (redirectCount <= MAX_REDIRECTS) {
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout((int) this.connectTimeoutMs);
            httpURLConnection.setReadTimeout((int) this.readTimeoutMs);
            // Request headers are copied to every hop; credential headers are not sent to other hosts.
            for (Map.Entry<String, String> entry : httpRequest.getHeaders().entrySet()) {
                if (!(entry == null || entry.getKey() == null)
                        && (originHost.equalsIgnoreCase(url.getHost()) || !isCredentialHeader(entry.getKey()))) {
                    httpURLConnection.setRequestProperty(entry.getKey(), httpRequest.getHeaders().get(entry.getKey()));
                }
            }
            httpURLConnection.setRequestMethod("GET");
            int responseCode;
            try {
                httpURLConnection.connect();
                responseCode = httpURLConnection.getResponseCode();
            } catch (IOException e) {
                // Releases the connection for this hop before the failure propagates.
                httpURLConnection.disconnect();
                throw e;
            }
            switch (responseCode) {
                case 300:
                case 301:
                case 302:
                case 303:
                case 307:
                case 308:
                    String headerField = httpURLConnection.getHeaderField("Location");
                    httpURLConnection.disconnect();
                    LVAppLogManager.INSTANCE.vervose(TAG, "Should redirected to " + headerField);
                    if (headerField != null) {
                        // Resolved against the current URL, so a relative Location such as "/b"
                        // works.
                        url = new URL(url, headerField);
                        String protocol = url.getProtocol();
                        if (!"https".equals(protocol) && !"http".equals(protocol)) {
                            throw new ProtocolException("Unsupported protocol redirect: " + protocol);
                        }
                        // Null marks "no usable connection", so leaving the loop after the limit
                        // reaches the throw below.
                        httpURLConnection = null;
                        redirectCount++;
                    } else {
                        throw new ProtocolException("Null location redirect");
                    }
                    break;
                default:
                    break redirects;
            }
        }
        if (httpURLConnection != null) {
            return httpURLConnection;
        }
        // E.g. after 21 redirect responses in a row, redirectCount is 21 and the message reports
        // 22.
        throw new NoRouteToHostException("To many redirects: " + (redirectCount + 1));
    }

    @Override
    public HttpResponse process(HttpRequest httpRequest) {
        LVAppLogManager.INSTANCE.debug(TAG, "process :" + httpRequest, null);
        try {
            HttpURLConnection connect = connect(httpRequest);
            try {
                int responseCode = connect.getResponseCode();
                String responseMessage = connect.getResponseMessage();
                String contentType = connect.getContentType();
                // The connection is released at once, so the error response has no body; only
                // Content-Type is kept, and it may be null.
                if (responseCode < 200 || responseCode > 299) {
                    connect.disconnect();
                    LVAppLogManager.INSTANCE.vervose(TAG, responseCode + " " + responseMessage);
                    HttpResponse httpResponse = new HttpResponse(responseCode, responseMessage, httpRequest.getUri());
                    httpResponse.addHeader("Content-Type", contentType);
                    return httpResponse;
                }
                InputStream inputStream = connect.getInputStream();
                // Ties the connection's lifetime to the response stream: whoever closes the
                // response disconnects.
                HttpResponse bodyResponse = new HttpResponse(responseCode, responseMessage, httpRequest.getUri(), new AutoDisconnectInputStream(connect, inputStream), null);
                // HttpURLConnection lists the status line under a null key, which the null check
                // skips; getHeaderField(name) yields one value per name, so repeated headers keep
                // only one.
                for (String name : connect.getHeaderFields().keySet()) {
                    String headerField;
                    headerField = connect.getHeaderField(name);
                    if (!(name == null || headerField == null)) {
                        bodyResponse.addHeader(name, headerField);
                    }
                }
                return bodyResponse;
            } catch (IOException e) {
                // Disconnects here because the stream wrapper never took ownership of the
                // connection.
                connect.disconnect();
                LVAppLogManager.INSTANCE.error(TAG, "", e);
                return null;
            }
        } catch (IOException e) {
            LVAppLogManager.INSTANCE.error(TAG, "", e);
            return null;
        }
    }

    @Override
    public void start(Uri uri) {
        LVAppLogManager.INSTANCE.error(TAG, "start uri :" + uri);
    }

    @Override
    public void stop() {
        LVAppLogManager.INSTANCE.error(TAG, "stop()");
    }
}
