/*
 * Retrofit interface that posts a JSON string to a URL chosen by the caller and emits the raw
 * Response once as a Single.
 */
package com.linecorp.linetv.history.api

import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface WatchMarkApi {

    @POST
    @Headers("Content-Type: application/json; charset=utf-8")
    fun requestWatchMarkBulkApi(@Url url: String, @Body reqJsonBody: String): Single<Response<String>>
}
