/*
 * Builder variant whose HTTP step returns the SDK's own HttpDataSourceFactory, reading the user
 * agent and listener at build time.
 */
package com.linecorp.linetv.sdk.core.player.source;

import android.content.Context;

import com.google.android.exoplayer2.upstream.HttpDataSource;

public class DefaultDataSourceFactoryBuilder extends DataSourceFactoryBuilder {
    public DefaultDataSourceFactoryBuilder(Context aContext) {
        super(aContext);
    }

    @Override
    public HttpDataSource.Factory buildHttpDataSourceFactory() {
        return new HttpDataSourceFactory(getUserAgent(), getTransferListener());
    }
}
