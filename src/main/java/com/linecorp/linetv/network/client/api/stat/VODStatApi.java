package com.linecorp.linetv.network.client.api.stat;

import com.linecorp.linetv.network.client.Retry;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * VOD play statistics: form-encoded POSTs of play-count and play-time fields to URLs the caller
 * supplies. They mirror the live endpoints but have their own interface.
 */
public interface VODStatApi {
    @Retry(3)
    @FormUrlEncoded
    @POST
    Call<ResponseBody> sendStatsPlayCountLog(@Url String url, @FieldMap Map<String, String> body);

    /**
     * Each map entry becomes one form field, and a null key or value is rejected by Retrofit.
     */
    @Retry(3)
    @FormUrlEncoded
    @POST
    Call<ResponseBody> sendStatsPlayTimeLog(@Url String url, @FieldMap Map<String, String> body);

}
