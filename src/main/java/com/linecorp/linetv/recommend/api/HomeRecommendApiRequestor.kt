/*
 * Builds query URLs for the home recommendation and continue-watching endpoints, sends them
 * through the Retrofit client from getApiClient, and turns each asynchronous reply into an
 * LVAPIResponse handed to the caller's callback. Both request methods follow the same path:
 * URL-encode the JSON parameters into a json query value, enqueue the POST, then in onResponse
 * check the body, parse it with LVModelConverter, stamp every item with a row type and take the
 * result code from ParseUtil. Transport failures and exceptions thrown while handling a reply both
 * report E_API_VOLLEY_ERROR with a null model. The companion helper builds the watching-history
 * array that the continue-watching request sends.
 */
package com.linecorp.linetv.recommend.api

import android.text.TextUtils
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.common.util.NetworkUtil
import com.linecorp.linetv.common.util.PreferenceManager
import com.linecorp.linetv.common.util.JsonUtil
import com.linecorp.linetv.model.conninfo.ConnInfoManager
import com.linecorp.linetv.network.client.LVNetworkClient
import com.linecorp.linetv.network.client.parse.LVAPIResponse
import com.linecorp.linetv.network.client.parse.LVModelConverter
import com.linecorp.linetv.network.client.parse.LVModelResult
import com.linecorp.linetv.network.client.parse.MakeUrlUtil
import com.linecorp.linetv.network.client.parse.ParseUtil
import com.linecorp.linetv.network.client.util.LVLogInfo
import com.linecorp.linetv.recommend.HomeRecommendManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection

class HomeRecommendApiRequestor {

    companion object {
        private const val TAG = "HomeRecommendApiRequestor"
        private const val HOME_CONTINUE_WATCH_TAG = "requestHomeScreenContinueWatchApi"
        private const val HOME_RECOMMEND_TAG = "requestHomeScreenRecommendApi"

        /**
         * Returns a one-element array, e.g. ("c1", 12, 30) gives
         * [{"channelId":"c1","clipNo":12,"watchingTime":30}]; the result is meant as the
         * watchingHistory argument of requestHomeScreenContinueWatchApi.
         */
        @Throws(JSONException::class)
        fun buildWatchingHistoryJson(channelId: String, clipNo: Long, watchTime: Int): JSONArray {
            return JSONArray().apply {
                JSONObject().run {
                    put("channelId", channelId)
                    put("clipNo", clipNo)
                    put("watchingTime", watchTime)

                    // JSONObject has no one-argument put, so this call resolves to the outer
                    // JSONArray's put and adds the object as the array's only element.
                    put(this)
                }
            }
        }
    }

    private var init = false
    /**
     * Both flags are fixed to true and passed to getService on every client created here.
     */
    private val isHmac: Boolean = true
    private val cache: Boolean = true

    /**
     * Reads the saved cookie on each call, falling back to an empty string when none is stored,
     * and asks the shared network client for a service built with these flags; the result is cast,
     * so getService must return a HomeRecommendApi for this class.
     */
    fun getApiClient(isSSL: Boolean): HomeRecommendApi {
        val nidCookie = PreferenceManager.getString(
            LineTvApplication.getContext(), "PREF_KEY_NID_COOKIE", ""
        )
        return LVNetworkClient.INSTANCE.getService(
            HomeRecommendApi::class.java,
            ConnInfoManager.getLVApiRetryPolicyNetwork(false),
            cache,
            isHmac,
            isSSL,
            nidCookie
        ) as HomeRecommendApi
    }

    fun requestHomeScreenRecommendApi(
        firstHomeRecommendFetched: (response: LVAPIResponse<HomeRecommendModel>?) -> Unit
    ) {
        AppLogManager.d(TAG, "requestHomeScreenRecommendApi()")
        val mLogInfo = LVLogInfo(HOME_RECOMMEND_TAG)
        val apiUrl = ConnInfoManager.lineTvHomeScreenRecommendedApiUrl
        val isSSL = ConnInfoManager.isLineTvHomeScreenRecommendedApiUrl

        // The common parameter JSON is serialized and then URL-encoded so it can sit in the query
        // string; the POST itself carries no body.
        val json =
            MakeUrlUtil.urlEncode(JsonUtil.toJsonString(MakeUrlUtil.getCommonParameteredJson(1)))
        val makeUrl = "$apiUrl?json=$json"
        AppLogManager.d(TAG, "requestHomeScreenRecommendApi makeUrl = $makeUrl")

        getApiClient(isSSL).requestHomeScreenRecommended(makeUrl).enqueue(object :
            Callback<String> {
            // Runs once per completed HTTP exchange, including error status codes; transport
            // errors go to onFailure instead.
            override fun onResponse(call: Call<String>, response: Response<String>) {
                AppLogManager.i(mLogInfo.tag, mLogInfo.id + "[S]")
                AppLogManager.d(mLogInfo.tag, response.body().toString())
                // The log entry is removed before parsing, so it is cleared even when the code
                // below throws.
                mLogInfo.removeLogInfo(HOME_RECOMMEND_TAG)
                try {
                    // Retrofit leaves body() null for non-2xx codes, so HTTP error responses also
                    // end here as E_API_EMPTY_RESPONSE.
                    if (TextUtils.isEmpty(response.body())) {
                        AppLogManager.e(
                            TAG,
                            "requestHomeScreenRecommendApi response body is null"
                        )
                        firstHomeRecommendFetched(
                            LVAPIResponse(
                                LVModelResult.E_API_EMPTY_RESPONSE, null
                            )
                        )
                        return
                    }

                    // A 2xx code other than 200 with a non-empty body passes neither check, so no
                    // callback is made for it.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        AppLogManager.d(
                            TAG, "requestHomeScreenRecommendApi response : ${response.body()}"
                        )
                        val builtObject = LVModelConverter.INSTANCE.buildHomeRecommendModel(
                            response.body().toString()
                        )

                        // Every parsed item is tagged NEW_RELEASE before the result check; a null
                        // model, body or item list skips tagging and still reaches ParseUtil.
                        builtObject?.also {
                            it.body?.also { homeRecommendModel ->

                                homeRecommendModel.items?.also { items ->
                                    for (item in items) {
                                        item.rowType =
                                            HomeRecommendManager.HomeRecommendChannelRowType.NEW_RELEASE
                                    }
                                }
                            }
                        }

                        // The result code is computed even when builtObject is null, and the
                        // possibly null model is passed on with it.
                        val result = ParseUtil.checkApiResponseModelResult(mLogInfo.tag, builtObject, false)
                        firstHomeRecommendFetched(LVAPIResponse(result, builtObject))
                    }
                } catch (e: Exception) {
                    // Any exception from parsing or from the callback itself is reported to the
                    // same callback as E_API_VOLLEY_ERROR.
                    e.printStackTrace()
                    firstHomeRecommendFetched(
                        LVAPIResponse(
                            LVModelResult.E_API_VOLLEY_ERROR,
                            null
                        )
                    )
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                AppLogManager.d(TAG, "requestHomeScreenRecommendApi() fail. throwable:$t")
                mLogInfo.removeLogInfo(mLogInfo.tag)
                try {
                    // The captive-network check runs before the callback; if it throws, the error
                    // is logged and the callback still gets E_API_VOLLEY_ERROR, so the caller sees
                    // the same result either way.
                    NetworkUtil.checkCaptiveNetwork()
                    firstHomeRecommendFetched(
                        LVAPIResponse(
                            LVModelResult.E_API_VOLLEY_ERROR,
                            null
                        )
                    )
                } catch (e: Exception) {
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e)
                    firstHomeRecommendFetched(
                        LVAPIResponse(
                            LVModelResult.E_API_VOLLEY_ERROR,
                            null
                        )
                    )
                }
            }
        })
    }

    /**
     * Same flow as the recommendation request, but against the home module URL with
     * continue-watching parameters, and items are tagged WATCH_HISTORY.
     */
    @Throws(JSONException::class)
    fun requestHomeScreenContinueWatchApi(
        watchingHistoryJson: JSONArray,
        firstHomeRecommendFetched: (response: LVAPIResponse<HomeRecommendModel>?) -> Unit
    ) {
        AppLogManager.d(TAG, "requestHomeScreenContinueWatchApi() historyJson:$watchingHistoryJson")
        val mLogInfo = LVLogInfo(HOME_CONTINUE_WATCH_TAG)
        val apiUrl = ConnInfoManager.lineTvHomeModuleApiUrl
        val isSSL = ConnInfoManager.isLineTvHomeModuleApiUrl

        // Starts from the same common parameters and adds the module type, first page, one entry
        // per page and the caller's history array before serializing and URL-encoding the whole
        // object.
        val json = MakeUrlUtil.getCommonParameteredJson(1).apply {
            MakeUrlUtil.putParam(
                this,
                "moduleType",
                "CONTINUE_WATCHING"
            )
            MakeUrlUtil.putParam(this, "page", 1)
            MakeUrlUtil.putParam(this, "countPerPage", 1)
            MakeUrlUtil.putParam(this, "watchingHistory", watchingHistoryJson)
        }.run {
            MakeUrlUtil.urlEncode(JsonUtil.toJsonString(this))
        }

        AppLogManager.d(
            TAG,
            "requestHomeScreenContinueWatchApi() request json: $json"
        )
        val makeUrl = "$apiUrl?json=$json"
        getApiClient(isSSL).requestHomeScreenContinueWatch(makeUrl).enqueue(object :
            Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // Unlike the recommendation handler, logging and log-entry removal sit inside the
                // try, so an exception there is also reported as E_API_VOLLEY_ERROR.
                try {
                    AppLogManager.d(
                        TAG,
                        "requestHomeScreenContinueWatchApi() response body : ${response.body()}"
                    )
                    AppLogManager.i(mLogInfo.tag, mLogInfo.id + "[S]")
                    AppLogManager.d(mLogInfo.tag, response.body().toString())
                    mLogInfo.removeLogInfo(HOME_CONTINUE_WATCH_TAG)
                    // Empty or null bodies, which include non-2xx responses under Retrofit, report
                    // E_API_EMPTY_RESPONSE and stop here.
                    if (TextUtils.isEmpty(response.body())) {
                        AppLogManager.e(
                            TAG,
                            "requestHomeScreenContinueWatchApi response body is null"
                        )
                        firstHomeRecommendFetched(
                            LVAPIResponse(
                                LVModelResult.E_API_EMPTY_RESPONSE, null
                            )
                        )
                        return
                    }

                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        AppLogManager.d(
                            TAG, "requestHomeScreenContinueWatchApi response : ${response.body()}"
                        )
                        // Parsed with the continue-watching converter rather than the
                        // recommendation one, though the callback type is the same
                        // LVAPIResponse<HomeRecommendModel>.
                        val builtObject = LVModelConverter.INSTANCE.buildContinueWatchingModel(response.body().toString())

                        // Every item is tagged WATCH_HISTORY so it can be told apart from
                        // NEW_RELEASE items of the recommendation call.
                        builtObject?.also {
                            it.body?.also { homeRecommendModel ->

                                homeRecommendModel.items?.also { items ->
                                    for (item in items) {
                                        item.rowType =
                                            HomeRecommendManager.HomeRecommendChannelRowType.WATCH_HISTORY
                                    }
                                }
                            }
                        }

                        val result = ParseUtil.checkApiResponseModelResult(mLogInfo.tag, builtObject, false)
                        firstHomeRecommendFetched(LVAPIResponse(result, builtObject))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    firstHomeRecommendFetched(
                        LVAPIResponse(
                            LVModelResult.E_API_VOLLEY_ERROR,
                            null
                        )
                    )
                }
            }

            // Mirrors the recommendation failure path: with or without an exception from the
            // captive-network check, the callback receives E_API_VOLLEY_ERROR and no model.
            override fun onFailure(call: Call<String>, t: Throwable) {
                AppLogManager.d(TAG, "requestHomeScreenContinueWatchApi() fail. throwable:$t")
                mLogInfo.removeLogInfo(mLogInfo.tag)
                try {
                    NetworkUtil.checkCaptiveNetwork()
                    firstHomeRecommendFetched(
                        LVAPIResponse(
                            LVModelResult.E_API_VOLLEY_ERROR,
                            null
                        )
                    )
                } catch (e: Exception) {
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e)
                    firstHomeRecommendFetched(
                        LVAPIResponse(
                            LVModelResult.E_API_VOLLEY_ERROR,
                            null
                        )
                    )
                }
            }
        })
    }
}
