package com.linecorp.linetv.network.client.api.form;

import io.reactivex.Observable;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Url;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The GET calls of ClipApi (playback, clip end, on-air, music, recommendation), named as ClipApi
 * calls them. Most methods return Call<String>. requestClipEndTop, requestRecommend,
 * sendRecommendExposureLog and sendRecommendLog instead return Observable<Response<String>>, so
 * changing either return type means changing those callers separately.
 */
public interface FormGetApi {
    @Retry(maxRetries = 3)
    @GET
    Call<String> requestHlsPlay(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> requestPdPlay(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> requestPlayAll(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> requestLivePlay(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> downloadCaption(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Observable<Response<String>> requestClipEndTop(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> requestTopInfo(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> requestOnAirTop(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> requestOnAirRelated(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> requestOnAirStatus(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> requestClipEndRelated(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> requestClipEndPlaylistMore(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> requestPlaylistClipMore(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> requestMusicUiInfo(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> requestMusicUiExposure(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> requestChannelRepresentClip(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> requestClipNoByThumbnail(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> requestRelatedChannels(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Observable<Response<String>> requestRecommend(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Observable<Response<String>> sendRecommendExposureLog(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Observable<Response<String>> sendRecommendLog(@Url String url);

    /**
     * This is the only method here without a maxRetries setting. Its Call<Void> result carries no
     * String body for callers to read.
     */
    @HEAD
    Call<Void> deleteResource(@Url String url);
}
