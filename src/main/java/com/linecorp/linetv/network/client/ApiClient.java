/*
 * Builds Retrofit service proxies for the app's API on top of one OkHttp client that is kept in a
 * field and rebuilt on every call. The first call creates a connection pool and a disk cache;
 * later calls start from the previous client, clear all its interceptors and add the ones this
 * call asks for, so the pool and cache carry over but no interceptor does. Each call then builds a
 * new Retrofit with the retry adapter ahead of the RxJava2 adapter and a plain-text converter. A
 * service returned earlier keeps the client it was built with.
 */
package com.linecorp.linetv.network.client;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.network.client.api2.PlainTextConverterFactory;
import com.linecorp.linetv.network.client.interceptor.InterceptorFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public enum ApiClient {
    /**
     * The single instance, so the client field below is shared by every caller in the process.
     */
    INSTANCE;

    /**
     * Read once, when the enum class is initialized, so a later change in ApiEndpoints does not
     * resize the cache.
     */
    private final static long cacheSize = ApiEndpoints.INSTANCE.getHttpCacheSize();
    /**
     * Overwritten by each createService call; only the most recent Retrofit is held here.
     */
    private static Retrofit retrofit;
    /**
     * Null until the first call; afterwards it holds the last client built, which the next call
     * starts from.
     */
    private OkHttpClient okHttpClient = null;

    public <T> T createService(final Class<T> service, final RetryPolicy retryPolicy, boolean header, boolean param, boolean cache, boolean cacheUrl, final String toxlUrl) {

        int timeoutMs = retryPolicy.getTimeoutMs();
        int maxIdleConnections = ApiEndpoints.INSTANCE.getMaxIdleConnections();
        int idleConnectionAlive = ApiEndpoints.INSTANCE.getConnectionKeepAliveMinutes();

        OkHttpClient okHttpClient = this.okHttpClient;

        OkHttpClient.Builder builder = null;
        // Only the first call creates the pool (idle count and keep-alive minutes from
        // ApiEndpoints) and the cache in the app's cache directory; a builder from newBuilder
        // shares that pool and cache.
        if (okHttpClient == null) {
            ConnectionPool connectionPool = new ConnectionPool(maxIdleConnections, idleConnectionAlive, TimeUnit.MINUTES);

            builder = new OkHttpClient.Builder()
                    .connectionPool(connectionPool)
                    .cache(new Cache(LineTvApplication.getAppContext().getCacheDir(), cacheSize));

        } else {
            // reuse the existing client, dropping the interceptors added before
            builder = okHttpClient.newBuilder();
            builder.networkInterceptors().clear();
            builder.interceptors().clear();
        }

        // The CHACHE interceptor goes on the network chain and the NORMAL one on the application
        // chain; no header map is passed here.
        builder.addNetworkInterceptor(InterceptorFactory.create(InterceptorFactory.InterceptorType.CHACHE, header, param, cache, cacheUrl, null, toxlUrl))
                .addInterceptor(InterceptorFactory.create(InterceptorFactory.InterceptorType.NORMAL, header, param, cache, cacheUrl, null, toxlUrl));


        // One value sets all three limits, so a policy of 2500 ms gives 2.5 s each to read, write
        // and connect.
        builder.readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS);


        // Stored before Retrofit is built so that the next call, of either method, rebuilds from
        // this client.
        this.okHttpClient = builder.build();


        // Retrofit asks call adapter factories in order, so the retry factory sees every method
        // first and passes the rest of the work to the RxJava2 adapter.
        retrofit = new Retrofit.Builder()
                .baseUrl("http://api.video.example")
                .client(this.okHttpClient)
                .addCallAdapterFactory(RetryCallAdapterFactory.create(new RetryPolicy(
                    timeoutMs, retryPolicy.getMaxRetries(), retryPolicy.getBackoffMultiplier()
                )))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new PlainTextConverterFactory())
                .build();

        // The proxy is tied to the client built just above; later calls to this class do not
        // change it.
        return retrofit.create(service);
    }


    /**
     * Same as createService except for the interceptors: the given header map goes to a HEADER
     * interceptor, and no network interceptor is added.
     */
    public <T> T createServiceWithHeaders(final Class<T> service, final RetryPolicy retryPolicy, boolean header, boolean param, boolean cache, boolean cacheUrl, final HashMap<String,String> headers ,final String toxlUrl) {

        int timeoutMs = retryPolicy.getTimeoutMs();
        int maxIdleConnections = ApiEndpoints.INSTANCE.getMaxIdleConnections();
        int idleConnectionAlive = ApiEndpoints.INSTANCE.getConnectionKeepAliveMinutes();

        OkHttpClient okHttpClient = this.okHttpClient;

        OkHttpClient.Builder builder = null;
        if (okHttpClient == null) {
            ConnectionPool connectionPool = new ConnectionPool(maxIdleConnections, idleConnectionAlive, TimeUnit.MINUTES);

            builder = new OkHttpClient.Builder()
                    .connectionPool(connectionPool)
                    .cache(new Cache(LineTvApplication.getAppContext().getCacheDir(), cacheSize));

        } else {
            // reuse the existing client, dropping the interceptors added before
            builder = okHttpClient.newBuilder();
            // Both lists are cleared, so no interceptor added by an earlier createService call
            // stays on the rebuilt client.
            builder.networkInterceptors().clear();
            builder.interceptors().clear();
        }

        // This is the only interceptor on the rebuilt client, so the CHACHE network interceptor
        // that createService adds is absent here.
        builder.addInterceptor(InterceptorFactory.create(InterceptorFactory.InterceptorType.HEADER, header, param, cache, cacheUrl, headers, toxlUrl));

        builder.readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS);


        this.okHttpClient = builder.build();


        retrofit = new Retrofit.Builder()
                .baseUrl("http://api.video.example")
                .client(this.okHttpClient)
                .addCallAdapterFactory(RetryCallAdapterFactory.create(new RetryPolicy(
                        timeoutMs, retryPolicy.getMaxRetries(), retryPolicy.getBackoffMultiplier()
                )))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new PlainTextConverterFactory())
                .build();

        return retrofit.create(service);
    }


}
