/*
 * Declares Retrofit POST calls that send a form-encoded body built from a string map to the
 * caller's url, each returning a Call<String> that runs only when executed or enqueued.
 */
package com.linecorp.linetv.network.client.api.form;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;
import retrofit2.Call;

import java.util.Map;

/**
 * CommentApi's calls (comment lists, text and sticker comments, delete, report), named as
 * CommentApi calls them. All ten methods take a full url plus a params map and share the same
 * annotations, so callers pick one only by its name.
 */
public interface FormPostApi {
    @Retry(maxRetries = 3)
    @FormUrlEncoded
    @POST
    Call<String> listLiveComment(@Url String url, @retrofit2.http.FieldMap Map<String, String> params);

    @Retry(maxRetries = 3)
    @FormUrlEncoded
    @POST
    Call<String> listClipComment(@Url String url, @retrofit2.http.FieldMap Map<String, String> params);

    @Retry(maxRetries = 3)
    @FormUrlEncoded
    @POST
    Call<String> listLiveCommentFromCurrent(@Url String url, @retrofit2.http.FieldMap Map<String, String> params);

    @Retry(maxRetries = 3)
    @FormUrlEncoded
    @POST
    Call<String> createLiveTextComment(@Url String url, @retrofit2.http.FieldMap Map<String, String> params);

    @Retry(maxRetries = 3)
    @FormUrlEncoded
    @POST
    Call<String> createClipTextComment(@Url String url, @retrofit2.http.FieldMap Map<String, String> params);

    @Retry(maxRetries = 3)
    @FormUrlEncoded
    @POST
    Call<String> createLiveStickerComment(@Url String url, @retrofit2.http.FieldMap Map<String, String> params);

    @Retry(maxRetries = 3)
    @FormUrlEncoded
    @POST
    Call<String> createClipStickerComment(@Url String url, @retrofit2.http.FieldMap Map<String, String> params);

    @Retry(maxRetries = 3)
    @FormUrlEncoded
    @POST
    Call<String> deleteLiveComment(@Url String url, @retrofit2.http.FieldMap Map<String, String> params);

    @Retry(maxRetries = 3)
    @FormUrlEncoded
    @POST
    Call<String> deleteClipComment(@Url String url, @retrofit2.http.FieldMap Map<String, String> params);

    /**
     * An absolute url here replaces the Retrofit base url entirely, while a relative one is
     * resolved against it.
     */
    @Retry(maxRetries = 3)
    @FormUrlEncoded
    @POST
    Call<String> reportComment(@Url String url, @retrofit2.http.FieldMap Map<String, String> params);
}
