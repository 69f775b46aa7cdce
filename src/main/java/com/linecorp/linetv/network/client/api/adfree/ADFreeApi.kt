/*
 * Declares the Retrofit endpoints for the ad-free service: device check, device registration,
 * campaign list and user info. Each one sends a GET with the caller's string as the json query
 * value. That value is inserted without further URL-encoding, and the call emits the raw Response
 * with a String body for the caller to parse.
 */
package com.linecorp.linetv.network.client.api.adfree

import com.linecorp.linetv.network.client.Retry

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * * Api List *
 *      adfDeviceCheck
 *      adfDeviceRegister
 *      adfCampaignList
 *      adfUserInfo
 */

interface ADFreeApi {

    @Retry(3)
    @GET("/linetv/linetv/adfDeviceCheck")
    fun requestADFDeviceCheck(@Query(value = "json", encoded = true)json:String): Single<Response<String>>

    @Retry(3)
    @GET("/linetv/linetv/adfDeviceRegister")
    fun requestADFDeviceRegister(@Query(value = "json", encoded = true)json:String): Single<Response<String>>

    @Retry(3)
    @GET("/linetv/linetv/adfCampaignList")
    fun requestADFCampaignList(@Query(value = "json", encoded = true)json:String): Single<Response<String>>

    @Retry(3)
    @GET("/linetv/linetv/adfUserInfo")
    fun requestADFUserInfo(@Query(value = "json", encoded = true)json:String): Single<Response<String>>
}
