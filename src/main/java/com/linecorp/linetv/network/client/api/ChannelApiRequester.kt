/*
 * Builds RxJava requests for a channel's home data, its video and watch-mark lists, similar
 * channels, and fan (like) add, cancel and state. Each request method packs its parameters into a
 * common JSON object, or a query map for the cancel and state calls, and sends them through a
 * ChannelApi service obtained from LVNetworkClient. It then maps the HTTP response into a wrapper
 * holding an LVModelResult and the parsed model. Upstream errors become an E_FAIL value after a
 * captive-network check, so callers read the result code rather than handling onError. The
 * companion helpers chain numbered page calls while each page reports hasMore. Fan add and cancel
 * store the current time in a preference that requestFanState later sends as lastModifyMills.
 */
package com.linecorp.linetv.network.client.api

import android.text.TextUtils
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.auth.LoginManager
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.common.util.NetworkUtil
import com.linecorp.linetv.common.util.PreferenceManager
import com.linecorp.linetv.common.util.JsonUtil
import com.linecorp.linetv.model.conninfo.ConnInfoManager
import com.linecorp.linetv.model.linetv.channel.ChannelHomeModel
import com.linecorp.linetv.model.linetv.channel.ChannelHomeVideoWatchmarksModel
import com.linecorp.linetv.model.linetv.channel.ChannelHomeVideosModel
import com.linecorp.linetv.model.linetv.channel.ChannelHomeWatchingModel
import com.linecorp.linetv.model.linetv.channel.ChannelSeriesChannelsModel
import com.linecorp.linetv.model.linetv.channel.ChannelSimilarChannelsModel
import com.linecorp.linetv.model.linetv.channel.fan.AddLikeResultModel
import com.linecorp.linetv.model.linetv.channel.fan.LikeItCountListResultModel
import com.linecorp.linetv.model.linetv.channel.fan.LikeItUnlikeResultModel
import com.linecorp.linetv.network.client.LVNetworkClient
import com.linecorp.linetv.network.client.api.channel.ChannelApi
import com.linecorp.linetv.network.client.parse.LVAPIResponse
import com.linecorp.linetv.network.client.parse.LVLikeAPIResponse
import com.linecorp.linetv.network.client.parse.LVLikeAddAPIResponse
import com.linecorp.linetv.network.client.parse.LVModelConverter
import com.linecorp.linetv.network.client.parse.LVModelResult
import com.linecorp.linetv.network.client.parse.MakeUrlUtil
import com.linecorp.linetv.network.client.parse.ParseUtil
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * The request methods hold no state of their own. Each call builds a fresh parameter object and
 * fetches its service anew, so separate calls share nothing but the login cookie and stored
 * preferences read at call time.
 */
class ChannelApiRequester : ApiRequestor() {
    companion object {
        /**
         * Fetches a page, emits it, and if its body says hasMore, recursively appends the next
         * page, so every page comes out in order in one stream. For example, if pages 1 and 2
         * report hasMore=true and page 3 false, the stream emits responses for 1, 2 and 3 and then
         * completes. A null model or body (as in an E_FAIL response) counts as no more pages and
         * ends the chain. The next page is requested only after the current one arrives.
         */
        @JvmStatic
        fun pagingVideoList(
            page: Int,
            apiCall: ((Int) -> Observable<LVAPIResponse<ChannelHomeVideosModel>>)
        ): Observable<LVAPIResponse<ChannelHomeVideosModel>> {

            // concatMap, not flatMap, keeps page order. Each inner Observable finishes before the
            // next response is mapped.
            return apiCall.invoke(page)
                .concatMap { response ->
                    val hasMore = response.model?.body?.hasMore ?: false
                    if (!hasMore) {
                        Observable.just(response)
                    } else {
                        Observable.just(response).concatWith(pagingVideoList(page + 1, apiCall))
                    }

                }
        }

        /**
         * Same paging chain as pagingVideoList, but for watch-mark pages. The stream ends at the
         * first page whose hasMore is false or missing.
         */
        @JvmStatic
        fun pagingVideoWatchingList(page: Int, apiCall: ((Int) -> Observable<LVAPIResponse<ChannelHomeVideoWatchmarksModel>>))
                : Observable<LVAPIResponse<ChannelHomeVideoWatchmarksModel>> {

            return apiCall.invoke(page)
                .concatMap { response ->
                    val hasMore = response.model?.body?.hasMore ?: false
                    if (!hasMore) {
                        Observable.just(response)
                    } else {
                        Observable.just(response).concatWith(pagingVideoWatchingList(page + 1, apiCall))
                    }
                }
        }
    }

    /**
     * The cache flag is passed straight through: home, menu, similar and video-list calls pass
     * true, while watching and watch-mark calls pass false. The login cookie is read on every
     * call, so a service made after login or logout carries the current cookie.
     */
    private fun getService(cache: Boolean): ChannelApi {
        return LVNetworkClient.INSTANCE.getService(
            ChannelApi::class.java,
            ConnInfoManager.getLVApiRetryPolicyNetwork(false),
            cache,
            true,
            true,
            LoginManager.cookie
        )
    }

    /**
     * Evaluated on each access rather than stored, so every fan request picks up the current
     * cookie. It uses the like-it retry policy and always passes false for caching, unlike
     * getService.
     */
    val fanApiService: ChannelApi
        get() = LVNetworkClient.INSTANCE.getService(
            ChannelApi::class.java,
            ConnInfoManager.getLVLikeItRetryPolicy(),
            false,
            true,
            true,
            LoginManager.cookie
        )

    /**
     * Requests the channel home for a content type and id. A successful, non-empty body is parsed
     * into ChannelHomeModel and graded by ParseUtil. An empty successful body yields
     * E_API_EMPTY_RESPONSE, and a non-success HTTP status yields E_FAIL with no model.
     */
    fun requestChannelHome(contentType: String, contentId: String): Single<LVAPIResponse<ChannelHomeModel>> {
        val jsonObj = MakeUrlUtil.getCommonParameteredJson(1)
        MakeUrlUtil.putParam(jsonObj, "contentType", contentType)
        MakeUrlUtil.putParam(jsonObj, "contentId", contentId)

        // The whole parameter set travels as one URL-encoded JSON string passed to the service
        // method, not as separate query fields.
        val paramString = MakeUrlUtil.urlEncode(JsonUtil.toJsonString(jsonObj))

        // subscribeOn(io) moves the network call and the mapping below off the subscribing thread.
        // Observing on another thread is left to the caller.
        return getService(true).requestChannelHome(paramString)
            .subscribeOn(Schedulers.io())
            .map { response ->
                if (response.isSuccessful) {
                    // An empty body still counts as a successful round trip for NetworkUtil's
                    // bookkeeping, but is reported to the caller as E_API_EMPTY_RESPONSE.
                    if (TextUtils.isEmpty(response.body().toString())) {
                        NetworkUtil.notifyApiRequestSuccess()
                        LVAPIResponse<ChannelHomeModel>(LVModelResult.E_API_EMPTY_RESPONSE)
                    } else {
                        val resModel = LVModelConverter.INSTANCE.buildLineTvApiResponseModel(
                            response.body().toString(),
                            ChannelHomeModel::class.java
                        )
                        // The result code comes from ParseUtil's check of the parsed model, so a
                        // 2xx reply can still carry a non-success code. The model is returned
                        // alongside it either way.
                        val modelResult = ParseUtil.checkApiResponseModelResult("", resModel, false)
                        LVAPIResponse<ChannelHomeModel>(modelResult, resModel)
                    }
                } else LVAPIResponse<ChannelHomeModel>(LVModelResult.E_FAIL)
            }
            .onErrorResumeNext {
                // Any error from the request or the mapping lands here. The captive-network check
                // runs first, and any exception it throws is only logged so that the fallback
                // value below is still emitted.
                try {
                    NetworkUtil.checkCaptiveNetwork()
                } catch (e: Exception) {
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e)
                }

                Single.just(LVAPIResponse<ChannelHomeModel>(LVModelResult.E_FAIL))
            }
    }

    /**
     * Requests what is being watched on a channel. The optional watching fields are added only
     * when non-null. For example, calling with just channelId sends channelId plus the common
     * parameters and no watching keys.
     */
    fun requestChannelHomeWatching(
        channelId: String, watchingClipNo: Long? = null,
        watchingTime: Int? = null,
        watchingChannelId: String? = null
    ): Single<LVAPIResponse<ChannelHomeWatchingModel>> {
        val jsonObj = MakeUrlUtil.getCommonParameteredJson(1)
        MakeUrlUtil.putParam(jsonObj, "channelId", channelId)
        if (watchingClipNo != null) MakeUrlUtil.putParam(jsonObj, "watchingClipNo", watchingClipNo)
        if (watchingTime != null) MakeUrlUtil.putParam(jsonObj, "watchingTime", watchingTime)
        if (watchingChannelId != null) MakeUrlUtil.putParam(jsonObj, "watchingChannelId", watchingChannelId)
        val paramString = MakeUrlUtil.urlEncode(JsonUtil.toJsonString(jsonObj))

        // Caching is off here, since the reply depends on the watching parameters sent.
        return getService(false).requestChannelHomeWatching(paramString)
            .subscribeOn(Schedulers.io())
            .map { response ->
                if (response.isSuccessful) {
                    if (TextUtils.isEmpty(response.body().toString())) {
                        NetworkUtil.notifyApiRequestSuccess()
                        LVAPIResponse<ChannelHomeWatchingModel>(LVModelResult.E_API_EMPTY_RESPONSE)
                    } else {
                        val resModel = LVModelConverter.INSTANCE.buildLineTvApiResponseModel(
                            response.body().toString(),
                            ChannelHomeWatchingModel::class.java
                        )
                        val modelResult = ParseUtil.checkApiResponseModelResult("", resModel, false)
                        LVAPIResponse<ChannelHomeWatchingModel>(modelResult, resModel)
                    }
                } else LVAPIResponse<ChannelHomeWatchingModel>(LVModelResult.E_FAIL)
            }
            .onErrorResumeNext {
                try {
                    NetworkUtil.checkCaptiveNetwork()
                } catch (e: Exception) {
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e)
                }

                Single.just(LVAPIResponse<ChannelHomeWatchingModel>(LVModelResult.E_FAIL))
            }
    }

    /**
     * Requests the all-videos menu for a channel, parsed as ChannelSeriesChannelsModel. It uses
     * the same empty, parse and fail mapping as requestChannelHome.
     */
    fun requestChannelHomeAllVideosMenu(
        channelId: String
    ): Single<LVAPIResponse<ChannelSeriesChannelsModel>> {
        val jsonObj = MakeUrlUtil.getCommonParameteredJson(1)
        MakeUrlUtil.putParam(jsonObj, "channelId", channelId)
        val paramString = MakeUrlUtil.urlEncode(JsonUtil.toJsonString(jsonObj))

        return getService(true).requestChannelHomeAllVideosMenu(paramString)
            .subscribeOn(Schedulers.io())
            .map { response ->
                if (response.isSuccessful) {
                    if (TextUtils.isEmpty(response.body().toString())) {
                        NetworkUtil.notifyApiRequestSuccess()
                        LVAPIResponse<ChannelSeriesChannelsModel>(LVModelResult.E_API_EMPTY_RESPONSE)
                    } else {
                        val resModel = LVModelConverter.INSTANCE.buildLineTvApiResponseModel(
                            response.body().toString(),
                            ChannelSeriesChannelsModel::class.java
                        )
                        val modelResult = ParseUtil.checkApiResponseModelResult("", resModel, false)
                        LVAPIResponse<ChannelSeriesChannelsModel>(modelResult, resModel)
                    }
                } else LVAPIResponse<ChannelSeriesChannelsModel>(LVModelResult.E_FAIL)
            }
            .onErrorResumeNext {
                try {
                    NetworkUtil.checkCaptiveNetwork()
                } catch (e: Exception) {
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e)
                }

                Single.just(LVAPIResponse<ChannelSeriesChannelsModel>(LVModelResult.E_FAIL))
            }
    }


    /**
     * Requests channels similar to the given one, parsed as ChannelSimilarChannelsModel.
     */
    fun requestChannelSimilar(
        channelId: String
    ): Single<LVAPIResponse<ChannelSimilarChannelsModel>> {
        val jsonObj = MakeUrlUtil.getCommonParameteredJson(1)
        // The channel id is sent under the key contentId here, while the other channel calls use
        // channelId.
        MakeUrlUtil.putParam(jsonObj, "contentId", channelId)
        val paramString = MakeUrlUtil.urlEncode(JsonUtil.toJsonString(jsonObj))

        return getService(true).requestChannelHomeSimilar(paramString)
            .subscribeOn(Schedulers.io())
            .map { response ->
                if (response.isSuccessful) {
                    if (TextUtils.isEmpty(response.body().toString())) {
                        NetworkUtil.notifyApiRequestSuccess()
                        LVAPIResponse<ChannelSimilarChannelsModel>(LVModelResult.E_API_EMPTY_RESPONSE)
                    } else {
                        val resModel = LVModelConverter.INSTANCE.buildLineTvApiResponseModel(
                            response.body().toString(),
                            ChannelSimilarChannelsModel::class.java
                        )
                        val modelResult = ParseUtil.checkApiResponseModelResult("", resModel, false)
                        LVAPIResponse<ChannelSimilarChannelsModel>(modelResult, resModel)
                    }
                } else LVAPIResponse<ChannelSimilarChannelsModel>(LVModelResult.E_FAIL)
            }
            .onErrorResumeNext {
                try {
                    NetworkUtil.checkCaptiveNetwork()
                } catch (e: Exception) {
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e)
                }

                Single.just(LVAPIResponse<ChannelSimilarChannelsModel>(LVModelResult.E_FAIL))
            }
    }

    /**
     * Requests one page of videos for a group, identified by type and id. The page size is fixed
     * at 200 and page defaults to 1. With a signature of (Int) -> stream of ChannelHomeVideosModel
     * responses, it fits pagingVideoList's apiCall once turned into an Observable.
     */
    fun requestChannelHomeAllVideosVideos(
        groupType: String, groupId: String,
        page: Int = 1
    ): Single<LVAPIResponse<ChannelHomeVideosModel>> {
        val jsonObj = MakeUrlUtil.getCommonParameteredJson(1)
        MakeUrlUtil.putParam(jsonObj, "type", groupType)
        MakeUrlUtil.putParam(jsonObj, "id", groupId)
        MakeUrlUtil.putParam(jsonObj, "page", page)
        // Fixed page size. With 450 videos, pages 1 and 2 hold 200 each and page 3 holds 50,
        // provided the server sets hasMore accordingly.
        MakeUrlUtil.putParam(jsonObj, "countPerPage", 200)
        val paramString = MakeUrlUtil.urlEncode(JsonUtil.toJsonString(jsonObj))

        return getService(true).requestChannelHomeAllVideosVideos(paramString)
            .subscribeOn(Schedulers.io())
            .map { response ->
                if (response.isSuccessful) {
                    if (TextUtils.isEmpty(response.body().toString())) {
                        NetworkUtil.notifyApiRequestSuccess()
                        LVAPIResponse<ChannelHomeVideosModel>(LVModelResult.E_API_EMPTY_RESPONSE)
                    } else {
                        val resModel = LVModelConverter.INSTANCE.buildLineTvApiResponseModel(
                            response.body().toString(),
                            ChannelHomeVideosModel::class.java
                        )
                        val modelResult = ParseUtil.checkApiResponseModelResult("", resModel, false)
                        LVAPIResponse<ChannelHomeVideosModel>(modelResult, resModel)
                    }
                } else LVAPIResponse<ChannelHomeVideosModel>(LVModelResult.E_FAIL)
            }
            .onErrorResumeNext {
                try {
                    NetworkUtil.checkCaptiveNetwork()
                } catch (e: Exception) {
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e)
                }

                Single.just(LVAPIResponse<ChannelHomeVideosModel>(LVModelResult.E_FAIL))
            }
    }

    /**
     * Watch-mark counterpart of requestChannelHomeAllVideosVideos, with the same type, id, page
     * and 200-per-page parameters. It differs in sending without caching and in parsing
     * ChannelHomeVideoWatchmarksModel.
     */
    fun requestChannelHomeAllVideosWatchmark(
        groupType: String, groupId: String,
        page: Int = 1
    ): Single<LVAPIResponse<ChannelHomeVideoWatchmarksModel>> {
        val jsonObj = MakeUrlUtil.getCommonParameteredJson(1)
        MakeUrlUtil.putParam(jsonObj, "type", groupType)
        MakeUrlUtil.putParam(jsonObj, "id", groupId)
        MakeUrlUtil.putParam(jsonObj, "page", page)
        MakeUrlUtil.putParam(jsonObj, "countPerPage", 200)
        val paramString = MakeUrlUtil.urlEncode(JsonUtil.toJsonString(jsonObj))

        return getService(false).requestChannelHomeAllVideosVideosWatchMark(paramString)
            .subscribeOn(Schedulers.io())
            .map { response ->
                if (response.isSuccessful) {
                    if (TextUtils.isEmpty(response.body().toString())) {
                        NetworkUtil.notifyApiRequestSuccess()
                        LVAPIResponse<ChannelHomeVideoWatchmarksModel>(LVModelResult.E_API_EMPTY_RESPONSE)
                    } else {
                        val resModel = LVModelConverter.INSTANCE.buildLineTvApiResponseModel(
                            response.body().toString(),
                            ChannelHomeVideoWatchmarksModel::class.java
                        )
                        val modelResult = ParseUtil.checkApiResponseModelResult("", resModel, false)
                        LVAPIResponse<ChannelHomeVideoWatchmarksModel>(modelResult, resModel)
                    }
                } else LVAPIResponse<ChannelHomeVideoWatchmarksModel>(LVModelResult.E_FAIL)
            }
            .onErrorResumeNext {
                // This is the only request here that also prints the stack trace before the usual
                // captive-network check.
                it.printStackTrace()
                try {
                    NetworkUtil.checkCaptiveNetwork()
                } catch (e: Exception) {
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e)
                }

                Single.just(LVAPIResponse<ChannelHomeVideoWatchmarksModel>(LVModelResult.E_FAIL))
            }
    }

    /**
     * Makes the user a fan of a channel through the like service. Like parameters, fixed service
     * and display ids, the channel as contentsId, and the given timestamp and token go into the
     * JSON payload. The result is wrapped in LVLikeAddAPIResponse.
     */
    fun requestBeFan(
        channelId: String,
        timestamp: Long,
        likeItToken: String
    ): Single<LVLikeAddAPIResponse<AddLikeResultModel>> {
        val jsonObj = MakeUrlUtil.getCommonParameteredJson(1)
        // Like-specific common fields are added before the per-call keys, so a per-call key of the
        // same name would overwrite them.
        MakeUrlUtil.fillLikeParameter(jsonObj)
        MakeUrlUtil.putParam(jsonObj, "serviceId", "TVCAST_CH")
        MakeUrlUtil.putParam(jsonObj, "displayId", "LINETV_CH")
        MakeUrlUtil.putParam(jsonObj, "contentsId", channelId)
        MakeUrlUtil.putParam(jsonObj, "timestamp", timestamp)
        MakeUrlUtil.putParam(jsonObj, "likeItToken", likeItToken)
        val paramString = MakeUrlUtil.urlEncode(JsonUtil.toJsonString(jsonObj))

        // The fan endpoints use fanApiService, with its like-it retry policy and no caching,
        // instead of getService.
        return fanApiService.requestBeFan(paramString)
            .subscribeOn(Schedulers.io())
            .map {
                // Unlike the channel requests, parsing here sits in its own try, so a parse
                // exception is logged as DATA_PARSE and returned as E_FAIL inside the map. It is
                // not routed through onErrorResumeNext and its captive-network check.
                try {
                    if (it.isSuccessful) {
                        // isNotBlank treats a whitespace-only body as empty, which the
                        // TextUtils.isEmpty check in the channel requests does not.
                        if (it?.body()?.toString()?.isNotBlank() == true) {
                            val resModel = LVModelConverter.INSTANCE.buildLikeAddApiResponseModel(
                                it.body().toString(),
                                AddLikeResultModel::class.java
                            )

                            // The modify time is written whenever a non-blank body arrived, before
                            // the result code is checked. A failure inside the write is logged and
                            // does not change the returned result.
                            try {
                                // 실제데이터가 변경되어도 TimeStamp  에는 현재시간을 넣어야함
                                PreferenceManager.setLong(
                                    LineTvApplication.getContext(), "PREF_KEY_MY_INFO_MODIFY_TIME",
                                    System.currentTimeMillis()
                                )
                            } catch (e: Throwable) {
                                AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e)
                            }

                            // Grading uses the same ParseUtil check as the channel requests,
                            // applied to the like-add model.
                            val modelResult = ParseUtil.checkApiResponseModelResult("", resModel, false)
                            LVLikeAddAPIResponse<AddLikeResultModel>(modelResult, resModel)
                        } else {
                            NetworkUtil.notifyApiRequestSuccess()
                            LVLikeAddAPIResponse<AddLikeResultModel>(LVModelResult.E_API_EMPTY_RESPONSE)
                        }
                    } else {
                        LVLikeAddAPIResponse<AddLikeResultModel>(LVModelResult.E_FAIL, null)
                    }
                } catch (e: Exception) {
                    AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e)
                    LVLikeAddAPIResponse<AddLikeResultModel>(LVModelResult.E_FAIL, null)
                }
            }.onErrorResumeNext {
                try {
                    NetworkUtil.checkCaptiveNetwork()
                } catch (e: Exception) {
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e)
                }

                Single.just(LVLikeAddAPIResponse<AddLikeResultModel>(LVModelResult.E_FAIL))
            }
    }


    /**
     * Cancels fan status for a channel. Parameters go into a query map rather than URL-encoded
     * JSON, so every value is stored as a string.
     */
    fun requestCancelFan(
        channelId: String, timestamp: Long, likeItToken: String
    ): Single<LVLikeAPIResponse<LikeItUnlikeResultModel>> {
        val params = MakeUrlUtil.getCommonParameteredQueryMap(1)
        MakeUrlUtil.fillLikeParameter(params)
        // The cancel call is the only fan request that sends pool=common.
        params["pool"] = "common"
        // The timestamp is converted with toString, so 1700000000000L is sent as the text
        // "1700000000000".
        params["timestamp"] = timestamp.toString()
        params["likeItToken"] = likeItToken
        params["serviceId"] = "TVCAST_CH"
        params["displayId"] = "LINETV_CH"
        params["contentsId"] = channelId

        // The reply is parsed as LikeItUnlikeResultModel and wrapped in LVLikeAPIResponse. Its
        // mapping matches requestBeFan, including the modify-time write.
        return fanApiService.requestBeNotFan(params)
            .subscribeOn(Schedulers.io())
            .map {
                try {
                    if (it.isSuccessful) {
                        if (it?.body()?.toString()?.isNotBlank() == true) {
                            val resModel = LVModelConverter.INSTANCE.buildLikeItApiResponseModel(
                                it.body().toString(),
                                LikeItUnlikeResultModel::class.java
                            )

                            // The modify time is updated here as well, so a cancel also moves the
                            // lastModifyMills later sent by requestFanState.
                            try {
                                // NotBe a fan API
                                // 실제데이터가 변경되어도 TimeStamp  에는 현재시간을 넣어야함
                                PreferenceManager.setLong(
                                    LineTvApplication.getContext(), "PREF_KEY_MY_INFO_MODIFY_TIME",
                                    System.currentTimeMillis()
                                )
                            } catch (e: Throwable) {
                                AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e)
                            }

                            val modelResult = ParseUtil.checkApiResponseModelResult("", resModel, false)
                            LVLikeAPIResponse<LikeItUnlikeResultModel>(modelResult, resModel)
                        } else {
                            NetworkUtil.notifyApiRequestSuccess()
                            LVLikeAPIResponse<LikeItUnlikeResultModel>(LVModelResult.E_API_EMPTY_RESPONSE)
                        }
                    } else {
                        LVLikeAPIResponse<LikeItUnlikeResultModel>(LVModelResult.E_FAIL, null)
                    }
                } catch (e: Exception) {
                    AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e)
                    LVLikeAPIResponse<LikeItUnlikeResultModel>(LVModelResult.E_FAIL, null)
                }
            }.onErrorResumeNext {
                try {
                    NetworkUtil.checkCaptiveNetwork()
                } catch (e: Exception) {
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e)
                }

                Single.just(LVLikeAPIResponse<LikeItUnlikeResultModel>(LVModelResult.E_FAIL))
            }
    }


    /**
     * Queries fan state for a channel. It sends the last stored modify time, written by the add
     * and cancel calls, so the query reflects the most recent local change.
     */
    fun requestFanState(channelId: String): Single<LVLikeAPIResponse<LikeItCountListResultModel>> {
        // The preference defaults to 0 when neither fan call has ever stored a time, so the first
        // query sends lastModifyMills=0.
        val timestamp =
            PreferenceManager.getLong(LineTvApplication.getContext(), "PREF_KEY_MY_INFO_MODIFY_TIME", 0L)

        val param = MakeUrlUtil.getCommonParameteredQueryMap(1)
        MakeUrlUtil.fillLikeParameter(param)

        param["serviceId"] = "TVCAST_CH"
        param["displayId"] = "LINETV_CH"
        // This key is plural (contentsIds), while add and cancel use contentsId. A single channel
        // id is sent as its value.
        param["contentsIds"] = channelId
        param["lastModifyMills"] = timestamp.toString()

        return fanApiService.requestFanState(param)
            .subscribeOn(Schedulers.io())
            .map {
                try {
                    if (it.isSuccessful) {
                        // 성공 했으나 Body 가 empty 이면 API empty 로 처리
                        if (it?.body()?.toString()?.isNotBlank() == true) {
                            val resModel = LVModelConverter.INSTANCE.buildLikeItApiResponseModel(
                                it.body().toString(),
                                LikeItCountListResultModel::class.java
                            )
                            // Grading and wrapping match the cancel call, but there is no
                            // preference write, since this call only reads state.
                            val modelResult = ParseUtil.checkApiResponseModelResult("", resModel, false)
                            LVLikeAPIResponse<LikeItCountListResultModel>(modelResult, resModel)
                        } else {
                            NetworkUtil.notifyApiRequestSuccess()
                            LVLikeAPIResponse<LikeItCountListResultModel>(LVModelResult.E_API_EMPTY_RESPONSE)
                        }
                    } else {
                        LVLikeAPIResponse<LikeItCountListResultModel>(LVModelResult.E_FAIL, null)
                    }
                } catch (e: Exception) {
                    AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e)
                    LVLikeAPIResponse<LikeItCountListResultModel>(LVModelResult.E_FAIL, null)
                }
            }.onErrorResumeNext {
                try {
                    NetworkUtil.checkCaptiveNetwork()
                } catch (e: Exception) {
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e)
                }

                Single.just(LVLikeAPIResponse<LikeItCountListResultModel>(LVModelResult.E_FAIL))
            }
    }
}
