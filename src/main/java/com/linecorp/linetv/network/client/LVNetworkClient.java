/*
 * Builds Retrofit service proxies over one OkHttp client shared through the enum singleton
 * INSTANCE. initialize creates the disk cache that builds attach, and clearCache empties it. Each
 * getService call derives a new client from the previous one, keeping its pool and cache while
 * replacing interceptors and timeouts, and stores it back in client; this is why both getService
 * overloads are synchronized.
 */
package com.linecorp.linetv.network.client;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.model.conninfo.ConnInfoManager;
import com.linecorp.linetv.network.client.intercepter.LVInterceptor;
import com.linecorp.linetv.network.client.api2.PlainTextConverterFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public enum  LVNetworkClient {
    INSTANCE;

    /**
     * Read once when the enum class loads; OkHttp treats it as the cache's maximum size in bytes.
     */
    private static final long CACHE_SIZE = ConnInfoManager.INSTANCE.getLineTVRetrofitCacheSize();
    private OkHttpClient client = null;
    private Cache cache = null;

    public void initialize() {
        try {
            if(cache == null) {
                cache= new Cache(LineTvApplication.getContext().getCacheDir(), CACHE_SIZE);
                // Opens the cache directory now, so an IOException is raised and logged here.
                cache.initialize();
            }
        } catch (IOException e) {
            AppLogManager.e(AppLogManager.ErrorType.NETWORK,"cache initialize fail",e);
        }
    }

    public void clearCache() {
        try{
            cache.evictAll();
        }catch(Exception e){
            AppLogManager.e(AppLogManager.ErrorType.NETWORK,"cache clear fail",e);
        }
    }
    public synchronized <T> T getService(Class<T> service,LVRetryPolicy retryPolicy, boolean useToken, boolean useSession, boolean useDeviceId,String webviewUserAgent){
        int TIME_OUT = retryPolicy.getCurrentTimeout();
        int MAX_IDLE = ConnInfoManager.INSTANCE.getLineTVRetrofitMaxIdleConnection();
        int KEEP_ALIVE = ConnInfoManager.INSTANCE.getLineTVRetrofitKeepAliveDuration();
        // Pool size and keep-alive minutes apply only on the first build, because newBuilder keeps
        // the existing pool and cache.
        OkHttpClient.Builder builder = client == null ?
                new OkHttpClient.Builder().connectionPool(new ConnectionPool(MAX_IDLE, (long)KEEP_ALIVE, TimeUnit.MINUTES)).cache(cache) :
                client.newBuilder();

        // newBuilder copies the old client's interceptors, so without clearing them each call
        // would stack another pair.
        if(client != null) {
            builder.networkInterceptors().clear();
            builder.interceptors().clear();
        }

        // CACHE runs as a network interceptor and sees responses before caching, while NORMAL runs
        // once per call. With the default policy, read, write and connect each get 2500 ms.
        builder
                .addNetworkInterceptor(LVInterceptor.createLineTVInterceptor(LVInterceptor.ITYPE.CACHE,useToken,useSession,useDeviceId,null,webviewUserAgent))
                .addInterceptor(LVInterceptor.createLineTVInterceptor(LVInterceptor.ITYPE.NORMAL,useToken,useSession,useDeviceId,null,webviewUserAgent))
                .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS);

        // Services created earlier keep the client they were built with; later builds start from
        // this one.
        client= builder.build();

        String temp = ConnInfoManager.INSTANCE.getApiBaseSSLUrl();

        return new Retrofit.Builder().baseUrl(temp)
                .client(client)
                .addCallAdapterFactory(RetryCallAdapterFactory.create(new LVRetryPolicy(TIME_OUT, retryPolicy.getMaxNumRetries(), retryPolicy.getBackoffMultiplier())))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new PlainTextConverterFactory()).build().create(service);
    }

    public synchronized <T> T getService(Class<T> service,LVRetryPolicy retryPolicy, boolean useToken, boolean useSession, boolean useDeviceId, HashMap<String, String> headers,String webviewUserAgent){
        int TIME_OUT = retryPolicy.getCurrentTimeout();
        int MAX_IDLE = ConnInfoManager.INSTANCE.getLineTVRetrofitMaxIdleConnection();
        int KEEP_ALIVE = ConnInfoManager.INSTANCE.getLineTVRetrofitKeepAliveDuration();

        // When initialize has not set cache, a new Cache in the same directory is used, but it is
        // not stored in the field.
        OkHttpClient.Builder builder = client == null ? new OkHttpClient.Builder().connectionPool(new ConnectionPool(MAX_IDLE, (long)KEEP_ALIVE, TimeUnit.MINUTES)).cache(cache != null ? cache : new Cache(LineTvApplication.getContext().getCacheDir(), CACHE_SIZE)) :
                client.newBuilder();
        // Both lists are cleared, so no interceptor from an earlier build stays on the new client.
        if(client != null) {
            builder.networkInterceptors().clear();
            builder.interceptors().clear();
        }

        // Only a HEADER interceptor carrying the caller's headers is added, with no network-level
        // interceptor.
        builder
                .addInterceptor(LVInterceptor.createLineTVInterceptor(LVInterceptor.ITYPE.HEADER,useToken,useSession,useDeviceId,headers,webviewUserAgent))
                .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS);

        client = builder.build();


        return new Retrofit.Builder().baseUrl("https://api-gateway.example")
                .client(client)
                .addCallAdapterFactory(RetryCallAdapterFactory.create(new LVRetryPolicy(TIME_OUT, retryPolicy.getMaxNumRetries(), retryPolicy.getBackoffMultiplier())))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new PlainTextConverterFactory()).build().create(service);
    }
}
