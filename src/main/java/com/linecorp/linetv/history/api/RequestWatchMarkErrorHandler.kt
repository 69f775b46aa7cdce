/*
 * Turns any failure of the watch mark bulk request into a false result, so the Single ends
 * normally instead of with an error. It logs the throwable under the request's id, calls
 * removeLogInfo with the tag, then runs a captive network check whose own exceptions are only
 * logged.
 */
package com.linecorp.linetv.history.api

import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.common.util.NetworkUtil
import com.linecorp.linetv.network.client.util.LVLogInfo
import io.reactivex.functions.Function

/**
 * Request Watch Mark Bulk Notification API 에러 처리
 */
internal class RequestWatchMarkErrorHandler : Function<Throwable, Boolean> {

    private val logInfo: LVLogInfo

    constructor(logInfo: LVLogInfo) { this.logInfo = logInfo }

    override fun apply(t: Throwable): Boolean {
        AppLogManager.i(logInfo.tag, "${logInfo.id}[F]", "$t")
        logInfo.removeLogInfo(logInfo.tag)

        try {
            NetworkUtil.checkCaptiveNetwork()
        } catch (e: Exception) {
            AppLogManager.e(AppLogManager.ErrorType.NETWORK, e)
        }

        return false
    }

}
