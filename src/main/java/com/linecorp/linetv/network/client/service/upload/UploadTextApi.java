/*
 * Four Retrofit GET log calls, uploadMainLog, uploadEndLog, uploadLog and uploadSettingLog; a GET
 * sends no body, so whatever is logged has to travel in the caller-built URL.
 */
package com.linecorp.linetv.network.client.service.upload;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface UploadTextApi {
    @GET @Retry(maxRetries = 3) Call<String> uploadMainLog(@Url String url);
    @GET @Retry(maxRetries = 3) Call<String> uploadEndLog(@Url String url);
    @GET @Retry(maxRetries = 3) Call<String> uploadLog(@Url String url);
    @GET @Retry(maxRetries = 3) Call<String> uploadSettingLog(@Url String url);
}
