/*
 * Fetches a request's URI over HttpURLConnection with GET, following redirects by hand, and turns
 * the result into an HttpResponse. A 2xx reply keeps its connection open behind a
 * ConnectionInputStream, with the upstream headers copied in; closing the returned response closes
 * the stream and disconnects. Any other status disconnects at once and returns a body-less
 * response carrying only Content-Type. I/O failures return null. The constructor's timeouts are
 * applied on every hop.
 */
package com.linecorp.linetv.sdk.http;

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

public class UrlConnectionRequestHandler implements RequestHandler {
    /**
     * Both timeouts are milliseconds, stored as long and cast to int when applied to each
     * connection.
     */
    private final long readTimeoutMs;
    private final long connectTimeoutMs;

    public UrlConnectionRequestHandler(long connectTimeoutMs, long readTimeoutMs) {
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
    }

    /**
     * Ties the connection's lifetime to its body stream. close first closes the stream, then
     * disconnects even if that close threw, and only then rethrows the saved error; nulling the
     * field stops a second close from disconnecting again.
     */
    private static class ConnectionInputStream extends FilterInputStream {
        private HttpURLConnection connection;

        ConnectionInputStream(HttpURLConnection connection, InputStream input) {
            super(input);
            this.connection = connection;
        }

        @Override
        public void close() throws IOException {
            IOException exception = null;

            try {
                super.close();
            } catch (IOException e) {
                exception = e;
            }

            if (connection != null) {
                connection.disconnect();
                connection = null;
            }

            if (exception != null) {
                throw exception;
            }
        }
    }


    /**
     * Follows redirects by hand. Every hop reopens with the same request headers and a GET;
     * Authorization and Cookie are not sent to another host.
     */
    private HttpURLConnection openFollowingRedirects(HttpRequest request) throws IOException {
        URL requestUrl = new URL(request.getUri().toString());
        // This host is fixed from the first URL, and each hop compares its own host against it. A
        // redirect back to the original host therefore gets Authorization and Cookie again.
        String originHost = requestUrl.getHost();
        HttpURLConnection connection = null;

        // Open the connection following redirects.
        int counter = 0;
        boolean shouldRedirect;

        do {
            shouldRedirect = false;

            // Checked before each open. Counter values 0 to 20 pass, so at most 21 connections are
            // opened: the first plus 20 redirects. The 22nd pass breaks with connection null and
            // counter 22, which leads to the exception below.
            if (counter++ > 20) {
                break;
            }

            connection = (HttpURLConnection) requestUrl.openConnection();
            connection.setConnectTimeout((int) connectTimeoutMs);
            connection.setReadTimeout((int) readTimeoutMs);

            Map<String, String> headers = request.getHeaders();
            for (String key : headers.keySet()) {
                if (originHost.equalsIgnoreCase(requestUrl.getHost())
                        || !("Authorization".equalsIgnoreCase(key) || "Cookie".equalsIgnoreCase(key))) {
                    connection.setRequestProperty(key, headers.get(key));
                }
            }

            connection.setRequestMethod("GET");
            int responseCode;
            try {
                connection.connect();
                responseCode = connection.getResponseCode();
            } catch (IOException e) {
                // Disconnecting before rethrowing releases the failed hop's connection.
                connection.disconnect();
                throw e;
            }

            switch (responseCode) {
                case HttpURLConnection.HTTP_MULT_CHOICE:
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_SEE_OTHER:
                case 307: // 307 Temporary Redirect
                case 308: // 308 Permanent Redirect
                    shouldRedirect = true;

                    // Location is read before the connection is dropped. A null connection is what
                    // marks the loop as still redirecting.
                    String location = connection.getHeaderField("Location");
                    connection.disconnect();
                    connection = null;

                    LVAppLogManager.INSTANCE.debug("URLConnectionRequestHandler","Should redirected to " + location);

                    if (location == null) {
                        throw new ProtocolException("Null location redirect");
                    }

                    // A relative location resolves against the current hop, so "../b.m3u8" from
                    // path /a/x.m3u8 gives /b.m3u8 on the same host. Only http and https targets
                    // are followed.
                    requestUrl = new URL(requestUrl, location);
                    String protocol = requestUrl.getProtocol();

                    if (!"https".equals(protocol) && !"http".equals(protocol)) {
                        throw new ProtocolException("Unsupported protocol redirect: " + protocol);
                    }
                    break;
                default:
                    break;
            }
        } while (shouldRedirect);

        // Only the break above can leave connection null at this point.
        if (connection == null) {
            throw new NoRouteToHostException("To many redirects: " + counter);
        }

        return connection;
    }

    @Override
    public void setUri(Uri uri) {
        // do nothing.
    }

    @Override
    public void close() {
        // do nothing.
    }

    @Override
    public HttpResponse handle(HttpRequest request) {

        LVAppLogManager.INSTANCE.verbose("URLConnectionRequestHandler", "process :" + request, null);

        HttpURLConnection upstreamConnection;
        try {
            // Connect and redirect failures are printed as a stack trace and reported to the
            // caller as null.
            upstreamConnection = openFollowingRedirects(request);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        int responseCode;
        String responseMessage;

        try {
            responseCode = upstreamConnection.getResponseCode();
            responseMessage = upstreamConnection.getResponseMessage();
        } catch (IOException e) {
            upstreamConnection.disconnect();
            e.printStackTrace();
            return null;
        }

        // Read while the connection is still open, because the error path below disconnects before
        // using it.
        String contentType = upstreamConnection.getContentType();

        if (responseCode < 200 || responseCode > 299) {
            upstreamConnection.disconnect();

            LVAppLogManager.INSTANCE.debug("URLConnectionRequestHandler",responseCode + " " + responseMessage);

            // No body stream is passed, and Content-Type is the only header. A missing type is
            // stored as a null value.
            HttpResponse response = new HttpResponse(responseCode, responseMessage, request.getUri());
            response.setHeader("Content-Type", contentType);
            return response;
        }

        InputStream upstreamInputStream;
        try {
            upstreamInputStream = upstreamConnection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            upstreamConnection.disconnect();
            return null;
        }

        // Declared as InputStream but always an HttpResponse. Whoever receives it owns closing it,
        // which disconnects through ConnectionInputStream.
        InputStream responseInputStream = new HttpResponse(responseCode, responseMessage, request.getUri(), new ConnectionInputStream(upstreamConnection, upstreamInputStream));

        // Copy headers.
        for (String key : upstreamConnection.getHeaderFields().keySet()) {
            String value = upstreamConnection.getHeaderField(key);
            if (key != null && value != null) {
                ((HttpResponse)responseInputStream).setHeader(key, value);
            }
        }

        return (HttpResponse)responseInputStream;
    }
}
