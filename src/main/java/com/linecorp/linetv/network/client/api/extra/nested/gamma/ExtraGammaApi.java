/*
 * Declares three Retrofit GET calls addressed by the caller's url, all marked maxRetries = 3.
 */
package com.linecorp.linetv.network.client.api.extra.nested.gamma;

import io.reactivex.Single;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.http.GET;
import retrofit2.http.Url;
import retrofit2.Call;
import retrofit2.Response;

public interface ExtraGammaApi {
    @Retry(maxRetries = 3)
    @GET
    Call<String> requestContinueWatchingCallback(@Url String url);

    /**
     * This is the only method here returning Single<Response<String>> rather than Call<String>.
     */
    @Retry(maxRetries = 3)
    @GET
    Single<Response<String>> requestContinueWatchingModel(@Url String url);

    /**
     * Like requestContinueWatchingCallback, this returns a Call that sends nothing until it is
     * executed or enqueued.
     */
    @Retry(maxRetries = 3)
    @GET
    Call<String> requestContinueWatchMark(@Url String url);
}
