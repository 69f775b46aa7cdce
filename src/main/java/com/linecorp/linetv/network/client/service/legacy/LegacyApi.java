package com.linecorp.linetv.network.client.service.legacy;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * GET calls whose whole target comes from the caller-supplied URL; the body is returned as a
 * String.
 */
public interface LegacyApi {
    @GET @Retry(maxRetries = 3) Call<String> fetchFirst(@Url String url);
    @GET @Retry(maxRetries = 3) Call<String> fetchSecond(@Url String url);
    @GET @Retry(maxRetries = 3) Call<String> fetchThird(@Url String url);
}
