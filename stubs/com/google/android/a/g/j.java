/* Stand-in (ExoPlayer 1, not served by any registry) for upstream.DefaultHttpDataSource: HTTP(S) reads over HttpURLConnection, ranged by the DataSpec, under the renamed name the media code uses. */
package com.google.android.a.g;

import com.google.android.a.h.l;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class j implements m {
    private final String userAgent;
    private final l<String> contentTypePredicate;
    private final p listener;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;
    private final HashMap<String, String> requestProperties = new HashMap<>();
    private HttpURLConnection connection;
    private InputStream inputStream;
    private h_2 dataSpec;
    private long bytesToRead;
    private long bytesRead;
    private boolean opened;

    public j(String userAgent, l<String> contentTypePredicate, p listener, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.contentTypePredicate = contentTypePredicate;
        this.listener = listener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    @Override
    public void a(String name, String value) {
        synchronized (requestProperties) {
            requestProperties.put(name, value);
        }
    }

    @Override
    public Map<String, List<String>> c() {
        return connection == null ? null : connection.getHeaderFields();
    }

    @Override
    public String b() {
        return connection == null ? null : connection.getURL().toString();
    }

    protected final HttpURLConnection d() {
        return connection;
    }

    @Override
    public long a(h_2 spec) throws a_2 {
        this.dataSpec = spec;
        this.bytesRead = 0;
        try {
            URL url = new URL(spec.a.toString());
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(connectTimeoutMillis);
            connection.setReadTimeout(readTimeoutMillis);
            connection.setInstanceFollowRedirects(allowCrossProtocolRedirects);
            synchronized (requestProperties) {
                for (Map.Entry<String, String> e : requestProperties.entrySet()) {
                    connection.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (spec.d != 0 || spec.e != -1) {
                String range = "bytes=" + spec.d + "-" + (spec.e != -1 ? String.valueOf(spec.d + spec.e - 1) : "");
                connection.setRequestProperty("Range", range);
            }
            connection.setRequestProperty("User-Agent", userAgent);
            connection.connect();
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                connection.disconnect();
                throw new a_2("Response code: " + code, spec);
            }
            String type = connection.getContentType();
            if (contentTypePredicate != null && !contentTypePredicate.a(type)) {
                connection.disconnect();
                throw new a_2("Invalid content type: " + type, spec);
            }
            long length = connection.getContentLengthLong();
            bytesToRead = spec.e != -1 ? spec.e : length;
            inputStream = connection.getInputStream();
        } catch (IOException e) {
            if (e instanceof a_2) throw (a_2) e;
            throw new a_2("Unable to connect to " + spec.a, e, spec);
        }
        opened = true;
        if (listener != null) listener.b();
        return bytesToRead;
    }

    @Override
    public int a(byte[] buffer, int offset, int readLength) throws a_2 {
        try {
            if (bytesToRead != -1) {
                long remaining = bytesToRead - bytesRead;
                if (remaining <= 0) return -1;
                readLength = (int) Math.min(readLength, remaining);
            }
            int read = inputStream.read(buffer, offset, readLength);
            if (read == -1) return -1;
            bytesRead += read;
            if (listener != null) listener.a(read);
            return read;
        } catch (IOException e) {
            throw new a_2(e, dataSpec);
        }
    }

    @Override
    public void a() throws a_2 {
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            throw new a_2(e, dataSpec);
        } finally {
            inputStream = null;
            if (connection != null) connection.disconnect();
            if (opened) {
                opened = false;
                if (listener != null) listener.c();
            }
        }
    }
}
