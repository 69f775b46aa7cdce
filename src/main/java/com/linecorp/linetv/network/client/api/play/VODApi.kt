package com.linecorp.linetv.network.client.api.play

import com.linecorp.linetv.network.client.Retry

import io.reactivex.Single

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The clip playback calls of PlayApiRequestor: each takes the whole address, its json query included.
 */
interface VODApi {
    @Retry(3)
    @GET
    fun requestHLSVODPlayBack(@Url url: String): Call<String>

    @Retry(3)
    @GET
    fun requestContinousPlayBack(@Url url: String): Call<String>

    @Retry(3)
    @GET
    fun requestRecommendChannelList(@Url url: String): Call<String>

    @Retry(3)
    @GET
    fun requestWatchMarking(@Url url: String): Single<Response<String>>

    @Retry(3)
    @GET
    fun requestHistoryAdd(@Url url: String): Single<Response<String>>
}
