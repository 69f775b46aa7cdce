/*
 * One Retrofit POST that sends the field map as a form-urlencoded body to a caller-supplied URL
 * and returns the raw ResponseBody, which the caller must close.
 */
package com.linecorp.linetv.network.client.service.upload;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.Call;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import java.util.Map;

import okhttp3.ResponseBody;

public interface FormApi {
    @POST @FormUrlEncoded @Retry(maxRetries = 3)
    Call<ResponseBody> postForm(@Url String url, @FieldMap Map<String, String> fields);
}
