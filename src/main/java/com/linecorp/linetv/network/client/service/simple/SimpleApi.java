/*
 * Two Retrofit GET calls, load and send, each to a full URL supplied by the caller, yielding a
 * String body.
 */
package com.linecorp.linetv.network.client.service.simple;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface SimpleApi {
    @GET @Retry(maxRetries = 3) Call<String> load(@Url String url);
    @GET @Retry(maxRetries = 3) Call<String> send(@Url String url);
}
