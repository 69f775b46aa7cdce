package com.linecorp.linetv.network.client.api.play

import com.linecorp.linetv.network.client.Retry

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The live playback calls of PlayApiRequestor: each takes the whole address, its json query included.
 */
interface LIVEApi {
    @Retry(3)
    @GET
    fun requestLIVEPlayBack(@Url url: String): Call<String>

    @Retry(3)
    @GET
    fun requestOnAirLiveStatusModel(@Url url: String): Call<String>

    @Retry(3)
    @GET
    fun requestLIVEDetailModel(@Url url: String): Call<String>
}
