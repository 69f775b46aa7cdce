/*
 * Sends locally stored watch history records to the watch mark bulk endpoint. requestWatchMarkApi
 * builds the JSON body and gets a Retrofit client from LVNetworkClient with HMAC and caching on.
 * It posts on the io scheduler and maps the outcome to true or false through
 * RequestWatchMarkResponseMapper and RequestWatchMarkErrorHandler, so request failures turn into
 * false.
 */
package com.linecorp.linetv.history.api

import com.linecorp.linetv.auth.LoginManager
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.history.local.LocalWatchHistoryModel
import com.linecorp.linetv.model.conninfo.ConnInfoManager
import com.linecorp.linetv.network.client.LVNetworkClient
import com.linecorp.linetv.network.client.util.LVLogInfo
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject

class WatchMarkApiRequestor {
    private val isHmac = true
    private val cache = true
    private var init = false

    fun getApiClient(isSSL: Boolean): WatchMarkApi {
        return LVNetworkClient.INSTANCE.getService(
            WatchMarkApi::class.java,
            ConnInfoManager.getLVApiRetryPolicyNetwork(false),
            cache,
            isHmac,
            isSSL,
            LoginManager.cookie
        )
    }

    fun requestWatchMarkApi(watchHistoryList: List<LocalWatchHistoryModel>): Single<Boolean> {
        val logInfo = LVLogInfo(WATCH_MARK_TAG)
        val url = ConnInfoManager.getLineTvWatchMarkBulkApiUrl()
        val isSSL = ConnInfoManager.isLineTvWatchMarkBulkApiUrl()

        AppLogManager.d(TAG, "requestWatchMarkApi():${logInfo.id}")

        val reqJson = buildJsonRequestBody(watchHistoryList)
        AppLogManager.d(TAG, "reqJson: ${reqJson}")

        // Nothing is sent until the Single is subscribed. The mapper and the error handler share
        // one logInfo, so both log under the same id.
        return getApiClient(isSSL).requestWatchMarkBulkApi(url, reqJson)
            .subscribeOn(Schedulers.io())
            .map(RequestWatchMarkResponseMapper(logInfo))
            .onErrorReturn(RequestWatchMarkErrorHandler(logInfo))
    }

    /**
     * Produces {"clips":[{"clipNo":..,"playTime":..,"date":..}]}, with "date" taken from
     * recordedTime. An empty list yields {"clips":[]}.
     */
    fun buildJsonRequestBody(watchHistoryList: List<LocalWatchHistoryModel>): String {

        val clips = JSONArray()
        watchHistoryList.forEach { record ->
            val clip = JSONObject()
            clip.put("clipNo", record.clipNo)
            clip.put("playTime", record.playTime)
            clip.put("date", record.recordedTime)
            clips.put(clip)
        }

        val body = JSONObject()
        body.put("clips", clips)

        return body.toString()
    }

    companion object {
        private const val TAG = "WatchMarkApiRequestor_Migration"
        private const val WATCH_MARK_TAG = "requestWatchMarkApi"
    }

}
