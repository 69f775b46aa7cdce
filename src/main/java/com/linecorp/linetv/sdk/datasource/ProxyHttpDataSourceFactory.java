package com.linecorp.linetv.sdk.datasource;

import com.google.android.exoplayer2.l.k;
import com.google.android.exoplayer2.l.p;
import com.google.android.exoplayer2.l.t;
import com.google.android.exoplayer2.l.z;
import com.google.android.exoplayer2.m.s;
import com.linecorp.linetv.sdk.logging.core.LVAppLogManager;

import java.util.ArrayList;

/**
 * Keeps the settings that are handed to each ProxyHttpDataSource it creates.
 */
public class ProxyHttpDataSourceFactory extends t.a_2 {

    private final String userAgent;
    private final z transferListener;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;

    public ProxyHttpDataSourceFactory(String userAgent, z listener) {
        // Defaults are 8000 ms connect and read timeouts, with cross-protocol redirects off.
        this(userAgent, listener, 8000, 8000, false);
    }

    public ProxyHttpDataSourceFactory(
            String userAgent,
            z listener,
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
    protected t b(t.f_2 defaultRequestProperties) {
        return createProxyDataSource(defaultRequestProperties);
    }

    protected ProxyHttpDataSource createProxyDataSource(t.f_2 defaultRequestProperties) {
        return new ProxyHttpDataSource(
                userAgent,
                null,
                transferListener,
                connectTimeoutMillis,
                readTimeoutMillis,
                allowCrossProtocolRedirects,
                defaultRequestProperties);
    }

    /**
     * HTTP data source that logs each opened URI before the normal open runs.
     */
    public static class ProxyHttpDataSource extends p {

        private ArrayList<d.p<String, String>> requestProperties = null;

        public ProxyHttpDataSource(String userAgent,
                                   s<String> contentTypePredicate,
                                   z listener, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects, t.f_2 defaultRequestProperties) {
            super(userAgent, contentTypePredicate, listener, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
        }

        // Logs the requested URI, then opens a copy of the spec built from its fields.
        @Override
        public long a(k dataSpec) throws t.c_2 {
            if (dataSpec != null && dataSpec.a != null) {
                LVAppLogManager.INSTANCE.verbose("HttpProxyServer", "dataSpec:open() "+dataSpec.a, null);
            }
            // The spec passed on is rebuilt from only these seven fields of the original.
            return super.a(new k(dataSpec.a, dataSpec.d, dataSpec.e, dataSpec.f, dataSpec.g, dataSpec.h, dataSpec.i));
        }

        @Override
        public int a(byte[] buffer, int offset, int readLength) throws t.c_2 {

            // Reads pass through unchanged.
            return super.a(buffer, offset, readLength);
        }
    }

}
