/*
 * Issues each request as an HTTP GET with a fresh Apache HttpClient, appending parameters to the
 * URL as a query string and copying headers onto the request. HTTPS URLs get a client whose https
 * scheme uses a socket factory that writes the target host name into the socket's address before
 * layering TLS. Any setup failure falls back to a default client.
 */
package com.linecorp.advertise.family.network.http;

import android.net.Uri;

import com.linecorp.advertise.family.network.Request2;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpRequestExecutor {

    public HttpResponse execute(Request2 request) throws IOException {
        assert request != null;
        String url = request.getUrl();
        Uri.Builder urlBuilder = Uri.parse(url).buildUpon();
        // Uri.Builder percent-encodes each key and value, e.g. "q" with "a b" adds "q=a%20b".
        if (request.getParams() != null) {
            for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                urlBuilder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        String finalUrl = urlBuilder.build().toString();
        HttpClient httpClient = this.isHttps(finalUrl) ? this.createClient() : new DefaultHttpClient();
        HttpGet httpRequest = new HttpGet(finalUrl);
        // getHeaders must not be null here, which Request2 asserts at construction.
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            httpRequest.addHeader(header.getKey(), header.getValue());
        }
        return httpClient.execute(httpRequest);
    }

    private boolean isHttps(String url) {
        return url.startsWith("https://");
    }

    /**
     * Registers plain sockets on port 80 and the custom layered factory on 443 behind a
     * single-connection manager, with HTTP/1.1 and a UTF-8 content charset.
     */
    private HttpClient createClient() {
        HttpClient httpClient;
        try {
            LayeredSocketFactory socketFactory = SniSocketFactory.create();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme(
                    "http",
                    PlainSocketFactory.getSocketFactory(),
                    80));
            schemeRegistry.register(new Scheme(
                    "https",
                    socketFactory,
                    443));
            SingleClientConnManager connectionManager = new SingleClientConnManager(
                    params,
                    schemeRegistry);
            httpClient = new DefaultHttpClient(connectionManager, params);
        } catch (Exception ignore) {
            httpClient = new DefaultHttpClient();
        }
        return httpClient;
    }

    /**
     * Delegates every call to the default SSLSocketFactory; only the layered createSocket adds a
     * step.
     */
    static class SniSocketFactory implements LayeredSocketFactory {
        private final SSLSocketFactory delegate = SSLSocketFactory.getSocketFactory();

        private SniSocketFactory() {}

        public static LayeredSocketFactory create() {
            return new SniSocketFactory();
        }

        @Override
        public Socket connectSocket(Socket s, String host, int port, InetAddress localAddress, int localPort, HttpParams params)
                throws IOException, UnknownHostException, ConnectTimeoutException {
            return delegate.connectSocket(s, host, port, localAddress, localPort, params);
        }

        @Override
        public Socket createSocket() throws IOException {
            return delegate.createSocket();
        }

        @Override
        public boolean isSecure(Socket s) throws IllegalArgumentException {
            return delegate.isSecure(s);
        }

        // Writes the host name into the socket's InetAddress via reflection
        private void setHostName(Socket s, String host) {
            try {
                Class clazz = InetAddress.class;
                Field hostname = clazz.getDeclaredField("hostName");
                hostname.setAccessible(true);
                // The field is set on the address of the already-connected plain socket; if the
                // field is missing or inaccessible, the exception is dropped and nothing changes.
                hostname.set(s.getInetAddress(), host);
            } catch (Exception ignored) {
            }
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            // Sets the host name before the delegate wraps the socket, so the address already
            // carries the requested host when the TLS socket is made.
            setHostName(socket, host);
            return delegate.createSocket(socket, host, port, autoClose);
        }
    }
}
