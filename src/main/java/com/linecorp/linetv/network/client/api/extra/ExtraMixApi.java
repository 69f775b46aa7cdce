/*
 * Declares eleven Retrofit GET calls, each sent to the caller's url argument and returned as a
 * Call, Single or Observable, so callers handle three different async styles.
 */
package com.linecorp.linetv.network.client.api.extra;

import io.reactivex.Observable;
import io.reactivex.Single;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.http.GET;
import retrofit2.http.Url;
import retrofit2.Call;
import retrofit2.Response;

public interface ExtraMixApi {
    /**
     * Because the body is wrapped in Response, a non-2xx reply arrives as a successful Response to
     * check with isSuccessful(), while onError carries only I/O or conversion failures.
     */
    @Retry(maxRetries = 3)
    @GET
    Single<Response<String>> getMainSpotlight(@Url String url);

    /**
     * Unlike getMainSpotlight, this method and getSpotlightByGroup carry no maxRetries marker.
     */
    @GET
    Single<Response<String>> getMainSpotlightMore(@Url String url);

    @GET
    Single<Response<String>> getSpotlightByGroup(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> getSpotlightMore(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> getMainCategory(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> getMainCategoryTagContents(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> getMainCategoryViewMore(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Single<Response<String>> getMainTagCategory(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Single<Response<String>> getMainTagCategoryMore(@Url String url);

    /**
     * Methods 10 and 11 return Observable<Response<String>>, a third wrapper type alongside Call and Single here.
     */
    @Retry(maxRetries = 3)
    @GET
    Observable<Response<String>> sendRecommendExposureLog(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Observable<Response<String>> sendRecommendLog(@Url String url);
}
