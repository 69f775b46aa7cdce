/*
 * Builds ExoPlayer data source factories from a context plus an optional user agent, transfer
 * listener and bandwidth meter. The setters can be chained because each one returns the builder.
 * buildDataSourceFactory wraps whatever buildHttpDataSourceFactory returns in a
 * DefaultDataSourceFactory. Both read the listener through getTransferListener, so a subclass that
 * replaces only the HTTP step still gets the same listener.
 */
package com.linecorp.linetv.sdk.core.player.source;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.linecorp.linetv.sdk.logging.util.StoreData;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public abstract class DataSourceFactoryBuilder {
    /**
     * Created when the class is first loaded, so StoreData must already hold the application
     * context by then; setDefaultBandwidthMeter makes every builder share this one instance.
     */
    public static final DefaultBandwidthMeter BANDWIDTH_METER = DefaultBandwidthMeter.getSingletonInstance(StoreData.INSTANCE.getApplicationContext());

    private final Context mContext;
    private DefaultBandwidthMeter mBandwidthMeter;
    private TransferListener mTransferListener;
    private String mUserAgent;

    public DataSourceFactoryBuilder(Context aContext) {
        mContext = aContext;
    }

    public DataSource.Factory buildDataSourceFactory() {
        return new DefaultDataSourceFactory(mContext, getTransferListener(), buildHttpDataSourceFactory());
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory() {
        return new DefaultHttpDataSource.Factory().setUserAgent(getUserAgent()).setTransferListener(getTransferListener());
    }

    public DefaultBandwidthMeter getBandwidthMeter() {
        return mBandwidthMeter;
    }

    public Context getContext() {
        return mContext;
    }

    public TransferListener getTransferListener() {
        // Falls back to the bandwidth meter, which is itself a transfer listener, so a set meter
        // sees the transfers unless a listener was given; with neither set this returns null.
        return mTransferListener == null ? getBandwidthMeter() : mTransferListener;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public DataSourceFactoryBuilder setBandwidthMeter(DefaultBandwidthMeter aBandwidthMeter) {
        mBandwidthMeter = aBandwidthMeter;
        return this;
    }

    public DataSourceFactoryBuilder setDefaultBandwidthMeter() {
        return setBandwidthMeter(BANDWIDTH_METER);
    }

    public DataSourceFactoryBuilder setTransferListener(TransferListener aTransferListener) {
        mTransferListener = aTransferListener;
        return this;
    }

    public DataSourceFactoryBuilder setUserAgent(String aUserAgent) {
        mUserAgent = aUserAgent;
        return this;
    }
}
