/*
 * Sends home-screen recommendation events (exposure, focus, click, impression) for one area of the
 * home page to the recommendation log service. sendHomeChannelRecommendLog writes every field
 * directly into the common-parameter JSON, without nesting. It then serializes and URL-encodes
 * that JSON and starts the request on the io scheduler without reporting the result.
 */
package com.linecorp.linetv.network.client.api

import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.auth.LoginManager
import com.linecorp.linetv.common.util.DeviceUtil
import com.linecorp.linetv.common.util.JsonUtil
import com.linecorp.linetv.model.conninfo.ConnInfoManager
import com.linecorp.linetv.model.linetv.home.HomeItemModel
import com.linecorp.linetv.network.client.LVNetworkClient
import com.linecorp.linetv.network.client.api.home.RecommendApi
import com.linecorp.linetv.network.client.parse.MakeUrlUtil
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class RecommendApiRequester : ApiRequestor() {
    enum class LogType {
        EXPOSURE, FOCUS, CLICK, IMPRESSION
    }

    /**
     * cache is passed through to the network client. The only caller in this class passes false.
     */
    private fun getService(cache: Boolean): RecommendApi =
        LVNetworkClient.INSTANCE.getService(
            RecommendApi::class.java,
            ConnInfoManager.getLVApiRetryPolicyNetwork(false),
            cache,
            true,
            true,
            LoginManager.cookie
        ) as RecommendApi

    /**
     * The optional content fields describe either one item (contentId, contentType, contentIndex)
     * or a list (contentTypes, contentIds). Each is written only when non-null, so callers choose
     * which set to send by leaving the others null.
     */
    fun sendHomeChannelRecommendLog(
        logType: LogType,
        areaOrder: Int,
        contentId: String?,
        contentType: HomeItemModel.ContentType?,
        contentIndex: Int?,
        contentTypes: String?,
        contentIds: String?,
        sessindId: String,
        pageSessionId: String,
        modelVersion: String,
        area: String = "RecommendTag",
        isRecommend: Boolean = false
    ) {


        // Uses common-parameter version 1, independent of the performance log's LOG_VER.
        val jsonObject = MakeUrlUtil.getCommonParameteredJson(1)

        MakeUrlUtil.putParam(jsonObject, "logType", logType.name)
        // device, screen and page are fixed values, so every event from this method is tagged as
        // the TV home screen, page 1.
        MakeUrlUtil.putParam(jsonObject, "device", "TV_A")
        MakeUrlUtil.putParam(jsonObject, "screen", "Home")
        MakeUrlUtil.putParam(jsonObject, "area", area)
        MakeUrlUtil.putParam(jsonObject, "areaOrder", areaOrder)

        if(contentId != null) {
            MakeUrlUtil.putParam(jsonObject, "contentId", contentId)
        }

        if(contentType != null) {
            MakeUrlUtil.putParam(jsonObject, "contentType", contentType.name)
        }

        if(contentIndex != null) {
            MakeUrlUtil.putParam(jsonObject, "contentIndex", contentIndex)
        }

        if(contentTypes != null) {
            MakeUrlUtil.putParam(jsonObject, "contentTypes", contentTypes)
        }

        if(contentIds != null) {
            MakeUrlUtil.putParam(jsonObject, "contentIds", contentIds)
        }


        MakeUrlUtil.putParam(jsonObject, "page", 1)
        // A null device id is sent as an empty string rather than left out.
        MakeUrlUtil.putParam(jsonObject, "userKey", DeviceUtil.getDeviceId(LineTvApplication.getContext())?:"")
        MakeUrlUtil.putParam(jsonObject, "sessionId", sessindId)
        MakeUrlUtil.putParam(jsonObject, "pageSessionId", pageSessionId)
        MakeUrlUtil.putParam(jsonObject, "modelVersion", modelVersion)
        MakeUrlUtil.putParam(jsonObject, "recommended", isRecommend)



        val url = MakeUrlUtil.urlEncode(
            JsonUtil.toJsonString(jsonObject))

        val api = getService(false)
        // The empty handlers mean the request is never observed: failures are swallowed and the
        // caller is not told.
        api.sendRecommendLog(url).subscribeOn(Schedulers.io()).subscribe({

        }, {
        })
    }
}
