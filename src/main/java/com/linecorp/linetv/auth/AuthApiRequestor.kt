/*
 * Sends the LINE profile update and logout POSTs to the auth host and reports each outcome to a
 * caller-supplied callback as a LoginResult. Each public request gets an AuthApi through
 * getService, joins the host from the vid.server property with a fixed path, and enqueues the call
 * asynchronously. For the update, a 2xx body is parsed with org.json into a VidUpdateModel holding
 * a nested RtnDataModel, while logout looks only at the status. Both methods return before the
 * request completes, and results arrive only through the callback.
 */
package com.linecorp.linetv.auth

import android.text.TextUtils
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.model.conninfo.ConnInfoManager
import com.linecorp.linetv.network.client.LVNetworkClient
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AuthApiRequestor {
    companion object {
        const val TAG = "AuthApiRequestor"
        const val AUTH_NID_DEV_BASE_URL: String = "https://dev-auth.tvservice.example"
        const val AUTH_NID_REAL_BASE_URL: String = "https://auth.tvservice.example"

        /**
         * Appended directly to the base URL; the update path already carries its type query
         * parameter, so nothing else is added to the URL.
         */
        const val AUTH_NID_UPDATE: String = "/nidlogin/nid/lineVidUpdate.json?type=line_tv"
        const val AUTH_NID_LOGOUT: String = "/nidlogin/nid/lineVidLogout.json"
    }

    /**
     * Holds the parsed update response; rtn_data starts as an empty RtnDataModel so the parser can
     * assign its fields in place without a null check.
     */
    class VidUpdateModel {
        var rtn_cd: Int? = null
        var rtn_msg: String? = null
        var rtn_data: RtnDataModel = RtnDataModel()

        companion object {
            // These key names are shared by the JSON parsing in requestVidUpdate and by toString,
            // so renaming one changes both.
            val JSON_RTN_CD: String = "rtn_cd"
            val JSON_RTN_MSG: String = "rtn_msg"
            val JSON_RTN_DATA: String = "rtn_data"
        }

        /**
         * Null fields print as the text null rather than throwing; e.g. a fresh model prints {
         * rtn_cd: null, rtn_msg: null, rtn_data: { mid: null, nickname: null, naverid: null,
         * pictureUrl: null } }.
         */
        override fun toString(): String {
            var sb: StringBuilder = StringBuilder()
            sb.append("{")
            sb.append(" ").append(JSON_RTN_CD).append(": ").append(rtn_cd.toString())
            sb.append(", ").append(JSON_RTN_MSG).append(": ").append(rtn_msg.toString())
            sb.append(", ").append(JSON_RTN_DATA).append(": ").append(rtn_data.toString())
            sb.append(" }")
            return sb.toString()
        }
    }

    /**
     * Profile fields nested under rtn_data; all four must be read from the response, or the whole
     * update is reported as failed.
     */
    class RtnDataModel {
        var mid: String? = null
        var nickname: String? = null
        var naverid: String? = null
        var pictureUrl: String? = null

        companion object {
            val JSON_MID: String = "mid"
            val JSON_NICKNAME: String = "nickname"
            val JSON_NAVER_ID: String = "naverid"
            val JSON_PICTURE_URL: String = "pictureUrl"
        }

        override fun toString(): String {
            var sb: StringBuilder = StringBuilder()
            sb.append("{")
            sb.append(" ").append(JSON_MID).append(": ").append(mid.toString())
            sb.append(", ").append(JSON_NICKNAME).append(": ").append(nickname.toString())
            sb.append(", ").append(JSON_NAVER_ID).append(": ").append(naverid.toString())
            sb.append(", ").append(JSON_PICTURE_URL).append(": ").append(pictureUrl.toString())
            sb.append(" }")
            return sb.toString()
        }
    }

    /**
     * The model is passed only on success (code 0); a network failure gives code -99, and an empty
     * or unparsable body or non-2xx status gives code -3.
     */
    fun requestVidUpdate(callback: (VidUpdateModel?, LoginResult) -> Unit) {
        // Always targets the real host, unless the app's setting "vid.server" (a system property; the
        // start and the tests point it at a stand-in on this machine) names another.
        val call: Call<String> = getService().requestVidUpdate(System.getProperty("vid.server", AUTH_NID_REAL_BASE_URL) + AUTH_NID_UPDATE)
        // enqueue runs the request off the calling thread and hands the outcome to exactly one of
        // onFailure or onResponse.
        call.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                AppLogManager.e(TAG, "requestVidUpdate() failed. | errorMsg: " + t.message)
                // onFailure covers transport-level errors such as no connection or a timeout; the
                // model is always null here.
                callback(null, LoginResult(LoginResult.ResultType.FAILED, ResultCode.ERR_UNKNOWN, "Update LINE Profile failed. | errorMsg: " + t.message))
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {

                AppLogManager.d(TAG, "requestVidUpdate() header. / " + call.request().url() + " / " + call.request().headers()?.toString())

                AppLogManager.d(TAG, "requestVidUpdate() response. / " + response.code() + " / " +
                        response.body()?.toString())

                try {
                    // isSuccessful is true only for HTTP 200 to 299; any other status goes to the
                    // else branch even when it has a body.
                    if (response.isSuccessful) {
                        AppLogManager.d(TAG, "requestVidUpdate() success.")
                        // TextUtils.isEmpty is true for both a null and an empty body, and return
                        // leaves onResponse right after this single failure callback.
                        val responseBody =  if (TextUtils.isEmpty(response.body())) {
                            callback(null, LoginResult(LoginResult.ResultType.FAILED, ResultCode.ERR_REQ_PROFILE, "Update LINE Profile failed. response is null"))
                            return
                        } else {
                            response.body()
                        }
                        // getInt, getString and getJSONObject throw JSONException on a missing key
                        // or wrong type; that reaches the catch below, which reports failure.
                        val json = JSONObject(responseBody)
                        AppLogManager.d(TAG, "json:" + json)
                        val tvAuthRepoModel: VidUpdateModel = VidUpdateModel()
                        tvAuthRepoModel.rtn_cd = json.getInt(VidUpdateModel.JSON_RTN_CD)
                        tvAuthRepoModel.rtn_msg = json.getString(VidUpdateModel.JSON_RTN_MSG)

                        // rtn_data is looked up again for each field; if rtn_data is missing or
                        // not an object, or any one of the four keys is absent, parsing stops
                        // before the callback, so a partially filled model is never delivered.
                        tvAuthRepoModel.rtn_data.mid = json.getJSONObject(VidUpdateModel.JSON_RTN_DATA).getString(RtnDataModel.JSON_MID)
                        tvAuthRepoModel.rtn_data.naverid = json.getJSONObject(VidUpdateModel.JSON_RTN_DATA).getString(RtnDataModel.JSON_NAVER_ID)
                        tvAuthRepoModel.rtn_data.nickname = json.getJSONObject(VidUpdateModel.JSON_RTN_DATA).getString(RtnDataModel.JSON_NICKNAME)
                        tvAuthRepoModel.rtn_data.pictureUrl = json.getJSONObject(VidUpdateModel.JSON_RTN_DATA).getString(RtnDataModel.JSON_PICTURE_URL)

                        // Because this call sits inside the try, an exception thrown by the
                        // callback itself is caught below, and the callback is then invoked a
                        // second time with a failure result.
                        callback(tvAuthRepoModel, LoginResult(LoginResult.ResultType.SUCCESS, ResultCode.ERR_NONE, "Update LINE profile success."))

                    } else {
                        // string() reads and closes the error body, so this message is the only
                        // place its text is captured.
                        val errorMsg = "responseCode:" + response.code() + " \n" +
                                " responseHeader:" + response.headers() + " \n" +
                                " responseBody:" + response.body() + " \n" +
                                " errorBody:" + response.errorBody()?.string()
                        AppLogManager.e(TAG, "requestVidUpdate() failed. | errorMsg: " + errorMsg)
                        callback(null, LoginResult(LoginResult.ResultType.FAILED, ResultCode.ERR_REQ_PROFILE, "Update LINE Profile failed. msg: " + errorMsg))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback(null, LoginResult(LoginResult.ResultType.FAILED, ResultCode.ERR_REQ_PROFILE, "Update LINE Profile failed. | errorMsg: " + e.message))
                }
            }
        })
    }

    /**
     * The callback fires from onResponse, with code 0 on a 2xx status and -3 otherwise, and from
     * onFailure with code -99.
     */
    fun requestVidLogout(callback: (LoginResult) -> Unit) {
        // The try guards only building and enqueuing the call; if either throws, the stack trace
        // is printed and the callback is never invoked.
        try {
            // Host selection matches requestVidUpdate: vid.server if it is set, otherwise the real
            // base URL.
            val call: Call<String> = getService().requestVidLogout(System.getProperty("vid.server", AuthApiRequestor.AUTH_NID_REAL_BASE_URL) + AuthApiRequestor.AUTH_NID_LOGOUT)
            call?.enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {
                    AppLogManager.e(TAG, "requestVidLogout() failed. | errorMsg: " + t.message)
                    callback(LoginResult(LoginResult.ResultType.FAILED, ResultCode.ERR_UNKNOWN, "Logout failed. | errorMsg: " + t.message))
                }

                override fun onResponse(call: Call<String>, response: Response<String>) {

                    AppLogManager.d(TAG, "requestVidLogout() header. / " + call.request().url() + " / " + call.request().headers()?.toString())
                    AppLogManager.d(TAG, "requestVidLogout() response. / " + response.code() + " / " +
                            response.body()?.toString())

                    // Success depends only on a 2xx status; the response body is logged but never
                    // parsed.
                    if (response.isSuccessful) {
                        AppLogManager.d(TAG, "requestVidLogout() success.")
                        callback(LoginResult(LoginResult.ResultType.SUCCESS, ResultCode.ERR_NONE, "Logout success."))
                    } else {
                        val errorMsg = "responseCode:" + response.code() + " \n" +
                                " responseHeader:" + response.headers() + " \n" +
                                " responseBody:" + response.body() + " \n" +
                                " errorBody:" + response.errorBody()?.string()
                        AppLogManager.e(TAG, "requestVidLogout() failed. | errorMsg: " + errorMsg)
                        // Uses the literal -3 as the code, where requestVidUpdate passes
                        // ResultCode constants.
                        callback(LoginResult(LoginResult.ResultType.FAILED, -3, "Logout failed. msg: " + errorMsg))
                    }
                }
            })
        } catch(e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Obtains the AuthApi from the shared LVNetworkClient on every request, reading
     * ConnInfoManager's retry policy and LoginManager.cookie at call time, so each request uses
     * the cookie value current when it starts; the cast throws ClassCastException if the client
     * returns another type.
     */
    private fun getService(): AuthApi {
        val authApi: AuthApi = LVNetworkClient.INSTANCE.getService(AuthApi::class.java,
                ConnInfoManager.getLVApiRetryPolicyNetwork(true), false, false,
                true,LoginManager.cookie) as AuthApi
        return authApi
    }
}
