/*
 * Declares Retrofit GET endpoints for a channel's home screen, its video listings and watch marks,
 * similar channels, what is being watched, and the fan (like) actions. Most calls take a pre-built
 * json query value that is passed without re-encoding. The fan-state and unfan calls instead take
 * a map of query parameters. Every call yields a Single of the raw Response with a String body.
 */
package com.linecorp.linetv.network.client.api.channel

import com.linecorp.linetv.network.client.Retry

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ChannelApi {
    /**
     * * Api List *
     * channelHome, channelHomeAllVideosMenu, channelHomeAllVideosVideos
     * channelHomeAllVideosVideosWatchMark, requestChannelHomeSimilar
     * channelHomeWatching
     * requestBeFan(doLikeIt, common_likeItContentsTotalCountList, cancelLikeIt)
     */
    @Retry(3)
    @GET("/linetv/linetv/channelHome")
    fun requestChannelHome(@Query(value = "json", encoded = true)json:String): Single<Response<String>>

    @Retry(3)
    @GET("/linetv/linetv/channelHomeAllVideosMenu")
    fun requestChannelHomeAllVideosMenu(@Query(value = "json", encoded = true)json:String): Single<Response<String>>

    @Retry(3)
    @GET("/linetv/linetv/channelHomeAllVideosVideos")
    fun requestChannelHomeAllVideosVideos(@Query(value = "json", encoded = true)json:String): Single<Response<String>>

    @Retry(3)
    @GET("/linetv/linetv/channelHomeAllVideosVideosWatchMark")
    fun requestChannelHomeAllVideosVideosWatchMark(@Query(value = "json", encoded = true)json:String): Single<Response<String>>

    /**
     * This path is written in lowercase with an underscore, unlike the camel-case paths beside it,
     * and it must match the server path exactly.
     */
    @Retry(3)
    @GET("/linetv/linetv/channelhome_similar")
    fun requestChannelHomeSimilar(@Query(value = "json", encoded = true)json:String): Single<Response<String>>

    @Retry(3)
    @GET("/linetv/linetv/channelHomeWatching")
    fun requestChannelHomeWatching(@Query(value = "json", encoded = true)json:String): Single<Response<String>>

    @Retry(3)
    @GET("/linetv/linetv/doLikeIt.json")
    fun requestBeFan(@Query(value = "json", encoded = true)json:String): Single<Response<String>>

    /**
     * Each map entry becomes its own query parameter. Because encoded is left false, Retrofit
     * URL-encodes the keys and values itself.
     */
    @Retry(3)
    @GET("/linetv/likeit/common_likeItContentsTotalCountList.json")
    fun requestFanState(@QueryMap queryMap: Map<String, String>): Single<Response<String>>

    @Retry(3)
    @GET("/linetv/likeit/cancelLikeIt.json")
    fun requestBeNotFan(@QueryMap queryMap: Map<String, String>): Single<Response<String>>



}
