/*
 * Retrofit endpoints that POST to a full URL given per call and return the raw string body.
 */
package com.linecorp.linetv.auth

import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Url

interface AuthApi {
    @POST
    fun requestVidUpdate(@Url url: String): Call<String>

    @POST
    fun requestVidLogout(@Url url: String): Call<String>
}
