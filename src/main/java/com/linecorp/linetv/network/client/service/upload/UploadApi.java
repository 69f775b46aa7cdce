/*
 * Pairs a Retrofit GET that returns a String body with a form-urlencoded POST returning the raw
 * ResponseBody, both sent to full URLs the caller builds.
 */
package com.linecorp.linetv.network.client.service.upload;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.Call;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import java.util.Map;

import okhttp3.ResponseBody;

public interface UploadApi {
    @GET @Retry(maxRetries = 3) Call<String> fetchText(@Url String url);
    @POST @FormUrlEncoded @Retry(maxRetries = 3)
    Call<ResponseBody> postForm(@Url String url, @FieldMap Map<String, String> fields);
}
