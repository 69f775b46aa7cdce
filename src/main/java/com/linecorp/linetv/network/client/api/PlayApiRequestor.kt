/*
 * Builds and sends the player's network requests: VOD and live play data, continuous playback,
 * recommended channels, live status and detail, watch-position marks and history entries. Each
 * callback-style method puts its parameters into a JSON object, URL-encodes it into a single
 * "?json=" query on an endpoint from ConnInfoManager, enqueues a Retrofit call from
 * LVNetworkClient, and returns that call so cancelRequest can stop it. Responses are parsed by
 * LVModelConverter, checked by ParseUtil and reported to an LVApiResponseModelListener. For
 * successful play data, a second OkHttp fetch reads a DASH manifest (DRM) or the HLS master
 * playlist (initial bitrate) before the listener is called. The only state kept between calls is
 * the live-status timestamp, which feeds the next status request's auth key; watch marking and
 * history add return RxJava Singles instead of using listeners.
 */
package com.linecorp.linetv.network.client.api

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.adfree.ADFreeManager
import com.linecorp.linetv.auth.LoginManager
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.common.util.NetworkUtil
import com.linecorp.linetv.common.util.PreferenceManager
import com.linecorp.linetv.common.util.StringUtil
import com.linecorp.linetv.common.util.VersionUtil
import com.linecorp.linetv.common.util.JsonUtil
import com.linecorp.linetv.model.conninfo.ConnInfoManager
import com.linecorp.linetv.model.linetv.LineTvApiResponseModel
import com.linecorp.linetv.model.player.TVContinuousPlayBack
import com.linecorp.linetv.model.player.TVLIVEDetailModel
import com.linecorp.linetv.model.player.TVLiveStatusModel
import com.linecorp.linetv.model.player.TVPlayInfoModel
import com.linecorp.linetv.model.player.TVPlayModel
import com.linecorp.linetv.model.player.TVRecommendChannelList
import com.linecorp.linetv.model.security.LiveAuthKeyGenerator
import com.linecorp.linetv.network.Parameters
import com.linecorp.linetv.network.client.LVNetworkClient
import com.linecorp.linetv.network.client.api.play.LIVEApi
import com.linecorp.linetv.network.client.api.play.VODApi
import com.linecorp.linetv.network.client.parse.LVApiResponseModelListener
import com.linecorp.linetv.network.client.parse.LVModelConverter
import com.linecorp.linetv.network.client.parse.LVModelResult
import com.linecorp.linetv.network.client.parse.MakeUrlUtil
import com.linecorp.linetv.network.client.parse.ParseUtil
import com.linecorp.linetv.network.client.util.LVLogInfo
import com.linecorp.linetv.sdk.core.config.LVPlayerPolicy
import com.linecorp.linetv.sdk.core.player.type.LVType
import com.linecorp.linetv.sdk.core.player.util.LVDashParser
import com.linecorp.linetv.sdk.core.player.util.LVHlsParser
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PlayApiRequestor : ApiRequestor() {

    private var init = false
    /**
     * Stays 0 until a live status answer passes the result check. It is set only in
     * requestOnAirLiveStatusModel's success path and read at the start of the next status request.
     * Because it is per instance, a new requestor starts again without an authKey.
     */
    private var mLiveStatusTimeStamp: Long = 0 // 라이브 상태 체크를 위한 timestampe.
    /**
     * Both flags are passed to LVNetworkClient.getService. Only getApiClient uses the cache flag;
     * the other two factories pass false in its place.
     */
    private val isHmac = true
    private val cache = true

    /**
     * Service for the live play-data and live-detail requests. It uses the general retry policy
     * and the instance's cache flag.
     */
    fun getApiClient(isSSL: Boolean): LIVEApi {
        return LVNetworkClient.INSTANCE.getService(LIVEApi::class.java, ConnInfoManager.getLVApiRetryPolicyNetwork(false), cache, isHmac, isSSL, LoginManager.cookie) as LIVEApi
    }

    /**
     * Service used by VOD play data, continuous playback, recommended channels, watch marking and
     * history add. The cache argument is fixed to false.
     */
    fun getApiClientNoCache(isSSL: Boolean): VODApi {
        return LVNetworkClient.INSTANCE.getService(VODApi::class.java, ConnInfoManager.getLVApiRetryPolicyNetwork(false), false, isHmac, isSSL, LoginManager.cookie) as VODApi
    }

    /**
     * Status polling gets its own retry policy from ConnInfoManager and is built with the cache
     * argument false.
     */
    fun getLiveStatusApiClient(isSSL: Boolean) : LIVEApi {
        return LVNetworkClient.INSTANCE.getService(LIVEApi::class.java, ConnInfoManager.getLVLiveStatusRetryPolicy(), false, isHmac, isSSL, LoginManager.cookie) as LIVEApi
    }

    fun requestVODPlayBack(
        streamingType: LVType.StreamingType,
        clipNo: Long,
        episodeId: Long,
        playListNo: Int,
        currentClipIndex: Int,
        continuous: Boolean,
        listener: LVApiResponseModelListener<TVPlayModel>?
    ): Any? {
        // With a null listener nothing is sent and null is returned, so the caller has no call to
        // cancel.
        return if (listener != null) {
            requestVODPlayData(streamingType, clipNo, episodeId, playListNo, currentClipIndex, continuous, listener)
        } else null
    }

    private fun requestVODPlayData(
        streamingType: LVType.StreamingType,
        clipNo: Long,
        episodeId: Long,
        playListNo: Int,
        currentClipIndex: Int,
        continuous: Boolean,
        listener: LVApiResponseModelListener<TVPlayModel>?
    ): Any? {

        // The log entry is registered only after the call is enqueued (see the end of this
        // method), and each callback removes it by tag.
        val logInfo = LVLogInfo(REQUEST_HLS_VOD_PLAYBACK_TAG)
        val url = ConnInfoManager.lineTvPlayUrlHLSApiUrl
        val isSSL = ConnInfoManager.isLineTvPlayUrlHLSApiUrl
        // The advertising id comes from preferences and defaults to an empty string when it was
        // never stored.
        val dvid: String = PreferenceManager.getString(LineTvApplication.getContext(), "advertising_id","")
        // dnt is sent as 1 when the advertising_block preference is true, otherwise as 0.
        var isAdblock = 0
        if (PreferenceManager.getBoolean(LineTvApplication.getContext(), "advertising_block", false)) {
            isAdblock = 1
        }else {
            isAdblock = 0
        }

        val paramJsonObj = MakeUrlUtil.getCommonParameterPrefix(2)
        // Only positive ids are written, so a 0 id is simply absent from the JSON rather than sent
        // as 0.
        if (clipNo > 0) {
            MakeUrlUtil.putParam(paramJsonObj, "clipNo", clipNo)
        }
        if (episodeId > 0) {
            MakeUrlUtil.putParam(paramJsonObj, "episodeId", episodeId)
        }
        if (playListNo > 0) {
            MakeUrlUtil.putParam(paramJsonObj, "playlistNo", playListNo)
        }
        MakeUrlUtil.putParam(paramJsonObj, "continuous", continuous)

        // && binds tighter than ||, and the second clause implies the first, so this rejects
        // exactly clipNo == 0 with episodeId == 0. For example, clipNo 0, episodeId 0, playListNo
        // 5 is rejected: a playlist number alone is not enough. The listener is told
        // synchronously, before any request is made, and null is returned.
        if(clipNo == 0L && episodeId == 0L || clipNo == 0L && playListNo == 0 && episodeId == 0L) {
            listener?.onLoadModel(LVModelResult.E_INVALID_PARAMETER, null)
            return null
        }
        MakeUrlUtil.putParam(paramJsonObj, "dvid", dvid)
        MakeUrlUtil.putParam(paramJsonObj, "dnt", isAdblock)
        // The enum constant's name is sent as the encoding type.
        MakeUrlUtil.putParam(paramJsonObj, "encodingType", streamingType.name)

        // The ad-free key is added only when ADFreeManager has one; otherwise the parameter is
        // omitted.
        val adfreeKey = ADFreeManager.instance.adfreeKey
        adfreeKey?.let {
            MakeUrlUtil.putParam(paramJsonObj, "adfreeKey", adfreeKey)
        }

        // The whole parameter object travels as one URL-encoded JSON string in the json query
        // parameter.
        val requestUrl = url + "?json=" + MakeUrlUtil.urlEncode(JsonUtil.toJsonString(paramJsonObj))
        val api = getApiClientNoCache(isSSL).requestHLSVODPlayBack(requestUrl)
        api.enqueue(object : retrofit2.Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                AppLogManager.i(logInfo.tag, logInfo.id + "[S]")
                logInfo.removeLogInfo(logInfo.tag)
                if(listener != null) {
                    // A null or empty body, which is also what Retrofit gives for a non-2xx
                    // response, is reported as E_API_EMPTY_RESPONSE. It is still counted as a
                    // successful request through notifyApiRequestSuccess.
                    if(TextUtils.isEmpty(response.body())) {
                        NetworkUtil.notifyApiRequestSuccess()
                        listener.onLoadModel(LVModelResult.E_API_EMPTY_RESPONSE, null)
                    } else {

                        val responseModel = LVModelConverter.INSTANCE.buildPlayModel(response.body())
                        // The caller's clip index is written onto the parsed body so the listener
                        // gets it back with the play data; an error answer has no body.
                        responseModel.body?.currentClipIndex = currentClipIndex

                        // On success, the listener is not called here. requestPlayUrl calls it
                        // later, usually after one more fetch for the manifest or playlist.
                        val result = ParseUtil.checkApiResponseModelResult(logInfo.tag, responseModel, false)
                        if(result.isSucceeded) {
                            requestPlayUrl(result, responseModel, listener)
                        } else {
                            listener.onLoadModel(result, responseModel)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                AppLogManager.i(logInfo.tag, logInfo.id + "[F]", "" + t)
                logInfo.removeLogInfo(logInfo.tag)
                // The captive-network check runs on every failure, before the error kind is
                // chosen.
                NetworkUtil.checkCaptiveNetwork()
                // E_API_RETURN_ERROR is reported when any of the three connectivity checks passes.
                // Otherwise the failure is treated as no connection.
                if (com.linecorp.linetv.sdk.logging.util.NetworkUtil.isNetworkAvailable() || com.linecorp.linetv.sdk.logging.util.NetworkUtil.isWifiConnected() || com.linecorp.linetv.sdk.logging.util.NetworkUtil.isWireConnected()) {
                    showToast(logInfo.tag + ": " + LVModelResult.E_API_RETURN_ERROR.name)
                    listener?.onLoadModel(LVModelResult.E_API_RETURN_ERROR, null)
                } else {
                    showToast(logInfo.tag + ": " + LVModelResult.NETWORK_NOT_CONNECTION_ERROR.name)
                    listener?.onLoadModel(LVModelResult.NETWORK_NOT_CONNECTION_ERROR, null)
                }
            }
        })

        // The call was enqueued just above, so this registration normally happens before either
        // asynchronous callback removes the entry.
        logInfo.addLogInfo(logInfo.tag, logInfo)
        return api


    }

    //***************************** 플레이 백 관련 url 요청 *************************************//
    fun requestContinuousPlayback(episodeId: Long
        , playListNo: Int
        , currentClipIndex: Int
        , listener : LVApiResponseModelListener<TVContinuousPlayBack>?): Any? {

        // Same flow as VOD play data, but with no id validation and no follow-up fetch. Either id
        // may be missing from the request, and the SSL flag is taken from the HLS play-URL
        // setting.
        val logInfo = LVLogInfo(REQUEST_CONTINUE_VOD_PLAYBACK_TAG)
        val url = ConnInfoManager.lineTvPlayContinuePlayBackApiUrl
        val isSSL = ConnInfoManager.isLineTvPlayUrlHLSApiUrl

        val paremJsonObj = MakeUrlUtil.getCommonParameterPrefix(1)
        if (playListNo > 0) {
            MakeUrlUtil.putParam(paremJsonObj, "playlistNo", playListNo);
        }
        if (episodeId > 0) {
            MakeUrlUtil.putParam(paremJsonObj, "episodeId", episodeId);
        }

        val adfreeKey = ADFreeManager.instance.adfreeKey
        adfreeKey?.let {
            MakeUrlUtil.putParam(paremJsonObj, "adfreeKey", adfreeKey);
        }

        val requestUrl = url + "?json=" + MakeUrlUtil.urlEncode(JsonUtil.toJsonString(paremJsonObj))

        val api = getApiClientNoCache(isSSL).requestContinousPlayBack(requestUrl)
        api.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                AppLogManager.i(logInfo.tag, logInfo.id + "[S]")
                logInfo.removeLogInfo(logInfo.tag)
                if(listener != null) {
                    if(TextUtils.isEmpty(response.body())) {
                        NetworkUtil.notifyApiRequestSuccess()
                        listener.onLoadModel(LVModelResult.E_API_EMPTY_RESPONSE, null)
                    } else {
                        val responseModel = LVModelConverter.INSTANCE.buildContinuousPlayBack(response.body())
                        // The caller's clip index is written onto the parsed body, as in the VOD
                        // request.
                        responseModel.body?.currentClipIndex = currentClipIndex

                        val result = ParseUtil.checkApiResponseModelResult(logInfo.tag, responseModel, false)
                        // The listener gets the checked result and the model whether or not the
                        // check succeeded.
                        if(result.isSucceeded) {
                            listener.onLoadModel(result, responseModel)
                        } else {
                            listener.onLoadModel(result, responseModel)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                AppLogManager.i(logInfo.tag, logInfo.id + "[F]", "" + t)
                logInfo.removeLogInfo(logInfo.tag)

                // Unlike the VOD request, every failure here is reported as E_API_RETURN_ERROR,
                // with no check of connectivity.
                NetworkUtil.checkCaptiveNetwork()
                showToast(logInfo.tag + ": " + LVModelResult.E_API_RETURN_ERROR.name)
                listener?.onLoadModel(LVModelResult.E_API_RETURN_ERROR, null)
            }
        })
        logInfo.addLogInfo(logInfo.tag, logInfo)
        return api

    }

    /**
     * 추천 채널 리스트
     */
    fun requestRecommendChannelList(contentId : String, listener: LVApiResponseModelListener<TVRecommendChannelList>?): Any? {
        // Asks for channel recommendations for one content id. The content type is always the
        // channel value, and the SSL flag is taken from the HLS play-URL setting.
        val logInfo = LVLogInfo(REQUEST_RECOMMEND_CHANNEL_LIST)
        val url = ConnInfoManager.lineTvRecommendChannelListApiUrl
        val isSSL = ConnInfoManager.isLineTvPlayUrlHLSApiUrl

        val parem_jsonObj = MakeUrlUtil.getCommonParameterPrefix(1)
        MakeUrlUtil.putParam(parem_jsonObj, "contentId", contentId)
        MakeUrlUtil.putParam(parem_jsonObj, "contentType", Parameters.ParameterValue.CHANNEL_VALUE);

        val requestUrl = url + "?json=" + MakeUrlUtil.urlEncode(JsonUtil.toJsonString(parem_jsonObj))

        val api = getApiClientNoCache(isSSL).requestRecommendChannelList(requestUrl)
        api.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                AppLogManager.i(logInfo.tag, logInfo.id + "[S]")
                logInfo.removeLogInfo(logInfo.tag)
                if(listener != null) {
                    if(TextUtils.isEmpty(response.body())) {
                        NetworkUtil.notifyApiRequestSuccess()
                        listener.onLoadModel(LVModelResult.E_API_EMPTY_RESPONSE, null)
                    } else {
                        // The result check decides only the result code; the parsed model is
                        // handed to the listener on both branches.
                        val responseModel = LVModelConverter.INSTANCE.buildChannelRecommendListModel(response.body().toString())
                        val result = ParseUtil.checkApiResponseModelResult(logInfo.tag, responseModel, false)
                        if(result.isSucceeded) {
                            listener.onLoadModel(result, responseModel)
                        } else {
                            listener.onLoadModel(result, responseModel)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                AppLogManager.i(logInfo.tag, logInfo.id + "[F]", "" + t)
                logInfo.removeLogInfo(logInfo.tag)
                NetworkUtil.checkCaptiveNetwork()
                showToast(logInfo.tag + ": " + LVModelResult.E_API_RETURN_ERROR.name)
                listener?.onLoadModel(LVModelResult.E_API_RETURN_ERROR, null)
            }
        })
        logInfo.addLogInfo(logInfo.tag, logInfo)
        return api

    }

    /**
     * 라이브 스트리밍 URL 요청.
     */
    fun requestLIVEPlayBack(streamingType : LVType.StreamingType, liveNo: Int, listener: LVApiResponseModelListener<TVPlayModel>?): Any? {
        // Live play data uses the cached service and adds appVersion, platformType and osType to
        // the same dvid, dnt and adfreeKey parameters as the VOD request.
        val logInfo = LVLogInfo(REQUEST_LIVE_PLAY_DATA_TAG)
        val url = ConnInfoManager.lineTvLiveUrlApiUrl
        val isSSL = ConnInfoManager.isLineTvLiveUrlApiUrl
        val dvid = PreferenceManager.getString(LineTvApplication.getContext(), "advertising_id","")
        var isAdblock = 0
        if (PreferenceManager.getBoolean(LineTvApplication.getContext(), "advertising_block", false)) {
            isAdblock = 1
        }else {
            isAdblock = 0
        }

        // This request uses getCommonParameteredJson, not the getCommonParameterPrefix helper used
        // by the VOD request.
        val parem_jsonObj = MakeUrlUtil.getCommonParameteredJson(3)
        MakeUrlUtil.putParam(parem_jsonObj, "liveNo", liveNo)
        MakeUrlUtil.putParam(parem_jsonObj, "dvid", dvid)
        MakeUrlUtil.putParam(parem_jsonObj, "dnt", isAdblock)
        MakeUrlUtil.putParam(parem_jsonObj, "appVersion", VersionUtil.getVersionName(LineTvApplication.getContext()))
        MakeUrlUtil.putParam(parem_jsonObj, "platformType", Parameters.ParameterValue.PLATFORM_TYPE_VALUE)
        MakeUrlUtil.putParam(parem_jsonObj, "osType", Parameters.ParameterValue.OS_TYPE_VALUE)

        val adfreeKey = ADFreeManager.instance.adfreeKey
        adfreeKey?.let {
            MakeUrlUtil.putParam(parem_jsonObj, "adfreeKey", adfreeKey)
        }
        val requestUrl = url + "?json=" + MakeUrlUtil.urlEncode(JsonUtil.toJsonString(parem_jsonObj))

        val api = getApiClient(isSSL).requestLIVEPlayBack(requestUrl)
        api.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                AppLogManager.i(logInfo.tag, logInfo.id + "[S]")
                AppLogManager.d(logInfo.tag, response.body() ?: "")
                if (listener != null) {

                    logInfo.removeLogInfo(logInfo.tag)
                    if(TextUtils.isEmpty(response.body())) {
                        NetworkUtil.notifyApiRequestSuccess()
                        listener.onLoadModel(LVModelResult.E_API_EMPTY_RESPONSE, null)
                    } else {
                        AppLogManager.d(REQUEST_LIVE_PLAY_DATA_TAG, response.body())

                        val responseModel = LVModelConverter.INSTANCE.buildLIVEPlayBack(response.body())
                        val result = ParseUtil.checkApiResponseModelResult(logInfo.tag, responseModel, false)
                        if (result.isSucceeded) {
                            // Live answers skip the DRM check and always go straight to the HLS
                            // master-playlist fetch.
                            requestMasterPlayUrl(result, responseModel, listener)
                        } else {
                            listener.onLoadModel(result, responseModel)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                AppLogManager.i(logInfo.tag, logInfo.id + "[F]", "" + t)
                logInfo.removeLogInfo(logInfo.tag)
                NetworkUtil.checkCaptiveNetwork()
                // Every transport failure of this request is reported as E_API_VOLLEY_ERROR.
                showToast(logInfo.tag + ": " + LVModelResult.E_API_VOLLEY_ERROR.name)
                listener?.onLoadModel(LVModelResult.E_API_VOLLEY_ERROR, null)
            }
        })
        logInfo.addLogInfo(logInfo.tag, logInfo)
        return api

    }

    /**
     * 라이브 상태 체크.
     */
    fun requestOnAirLiveStatusModel(liveNo: Int, quality: Int, listener: LVApiResponseModelListener<TVLiveStatusModel>?): Any? {
        val logInfo = LVLogInfo(REQUEST_ONAIR_STATUS_MODEL)
        val url = ConnInfoManager.lineTvLiveStatusApiUrl
        val isSSL = ConnInfoManager.isLineTvLiveStatusApiUrl

        // 이전 응답의 timestamp 가 없으면 authKey 를 보내지 않는다.
        var authKey: String? = LiveAuthKeyGenerator.getAuthKey(mLiveStatusTimeStamp)
        // First poll: the timestamp is 0, so the generated key is dropped and no authKey is sent.
        // After an answer carrying timeStamp T passes the check, the next poll sends a key derived
        // from T. The generator is still called when the timestamp is 0.
        if (mLiveStatusTimeStamp == 0L) {
            authKey = null
        }

        val parem_jsonObj = MakeUrlUtil.getCommonParameterPrefix(1)
        MakeUrlUtil.putParam(parem_jsonObj, "liveNo", liveNo)
        MakeUrlUtil.putParam(parem_jsonObj, "deviceType", "1")
        MakeUrlUtil.putParam(parem_jsonObj, "platformType", Parameters.ParameterValue.PLATFORM_TYPE_VALUE)
        MakeUrlUtil.putParam(parem_jsonObj, "osType", Parameters.ParameterValue.OS_TYPE_VALUE)
        // A quality of 0 is sent as "smil"; any other value is sent as its decimal string, so 720
        // becomes "720".
        if (quality == 0) {
            MakeUrlUtil.putParam(parem_jsonObj, "quality", "smil")
        } else {
            MakeUrlUtil.putParam(parem_jsonObj, "quality", quality.toString() + "")
        }
        MakeUrlUtil.putParam(parem_jsonObj, "networkType", "2")

        // An authKey that is null or empty is left out of the request.
        if (!TextUtils.isEmpty(authKey)) {
            MakeUrlUtil.putParam(parem_jsonObj, "authKey", authKey)
        }
        MakeUrlUtil.putParam(parem_jsonObj, "appVersion", StringUtil.nullToEmpty(VersionUtil.getVersionName(LineTvApplication.getContext())))
        MakeUrlUtil.putParam(parem_jsonObj, "device", "ANDROID")
        val requestUrl = url + "?json=" + MakeUrlUtil.urlEncode(JsonUtil.toJsonString(parem_jsonObj))

        val api = getLiveStatusApiClient(isSSL).requestOnAirLiveStatusModel(requestUrl)
        api.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                AppLogManager.i(logInfo.tag, logInfo.id + "[S]")
                AppLogManager.d(logInfo.tag, response.body() ?: "")
                logInfo.removeLogInfo(REQUEST_ONAIR_STATUS_MODEL)
                listener?.let {
                    try {
                        // A null or empty body gives E_API_EMPTY_RESPONSE, as in the other
                        // requests.
                        if (response.body()!=null && !TextUtils.isEmpty(response.body())) {
                            val responseModel = LVModelConverter.INSTANCE.buildOnAirLiveStatusModel(response.body().toString())
                            val result = ParseUtil.checkApiResponseModelResult(logInfo.tag, responseModel, false)
                            // Only a response that passes the check moves the timestamp forward. A
                            // failed check keeps the previous timestamp for the next authKey.
                            if (result.isSucceeded) {
                                mLiveStatusTimeStamp = responseModel.body.timeStamp
                            }
                            listener.onLoadModel(result, responseModel)
                        } else {
                            NetworkUtil.notifyApiRequestSuccess()
                            listener.onLoadModel(LVModelResult.E_API_EMPTY_RESPONSE, null)
                        }
                    } catch (error: Exception) {
                        AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, error)
                        listener.onLoadModel(LVModelResult.E_FAIL, null)
                    }
                }
            }

            override fun onFailure(call: retrofit2.Call<String>, t: Throwable) {
                try {
                    logInfo.removeLogInfo(REQUEST_ONAIR_STATUS_MODEL)
                    NetworkUtil.checkCaptiveNetwork()
                    // A call stopped through cancelRequest ends up here with isCanceled true. For
                    // that case both the toast and the listener are skipped.
                    if(!call.isCanceled) {
                        showToast(logInfo.tag + ": " + LVModelResult.E_API_VOLLEY_ERROR.name)
                        listener!!.onLoadModel(LVModelResult.E_API_VOLLEY_ERROR, null)
                    }
                } catch (e: Exception) {
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e)
                }
            }
        })

        logInfo.addLogInfo(logInfo.tag, logInfo)
        return api

    }

    /**
     * 라이브 개별 정보 가져오기.
     */
    fun requestLiveDetail(liveNo: Int, listener: LVApiResponseModelListener<TVLIVEDetailModel>?): Any? {
        // Fetches one live item's detail through the cached service. It logs under the
        // REQUEST_ONAIR_TOP_MODEL tag.
        val logInfo = LVLogInfo(REQUEST_ONAIR_TOP_MODEL)
        val url = ConnInfoManager.lineTvLiveApiUrl
        val isSSL = ConnInfoManager.isLineTvLiveApiUrl

        val parem_jsonObj = MakeUrlUtil.getCommonParameteredJson(2)
        MakeUrlUtil.putParam(parem_jsonObj, "liveNo", liveNo)
        MakeUrlUtil.putParam(parem_jsonObj, "platformType", Parameters.ParameterValue.PLATFORM_TYPE_VALUE)
        MakeUrlUtil.putParam(parem_jsonObj, "osType", Parameters.ParameterValue.OS_TYPE_VALUE)
        val requestUrl = url + "?json=" + MakeUrlUtil.urlEncode(JsonUtil.toJsonString(parem_jsonObj))

        val api = getApiClient(isSSL).requestLIVEDetailModel(requestUrl)
        api.enqueue(object : Callback<String> {
            override fun onResponse(call: retrofit2.Call<String>, response: Response<String>) {
                AppLogManager.i(logInfo.tag, logInfo.id + "[S]")
                AppLogManager.d(logInfo.tag, response.body() ?: "")
                logInfo.removeLogInfo(REQUEST_ONAIR_TOP_MODEL)
                listener?.let {
                    try {
                        if (!TextUtils.isEmpty(response.body())) {
                            val responseModel = LVModelConverter.INSTANCE.buildLIVEDetailModel(response.body().toString())
                            val result = ParseUtil.checkApiResponseModelResult(logInfo.tag, responseModel, false)

                            // The checked result and the model go to the listener whatever the
                            // result; there is no follow-up request.
                            listener.onLoadModel(result, responseModel)
                        } else {
                            NetworkUtil.notifyApiRequestSuccess()
                            listener.onLoadModel(LVModelResult.E_API_EMPTY_RESPONSE, null)
                        }
                    } catch (error: Exception) {
                        AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, error)
                        listener.onLoadModel(LVModelResult.E_FAIL, null)
                    }
                }
            }

            override fun onFailure(call: retrofit2.Call<String>, t: Throwable) {
                try {
                    logInfo.removeLogInfo(REQUEST_ONAIR_TOP_MODEL)
                    NetworkUtil.checkCaptiveNetwork()
                    if(!call.isCanceled) {
                        showToast(logInfo.tag + ": " + LVModelResult.E_API_VOLLEY_ERROR.name)
                        listener!!.onLoadModel(LVModelResult.E_API_VOLLEY_ERROR, null)
                    }
                } catch (e: Exception) {
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e)
                }
            }
        })

        logInfo.addLogInfo(logInfo.tag, logInfo)
        return api

    }

    /**
     * 이어보기 재생 위치 기록
     */
    fun requestWatchingMarking(clipNo : Long, latestPlaytime : Int) : Single<String> {
        // Records the playback position for later resume. fullClip is always sent as false.
        val logInfo = LVLogInfo(REQUEST_WATCHING_MARKING)
        val url = ConnInfoManager.lineTvMyContinueWatchingMarkApiUrl
        val isSSL = ConnInfoManager.isLineTvMyContinueWatchingMarkApiUrl

        val parem_jsonObj = MakeUrlUtil.getCommonParameteredJson(1)
        MakeUrlUtil.putParam(parem_jsonObj, "clipNo", clipNo)
        MakeUrlUtil.putParam(parem_jsonObj, "latestPlayTime", latestPlaytime)
        MakeUrlUtil.putParam(parem_jsonObj, "fullClip", false)
        val requestUrl = url + "?json=" + MakeUrlUtil.urlEncode(JsonUtil.toJsonString(parem_jsonObj))

        // The log entry is added when the Single is built, not when the request actually
        // completes.
        logInfo.addLogInfo(REQUEST_WATCHING_MARKING, logInfo)

        return getApiClientNoCache(isSSL).requestWatchMarking(requestUrl)
            .subscribeOn(Schedulers.io())
            .map{ resp ->
                AppLogManager.i(logInfo.tag, logInfo.id + "[S]")
                // A null body makes this line throw. The error handler below then turns that into
                // an empty string.
                AppLogManager.d(logInfo.tag, resp.body()!!.toString())
                logInfo.removeLogInfo(REQUEST_WATCHING_MARKING)
                resp.body() ?: ""
            }
            .onErrorResumeNext(Function<Throwable, SingleSource<out String>> {
                AppLogManager.i(logInfo.tag, logInfo.id + "[F]", "" + it)
                logInfo.removeLogInfo(REQUEST_WATCHING_MARKING)
                NetworkUtil.checkCaptiveNetwork()
                Single.just("")
            })
    }

    /**
     * 시청 기록 추가
     */
    fun requestHistoryAddModel(clipNo : Long) : Single<String> {
        // Adds a clip to viewing history, with the same Single pattern and error handling as
        // requestWatchingMarking.
        val logInfo = LVLogInfo(REQUEST_HISTORY_ADD)
        val url = ConnInfoManager.lineTvMyHistoryAddApiUrl
        val isSSL = ConnInfoManager.isLineTvMyHistoryAddApiUrl

        val parem_jsonObj = MakeUrlUtil.getCommonParameteredJson(1)
        MakeUrlUtil.putParam(parem_jsonObj, "clipNo", clipNo)
        val requestUrl = url + "?json=" + MakeUrlUtil.urlEncode(JsonUtil.toJsonString(parem_jsonObj))

        logInfo.addLogInfo(REQUEST_HISTORY_ADD, logInfo)

        return getApiClientNoCache(isSSL).requestHistoryAdd(requestUrl)
            .subscribeOn(Schedulers.io())
            .map{ resp ->
                AppLogManager.i(logInfo.tag, logInfo.id + "[S]")
                AppLogManager.d(logInfo.tag, resp.body()!!.toString())
                logInfo.removeLogInfo(REQUEST_HISTORY_ADD)
                resp.body() ?: ""
            }
            .onErrorResumeNext(Function<Throwable, SingleSource<out String>> {
                AppLogManager.i(logInfo.tag, logInfo.id + "[F]", "" + it)
                logInfo.removeLogInfo(REQUEST_HISTORY_ADD)
                NetworkUtil.checkCaptiveNetwork()
                // As in watch marking, any failure completes the Single with an empty string
                // instead of an error.
                Single.just("")
            })
    }


    /**
     * Decides how to enrich a successful VOD answer. DRM content with no streams needs its DASH
     * manifest; everything else goes to the HLS master playlist. If that decision throws, the
     * listener gets the model unchanged.
     */
    private fun requestPlayUrl(modelResult: LVModelResult, responseModel: LineTvApiResponseModel<TVPlayModel>, listener: LVApiResponseModelListener<TVPlayModel>) {
        try {
            val isDrmContent = isDrmContent(responseModel)
            // isDrmContent only ever returns true or false, so this branch always chooses one of
            // the two paths.
            if(isDrmContent == false) {
                requestMasterPlayUrl(modelResult, responseModel, listener)
            } else {
                requestDrmPlayUrl(modelResult, responseModel, listener)
            }
        } catch (e : Exception) {
            listener.onLoadModel(modelResult, responseModel)
            AppLogManager.e(AppLogManager.ErrorType.ETC, e)
        }
    }


    /**
     * Fetches the DRM DASH manifest for the initial quality and attaches the parsed result to the
     * body before notifying the listener. Every outcome calls the listener exactly once with the
     * same result code.
     */
    private fun requestDrmPlayUrl(modelResult: LVModelResult, responseModel: LineTvApiResponseModel<TVPlayModel>, listener: LVApiResponseModelListener<TVPlayModel>) {

        try {

            val mpdUrl = getMPDUrl(responseModel)
            // When no play-info entry matches the initial quality, the listener is called at once,
            // without a manifest.
            if(mpdUrl == null) {
                listener.onLoadModel(modelResult, responseModel)
                return
            }

            // A default OkHttpClient is used, so none of the LVNetworkClient settings passed to
            // getService (retry policy, HMAC, cookie) apply to this fetch.
            val client = OkHttpClient()
            val contentType = "application/dash+xml; charset=utf-8"
            val request = Request.Builder()
                .addHeader("Content-Type", contentType)
                .url(mpdUrl)
                .build()

            client.newCall(request).enqueue(object : okhttp3.Callback {
                override fun onFailure(call: okhttp3.Call, e: IOException) {
                    Handler(Looper.getMainLooper()).post(Runnable {
                        listener.onLoadModel(modelResult, responseModel)
                    })
                }

                override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                    val responseStr : String
                    try {
                        responseStr = response.body()!!.string()

                        // The body of a non-2xx response is still read and handed to the DASH
                        // parser.
                        responseModel.body.dashManifestModel = LVDashParser(responseStr)

                        // Every path, including onFailure and the catch below, calls the
                        // listener on the main thread.
                        Handler(Looper.getMainLooper()).post(Runnable {
                            listener.onLoadModel(modelResult, responseModel)
                        })
                    } catch (e : Exception) {
                        Handler(Looper.getMainLooper()).post(Runnable {
                            listener.onLoadModel(modelResult, responseModel)
                        })
                        AppLogManager.e("requestDrmPlayUrl", "MPD Parser Error", e)
                    }
                }

            })

        } catch (e: Exception) {
            // Errors raised before the fetch starts, such as a bad MPD URL, are reported on the
            // calling thread, not posted to the main thread.
            AppLogManager.e(AppLogManager.ErrorType.ETC, e)
            listener.onLoadModel(modelResult, responseModel)
        }
    }

    private fun isDrmContent(responseModel: LineTvApiResponseModel<TVPlayModel>?) : Boolean? {
        // True only when the body exists, its drm flag is set and it has no streams. For example,
        // drm true with one stream returns false, so that clip takes the HLS path.
        return (null != responseModel && null != responseModel.body) && (responseModel.body.drm) && (responseModel.body.streams == null || responseModel.body.streams.isEmpty())
    }


    /**
     * Reads the first stream's HLS master playlist to compute calInitialBitrate, then calls the
     * listener. Every guard and error path still calls the listener once with the original result
     * code.
     */
    private fun requestMasterPlayUrl(modelResult: LVModelResult, responseModel: LineTvApiResponseModel<TVPlayModel>, listener: LVApiResponseModelListener<TVPlayModel>?) {
        try {

            // An empty stream list needs no playlist, so the model is returned as is.
            if(responseModel.body.streams != null && (responseModel.body.streams.size == 0)){
                listener?.let {
                    it.onLoadModel(modelResult, responseModel)
                }
                return
            }

            // A first stream without a source is returned as is. When streams is null, both guards
            // are passed and the next lines throw, which the outer catch reports through the
            // listener.
            if( (responseModel.body.streams != null) && (responseModel.body.streams.get(0) != null) && (responseModel.body.streams.get(0).source == null)) {
                listener?.let {
                    it.onLoadModel(modelResult, responseModel)
                }
                return
            }

            var url = responseModel.body.streams.get(0).source
            // The key string is always built, but it is appended only when both the name and the
            // value are non-null. For source "a/master.m3u8", name "k" and value "v", the URL
            // becomes "a/master.m3u8?k=v".
            val key = responseModel.body.streams.get(0).streamKeyModel.name.toString() + "=" + responseModel.body.streams.get(0).streamKeyModel.value.toString()
            if (responseModel.body.streams.get(0).streamKeyModel.name != null && responseModel.body.streams.get(0).streamKeyModel.value != null) {
                url = "$url?$key"
            }

            val client = OkHttpClient()
            val contentType = "application/x-mpegurl; charset=utf-8"
            val request = Request.Builder()
                    .addHeader("Content-Type", contentType)
                    .url(url)
                    .build()

            client.newCall(request).enqueue(object : okhttp3.Callback {
                // On a transport failure the model is delivered without calInitialBitrate, on the
                // main thread.
                override fun onFailure(call: okhttp3.Call, e: IOException) {
                    Handler(Looper.getMainLooper()).post(Runnable {
                        listener?.let {
                            it.onLoadModel(modelResult, responseModel)
                        }
                    })
                }

                override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                    // The response body is read on the OkHttp callback thread before posting
                    // to the main thread.
                    var responseStr : String? = null
                    try {
                        // If reading the body fails, responseStr stays null and the bitrate step
                        // below is skipped.
                        responseStr = response.body()!!.string()
                    } catch (e : IOException) {
                        e.printStackTrace()
                    }
                    Handler(Looper.getMainLooper()).post(Runnable {
                        responseStr?.let { masterM3u8Str ->
                            val streamType = if(responseModel.body.liveStatus == null) LVType.ContentsType.VOD.name else LVType.ContentsType.LIVE.name
                            // The request URL, including any appended key, and the key string go
                            // to the HLS parser. Only the first value of its returned pair is
                            // used.
                            val (bitrate, _) = LVHlsParser().getMakeMastM3u8AndInitBitrate(streamType, call.request().url().toString(), masterM3u8Str, key)
                            // On Wi-Fi the parsed bitrate is raised by 5% and truncated: 2000000
                            // becomes 2100000. On other networks it is used unchanged.
                            if(com.linecorp.linetv.sdk.logging.util.NetworkUtil.isWifiConnected()) {
                                responseModel.body.calInitialBitrate =  (bitrate * 1.05).toInt()
                            } else {
                                responseModel.body.calInitialBitrate =  bitrate
                            }
                        }

                        // The listener is called whether or not a bitrate was computed.
                        listener?.onLoadModel(modelResult, responseModel)
                    })
                }
            })

        } catch (e: Throwable) {
            e.printStackTrace()
            listener?.onLoadModel(modelResult, responseModel)
        }
    }

    // 초기 화질(TVInitialScreen + "P")에 맞는 DRM MPD URL 을 선택한다.
    private fun getMPDUrl(responseModel: LineTvApiResponseModel<TVPlayModel>) : String? {

        // A null playInfoList counts as size 0, so the method returns null without looping.
        val size = responseModel.body.playInfoList?.let {
            it.size
        } ?: run {
            0
        }

        if(size > 0) {
            // If TVInitialScreen prints as 720, the target name is "720P", which is compared with
            // each entry's encodingOption name.
            val targetPName = LVPlayerPolicy.TVInitialScreen.toString() + "P"

            // The first entry whose encoding name matches and that has a drm object wins. Later
            // matches are ignored.
            for( i in 0 until size) {
                val encodingOption = responseModel.body.playInfoList?.get(i)?.encodingOption?.name
                val drm = responseModel.body.playInfoList?.get(i)?.drm
                if((drm != null) && (targetPName == encodingOption)) {
                    return drm.source
                }
            }
        }

        return null
    }

    /**
     * Removes entries that share an encodingOption name. A later entry replaces the earlier value
     * but keeps the first one's position: [A(720P), B(480P), C(720P)] becomes [C, B].
     */
    private fun clearListFromDuplicateFirstName(playInfolist: List<TVPlayInfoModel>): List<TVPlayInfoModel> {

        val resultMap = LinkedHashMap<String, TVPlayInfoModel>()
        for (index in 0 until playInfolist.size) {
            val key = playInfolist[index].encodingOption.name
            resultMap[key] = playInfolist[index]
        }

        return ArrayList<TVPlayInfoModel>(resultMap.values)
    }

    /**
     * Only Retrofit Calls are cancelled, and anything else is ignored. A cancelled call reaches
     * onFailure: the live status and detail requests then stay silent, while the other requests
     * still show a toast and report an error to their listener.
     */
    fun cancelRequest(call : Any){
        if(call is Call<*>) {
            call.cancel()
        }
    }

    /**
     * Log tags used both to create LVLogInfo entries and as keys to remove them. The watch-marking
     * and history tags are internal, the rest private.
     */
    companion object {
        private val REQUEST_HLS_VOD_PLAYBACK_TAG = "requestHLSVODPlayBack"
        private val REQUEST_CONTINUE_VOD_PLAYBACK_TAG = "requestContinuousPlayback"
        private val REQUEST_LIVE_PLAY_DATA_TAG = "requestLIVEPlayData"
        private val REQUEST_ONAIR_STATUS_MODEL = "requestOnAirStatusModel"
        private val REQUEST_ONAIR_TOP_MODEL = "requestOnAirTopModel"
        private val REQUEST_RECOMMEND_CHANNEL_LIST = "requestRecommendChannelList"
        internal val REQUEST_WATCHING_MARKING = "requestWatchingMarking"
        internal val REQUEST_HISTORY_ADD = "requestHistoryAdd"
    }
}
