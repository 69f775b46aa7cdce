package com.linecorp.linetv.network.client.api.form;

import io.reactivex.Observable;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Url;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Most methods return Call<String>. fetchPageResource6, 19, 20 and 21 instead return
 * Observable<Response<String>>, so changing either return type means changing those callers separately.
 */
public interface FormGetApi {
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
    Observable<Response<String>> fetchPageResource6(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchResource7(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchResource8(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchResource9(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchResource10(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchResource11(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchResource12(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchResource13(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchResource14(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchResource15(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchResource16(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchResource17(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchResource18(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Observable<Response<String>> fetchPageResource19(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Observable<Response<String>> fetchPageResource20(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Observable<Response<String>> fetchPageResource21(@Url String url);

    /**
     * This is the only method here without a maxRetries setting. Its b_2<Void> result carries no
     * String body for callers to read.
     */
    @HEAD
    Call<Void> deleteResource(@Url String url);
}
