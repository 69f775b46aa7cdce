/*
 * Declares five Retrofit GET calls with identical annotations and signatures, so the method name
 * alone picks the endpoint, and the caller's url argument supplies the whole address.
 */
package com.linecorp.linetv.network.client.api.extra.nested.gamma;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.http.GET;
import retrofit2.http.Url;
import retrofit2.Call;

public interface ExtraGammaSecondApi {
    @Retry(maxRetries = 3)
    @GET
    Call<String> requestWatchLaterMore(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> requestWatchLaterList(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> requestWatchLaterCheck(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> requestWatchLaterAdd(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> requestWatchLaterRemove(@Url String url);
}
