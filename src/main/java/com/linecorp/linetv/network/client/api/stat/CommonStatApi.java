/*
 * Shared statistics endpoints: a GET that returns the last access date as text, and a form-encoded
 * POST of active-user log fields to a URL the caller supplies.
 */
package com.linecorp.linetv.network.client.api.stat;

import com.linecorp.linetv.network.client.Retry;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface CommonStatApi {
    @Retry(3)
    @GET
    Call<String> requestLastAccessDate(@Url String url);

    /**
     * Each map entry becomes one form field, and Retrofit rejects a null key or value in the map.
     */
    @Retry(3)
    @FormUrlEncoded
    @POST
    Call<ResponseBody> sendStatsActiveUserLog(@Url String url, @FieldMap Map<String, String> body);
}
