/*
 * Retrofit GET calls schedulePush and mySchedulePushList, each to a caller-supplied full URL,
 * returning String bodies.
 */
package com.linecorp.linetv.network.client.service.legacy;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface LegacyQueryApi {
    @GET @Retry(maxRetries = 3) Call<String> schedulePush(@Url String url);
    @GET @Retry(maxRetries = 3) Call<String> mySchedulePushList(@Url String url);
}
