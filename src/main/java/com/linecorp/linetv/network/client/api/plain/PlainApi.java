/*
 * Declares three Retrofit GET calls sent to the caller's url, each marked maxRetries = 3.
 */
package com.linecorp.linetv.network.client.api.plain;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.http.GET;
import retrofit2.http.Url;
import retrofit2.Call;

public interface PlainApi {
    /**
     * Annotation order here differs from the other two methods but has no effect.
     */
    @GET
    @Retry(maxRetries = 3)
    Call<String> getMainChannel(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> getAllChannels(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> getFanChannels(@Url String url);
}
