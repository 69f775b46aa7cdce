/*
 * Retrofit GET calls to register and unregister push, each sent to a complete URL from the caller,
 * with String bodies.
 */
package com.linecorp.linetv.network.client.service.legacy;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface LegacyTextApi {
    @GET @Retry(maxRetries = 3) Call<String> pushRegister(@Url String url);
    @GET @Retry(maxRetries = 3) Call<String> pushUnregister(@Url String url);
}
