/*
 * Retrofit GET calls for channel push add, remove and info, each hitting a complete URL supplied
 * by the caller and returning a String body.
 */
package com.linecorp.linetv.network.client.service.legacy;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface LegacyApi {
    @GET @Retry(maxRetries = 3) Call<String> channelPushAdd(@Url String url);
    @GET @Retry(maxRetries = 3) Call<String> channelPushRemove(@Url String url);
    @GET @Retry(maxRetries = 3) Call<String> channelPushInfo(@Url String url);
}
