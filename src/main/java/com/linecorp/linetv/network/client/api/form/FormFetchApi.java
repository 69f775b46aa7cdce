package com.linecorp.linetv.network.client.api.form;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.http.GET;
import retrofit2.http.Url;
import retrofit2.Call;

/**
 * LikeApi's calls (like and unlike a clip or a live, their like counts), named as LikeApi calls
 * them. All six fetch methods are marked with maxRetries = 3 and return Call<String> for a full url
 * argument.
 */
public interface FormFetchApi {
    @Retry(maxRetries = 3)
    @GET
    Call<String> likeClip(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> likeLive(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> unlikeClip(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> unlikeLive(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> getClipLikeItCount(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> getLiveLikeItCount(@Url String url);
}
