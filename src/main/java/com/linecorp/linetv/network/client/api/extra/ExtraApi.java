/*
 * Declares Retrofit GET calls whose whole address is the caller's url argument, and all four carry
 * the same maxRetries = 3 marker.
 */
package com.linecorp.linetv.network.client.api.extra;

import io.reactivex.Single;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.http.GET;
import retrofit2.http.Url;
import retrofit2.Call;
import retrofit2.Response;

public interface ExtraApi {
    /**
     * A Call<String> sends nothing until it is executed or enqueued, and each Call object runs
     * only once, so use clone() to repeat a request.
     */
    @Retry(maxRetries = 3)
    @GET
    Call<String> requestLiveMain(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> loadSchedule(@Url String url);

    /**
     * This method returns Single<Response<String>>, unlike the other three, which return Call<String>.
     */
    @Retry(maxRetries = 3)
    @GET
    Single<Response<String>> requestSpotlightLive(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> requestLiveMainRecent(@Url String url);
}
