/*
 * Supplies HTTP data sources that log each opened URI at verbose level and otherwise behave as
 * DefaultHttpDataSource. The factory keeps a fixed user agent, listener, timeouts and redirect
 * flag, and the ExoPlayer base factory adds its shared default request properties to each source
 * it creates. Creation goes from createDataSourceInternal to createProxyDataSource, which a
 * subclass can override to return a changed source.
 */
package com.linecorp.linetv.sdk.datasource;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.common.base.Predicate;
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;

import java.util.ArrayList;

public class ProxyHttpDataSourceFactory extends HttpDataSource.BaseFactory {

    private final String userAgent;
    private final TransferListener transferListener;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;

    public ProxyHttpDataSourceFactory(String userAgent, TransferListener listener) {
        // Defaults are an 8000 ms connect timeout, an 8000 ms read timeout and no redirects
        // between http and https.
        this(userAgent, listener, 8000, 8000, false);
    }

    public ProxyHttpDataSourceFactory(
            String userAgent,
            TransferListener listener,
            int connectTimeoutMillis,
            int readTimeoutMillis,
            boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.transferListener = listener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        // BaseFactory calls this for each new source and hands in its default request properties,
        // so headers set on the factory reach every source.
        return createProxyDataSource(defaultRequestProperties);
    }

    protected ProxyHttpDataSource createProxyDataSource(HttpDataSource.RequestProperties defaultRequestProperties) {
        // The content-type predicate is passed as null; the ProxyHttpDataSource constructor does
        // not forward it to its superclass.
        return new ProxyHttpDataSource(
                userAgent,
                null,
                transferListener,
                connectTimeoutMillis,
                readTimeoutMillis,
                allowCrossProtocolRedirects,
                defaultRequestProperties);
    }

    public static class ProxyHttpDataSource extends DefaultHttpDataSource {

        private ArrayList<kotlin.Pair<String, String>> requestProperties = null;

        public ProxyHttpDataSource(String userAgent,
                                   Predicate<String> contentTypePredicate,
                                   TransferListener listener, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects, HttpDataSource.RequestProperties defaultRequestProperties) {
            // Timeouts are in milliseconds and the request properties become this source's
            // defaults for each request.
            super(userAgent, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
            // The listener is only registered when present, so a source can be built without one.
            if (listener != null) {
                addTransferListener(listener);
            }
        }

        // Logs the requested URI, then opens the spec as given.
        @Override
        public long open(DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
            // Both checks keep the log call from dereferencing null; the spec is still handed to
            // super.open either way.
            if (dataSpec != null && dataSpec.uri != null) {
                LVAppLogManager.INSTANCE.verbose("HttpProxyServer", "dataSpec:open() "+dataSpec.uri, null);
            }
            // The original spec is passed on with all of its fields.
            return super.open(dataSpec);
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws HttpDataSource.HttpDataSourceException {

            // Passes reads straight through, returning the byte count or the end-of-input result
            // from DefaultHttpDataSource.
            return super.read(buffer, offset, readLength);
        }
    }

}
