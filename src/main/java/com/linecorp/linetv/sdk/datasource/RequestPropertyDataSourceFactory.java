/*
 * Swaps the HTTP layer of BaseDataSourceFactory for ProxyHttpDataSourceFactory, so
 * createDataSourceFactory yields sources that log each opened URI, using the configured user agent
 * and listener with 8000 ms default timeouts.
 */
package com.linecorp.linetv.sdk.datasource;

import android.content.Context;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import kotlin.Pair;

import java.util.ArrayList;

public class RequestPropertyDataSourceFactory extends BaseDataSourceFactory {

    private ArrayList<Pair<String, String>> requestProperties = null;

    public RequestPropertyDataSourceFactory(Context context) {
        super(context);
    }

    @Override
    public HttpDataSource.Factory createHttpDataSourceFactory() {
        return new ProxyHttpDataSourceFactory(getUserAgent(), getTransferListener());
    }
}
