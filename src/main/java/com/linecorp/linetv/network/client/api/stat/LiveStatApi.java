/*
 * Live-stream play statistics: form-encoded POSTs of play-count and play-time fields to URLs the
 * caller supplies, each returning the raw body.
 */
package com.linecorp.linetv.network.client.api.stat;

import com.linecorp.linetv.network.client.Retry;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface LiveStatApi {
    /**
     * Every map entry is sent as a form field, and a null key or value makes Retrofit throw.
     */
    @Retry(3)
    @FormUrlEncoded
    @POST
    Call<ResponseBody> sendStatsLivePlayCountLog(@Url String url, @FieldMap Map<String, String> body);

    @Retry(3)
    @FormUrlEncoded
    @POST
    Call<ResponseBody> sendStatsLivePlayTimeLog(@Url String url, @FieldMap Map<String, String> body);

}
