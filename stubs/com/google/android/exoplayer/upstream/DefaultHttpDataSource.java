/* Stand-in (ExoPlayer 1, not served by any registry) for upstream.DefaultHttpDataSource: HTTP(S) reads over HttpURLConnection, ranged by the DataSpec. */
package com.google.android.exoplayer.upstream;

import com.google.android.exoplayer.util.Predicate;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultHttpDataSource implements HttpDataSource {
    private final String userAgent;
    private final Predicate<String> contentTypePredicate;
    private final TransferListener listener;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;
    private final HashMap<String, String> requestProperties = new HashMap<>();
    private HttpURLConnection connection;
    private InputStream inputStream;
    private DataSpec dataSpec;
    private long bytesToRead;
    private long bytesRead;
    private boolean opened;

    public DefaultHttpDataSource(String userAgent, Predicate<String> contentTypePredicate, TransferListener listener, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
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
    public long a(DataSpec spec) throws HttpDataSourceException {
        this.dataSpec = spec;
        this.bytesRead = 0;
        try {
            URL url = new URL(spec.a.toString());
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(connectTimeoutMillis);
            connection.setReadTimeout(readTimeoutMillis);
            // With the flag false this turns redirects off entirely, and HttpURLConnection never
            // follows a redirect that changes protocol even with it true; the library follows
            // same-protocol redirects either way and handles cross-protocol ones itself when
            // allowed.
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
                // Bad codes and content types give the plain exception with a message, where the
                // library throws subclasses carrying the code or the type.
                throw new HttpDataSourceException("Response code: " + code, spec);
            }
            String type = connection.getContentType();
            if (contentTypePredicate != null && !contentTypePredicate.a(type)) {
                connection.disconnect();
                throw new HttpDataSourceException("Invalid content type: " + type, spec);
            }
            long length = connection.getContentLengthLong();
            bytesToRead = spec.e != -1 ? spec.e : length;
            inputStream = connection.getInputStream();
        } catch (IOException e) {
            if (e instanceof HttpDataSourceException) throw (HttpDataSourceException) e;
            throw new HttpDataSourceException("Unable to connect to " + spec.a, e, spec);
        }
        opened = true;
        if (listener != null) listener.b();
        return bytesToRead;
    }

    @Override
    public int a(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        try {
            if (bytesToRead != -1) {
                long remaining = bytesToRead - bytesRead;
                if (remaining <= 0) return -1;
                readLength = (int) Math.min(readLength, remaining);
            }
            int read = inputStream.read(buffer, offset, readLength);
            // Ends quietly even when fewer bytes than the known length arrived; the library throws
            // EOFException then.
            if (read == -1) return -1;
            bytesRead += read;
            if (listener != null) listener.a(read);
            return read;
        } catch (IOException e) {
            throw new HttpDataSourceException(e, dataSpec);
        }
    }

    @Override
    public void a() throws HttpDataSourceException {
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            throw new HttpDataSourceException(e, dataSpec);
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
