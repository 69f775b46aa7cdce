package com.linecorp.linetv.network.client.service.legacy;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface LegacyQueryApi {
    @GET @Retry(maxRetries = 3) Call<String> fetchFirst(@Url String url);
    @GET @Retry(maxRetries = 3) Call<String> fetchSecond(@Url String url);
}
