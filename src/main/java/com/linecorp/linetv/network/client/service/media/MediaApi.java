/*
 * Retrofit interface of GET and form-POST search calls, each addressed by a full URL from the
 * caller. Call-returning methods send nothing until executed or enqueued.
 */
package com.linecorp.linetv.network.client.service.media;

import com.linecorp.linetv.network.client.Retry;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.Response;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * AppContext's search calls, named as AppContext calls them. Mixes Call-based methods with
 * Observable ones; the Response wrapper keeps the status code and
 * headers alongside the String body.
 */
public interface MediaApi {
    @GET Call<String> autoComplete(@Url String url);
    /**
     * Fields go in the request body as form-urlencoded pairs; Retrofit rejects a null map or a
     * null entry with IllegalArgumentException.
     */
    @POST @FormUrlEncoded @Retry(maxRetries = 3)
    Call<ResponseBody> queryLog(@Url String url, @FieldMap Map<String, String> fields);
    @GET @Retry(maxRetries = 3) Call<ResponseBody> resultLog(@Url String url);
    /**
     * Through Retrofit's RxJava adapter, a Response<String> element arrives for any HTTP status,
     * so callers check the code themselves; only transport failures reach onError.
     */
    @GET @Retry(maxRetries = 3) Observable<Response<String>> channelInfo(@Url String url);
    @GET @Retry(maxRetries = 3) Observable<Response<String>> clipInfo(@Url String url);
    @GET @Retry(maxRetries = 3) Observable<Response<String>> liveInfo(@Url String url);
    @GET @Retry(maxRetries = 3) Observable<Response<String>> stationInfo(@Url String url);
    @GET @Retry(maxRetries = 3) Observable<Response<String>> tagInfo(@Url String url);
    @GET @Retry(maxRetries = 3) Observable<Response<String>> ranking(@Url String url);
    @GET @Retry(maxRetries = 3) Observable<Response<String>> ladm(@Url String url);
}
