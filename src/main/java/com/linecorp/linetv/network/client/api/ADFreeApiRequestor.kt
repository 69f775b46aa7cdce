/*
 * Issues the ad-free campaign list, device check, device register and user info requests as RxJava
 * Singles. Each method builds the common parameter JSON, adds its own fields, URL-encodes the JSON
 * text as the request body, and calls the matching ADFreeApi endpoint obtained from getService on
 * the io scheduler. Every reply goes through convert, which turns the HTTP status and body into an
 * LVAPIResponse result code. Any error in the call or the conversion becomes an E_FAIL response
 * after a captive-network check. Missing arguments are instead returned as Single.error, which
 * bypasses that fallback.
 */
package com.linecorp.linetv.network.client.api

import com.linecorp.linetv.auth.LoginManager
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.common.util.NetworkUtil
import com.linecorp.linetv.common.util.JsonUtil
import com.linecorp.linetv.model.common.JsonModel
import com.linecorp.linetv.model.conninfo.ConnInfoManager
import com.linecorp.linetv.model.linetv.adfree.ADFreeDeviceListModel
import com.linecorp.linetv.model.linetv.adfree.ADFreeDeviceStatusModel
import com.linecorp.linetv.model.linetv.adfree.ADFreeUserInfoModel
import com.linecorp.linetv.network.client.LVNetworkClient
import com.linecorp.linetv.network.client.api.adfree.ADFreeApi
import com.linecorp.linetv.network.client.parse.LVAPIResponse
import com.linecorp.linetv.network.client.parse.LVModelConverter
import com.linecorp.linetv.network.client.parse.LVModelResult
import com.linecorp.linetv.network.client.parse.MakeUrlUtil
import com.linecorp.linetv.network.client.parse.ParseUtil
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import java.security.InvalidParameterException

class ADFreeApiRequestor : ApiRequestor() {

    /**
     * Builds ADFreeApi with the network retry policy and the login cookie; in this class cache is
     * true only for the campaign list request.
     */
    private fun getService(cache: Boolean): ADFreeApi {
        return LVNetworkClient.INSTANCE.getService(
            ADFreeApi::class.java,
            ConnInfoManager.getLVApiRetryPolicyNetwork(false),
            cache,
            true,
            true,
            LoginManager.cookie
        )
    }

    /**
     * AD Free 디바이스 리스트 정보 조회
     */
    fun requestADFCampaignList():
            Single<LVAPIResponse<ADFreeDeviceListModel>> {
        val body: String = MakeUrlUtil.urlEncode(JsonUtil.toJsonString(MakeUrlUtil.getCommonParameteredJson(1)))

        val callSpec: Single<Response<String>> =
            getService(true).requestADFCampaignList(
                body
            )

        // The call runs on the io scheduler and convert runs in map on that same chain, so a parse
        // exception is caught by onErrorResumeNext just like a network failure.
        return callSpec.subscribeOn(Schedulers.io())
            .map {
                convert<ADFreeDeviceListModel>(
                    it,
                    ADFreeDeviceListModel::class.java
                )
            }
            .onErrorResumeNext(Function {

                // The captive-network check is best effort: anything it throws is only logged, so
                // the fallback E_FAIL response is still emitted.
                try{
                    NetworkUtil.checkCaptiveNetwork()
                }catch (e: Exception){
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e)
                }

                Single.just<LVAPIResponse<ADFreeDeviceListModel>>(
                    LVAPIResponse<ADFreeDeviceListModel>(LVModelResult.E_FAIL)
                )
            })
    }

    /**
     * Allow AD Free 확인 info 요청
     */
    fun requestADFDeviceCheck(campaignNo: Int?, serialNo: String?, modelName: String?):
            Single<LVAPIResponse<ADFreeDeviceStatusModel>> {

        // These checks return Single.error before any request is built, so subscribers receive
        // InvalidParameterException directly; the onErrorResumeNext below does not apply to them.
        if (campaignNo == null) {
            return Single.error<LVAPIResponse<ADFreeDeviceStatusModel>>(InvalidParameterException("campaignNo null"))
        }

        if (serialNo == null) {
            return Single.error<LVAPIResponse<ADFreeDeviceStatusModel>>(InvalidParameterException("serialNo null"))
        }

        if (modelName == null) {
            return Single.error<LVAPIResponse<ADFreeDeviceStatusModel>>(InvalidParameterException("modelName null"))
        }

        //need to put query params
        val params = MakeUrlUtil.getCommonParameteredJson(1)
        // The three device fields are merged into the common parameters before encoding, so they
        // travel inside the encoded body string.
        MakeUrlUtil.putParam(params, "campaignNo", campaignNo)
        MakeUrlUtil.putParam(params, "serialNo", serialNo)
        MakeUrlUtil.putParam(params, "modelName", modelName)

        val body: String = MakeUrlUtil.urlEncode(JsonUtil.toJsonString(params))

        // Unlike the campaign list, device status is requested with caching disabled.
        val callSpec: Single<Response<String>> =
            getService(false).requestADFDeviceCheck(
                body
            )

        return callSpec.subscribeOn(Schedulers.io())
            .map {
                convert<ADFreeDeviceStatusModel>(
                    it,
                    ADFreeDeviceStatusModel::class.java
                )
            }
            .onErrorResumeNext(Function {

                try{
                    NetworkUtil.checkCaptiveNetwork()
                }catch (e: Exception){
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e)
                }

                Single.just<LVAPIResponse<ADFreeDeviceStatusModel>>(
                    LVAPIResponse(LVModelResult.E_FAIL)
                )
            })
    }

    /**
     * Allow AD Free 디바이스 레지스터 등록 requestor
     */
    fun requestADFDeviceRegister(campaignNo: Int, serialNo: String?, modelName: String?):
            Single<LVAPIResponse<ADFreeDeviceStatusModel>> {

        // Here campaignNo is a non-null Int, so only serialNo and modelName need validating.
        if (serialNo == null) {
            return Single.error<LVAPIResponse<ADFreeDeviceStatusModel>>(InvalidParameterException("serialNo null"))
        }

        if (modelName == null) {
            return Single.error<LVAPIResponse<ADFreeDeviceStatusModel>>(InvalidParameterException("modelName null"))
        }

        //need to put query params
        val params = MakeUrlUtil.getCommonParameteredJson(1)
        MakeUrlUtil.putParam(params, "campaignNo", campaignNo)
        MakeUrlUtil.putParam(params, "serialNo", serialNo)
        MakeUrlUtil.putParam(params, "modelName", modelName)

        val body: String = MakeUrlUtil.urlEncode(JsonUtil.toJsonString(params))

        val callSpec: Single<Response<String>> =
            getService(false).requestADFDeviceRegister(
                body
            )

        return callSpec.subscribeOn(Schedulers.io())
            .map<LVAPIResponse<ADFreeDeviceStatusModel>> {
                convert<ADFreeDeviceStatusModel>(
                    it,
                    ADFreeDeviceStatusModel::class.java
                )
            }
            .onErrorResumeNext(Function {

                try{
                    NetworkUtil.checkCaptiveNetwork()
                }catch (e: Exception){
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e)
                }

                Single.just<LVAPIResponse<ADFreeDeviceStatusModel>>(
                    LVAPIResponse(LVModelResult.E_FAIL)
                )
            })
    }

    /**
     * Allow AD Free 디바이스 유저 정보 requestor
     */
    fun requestADFUserInfo():
            Single<LVAPIResponse<ADFreeUserInfoModel>> {

        // User info sends only the common parameters and also uses the service without caching.
        val body: String = MakeUrlUtil.urlEncode(JsonUtil.toJsonString(MakeUrlUtil.getCommonParameteredJson(1)))

        val callSpec: Single<Response<String>> =
            getService(false).requestADFUserInfo(
                body
            )

        return callSpec.subscribeOn(Schedulers.io())
            .map<LVAPIResponse<ADFreeUserInfoModel>> {
                convert<ADFreeUserInfoModel>(
                    it,
                    ADFreeUserInfoModel::class.java
                )
            }

            .onErrorResumeNext(Function {

                try{
                    NetworkUtil.checkCaptiveNetwork()
                }catch (e: Exception){
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e)
                }

                Single.just<LVAPIResponse<ADFreeUserInfoModel>>(
                    LVAPIResponse(LVModelResult.E_FAIL)
                )
            })
    }

    /**
     * Maps a response to LVAPIResponse: a non-2xx status gives E_FAIL with no model; a 2xx status
     * with a null or empty body gives E_API_EMPTY_RESPONSE; otherwise the body is parsed into
     * classType and returned together with the result code from ParseUtil.
     */
    private fun <T : JsonModel?> convert(
        response: Response<String>,
        classType: Class<T>
    ): LVAPIResponse<T> {
        return if (response.isSuccessful) {
            // The expression is true when the body is null (null != false) and when it is an empty
            // string, so a 200 reply with body "" lands here; notifyApiRequestSuccess is called
            // only on this path.
            if (response.body()?.isNullOrEmpty() != false) {
                NetworkUtil.notifyApiRequestSuccess()
                LVAPIResponse(LVModelResult.E_API_EMPTY_RESPONSE)
            } else {
                val resultModel = LVModelConverter.INSTANCE.buildLineTvApiResponseModel(
                    response.body(),
                    classType
                )
                // The result code comes from ParseUtil's check of the parsed model, so a 2xx HTTP
                // status alone does not decide the result.
                val result = ParseUtil.checkApiResponseModelResult(
                    "",
                    resultModel,
                    false
                )
                LVAPIResponse(result, resultModel)
            }
        } else {
            LVAPIResponse(LVModelResult.E_FAIL)
        }
    }
}
