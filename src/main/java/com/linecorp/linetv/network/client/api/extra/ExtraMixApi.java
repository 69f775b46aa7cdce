package com.linecorp.linetv.network.client.api.extra;

import io.reactivex.Observable;
import io.reactivex.Single;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.http.GET;
import retrofit2.http.Url;
import retrofit2.Call;
import retrofit2.Response;

public interface ExtraMixApi {
    @Retry(maxRetries = 3)
    @GET
    Single<Response<String>> fetchResourceList1(@Url String url);

    /**
     * This method and the next carry no maxRetries setting, unlike every other method in this
     * interface.
     */
    @GET
    Single<Response<String>> fetchResourceList2(@Url String url);

    @GET
    Single<Response<String>> fetchResourceList3(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchResource4(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchResource5(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchResource6(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchResource7(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Single<Response<String>> fetchResourceList8(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Single<Response<String>> fetchResourceList9(@Url String url);

    /**
     * Methods 10 and 11 return Observable<m<String>>, a third wrapper type alongside b_2 and g_2 here.
     */
    @Retry(maxRetries = 3)
    @GET
    Observable<Response<String>> fetchResourceObservable10(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Observable<Response<String>> fetchResourceObservable11(@Url String url);
}
