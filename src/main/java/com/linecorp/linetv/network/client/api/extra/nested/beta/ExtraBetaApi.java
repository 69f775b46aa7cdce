package com.linecorp.linetv.network.client.api.extra.nested.beta;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.http.GET;
import retrofit2.http.Url;
import retrofit2.Call;

/**
 * MyUpdatedApi's calls: send (the first page and its refresh) and load (the pages after it). Both
 * methods share one signature and the same maxRetries = 3 setting.
 */
public interface ExtraBetaApi {
    @Retry(maxRetries = 3)
    @GET
    Call<String> send(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> load(@Url String url);
}
