/*
 * Builds ExoPlayer data-source factories from a stored context plus a user agent and transfer
 * listener, both set through setters that return this for chaining. createDataSourceFactory wraps
 * whatever createHttpDataSourceFactory returns in a DefaultDataSourceFactory, so a subclass that
 * overrides only the HTTP method changes both results. Each factory reads the user agent and
 * listener when it is built, so set them first.
 */
package com.linecorp.linetv.sdk.datasource;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.linecorp.linetv.sdk.logging.util.StoreData;

public abstract class BaseDataSourceFactory {
    /**
     * Default {@link DefaultBandwidthMeter} instance
     */
    public static final DefaultBandwidthMeter DEFAULT_BANDWIDTH_METER = DefaultBandwidthMeter.getSingletonInstance(StoreData.INSTANCE.getApplicationContext());
    private final Context context;
    private String userAgent;

    @Deprecated
    private DefaultBandwidthMeter bandwidthMeter;


    private TransferListener transferListener;

    public BaseDataSourceFactory(Context context) {
        this.context = context;
    }

    public String getUserAgent() {
        return userAgent;
    }

    @Deprecated
    public DefaultBandwidthMeter getBandwidthMeter() {
        return bandwidthMeter;
    }

    public TransferListener getTransferListener() {
        // Falls back to getBandwidthMeter() when no listener was set; both create methods call
        // this, so the wrapper and its HTTP layer get the same listener.
        return (transferListener == null) ? getBandwidthMeter() : transferListener;
    }

    public BaseDataSourceFactory setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public BaseDataSourceFactory setTransferListener(TransferListener transferListener) {
        this.transferListener = transferListener;
        return this;
    }

    public DataSource.Factory createDataSourceFactory() {
        // The context is used by DefaultDataSourceFactory for non-HTTP URIs; HTTP URIs go to the
        // factory from the overridable method below.
        return new DefaultDataSourceFactory(context, getTransferListener(), createHttpDataSourceFactory());
    }

    public HttpDataSource.Factory createHttpDataSourceFactory() {
        // Values are captured now; later setter calls do not reach a factory that was already
        // returned.
        return new DefaultHttpDataSource.Factory().setUserAgent(getUserAgent()).setTransferListener(getTransferListener());
    }
}
