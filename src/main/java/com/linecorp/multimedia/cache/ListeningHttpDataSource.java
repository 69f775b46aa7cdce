/*
 * Extends DefaultHttpDataSource so that each open passes the opened connection and its spec to an
 * optional ConnectionListener. If the listener throws, a() is called and the same exception is
 * rethrown. The length returned by the open is remembered, and reads return -1 while it is 0.
 */
package com.linecorp.multimedia.cache;

import com.linecorp.errorlog.DebugConfig;

import java.net.HttpURLConnection;

public class ListeningHttpDataSource extends com.google.android.exoplayer.upstream.DefaultHttpDataSource {

    public interface ConnectionListener {

        void onConnected(HttpURLConnection connection, com.google.android.exoplayer.upstream.DataSpec newDataSpec) throws com.google.android.exoplayer.upstream.HttpDataSource.HttpDataSourceException;

    }

    /**
     * Starts at 0, so any read before a successful open returns -1 without calling the superclass.
     */
    private long contentLength = 0L;
    private ConnectionListener listener;

    public ListeningHttpDataSource(String userAgent, com.google.android.exoplayer.util.Predicate<String> contentTypePredicate,
                                   com.google.android.exoplayer.upstream.TransferListener listener, int connectTimeoutMillis, int readTimeoutMillis,
                                   boolean allowCrossProtocolRedirects, ConnectionListener contentRangeHeaderListener) {
        super(userAgent, contentTypePredicate, listener, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects);
        this.listener = contentRangeHeaderListener;
    }

    @Override
    public long a(com.google.android.exoplayer.upstream.DataSpec dataSpec) throws com.google.android.exoplayer.upstream.HttpDataSource.HttpDataSourceException {
        contentLength = super.a(dataSpec);
        if (listener != null) {
            try {
                listener.onConnected(d(), dataSpec);
            } catch (Exception e) {
                if (DebugConfig.enabled) {
                    e.printStackTrace();
                }
                // a() runs before the rethrow, so a connection the listener rejected is not left
                // open when the caller gets the exception.
                a();
                throw e;
            }
        }
        return contentLength;
    }

    @Override
    public int a(byte[] buffer, int offset, int readLength) throws com.google.android.exoplayer.upstream.HttpDataSource.HttpDataSourceException {
        // A zero length from the last open is treated as the end of input; for example, an open
        // that returned 0 makes every read return -1.
        if (contentLength == 0L) {
            // end of input
            return -1;
        }
        return super.a(buffer, offset, readLength);
    }

}
