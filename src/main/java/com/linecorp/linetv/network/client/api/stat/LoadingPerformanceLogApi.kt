/*
 * Sends a loading-performance log as a GET with a pre-encoded json query value. Unlike the other
 * interfaces here, it has no Retry annotation.
 */
package com.linecorp.linetv.network.client.api.stat

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface LoadingPerformanceLogApi {
    /**
     * * Api List *
     * android_log
     */
    @GET("/linetv/linetv/android_log.json")
    fun sendLoadingPerformanceLog(@Query(value = "json", encoded = true) json: String):
            Single<Response<String>>
}
