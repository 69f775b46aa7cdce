/*
 * Supplies ExoPlayer with HTTP data sources of a nested DefaultHttpDataSource subclass that logs
 * each URI it opens. The factory holds the user agent, listener, timeouts and redirect flag.
 * createDataSourceInternal passes these, plus the default request properties that BaseFactory
 * keeps, to every new source. The two shorter constructors use 8000 ms connect and read timeouts
 * and leave cross-protocol redirects off.
 */
package com.linecorp.linetv.sdk.core.player.source;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.common.base.Predicate;
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;

import java.util.ArrayList;

import kotlin.Pair;

public class HttpDataSourceFactory extends com.google.android.exoplayer2.upstream.HttpDataSource.BaseFactory {
    private final String userAgent;
    private final TransferListener listener;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;

    public HttpDataSourceFactory(String userAgent) {
        this(userAgent, null);
    }

    public HttpDataSourceFactory(String userAgent, TransferListener listener) {
        this(userAgent, listener, 8000, 8000, false);
    }

    public HttpDataSourceFactory(String userAgent, TransferListener listener, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.listener = listener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }
    @Override
    protected HttpDataSource createDataSourceInternal(com.google.android.exoplayer2.upstream.HttpDataSource.RequestProperties defaultRequestProperties) {
        // BaseFactory calls this for each new source; the null second argument fills the predicate
        // parameter.
        return new HttpDataSource(userAgent, null, listener, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
    }

    public static class HttpDataSource extends DefaultHttpDataSource {

        /**
         * Null until setUriInterceptor stores a list; the list is held by reference, not copied.
         */
        ArrayList<Pair<String, String>> queryParameters = null;

        public HttpDataSource(String userAgent, Predicate<String> contentTypePredicate) {
            super(userAgent);
        }

        public HttpDataSource(String userAgent, Predicate<String> contentTypePredicate, TransferListener listener) {
            super(userAgent);
            addTransferListener(listener);
        }

        public HttpDataSource(String userAgent, Predicate<String> contentTypePredicate, TransferListener listener, int connectTimeoutMillis, int readTimeoutMillis) {
            super(userAgent, connectTimeoutMillis, readTimeoutMillis);
            addTransferListener(listener);
        }

        public HttpDataSource(String userAgent, Predicate<String> contentTypePredicate, TransferListener listener, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects, RequestProperties defaultRequestProperties) {
            super(userAgent, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
            addTransferListener(listener);
        }

        /**
         * A null spec returns 0 without opening anything. Otherwise the URI is logged, and a new
         * DataSpec built from the URI, body, stream positions, length, key and flags is opened by
         * DefaultHttpDataSource, whose returned length is passed back.
         */
        @Override
        public long open(DataSpec dataSpec) throws HttpDataSourceException {
            if (dataSpec != null && dataSpec.uri != null) {
                LVAppLogManager.INSTANCE.debug("HttpProxyServer", "dataSpec:open() " + dataSpec.uri, null);
            }
            if (dataSpec != null) {
                return super.open(new DataSpec(dataSpec.uri, dataSpec.httpBody, dataSpec.absoluteStreamPosition, dataSpec.position, dataSpec.length, dataSpec.key, dataSpec.flags));
            }
            return 0L;
        }

        public void setUriInterceptor(ArrayList<Pair<String, String>> params){
            this.queryParameters = params;
        }
    }
}
