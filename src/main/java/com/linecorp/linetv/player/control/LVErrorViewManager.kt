/*
 * Turns player failures into messages on a player error fragment and reports many of them to the
 * server log. API failures are mapped from the response header code to an update-app message, a
 * missing-video message or a generic API message. Playback exceptions are matched by their message
 * text against localized strings. Only the generic playback case sends device build details. Only
 * API results other than null or E_FAIL send the clip and channel summary.
 */
package com.linecorp.linetv.player.control

import android.os.Build
import android.text.TextUtils
import com.linecorp.linetv.R
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.common.util.DeviceInfoUtil
import com.linecorp.linetv.model.linetv.HeaderModel
import com.linecorp.linetv.model.linetv.LineTvApiResponseModel
import com.linecorp.linetv.model.player.TVPlayModel
import com.linecorp.linetv.network.client.parse.LVModelResult
import com.linecorp.linetv.player.fragment.LVPlayerErrorFragment

enum class LVErrorViewManager {
    INSTANCE;

    fun apiErrorViewing(
        errorFragment: LVPlayerErrorFragment,
        result: LVModelResult?,
        model: LineTvApiResponseModel<TVPlayModel>?
    ) {
        // Both codes stay null when there is no model or no header. bizCode is read from the model
        // itself rather than the header, though it is still gated on the header being present.
        val lineTvCode =
            if (model?.header != null) model.header?.code else null
        val bizCode = if (model?.header != null) model.code else null

        // The compatibility code is checked before the not-found codes. Any other code, including
        // null, falls through to setApiMessage with the raw result and both codes.
        if (lineTvCode == HeaderModel.LineTvCode.LINE_TV_API_COMPATIBILITY_EXCEPTION) {
            errorFragment.setUpdateAppMessage()
        } else if (lineTvCode == HeaderModel.LineTvCode.CLIP_NOT_EXPOSURE_EXCEPTION ||
            lineTvCode == HeaderModel.LineTvCode.LINE_TV_CLIP_NOT_EXIST_EXCEPTION
        ) {
            errorFragment.setNotExistVideoMessage()
        } else {
            errorFragment.setApiMessage(result, lineTvCode, bizCode)
        }

        // The fragment has already been updated here, so a null or E_FAIL result only skips the
        // server log. Past this check, result is known to be non-null.
        if (result == null || result == LVModelResult.E_FAIL) {
            return
        }

        val clipNo =
            if (model?.body != null) model.body?.clipNo else null
        val channelId =
            if (model?.body != null) model.body?.channelId else null

        val sb = StringBuilder()
        sb.append("mPlayModelListener -")
        sb.append("exposureClipNo : $clipNo".plus("\n"))
        sb.append("exposureChannelId : $channelId".plus("\n"))
        sb.append("result.name : " + result.name + "\n")
        // A null model logs the literal text null in place of its message.
        if (model != null) {
            sb.append(model.message + "\n")
        } else {
            sb.append("null")
        }

        AppLogManager.eToServer(TAG, sb.toString(), null)
    }

    fun playErrorViewing(errorFragment: LVPlayerErrorFragment, e: Exception) {
        AppLogManager.e(TAG, " e.message :" + e.message)
        // The whole exception message is compared with the localized text. A message that merely
        // contains that text falls through to the generic branch.
        if (e.message == errorFragment.getString(R.string.Common_NoNetwork)) {
            errorFragment.showErrorMessageNoNetwork()
        } else if (e.message == errorFragment.getString(R.string.Msg_AgeLimit)) {
            errorFragment.showErrorMessageAdultVideo()
        } else if (e.message == errorFragment.getString(R.string.Player_DrmMsg)) {
            errorFragment.showErrorMessageDRM()
        } else {
            val message = e.message
            // For the message timeout, the detail reads the try-again text followed by (timeout).
            // A null or empty message gives the try-again text alone.
            val tryMessage =
                if (!TextUtils.isEmpty(message)) errorFragment.getString(R.string.ErrorMsg_TryAgain) + "(" + message + ")" else errorFragment.getString(
                    R.string.ErrorMsg_TryAgain
                )
            // Only this generic branch reports to the server. The three recognised messages just
            // show their dedicated views.
            sendPlayErrorServer(e)
            errorFragment.setErrorMessage(
                LVPlayerErrorFragment.ErrorMessageTabAction.RETRY,
                LVPlayerErrorFragment.ErrorMessageType.RETRY_PLAYBACK,
                errorFragment.getString(R.string.ErrorMsg),
                tryMessage
            )
        }
    }

    /**
     * Builds one multi-line report from the exception message, Build properties and screen size.
     * It passes the exception's cause along to the server log call.
     */
    private fun sendPlayErrorServer(e: Exception) {
        val cause = e.cause
        val errorCode = e.message
        val releaseVerion = Build.VERSION.RELEASE
        val board = Build.BOARD
        val brand = Build.BRAND
        val device = Build.DEVICE
        val display = Build.DISPLAY
        val fingerprint = Build.FINGERPRINT
        val host = Build.HOST
        val ids = Build.ID
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        val product = Build.PRODUCT
        val tag = Build.TAGS
        val time = Build.TIME
        val type = Build.TYPE
        val user = Build.USER
        val screenWidth = DeviceInfoUtil.getScreenWidth()
        val screenHeight = DeviceInfoUtil.getScreenHeight()
        AppLogManager.eToServer(
            TAG,
            "errorCode= " + errorCode + " ,\n" +
                    "releaseVerionn= " + releaseVerion + " ,\n" +
                    "board= " + board + " ,\n" +
                    "brand= " + brand + " ,\n" +
                    "device= " + device + " ,\n" +
                    "display= " + display + " ,\n" +
                    "fingerprint= " + fingerprint + " ,\n" +
                    "host= " + host + " ,\n" +
                    "ids= " + ids + " ,\n" +
                    "model= " + model + " ,\n" +
                    "product= " + product + " ,\n" +
                    "tag= " + tag + " ,\n" +
                    "time= " + time + " ,\n" +
                    "type= " + type + " ,\n" +
                    "user= " + user + " ,\n" +
                    "manufacturer= " + manufacturer + " ,\n" +
                    "sdkVerion= 1.0.4.1 ,\n" +
                    "screenWidth= " + screenWidth + " ,\n" +
                    "screenHeight= " + screenHeight,
            cause
        )
    }

    companion object {
        private val TAG = LVErrorViewManager::class.java.simpleName
    }
}
