package com.linecorp.linetv.network.client;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.network.client.api2.PlainTextConverterFactory;
import com.linecorp.linetv.network.client.interceptor.InterceptorFactory;

import g.a.a.h_2;
import g.n;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.j;
import okhttp3.x;

/**
 * Enum singleton that shares one OkHttp client and one Retrofit instance. Every create call
 * rebuilds both with its own options and replaces the shared ones.
 */
public enum ApiClient {
    INSTANCE;

    /**
     * Read once, when the class loads.
     */
    private final static long cacheSize = ApiEndpoints.INSTANCE.getHttpCacheSize();
    private static n retrofit;
    private x okHttpClient = null;

    public <T> T createService(final Class<T> service, final RetryPolicy retryPolicy, boolean header, boolean param, boolean cache, boolean cacheUrl, final String toxlUrl) {

        int timeoutMs = retryPolicy.getTimeoutMs();
        int maxIdleConnections = ApiEndpoints.INSTANCE.getMaxIdleConnections();
        int idleConnectionAlive = ApiEndpoints.INSTANCE.getConnectionKeepAliveMinutes();

        x okHttpClient = this.okHttpClient;

        x.a_2 builder = null;
        // The connection pool and cache are created only on the first call; later calls start from
        // the existing client.
        if (okHttpClient == null) {
            j connectionPool = new j(maxIdleConnections, idleConnectionAlive, TimeUnit.MINUTES);

            builder = new x.a_2()
                    .a(connectionPool)
                    .a(new okhttp3.c_2(LineTvApplication.getAppContext().getCacheDir(), cacheSize));

        } else {
            // reuse the existing client, dropping the interceptors added before
            builder = okHttpClient.A();
            // Both interceptor lists are emptied so each call ends with exactly one interceptor in
            // each, instead of adding more on every call.
            builder.b().clear();
            builder.a().clear();
        }

        // Each call installs one CHACHE and one NORMAL interceptor, built from this call's flags.
        builder.b(InterceptorFactory.create(InterceptorFactory.InterceptorType.CHACHE, header, param, cache, cacheUrl, null, toxlUrl))
                .a(InterceptorFactory.create(InterceptorFactory.InterceptorType.NORMAL, header, param, cache, cacheUrl, null, toxlUrl));


        builder.b(timeoutMs, TimeUnit.MILLISECONDS)
                .c(timeoutMs, TimeUnit.MILLISECONDS)
                .a(timeoutMs, TimeUnit.MILLISECONDS);


        this.okHttpClient = builder.c();


        // The retry factory gets a copy of the policy's values. timeoutMs serves both as the
        // client timeout and as the retry base delay.
        retrofit = new n.a_2()
                .a("http://api.video.example")
                .a(this.okHttpClient)
                .a(RetryCallAdapterFactory.create(new RetryPolicy(
                    timeoutMs, retryPolicy.getMaxRetries(), retryPolicy.getBackoffMultiplier()
                )))
                .a(h_2.a())
                .a(new PlainTextConverterFactory())
                .a();

        return retrofit.a(service);
    }


    public <T> T createServiceWithHeaders(final Class<T> service, final RetryPolicy retryPolicy, boolean header, boolean param, boolean cache, boolean cacheUrl, final HashMap<String,String> headers ,final String toxlUrl) {

        int timeoutMs = retryPolicy.getTimeoutMs();
        int maxIdleConnections = ApiEndpoints.INSTANCE.getMaxIdleConnections();
        int idleConnectionAlive = ApiEndpoints.INSTANCE.getConnectionKeepAliveMinutes();

        x okHttpClient = this.okHttpClient;

        x.a_2 builder = null;
        if (okHttpClient == null) {
            j connectionPool = new j(maxIdleConnections, idleConnectionAlive, TimeUnit.MINUTES);

            builder = new x.a_2()
                    .a(connectionPool)
                    .a(new okhttp3.c_2(LineTvApplication.getAppContext().getCacheDir(), cacheSize));

        } else {
            // reuse the existing client, dropping the interceptors added before
            builder = okHttpClient.A();
            // Only this list is cleared, so an interceptor added through b(...) by an earlier
            // createService call stays on the rebuilt client.
            builder.a().clear();
        }

        // headers reach only this HEADER interceptor, which replaces whatever an earlier call put
        // in the same list.
        builder.a(InterceptorFactory.create(InterceptorFactory.InterceptorType.HEADER, header, param, cache, cacheUrl, headers, toxlUrl));

        builder.b(timeoutMs, TimeUnit.MILLISECONDS)
                .c(timeoutMs, TimeUnit.MILLISECONDS)
                .a(timeoutMs, TimeUnit.MILLISECONDS);


        this.okHttpClient = builder.c();


        retrofit = new n.a_2()
                .a("http://api.video.example")
                .a(this.okHttpClient)
                .a(RetryCallAdapterFactory.create(new RetryPolicy(
                        timeoutMs, retryPolicy.getMaxRetries(), retryPolicy.getBackoffMultiplier()
                )))
                .a(h_2.a())
                .a(new PlainTextConverterFactory())
                .a();

        return retrofit.a(service);
    }


}
