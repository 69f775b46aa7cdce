/*
 * Declares two Retrofit POST calls that take their whole URL per call and return the raw response
 * body as a String.
 */
package com.linecorp.linetv.recommend.api

import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Url

interface HomeRecommendApi {

    @POST
    fun requestHomeScreenRecommended(@Url url: String): Call<String>

    @POST
    fun requestHomeScreenContinueWatch(@Url url: String): Call<String>

}
