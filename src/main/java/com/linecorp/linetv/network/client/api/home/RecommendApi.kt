/*
 * Sends a recommendation log to the server as a GET carrying the json query value, and returns the
 * raw String Response.
 */
package com.linecorp.linetv.network.client.api.home

import com.linecorp.linetv.network.client.Retry

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface RecommendApi {
    @Retry(3)
    @GET("/linetv/linetv/recommendLog")
    fun sendRecommendLog(@Query(value = "json", encoded = true)json:String): Single<Response<String>>
}
