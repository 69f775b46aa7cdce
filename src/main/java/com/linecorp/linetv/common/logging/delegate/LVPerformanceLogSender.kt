/*
 * Tags each performance log with fixed context fields and sends it through the play-stat
 * dispatcher. Nothing is sent while performance logging is disabled in ConnInfoManager.
 */
package com.linecorp.linetv.common.logging.delegate

import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.model.conninfo.ConnInfoManager
import com.linecorp.linetv.network.client.dispatcher.LVPlayStatApiRequestDispatcher
import com.linecorp.linetv.sdk.statistics.performance.PerformanceLoggingHelper
import org.json.JSONObject

class LVPerformanceLogSender : PerformanceLoggingHelper.PerformanceLogSender {
    override fun send(logJson: JSONObject) {
        // When this check fails, the log is dropped without being sent.
        if (ConnInfoManager.isPerformanceLogEnable()) {
            try {
                logJson.put("vm", "E")
                logJson.put("platformType", "TV")
                logJson.put("location", "APP")
                logJson.put("prjv", "1.1.1")
                logJson.put("prjc", 11001001)
                logJson.put("player", "SDK_PLAYER")
            } catch (e: Throwable) {
                AppLogManager.e("LVPerformanceLogSender", e)
            }

            LVPlayStatApiRequestDispatcher.INSTANCE.requestPerformanceLog(logJson, null)
        }
    }
}
