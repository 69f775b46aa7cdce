/*
 * Routes app-initialization requests through one shared requestor: CCH info, connection info,
 * blacklist, init info, A/B test scenarios and ad user targeting. The callback methods pass their
 * arguments straight through. The suspend variants for CCH, init and A/B test wrap the same
 * callback call with suspendCoroutine. The coroutine then resumes with an LVAPIResponse holding
 * the result and the possibly null model once the listener fires.
 */
package com.linecorp.linetv.network.client.dispatcher

import com.linecorp.linetv.model.conninfo.BlackListModel
import com.linecorp.linetv.model.conninfo.ConnInfoModel
import com.linecorp.linetv.model.linetv.LineTvApiResponseModel
import com.linecorp.linetv.model.linetv.init.ABScenarioModel
import com.linecorp.linetv.model.linetv.init.AdvertiseUserTargetingModel
import com.linecorp.linetv.model.linetv.init.CCHModel
import com.linecorp.linetv.model.linetv.init.InitModel
import com.linecorp.linetv.network.client.api.InitApiRequestor
import com.linecorp.linetv.network.client.parse.LVAPIResponse
import com.linecorp.linetv.network.client.parse.LVApiResponseModelListener
import com.linecorp.linetv.network.client.parse.LVModelListener
import com.linecorp.linetv.network.client.parse.LVModelResult

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * A single-constant enum serves as the process-wide singleton, initialized by the JVM on first
 * access to INSTANCE.
 */
enum class LVInitApiRequestDispatcher {
    INSTANCE;

    /**
     * Created once together with the enum constant, so every request from any caller goes through
     * this same requestor instance.
     */
    private val mInitApirequestor: InitApiRequestor = InitApiRequestor()

    fun requestCCHInfo(listener: LVApiResponseModelListener<CCHModel>) =
        mInitApirequestor.requestCCHInfo(listener)

    /**
     * suspendCoroutine cannot be cancelled, so the coroutine waits until onLoadModel runs. If the
     * requestor never calls the listener, the coroutine stays suspended. A second call would make
     * resume throw IllegalStateException.
     */
    suspend fun requestCCHInfoSuspend(): LVAPIResponse<CCHModel> = suspendCoroutine { cont ->
        requestCCHInfo(object : LVApiResponseModelListener<CCHModel> {
            override fun onLoadModel(
                result: LVModelResult,
                responseModel: LineTvApiResponseModel<CCHModel>?
            ) {
                val response = LVAPIResponse(
                    result,
                    responseModel
                )
                cont.resume(response)
            }
        })
    }

    /**
     * Forwards all connection parameters unchanged. It uses the plain model listener rather than
     * the API-response listener, and it has no suspend counterpart.
     */
    fun requestConnInfo(
        connInfoUrl: String, buildDate: Long, regionCode: String,
        carrierCode: String, deviceType: String, appVersion: String,
        listener: LVModelListener<ConnInfoModel>
    ) =
        mInitApirequestor.requestConnInfo(
            connInfoUrl,
            buildDate,
            regionCode,
            carrierCode,
            deviceType,
            appVersion,
            listener
        )

    fun requestBlackListInfo(
        blackListUrl: String, buildDate: Long, deviceType: String,
        listener: LVModelListener<BlackListModel>
    ) =
        mInitApirequestor.requestBlackListInfo(
            blackListUrl,
            buildDate,
            deviceType,
            listener
        )

    fun requestInitInfo(listener: LVApiResponseModelListener<InitModel>) =
        mInitApirequestor.requestInitInfo(listener)

    /**
     * Uses the same bridge as the CCH variant: one resume per listener callback, with a null model
     * passed through inside LVAPIResponse.
     */
    suspend fun requestInitInfoSuspend(): LVAPIResponse<InitModel> = suspendCoroutine { cont ->
        requestInitInfo(object : LVApiResponseModelListener<InitModel> {
            override fun onLoadModel(
                result: LVModelResult,
                responseModel: LineTvApiResponseModel<InitModel>?
            ) {
                val response = LVAPIResponse(
                    result,
                    responseModel
                )
                cont.resume(response)
            }
        })
    }

    fun requestABTestInfo(listener: LVApiResponseModelListener<ABScenarioModel>) =
        mInitApirequestor.requestABTestInfo(listener)

    suspend fun requestABTestInfoSuspend(): LVAPIResponse<ABScenarioModel> = suspendCoroutine { cont ->
        requestABTestInfo(object : LVApiResponseModelListener<ABScenarioModel> {
            override fun onLoadModel(
                result: LVModelResult,
                responseModel: LineTvApiResponseModel<ABScenarioModel>?
            ) {
                val response = LVAPIResponse(
                    result,
                    responseModel
                )
                cont.resume(response)
            }
        })
    }


    /**
     * Only the callback form exists here, so callers needing a coroutine must bridge it
     * themselves, as the other suspend methods do.
     */
    fun requestAdvertiseUserTargeting(listener: LVApiResponseModelListener<AdvertiseUserTargetingModel>) =
        mInitApirequestor.requestAdvertiseUserTargeting(listener)

}
