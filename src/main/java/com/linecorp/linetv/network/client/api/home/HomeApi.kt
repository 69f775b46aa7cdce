/*
 * Declares Retrofit GET endpoints for the home screen: focused items, layout, tags and individual
 * rows. Each endpoint comes in two forms that share the same path and json query value. The RxJava
 * form returns a Single, and the suspend form returns the Response directly.
 */
package com.linecorp.linetv.network.client.api.home

import com.linecorp.linetv.network.client.Retry

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface HomeApi {
    @Retry(3)
    @GET("/linetv/linetv/homeItemFocus")
    fun requestHomeItemFocus(@Query(value = "json", encoded = true) json: String): Single<Response<String>>

    /**
     * A suspend method returning Response does not throw for HTTP error codes, so callers must
     * still check isSuccessful. Network failures are thrown to the caller.
     */
    @Suppress("DeferredIsResult")
    @Retry(3)
    @GET("/linetv/linetv/homeItemFocus")
    suspend fun requestHomeItemFocusSuspend(@Query(value = "json", encoded = true) json: String): Response<String>

    @Retry(3)
    @GET("/linetv/linetv/homeLayout")
    fun requestHomeLayout(@Query(value = "json", encoded = true) json: String): Single<Response<String>>

    @Suppress("DeferredIsResult")
    @Retry(3)
    @GET("/linetv/linetv/homeLayout")
    suspend fun requestHomeLayoutSuspend(@Query(value = "json", encoded = true) json: String): Response<String>

    @Retry(3)
    @GET("/linetv/linetv/homeTags")
    fun requestHomeTags(@Query(value = "json", encoded = true) json: String): Single<Response<String>>

    @Suppress("DeferredIsResult")
    @Retry(3)
    @GET("/linetv/linetv/homeTags")
    suspend fun requestHomeTagsSupend(@Query(value = "json", encoded = true) json: String): Response<String>

    /**
     * The whole request path comes from relativePath. Because encoded is set, its slashes and
     * other reserved characters are inserted as given rather than escaped.
     */
    @Retry(3)
    @GET("{path}")
    fun requestHomeRow(
        @Path(value = "path", encoded = true) relativePath: String,
        @Query(value = "json", encoded = true) json: String
    ): Single<Response<String>>

    @Suppress("DeferredIsResult")
    @Retry(3)
    @GET("{path}")
    suspend fun requestHomeRowSuspend(
        @Path(value = "path", encoded = true) relativePath: String,
        @Query(value = "json", encoded = true) json: String
    ): Response<String>
}
