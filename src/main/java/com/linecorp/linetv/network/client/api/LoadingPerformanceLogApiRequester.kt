/*
 * Builds loading-time performance logs and sends them to the stats service, skipping each log at
 * random so only a configured percentage goes out. Callers time a screen with a
 * LoadingPerformanceLogContext (start, then markDone) and pass it to sendLoadingPerformanceLog, or
 * pass a HomeStartingLogContext to sendInitialLoadingPerformanceLog for the app start. Both
 * senders take the same path: sample, fill a JSON object nested under the common parameters,
 * serialize and URL-encode it, then start the request on the io scheduler and ignore its outcome.
 */
package com.linecorp.linetv.network.client.api

import android.os.Build
import android.os.SystemClock
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.auth.LoginManager
import com.linecorp.linetv.common.util.DeviceUtil
import com.linecorp.linetv.common.util.JsonUtil
import com.linecorp.linetv.home.HomeStartingLogContext
import com.linecorp.linetv.model.conninfo.ConnInfoManager
import com.linecorp.linetv.network.client.LVNetworkClient
import com.linecorp.linetv.network.client.api.stat.LoadingPerformanceLogApi
import com.linecorp.linetv.network.client.parse.MakeUrlUtil
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

class LoadingPerformanceLogApiRequester : ApiRequestor() {
    /**
     * The name is sent as logType by sendLoadingPerformanceLog, while INITIAL is written by
     * sendInitialLoadingPerformanceLog.
     */
    enum class LogType {
        INITIAL, HOME, HOME_REFRESH, ALL_VIDEO, SIMILAR_CHANNEL
    }
    /**
     * Mutable holder for one timed load. The longest* fields are optional extras, and all fields
     * are read only when the context is sent.
     */
    open class LoadingPerformanceLogContext(type: LogType, longestPaging: Int? = null, longestCount: Int? = null, longestInfo: String? = null, loadingTime:Long? = null){
        var type = type
        var longestPaging: Int? = longestPaging
        var longestCount: Int? = longestCount
        var longestInfo: String? = longestInfo

        var loadingTime: Long? = loadingTime
    /**
     * Holds -1 until start() runs, and markDone() subtracts it. Calling markDone without start
     * therefore gives the time since boot plus one millisecond instead of a duration.
     */
    protected var startMills = -1L

        /**
         * Uses elapsedRealtime, a monotonic clock, so changes to the wall clock do not skew the
         * measured time.
         */
        fun start(){
            startMills = SystemClock.elapsedRealtime()
        }
        /**
         * Overwrites loadingTime with the milliseconds since the last start(). Calling it again
         * later still measures from that same start.
         */
        fun markDone(){
            loadingTime = SystemClock.elapsedRealtime() - startMills
        }
    }

    /**
     * A new service is fetched on each send, with the login cookie read at that moment. The third
     * argument is false here; RecommendApiRequester passes its cache flag in that position.
     */
    private fun getService(): LoadingPerformanceLogApi =
        LVNetworkClient.INSTANCE.getService(
            LoadingPerformanceLogApi::class.java,
            ConnInfoManager.getLVApiRetryPolicyNetwork(false),
            false,
            true,
            true,
            LoginManager.cookie) as LoadingPerformanceLogApi

    /**
     * Sends one log for a LoadingPerformanceLogContext. Only type, loadingTime and the longest*
     * fields come from the context; the remaining fields describe the device.
     */
    @Throws(JSONException::class)
    fun sendLoadingPerformanceLog(logContext: LoadingPerformanceLogContext) {

        // Only a sampled share of logs is sent; the ratio is given in percent.
        val lineTvLPLSendingRatio = Math.min(1f, Math.max(0f, ConnInfoManager.getLineTvLoadingPerformanceLogSendingRatio().toFloat()/100))

        // The percentage is clamped to 0..1, so 25 becomes 0.25. Math.random() returns values in
        // [0,1), so a draw of 0.3 skips the log and 0.2 sends it. A ratio of 100 or more sends
        // every log.
        if(Math.random() > lineTvLPLSendingRatio) {
            return
        }

        // Starts from the shared common parameters for this log version. The performance fields
        // are nested under performanceLog, not mixed in with them.
        var jsonObject = MakeUrlUtil.getCommonParameteredJson(LOG_VER)

        val logJsonObject = JSONObject()

        // Both senders write these four device fields the same way.
        MakeUrlUtil.putParam(logJsonObject, "logVer", LOG_VER)
        MakeUrlUtil.putParam(logJsonObject, "d", "AndroidTV")
        MakeUrlUtil.putParam(logJsonObject, "osVer", Build.VERSION.SDK_INT)
        MakeUrlUtil.putParam(logJsonObject, "device", Build.MODEL)

        MakeUrlUtil.putParam(logJsonObject, "logType", logContext.type.name)
        MakeUrlUtil.putParam(logJsonObject, "loadingTime", logContext.loadingTime)

        if(logContext.longestPaging != null) {
            // longestPaging is added only when set, while longestCount and longestInfo are handed
            // to putParam even when they are null.
            MakeUrlUtil.putParam(logJsonObject, "longestPaging", logContext.longestPaging!!)
        }

        MakeUrlUtil.putParam(logJsonObject, "longestCount", logContext.longestCount)
        MakeUrlUtil.putParam(logJsonObject, "longestInfo", logContext.longestInfo)


        jsonObject.put("performanceLog", logJsonObject)

        // The whole object travels as one URL-encoded JSON string argument.
        val performanceLog = MakeUrlUtil.urlEncode(
            JsonUtil.toJsonString(jsonObject))

        val api = getService()
        // Subscribing starts the request on an io thread and returns at once. Both handlers are
        // empty, so success and failure are dropped and the caller is never told the result.
        api.sendLoadingPerformanceLog(performanceLog).subscribeOn(Schedulers.io()).subscribe({

        }, {
        })
    }

    /**
     * Sends the app-start log, combining timings from the starting context, its
     * appInitializeLogContext and its homeContentsLoadingLogContext. It uses the same sampling as
     * the other sender, so an app start can go unlogged.
     */
    fun sendInitialLoadingPerformanceLog(startingLogContext: HomeStartingLogContext) {

        // Only a sampled share of logs is sent; the ratio is given in percent.
        val lineTvLPLSendingRatio = Math.min(1f, Math.max(0f, ConnInfoManager.getLineTvLoadingPerformanceLogSendingRatio().toFloat()/100))

        if(Math.random() > lineTvLPLSendingRatio) {
            return
        }


        var jsonObject = MakeUrlUtil.getCommonParameteredJson(LOG_VER)

        val logJsonObject = JSONObject()

        MakeUrlUtil.putParam(logJsonObject, "logVer", LOG_VER)
        MakeUrlUtil.putParam(logJsonObject, "d", "AndroidTV")
        MakeUrlUtil.putParam(logJsonObject, "osVer", Build.VERSION.SDK_INT)
        MakeUrlUtil.putParam(logJsonObject, "device", Build.MODEL)

        MakeUrlUtil.putParam(logJsonObject, "logType", LogType.INITIAL)
        // Login state and device id are read when the log is sent, not when the launch was timed.
        MakeUrlUtil.putParam(logJsonObject, "isLoggedIn", LoginManager.isLoginState())


        val uuid = DeviceUtil.getDeviceId(LineTvApplication.getContext())

        MakeUrlUtil.putParam(logJsonObject, "uuid", uuid)
        MakeUrlUtil.putParam(logJsonObject, "firstInProcess", startingLogContext.firstInProcess)

        MakeUrlUtil.putParam(logJsonObject, "fullLoadTime", startingLogContext.loadingTime)
        MakeUrlUtil.putParam(logJsonObject, "showingFullTime", startingLogContext.showingTIme)
        MakeUrlUtil.putParam(logJsonObject, "splashFullTime", startingLogContext.homeLaunchTime)

        // Per-step app initialization timings, each copied straight from appInitializeLogContext
        // without a null check.
        MakeUrlUtil.putParam(logJsonObject, "initialCCHTime", startingLogContext.appInitializeLogContext.cchTime)
        MakeUrlUtil.putParam(logJsonObject, "initialInitTime", startingLogContext.appInitializeLogContext.initTime)
        MakeUrlUtil.putParam(logJsonObject, "initialConnInfoTime", startingLogContext.appInitializeLogContext.connInfoTime)
        MakeUrlUtil.putParam(logJsonObject, "initialABTestTime", startingLogContext.appInitializeLogContext.abTestTime)
        MakeUrlUtil.putParam(logJsonObject, "initialSequenceTime", startingLogContext.appInitializeLogContext.sequenceTime)


        MakeUrlUtil.putParam(logJsonObject, "channelInfoLoadingTime", startingLogContext.homeContentsLoadingLogContext.channelInfoLoadingTime)

        // From here on, each home-contents field except firstRowRecvTime is added only when
        // non-null. A partly finished load therefore yields a log with those keys absent.
        if(startingLogContext.homeContentsLoadingLogContext.loadingTime != null) {
            MakeUrlUtil.putParam(logJsonObject, "loadingTime",
                startingLogContext.homeContentsLoadingLogContext.loadingTime!!
            )
        }

        if(startingLogContext.homeContentsLoadingLogContext.layoutRowCount != null) {
            MakeUrlUtil.putParam(logJsonObject, "layoutRowCount",
                startingLogContext.homeContentsLoadingLogContext.layoutRowCount!!
            )
        }

        if(startingLogContext.homeContentsLoadingLogContext.reqTagRowCount != null) {
            MakeUrlUtil.putParam(logJsonObject, "reqTagRowCount",
                startingLogContext.homeContentsLoadingLogContext.reqTagRowCount!!
            )
        }

        if(startingLogContext.homeContentsLoadingLogContext.recvTagRowCount != null) {
            MakeUrlUtil.putParam(logJsonObject, "recvTagRowCount",
                startingLogContext.homeContentsLoadingLogContext.recvTagRowCount!!
            )
        }

        if(startingLogContext.homeContentsLoadingLogContext.loginRequiredFiltedCount != null) {
            MakeUrlUtil.putParam(logJsonObject, "loginRequiredFiltedCount",
                startingLogContext.homeContentsLoadingLogContext.loginRequiredFiltedCount!!
            )
        }

        if(startingLogContext.homeContentsLoadingLogContext.finalRowCount != null) {
            MakeUrlUtil.putParam(logJsonObject, "finalRowCount",
                startingLogContext.homeContentsLoadingLogContext.finalRowCount!!
            )
        }

        // firstRowRecvTime is passed to putParam without a null check.
        MakeUrlUtil.putParam(logJsonObject, "firstRowRecvTime", startingLogContext.homeContentsLoadingLogContext.firstRowRecvTime)

        if(startingLogContext.homeContentsLoadingLogContext.longestCount != null) {
            MakeUrlUtil.putParam(logJsonObject, "longestCount", startingLogContext.homeContentsLoadingLogContext.longestCount!!)
        }

        if(startingLogContext.homeContentsLoadingLogContext.longestInfo != null) {
            MakeUrlUtil.putParam(logJsonObject, "longestInfo", startingLogContext.homeContentsLoadingLogContext.longestInfo!!)
        }

        if(startingLogContext.homeContentsLoadingLogContext.layoutTime != null) {
            MakeUrlUtil.putParam(logJsonObject, "layoutTime",
                startingLogContext.homeContentsLoadingLogContext.layoutTime!!
            )
        }

        if(startingLogContext.homeContentsLoadingLogContext.tagsTime != null) {
            MakeUrlUtil.putParam(logJsonObject, "tagsTime",
                startingLogContext.homeContentsLoadingLogContext.tagsTime!!
            )
        }


        // Uses the same nesting, encoding and unobserved send as sendLoadingPerformanceLog.
        jsonObject.put("performanceLog", logJsonObject)

        val performanceLog = MakeUrlUtil.urlEncode(
            JsonUtil.toJsonString(jsonObject))

        val api = getService()
        api.sendLoadingPerformanceLog(performanceLog).subscribeOn(Schedulers.io()).subscribe({

        }, {
        })
    }

    companion object {
        /**
         * Used both to pick the common parameters and as the logVer field, so changing it changes
         * both.
         */
        const val LOG_VER = 3
    }
}
