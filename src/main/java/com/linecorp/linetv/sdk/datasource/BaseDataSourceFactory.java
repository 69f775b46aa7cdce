package com.linecorp.linetv.sdk.datasource;

import android.content.Context;

import com.google.android.exoplayer2.l.h_2;
import com.google.android.exoplayer2.l.m;
import com.google.android.exoplayer2.l.o;
import com.google.android.exoplayer2.l.q;
import com.google.android.exoplayer2.l.t;
import com.google.android.exoplayer2.l.z;

/**
 * Setters return this so calls can be chained before a factory is built.
 */
public abstract class BaseDataSourceFactory {
    /**
     * Default {@link m} instance
     */
    public static final m DEFAULT_BANDWIDTH_METER = new m();
    private final Context context;
    private String userAgent;

    @Deprecated
    private m bandwidthMeter;


    private z transferListener;

    public BaseDataSourceFactory(Context context) {
        this.context = context;
    }

    public String getUserAgent() {
        return userAgent;
    }

    @Deprecated
    public m getBandwidthMeter() {
        return bandwidthMeter;
    }

    public z getTransferListener() {
        // With no listener set, this falls back to the deprecated bandwidthMeter field, which has
        // no setter here.
        return (transferListener == null) ? getBandwidthMeter() : transferListener;
    }

    public BaseDataSourceFactory setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public BaseDataSourceFactory setTransferListener(z transferListener) {
        this.transferListener = transferListener;
        return this;
    }

    public h_2.a_2 createDataSourceFactory() {
        // The outer factory and the HTTP factory get the same listener.
        return new o(context, getTransferListener(), createHttpDataSourceFactory());
    }

    public t.b_2 createHttpDataSourceFactory() {
        return new q(getUserAgent(), getTransferListener());
    }
}
