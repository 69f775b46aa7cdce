/*
 * Two GET endpoints that send end-of-playback and quality tracking logs, with all of the data
 * carried in the URL the caller builds.
 */
package com.linecorp.linetv.network.client.api.stat;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface LineTVServerSendApi {
    @Retry(3)
    @GET
    Call<String> requestEndTrackingLog(@Url String url);

    @Retry(3)
    @GET
    Call<String> requestQualityTrackingLog(@Url String url);
}
