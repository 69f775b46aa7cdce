/*
 * Same shape as MultiFormApi: postFirst and postSecond each POST a url-encoded field map to a
 * caller-given URL; a null map or null entry makes Retrofit throw IllegalArgumentException.
 */
package com.linecorp.linetv.network.client.service.upload;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import java.util.Map;

import retrofit2.Call;

import okhttp3.ResponseBody;

public interface UploadFormApi {
    @POST @FormUrlEncoded @Retry(maxRetries = 3)
    Call<ResponseBody> postFirst(@Url String url, @FieldMap Map<String, String> fields);
    @POST @FormUrlEncoded @Retry(maxRetries = 3)
    Call<ResponseBody> postSecond(@Url String url, @FieldMap Map<String, String> fields);
}
