/*
 * Maps the HTTP response of the watch mark bulk request to a Boolean. It returns true only for
 * status 200 with a non-empty body text, and false otherwise. It logs the success with the
 * request's id and passes removeLogInfo the same literal that WatchMarkApiRequestor uses as the
 * log tag.
 */
package com.linecorp.linetv.history.api

import android.text.TextUtils
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.network.client.util.LVLogInfo
import io.reactivex.functions.Function
import retrofit2.Response

/**
 * Request Watch Mark Bulk Notification API 응답 처리
 */
internal class RequestWatchMarkResponseMapper : Function<Response<String>, Boolean> {

    private val logInfo: LVLogInfo

    constructor(logInfo: LVLogInfo) { this.logInfo = logInfo }

    override fun apply(response: Response<String>): Boolean {
        AppLogManager.i(logInfo.tag, "${logInfo.id}[S]")
        AppLogManager.d(logInfo.tag, "${response.body()}")
        logInfo.removeLogInfo("requestWatchMarkApi")

        try {
            if (TextUtils.isEmpty("${response.body()}")) {
                AppLogManager.e("WatchMarkApiRequestor_Migration", "response body is empty. responseCode:${response.code()}")
                return false

            } else {
                // Any other status, for example 201 or 500, logs the error body and falls through
                // to the final false.
                when (response.code()) {
                    200 -> {
                        AppLogManager.d("WatchMarkApiRequestor_Migration", "requestWatchMarkApi() success.\n response: ${response} \n success body: ${response.body()}")
                        return true
                    }

                    else -> {
                        AppLogManager.d("WatchMarkApiRequestor_Migration", "requestWatchMarkApi() failed.\n response: ${response} \n errorBody: ${response.errorBody()?.string()}")
                    }
                }
            }

        } catch (e: Exception) {
            // An exception here, such as one thrown while reading errorBody, is printed and also
            // ends in false rather than an error.
            e.printStackTrace()
        }

        return false
    }

}
