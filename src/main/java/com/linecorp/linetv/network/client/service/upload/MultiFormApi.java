/*
 * Two identical Retrofit form POSTs, postFirst and postSecond, each sending its field map
 * url-encoded to a URL the caller supplies and returning the raw ResponseBody for the caller to
 * read and close.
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

public interface MultiFormApi {
    @POST @FormUrlEncoded @Retry(maxRetries = 3)
    Call<ResponseBody> postFirst(@Url String url, @FieldMap Map<String, String> fields);
    @POST @FormUrlEncoded @Retry(maxRetries = 3)
    Call<ResponseBody> postSecond(@Url String url, @FieldMap Map<String, String> fields);
}
