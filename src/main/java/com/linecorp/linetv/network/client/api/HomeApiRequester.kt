/*
 * Builds the home-screen requests for layout, tags, rows, tag rows and item focus, sends them
 * through the HomeApi service and turns each answer into an LVAPIResponse holding a result code
 * and, when parsed, a typed model. Each endpoint has an Rx Single version and a suspend version.
 * Both start from the common parameter JSON, add their own parameters, URL-encode the serialized
 * JSON as the body and call the service from getService. The answer is parsed with
 * LVModelConverter and graded with ParseUtil. Errors inside the Rx chain become E_FAIL after a
 * captive-network check, and the row requests complete their body through fillParamJson from the
 * layout's parameter list.
 */
package com.linecorp.linetv.network.client.api

import android.text.TextUtils
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.auth.LoginManager
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.common.util.DeviceUtil
import com.linecorp.linetv.common.util.NetworkUtil
import com.linecorp.linetv.common.util.JsonUtil
import com.linecorp.linetv.history.local.LocalWatchHistoryModel
import com.linecorp.linetv.model.conninfo.ConnInfoManager
import com.linecorp.linetv.model.linetv.home.HomeItemFocusModel
import com.linecorp.linetv.model.linetv.home.HomeItemModel
import com.linecorp.linetv.model.linetv.home.HomeLayoutItemModel
import com.linecorp.linetv.model.linetv.home.HomeLayoutModel
import com.linecorp.linetv.model.linetv.home.HomeLayoutParamModel
import com.linecorp.linetv.model.linetv.home.HomeRowModel
import com.linecorp.linetv.model.linetv.home.HomeTagsModel
import com.linecorp.linetv.network.client.LVNetworkClient
import com.linecorp.linetv.network.client.api.home.HomeApi
import com.linecorp.linetv.network.client.parse.LVAPIResponse
import com.linecorp.linetv.network.client.parse.LVModelConverter
import com.linecorp.linetv.network.client.parse.LVModelResult
import com.linecorp.linetv.network.client.parse.MakeUrlUtil
import com.linecorp.linetv.network.client.parse.ParseUtil
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no fields, so each call builds its body and service from scratch and calls share no
 * per-request state.
 */
class HomeApiRequester : ApiRequestor() {
    /**
     * The cache flag is the only argument that varies. It is true only for requestHomeLayout and
     * requestHomeItemFocus, and false for every other request, including their suspend
     * counterparts. The login cookie is read on each call, so the next request sees the current
     * value.
     */
    private fun getService(cache: Boolean): HomeApi =
        LVNetworkClient.INSTANCE.getService(
            HomeApi::class.java,
            ConnInfoManager.getLVApiRetryPolicyNetwork(false),
            cache,
            true,
            true,
            LoginManager.cookie
        )

    /**
     * The returned Single reports failure through the result code rather than an error signal, so
     * subscribers check result instead of handling onError.
     */
    fun requestHomeLayout(): Single<LVAPIResponse<HomeLayoutModel?>> {
        // Every request body starts from the same common parameter JSON, and endpoint parameters
        // are added to that object before it is serialized.
        val commonJson = MakeUrlUtil.getCommonParameteredJson(1)
        // The whole JSON string is URL-encoded and then forced with !!, so a null from urlEncode
        // throws here, before the Single exists, and is not turned into E_FAIL.
        val bodyParams = MakeUrlUtil.urlEncode(JsonUtil.toJsonString(commonJson))
        return getService(true)
            .requestHomeLayout(bodyParams!!)
            .subscribeOn(Schedulers.io())
            .map<LVAPIResponse<HomeLayoutModel?>> { response ->
                if (!response.isSuccessful) {
                    // An unsuccessful response becomes E_FAIL without its body being read.
                    LVAPIResponse(LVModelResult.E_FAIL)
                } else {
                    val jsonStr = response.body().toString()
                    if (TextUtils.isEmpty(jsonStr)) {
                        // A successful response with an empty body still reports success through
                        // NetworkUtil, but the caller gets E_API_EMPTY_RESPONSE and no model.
                        NetworkUtil.notifyApiRequestSuccess()
                        LVAPIResponse(LVModelResult.E_API_EMPTY_RESPONSE)
                    } else {
                        // The converter builds the typed model from the JSON text, and ParseUtil
                        // derives the result code from that model. The model is returned beside
                        // the code even when the code is not a success, so callers must check
                        // result before using model.
                        val apiResModel = LVModelConverter.INSTANCE.buildLineTvApiResponseModel(jsonStr, HomeLayoutModel::class.java)
                        val result = ParseUtil.checkApiResponseModelResult("", apiResModel, false)
                        LVAPIResponse(result, apiResModel)
                    }
                }
            }
            .onErrorResumeNext(Function { e: Throwable? ->
                try {
                    // Any error raised in the chain lands here, whether from the call, the
                    // converter or ParseUtil. An exception from the captive-network check is only
                    // logged, so the Single completes with E_FAIL instead of an error.
                    NetworkUtil.checkCaptiveNetwork()
                } catch (e: Exception) {
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e)
                }
                Single.just(LVAPIResponse<HomeLayoutModel?>(LVModelResult.E_FAIL))
            })
    }

    /**
     * Same body as requestHomeLayout, but run as a suspend call with the service built with cache
     * false and no subscribeOn, so the thread is up to the caller and the service.
     */
    suspend fun requestHomeLayoutSuspend(): LVAPIResponse<HomeLayoutModel?> {
        val commonJson = MakeUrlUtil.getCommonParameteredJson(1)
        val bodyParams = MakeUrlUtil.urlEncode(JsonUtil.toJsonString(commonJson))
        val response = try {
            // The call has its own try, so a transport exception returns E_FAIL at once.
            // checkCaptiveNetwork is not guarded here, so an exception from it reaches the caller.
            getService(false).requestHomeLayoutSuspend(bodyParams!!)
        } catch (e: Exception) {
            NetworkUtil.checkCaptiveNetwork()
            return LVAPIResponse(LVModelResult.E_FAIL)
        }
        return try {
            // TextUtils.isEmpty treats null as empty, so a missing body counts as empty below.
            val jsonStr = response.body()
            // Parsing needs both success and a non-empty body. An empty body gives
            // E_API_EMPTY_RESPONSE whatever the status, so an unsuccessful response with a null
            // body yields E_API_EMPTY_RESPONSE. Only an unsuccessful response with a non-empty
            // body yields E_FAIL. No success notification is sent for an empty body here.
            if (response.isSuccessful && !TextUtils.isEmpty(jsonStr)) {
                val apiResModel = LVModelConverter.INSTANCE.buildLineTvApiResponseModel(jsonStr, HomeLayoutModel::class.java)
                val result = ParseUtil.checkApiResponseModelResult("", apiResModel, false)
                LVAPIResponse(result, apiResModel)
            }
            else if (TextUtils.isEmpty(jsonStr))
                LVAPIResponse(LVModelResult.E_API_EMPTY_RESPONSE)
            else
                LVAPIResponse(LVModelResult.E_FAIL)
        } catch (e: Exception) {
            // This second try covers conversion and grading, so an exception while parsing also
            // ends as E_FAIL after the captive-network check.
            NetworkUtil.checkCaptiveNetwork()
            LVAPIResponse(LVModelResult.E_FAIL)
        }
    }

    /**
     * The home layout's rows for the given day and half-hour timestamp. The app keeps no stored
     * copy of a layout, so this is the network answer; null when the request fails.
     */
    suspend fun requestHomeLayoutWithDBFallback(day: String, timestamp: Long): List<HomeLayoutItemModel>? {
        // day and timestamp are used only in this log line; the request sent is the same as
        // requestHomeLayoutSuspend.
        AppLogManager.d("HomeApiRequester", "home layout for $day at $timestamp")
        val response = requestHomeLayoutSuspend()
        // Items come back only when the result reports success. A failure, a null model and a null
        // body all give null, so null does not say which of these happened.
        return if (response.result.isSucceeded) response.model?.body?.items else null
    }

    /**
     * tagCount and the device id are added to the common JSON before encoding, and the service is
     * built with cache false.
     */
    fun requestHomeTags(tagCount: Int): Single<LVAPIResponse<HomeTagsModel?>> {
        val commonJson = MakeUrlUtil.getCommonParameteredJson(1)
        MakeUrlUtil.putParam(commonJson, "tagCount", tagCount)
        MakeUrlUtil.putParam(commonJson, "deviceId", DeviceUtil.getDeviceId(LineTvApplication.getContext()))
        val bodyParams = MakeUrlUtil.urlEncode(JsonUtil.toJsonString(commonJson))
        return getService(false)
            .requestHomeTags(bodyParams!!)
            .subscribeOn(Schedulers.io())
            .map<LVAPIResponse<HomeTagsModel?>> { response ->
                if (!response.isSuccessful) {
                    LVAPIResponse(LVModelResult.E_FAIL)
                } else {
                    val jsonStr = response.body().toString()
                    if (TextUtils.isEmpty(jsonStr)) {
                        NetworkUtil.notifyApiRequestSuccess()
                        LVAPIResponse(LVModelResult.E_API_EMPTY_RESPONSE)
                    } else {
                        val apiResModel = LVModelConverter.INSTANCE.buildLineTvApiResponseModel(jsonStr, HomeTagsModel::class.java)
                        val result = ParseUtil.checkApiResponseModelResult("", apiResModel, false)
                        LVAPIResponse(result, apiResModel)
                    }
                }
            }
            .onErrorResumeNext(Function { e: Throwable? ->
                try {
                    NetworkUtil.checkCaptiveNetwork()
                } catch (e: Exception) {
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e)
                }
                Single.just(LVAPIResponse<HomeTagsModel?>(LVModelResult.E_FAIL))
            })
    }

    /**
     * Sends the same body as requestHomeTags and decides the result with the same branches as
     * requestHomeLayoutSuspend.
     */
    suspend fun requestHomeTagsSuspend(tagCount: Int): LVAPIResponse<HomeTagsModel?> {
        val commonJson = MakeUrlUtil.getCommonParameteredJson(1)
        MakeUrlUtil.putParam(commonJson, "tagCount", tagCount)
        MakeUrlUtil.putParam(commonJson, "deviceId", DeviceUtil.getDeviceId(LineTvApplication.getContext()))
        val bodyParams = MakeUrlUtil.urlEncode(JsonUtil.toJsonString(commonJson))
        val response = try {
            getService(false).requestHomeTagsSupend(bodyParams!!)
        } catch (e: Exception) {
            NetworkUtil.checkCaptiveNetwork()
            return LVAPIResponse(LVModelResult.E_FAIL)
        }
        return try {
            val jsonStr = response.body()
            if (response.isSuccessful && !TextUtils.isEmpty(jsonStr)) {
                val apiResModel = LVModelConverter.INSTANCE.buildLineTvApiResponseModel(jsonStr, HomeTagsModel::class.java)
                val result = ParseUtil.checkApiResponseModelResult("", apiResModel, false)
                LVAPIResponse(result, apiResModel)
            }
            else if (TextUtils.isEmpty(jsonStr))
                LVAPIResponse(LVModelResult.E_API_EMPTY_RESPONSE)
            else
                LVAPIResponse(LVModelResult.E_FAIL)
        } catch (e: Exception) {
            NetworkUtil.checkCaptiveNetwork()
            LVAPIResponse(LVModelResult.E_FAIL)
        }
    }

    /**
     * relativePath picks the path given to the service. watchingList may be null, in which case a
     * requested watchingHistory parameter is sent as an empty array.
     */
    fun requestHomeRow(relativePath: String, page: Int, params: List<HomeLayoutParamModel>, watchingList: List<LocalWatchHistoryModel>?): Single<LVAPIResponse<HomeRowModel?>> {
        val commonJson = MakeUrlUtil.getCommonParameteredJson(1)
        // This runs after the common parameters are in place, so a layout parameter whose key the
        // common JSON already has is skipped. It is called before the Single is built, so a
        // NumberFormatException from a malformed INTEGER or FLOAT value reaches the caller instead
        // of becoming E_FAIL.
        fillParamJson(params, commonJson, page, watchingList)
        val bodyParams = MakeUrlUtil.urlEncode(JsonUtil.toJsonString(commonJson))
        return getService(false)
                .requestHomeRow(relativePath, bodyParams!!)
                .subscribeOn(Schedulers.io())
                .map<LVAPIResponse<HomeRowModel?>> { response ->
                    if (!response.isSuccessful) {
                        LVAPIResponse(LVModelResult.E_FAIL)
                    } else {
                        val jsonStr = response.body().toString()
                        if (TextUtils.isEmpty(jsonStr)) {
                            NetworkUtil.notifyApiRequestSuccess()
                            LVAPIResponse(LVModelResult.E_API_EMPTY_RESPONSE)
                        } else {
                            val apiResModel = LVModelConverter.INSTANCE.buildLineTvApiResponseModel(jsonStr, HomeRowModel::class.java)
                            val result = ParseUtil.checkApiResponseModelResult("", apiResModel, false)
                            LVAPIResponse(result, apiResModel)
                        }
                    }
                }
                .onErrorResumeNext(Function { e: Throwable? ->
                    try {
                        NetworkUtil.checkCaptiveNetwork()
                    } catch (e: Exception) {
                        AppLogManager.e(AppLogManager.ErrorType.NETWORK, e)
                    }
                    Single.just(LVAPIResponse<HomeRowModel?>(LVModelResult.E_FAIL))
                })
    }

    suspend fun requestHomeRowSuspend(relativePath: String, page: Int, params: List<HomeLayoutParamModel>, watchingList: List<LocalWatchHistoryModel>?): LVAPIResponse<HomeRowModel?> {
        val commonJson = MakeUrlUtil.getCommonParameteredJson(1)
        // As in requestHomeRow, this runs before either try, so a conversion exception from a
        // layout parameter is thrown to the caller.
        fillParamJson(params, commonJson, page, watchingList)
        val bodyParams = MakeUrlUtil.urlEncode(JsonUtil.toJsonString(commonJson))
        val response = try {
            getService(false).requestHomeRowSuspend(relativePath, bodyParams!!)
        } catch (e: Exception) {
            NetworkUtil.checkCaptiveNetwork()
            return LVAPIResponse(LVModelResult.E_FAIL)
        }
        return try {
            val jsonStr = response.body()
            if (response.isSuccessful && !TextUtils.isEmpty(jsonStr)) {
                val apiResModel = LVModelConverter.INSTANCE.buildLineTvApiResponseModel(jsonStr, HomeRowModel::class.java)
                val result = ParseUtil.checkApiResponseModelResult("", apiResModel, false)
                LVAPIResponse(result, apiResModel)
            }
            else if (TextUtils.isEmpty(jsonStr)) LVAPIResponse(LVModelResult.E_API_EMPTY_RESPONSE)
            else LVAPIResponse(LVModelResult.E_FAIL)
        } catch (e: Exception) {
            NetworkUtil.checkCaptiveNetwork()
            LVAPIResponse(LVModelResult.E_FAIL)
        }
    }

    /**
     * Calls the same requestHomeRow service method as a plain row. Only the tagId, pageSessionId
     * and deviceId parameters and the default title set it apart.
     */
    fun requestHomeTagRow(
        relativePath: String,
        page: Int,
        tagId: String,
        pageSessionId: String,
        params: List<HomeLayoutParamModel>,
        watchingList: List<LocalWatchHistoryModel>?
    ): Single<LVAPIResponse<HomeRowModel?>> {
        val commonJson = MakeUrlUtil.getCommonParameteredJson(1)
        // These puts happen before fillParamJson, so a layout parameter keyed tagId, pageSessionId
        // or deviceId is skipped and the explicit argument wins.
        MakeUrlUtil.putParam(commonJson, "tagId", tagId)
        MakeUrlUtil.putParam(commonJson, "pageSessionId", pageSessionId)
        // A null device id is sent as an empty string, here and in requestHomeTagRowSuspend.
        MakeUrlUtil.putParam(commonJson, "deviceId", DeviceUtil.getDeviceId(LineTvApplication.getContext()) ?: "")
        fillParamJson(params, commonJson, page, watchingList)
        val bodyParams = MakeUrlUtil.urlEncode(JsonUtil.toJsonString(commonJson))
        return getService(false)
                .requestHomeRow(relativePath, bodyParams!!)
                .subscribeOn(Schedulers.io())
                .map<LVAPIResponse<HomeRowModel?>> { response ->
                    if (!response.isSuccessful) {
                        LVAPIResponse(LVModelResult.E_FAIL)
                    } else {
                        val jsonStr = response.body().toString()
                        if (TextUtils.isEmpty(jsonStr)) {
                            NetworkUtil.notifyApiRequestSuccess()
                            LVAPIResponse(LVModelResult.E_API_EMPTY_RESPONSE)
                        } else {
                            val apiResModel = LVModelConverter.INSTANCE.buildLineTvApiResponseModel(jsonStr, HomeRowModel::class.java)
                            // A tag row without a title is shown under the tag id
                            apiResModel?.body?.run {
                                // Catches a null or empty title but not one made of spaces. For
                                // tagId "drama" the title becomes "#Tag drama". The change is made
                                // on the parsed model before ParseUtil grades it.
                                if (title.isNullOrEmpty()) {
                                    title = "#Tag $tagId"
                                }
                            }
                            val result = ParseUtil.checkApiResponseModelResult("", apiResModel, false)
                            LVAPIResponse(result, apiResModel)
                        }
                    }
                }
                .onErrorResumeNext(Function { e: Throwable? ->
                    try {
                        NetworkUtil.checkCaptiveNetwork()
                    } catch (e: Exception) {
                        AppLogManager.e(AppLogManager.ErrorType.NETWORK, e)
                    }
                    Single.just(LVAPIResponse<HomeRowModel?>(LVModelResult.E_FAIL))
                })
    }

    /**
     * Sends the same body as requestHomeTagRow, but no default title is filled in, so the parsed
     * row keeps whatever title the server sent.
     */
    suspend fun requestHomeTagRowSuspend(
        relativePath: String,
        page: Int,
        tagId: String,
        pageSessionId: String,
        params: List<HomeLayoutParamModel>,
        watchingList: List<LocalWatchHistoryModel>?
    ): LVAPIResponse<HomeRowModel?> {
        val commonJson = MakeUrlUtil.getCommonParameteredJson(1)
        MakeUrlUtil.putParam(commonJson, "tagId", tagId)
        MakeUrlUtil.putParam(commonJson, "pageSessionId", pageSessionId)
        MakeUrlUtil.putParam(commonJson, "deviceId", DeviceUtil.getDeviceId(LineTvApplication.getContext()) ?: "")
        fillParamJson(params, commonJson, page, watchingList)
        val bodyParams = MakeUrlUtil.urlEncode(JsonUtil.toJsonString(commonJson))
        val response = try {
            // Tag rows use the same requestHomeRowSuspend service method as plain rows.
            getService(false).requestHomeRowSuspend(relativePath, bodyParams!!)
        } catch (e: Exception) {
            NetworkUtil.checkCaptiveNetwork()
            return LVAPIResponse(LVModelResult.E_FAIL)
        }
        return try {
            val jsonStr = response.body()
            if (response.isSuccessful && !TextUtils.isEmpty(jsonStr)) {
                val apiResModel = LVModelConverter.INSTANCE.buildLineTvApiResponseModel(jsonStr, HomeRowModel::class.java)
                val result = ParseUtil.checkApiResponseModelResult("", apiResModel, false)
                LVAPIResponse(result, apiResModel)
            }
            else if (TextUtils.isEmpty(jsonStr)) LVAPIResponse(LVModelResult.E_API_EMPTY_RESPONSE)
            else LVAPIResponse(LVModelResult.E_FAIL)
        } catch (e: Exception) {
            NetworkUtil.checkCaptiveNetwork()
            LVAPIResponse(LVModelResult.E_FAIL)
        }
    }

    /**
     * contentType is sent by its enum constant name and contentId as given; this Rx variant builds
     * its service with cache true.
     */
    fun requestHomeItemFocus(contentType: HomeItemModel.ContentType, contentId: String): Single<LVAPIResponse<HomeItemFocusModel?>> {
        val commonJson = MakeUrlUtil.getCommonParameteredJson(1)
        MakeUrlUtil.putParam(commonJson, "contentType", contentType.name)
        MakeUrlUtil.putParam(commonJson, "contentId", contentId)
        val bodyParams = MakeUrlUtil.urlEncode(JsonUtil.toJsonString(commonJson))
        return getService(true)
                .requestHomeItemFocus(bodyParams!!)
                .subscribeOn(Schedulers.io())
                .map<LVAPIResponse<HomeItemFocusModel?>> { response ->
                    if (!response.isSuccessful) {
                        LVAPIResponse(LVModelResult.E_FAIL)
                    } else {
                        val jsonStr = response.body().toString()
                        if (TextUtils.isEmpty(jsonStr)) {
                            NetworkUtil.notifyApiRequestSuccess()
                            LVAPIResponse(LVModelResult.E_API_EMPTY_RESPONSE)
                        } else {
                            val apiResModel = LVModelConverter.INSTANCE.buildLineTvApiResponseModel(jsonStr, HomeItemFocusModel::class.java)
                            val result = ParseUtil.checkApiResponseModelResult("", apiResModel, false)
                            LVAPIResponse(result, apiResModel)
                        }
                    }
                }
                .onErrorResumeNext(Function { e: Throwable? ->
                    try {
                        NetworkUtil.checkCaptiveNetwork()
                    } catch (e: Exception) {
                        AppLogManager.e(AppLogManager.ErrorType.NETWORK, e)
                    }
                    Single.just(LVAPIResponse<HomeItemFocusModel?>(LVModelResult.E_FAIL))
                })
    }

    /**
     * Same body as requestHomeItemFocus, but the service is built with cache false.
     */
    suspend fun requestHomeItemFocusSuspend(contentType: HomeItemModel.ContentType, contentId: String): LVAPIResponse<HomeItemFocusModel?> {
        val commonJson = MakeUrlUtil.getCommonParameteredJson(1)
        MakeUrlUtil.putParam(commonJson, "contentType", contentType.name)
        MakeUrlUtil.putParam(commonJson, "contentId", contentId)
        val bodyParams = MakeUrlUtil.urlEncode(JsonUtil.toJsonString(commonJson))
        val response = try {
            getService(false).requestHomeItemFocusSuspend(bodyParams!!)
        } catch (e: Exception) {
            NetworkUtil.checkCaptiveNetwork()
            return LVAPIResponse(LVModelResult.E_FAIL)
        }
        return try {
            val jsonStr = response.body()
            if (response.isSuccessful && !TextUtils.isEmpty(jsonStr)) {
                val apiResModel = LVModelConverter.INSTANCE.buildLineTvApiResponseModel(jsonStr, HomeItemFocusModel::class.java)
                val result = ParseUtil.checkApiResponseModelResult("", apiResModel, false)
                LVAPIResponse(result, apiResModel)
            }
            else if (TextUtils.isEmpty(jsonStr)) LVAPIResponse(LVModelResult.E_API_EMPTY_RESPONSE)
            else LVAPIResponse(LVModelResult.E_FAIL)
        } catch (e: Exception) {
            NetworkUtil.checkCaptiveNetwork()
            LVAPIResponse(LVModelResult.E_FAIL)
        }
    }

    // Adds each layout parameter not yet present; parameters without a value are filled from the key
    @Throws(NumberFormatException::class)
    private fun fillParamJson(jsonParams: List<HomeLayoutParamModel>, paramJson: JSONObject, page: Int, watchHistoryList: List<LocalWatchHistoryModel>?) {
        // Parameters are handled in list order. Once a key is in paramJson, any later entry with
        // that key is skipped, and so is any key already there from the caller. param.key is
        // forced non-null for every entry, and param.type only when the value is non-empty.
        jsonParams.forEach { param ->
            if (!paramJson.has(param.key!!)) {
                var value: Any? = when {
                    // A non-empty value is converted by its declared type. INTEGER uses toInt and
                    // FLOAT uses toFloat, and both throw NumberFormatException on bad text.
                    // BOOLEAN uses toBoolean, which gives true only for "true" in any letter case
                    // and false otherwise. Any other type sends the string as is, so type INTEGER
                    // with value "5" puts the number 5.
                    !param.value.isNullOrEmpty() ->
                        when (param.type!!) {
                            "INTEGER" -> param.value!!.toInt()
                            "FLOAT" -> param.value!!.toFloat()
                            "BOOLEAN" -> param.value!!.toBoolean()
                            else -> param.value!!
                        }
                    else ->
                        when (param.key!!) {
                            "watchingHistory" -> {
                                // An empty watchingHistory value is built from the local history
                                // list. A null list leaves the array empty, and the empty array is
                                // still put because it is not null.
                                val jsonArr = JSONArray()
                                watchHistoryList?.let { watchList ->
                                    watchList.forEach {
                                        // Each entry becomes an object with clipNo, channelId and
                                        // watchingTime, where watchingTime is taken from playTime.
                                        // A JSONException drops only that entry, so the array can
                                        // be shorter than the list.
                                        val jsonObj = try {
                                            JSONObject().apply {
                                                put("clipNo", it.clipNo)
                                                put("channelId", it.channelId)
                                                put("watchingTime", it.playTime)
                                            }
                                        } catch (e: JSONException) {
                                            null
                                        }
                                        jsonObj?.let { obj ->
                                            jsonArr.put(obj)
                                        }
                                    }
                                }
                                jsonArr
                            }
                            "page" -> page
                            "countPerPage" -> 20
                            else -> null
                        }
                }
                // Empty values are filled only for watchingHistory, for page from the page
                // argument and for countPerPage as 20. For example, an empty "page" with page 2
                // puts 2. Any other key with an empty value ends up null.
                if (value != null) {
                    MakeUrlUtil.putParam(paramJson, param.key, value)
                } else {
                    // A null value is not put, so the request goes ahead without that field. The
                    // key is reported to the server log with an IllegalArgumentException that is
                    // created for the report and never thrown.
                    AppLogManager.eToServer("UNKNOWN_FIELD", "unknown field - ${param.key}", IllegalArgumentException("unknown field - ${param.key}"))
                }
            }
        }
    }
}
