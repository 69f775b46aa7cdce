package com.linecorp.linetv.network.client.api.form;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.http.GET;
import retrofit2.http.Url;
import retrofit2.Call;

/**
 * All six fetch methods are marked with maxRetries = 3 and return b_2<String> for a full url
 * argument.
 */
public interface FormFetchApi {
    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchResource1(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchResource2(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchResource3(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchResource4(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchResource5(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchResource6(@Url String url);
}
