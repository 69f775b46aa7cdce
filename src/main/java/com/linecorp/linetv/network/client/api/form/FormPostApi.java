package com.linecorp.linetv.network.client.api.form;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;
import retrofit2.Call;

import java.util.Map;

/**
 * All ten methods take a full url plus a params map and share the same annotations, so callers
 * pick one only by its name.
 */
public interface FormPostApi {
    /**
     * Keys and values in params are both String, so any numeric or other value must be converted
     * before the call.
     */
    @Retry(maxRetries = 3)
    @FormUrlEncoded
    @POST
    Call<String> postFormResource1(@Url String url, @retrofit2.http.FieldMap Map<String, String> params);

    @Retry(maxRetries = 3)
    @FormUrlEncoded
    @POST
    Call<String> postFormResource2(@Url String url, @retrofit2.http.FieldMap Map<String, String> params);

    @Retry(maxRetries = 3)
    @FormUrlEncoded
    @POST
    Call<String> postFormResource3(@Url String url, @retrofit2.http.FieldMap Map<String, String> params);

    @Retry(maxRetries = 3)
    @FormUrlEncoded
    @POST
    Call<String> postFormResource4(@Url String url, @retrofit2.http.FieldMap Map<String, String> params);

    @Retry(maxRetries = 3)
    @FormUrlEncoded
    @POST
    Call<String> postFormResource5(@Url String url, @retrofit2.http.FieldMap Map<String, String> params);

    @Retry(maxRetries = 3)
    @FormUrlEncoded
    @POST
    Call<String> postFormResource6(@Url String url, @retrofit2.http.FieldMap Map<String, String> params);

    @Retry(maxRetries = 3)
    @FormUrlEncoded
    @POST
    Call<String> postFormResource7(@Url String url, @retrofit2.http.FieldMap Map<String, String> params);

    @Retry(maxRetries = 3)
    @FormUrlEncoded
    @POST
    Call<String> postFormResource8(@Url String url, @retrofit2.http.FieldMap Map<String, String> params);

    @Retry(maxRetries = 3)
    @FormUrlEncoded
    @POST
    Call<String> postFormResource9(@Url String url, @retrofit2.http.FieldMap Map<String, String> params);

    @Retry(maxRetries = 3)
    @FormUrlEncoded
    @POST
    Call<String> postFormResource10(@Url String url, @retrofit2.http.FieldMap Map<String, String> params);
}
