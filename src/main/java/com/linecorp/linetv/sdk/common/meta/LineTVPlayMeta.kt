/*
 * Collects device and playback details into one object. The constructor reads the model, API
 * level, OS version, network quality and screen size once. Callers assign content type, error
 * details, orientation and play flags later. toString joins everything into one comma-separated
 * line and drops some optional fields when they are null.
 */
package com.linecorp.linetv.sdk.common.meta

import android.os.Build
import com.linecorp.linetv.sdk.logging.util.DeviceInfoUtil
import com.linecorp.linetv.sdk.logging.util.NetworkUtil

open class LineTVPlayMeta {

    var number: Int = 0
    var modelName: String
    var apiLevel: Int = 0
    var osVersion: String
    var connectNetworkType: String
    var contentsType: String? = null
    var errorCode: String? = null
    var errorMessage: String? = null
    var screenOrientation: String? = null
    var resolution: String
    var profileOption: String? = null
    var apiErrorCode: String? = null
    var isAutoPlay: Boolean? = null
    var continuePlay: Boolean? = null
    var codecInfo: StringBuilder? = null

    /**
     * Device values are read only here, so later network or screen changes are not reflected.
     */
    init {
        this.modelName = Build.MODEL
        this.apiLevel = Build.VERSION.SDK_INT
        this.osVersion = Build.VERSION.RELEASE
        this.connectNetworkType = NetworkUtil.getQualityNetworkStatus()
        // Example: width 1080 and height 1920 give "(1080X1920)".
        this.resolution =
            "(" + DeviceInfoUtil.getScreenWidth().toString() + "X" + DeviceInfoUtil.getScreenHeight().toString() + ")"
    }

    override fun toString(): String {
        val buffer = StringBuilder()
        // With the default number of 0, the output starts at ", modelName:" with no opening brace,
        // but " }" is still appended.
        if (number > 0) {
            buffer.append("{ number: ")
            buffer.append(number)
        }
        buffer.append(", modelName: ")
        buffer.append(modelName)
        buffer.append(", apiLevel: ")
        buffer.append(apiLevel.toString())
        buffer.append(", osVersion: ")
        buffer.append(osVersion)
        buffer.append(", connectNetworkType: ")
        buffer.append(connectNetworkType)
        if (contentsType != null) {
            buffer.append(", contentsType: ")
            buffer.append(contentsType.toString())
        }
        // These three fields are always written, and a null one prints as "null".
        buffer.append(", errorCode: ")
        buffer.append(errorCode.toString())
        buffer.append(", errorMessage: ")
        buffer.append(errorMessage.toString())
        buffer.append(", screenOrientation: ")
        buffer.append(screenOrientation.toString())
        buffer.append(", resolution: ")
        buffer.append(resolution)

        if (profileOption != null) {
            buffer.append(", profileOption: ")
            buffer.append(profileOption.toString())
        }

        if (apiErrorCode != null) {
            buffer.append(", apiErrorCode: ")
            buffer.append(apiErrorCode.toString())
        }

        // An unset nullable flag prints as "null", not false.
        buffer.append(", isAutoPlay: ")
        buffer.append(isAutoPlay.toString())

        buffer.append(", continuePlay: ")
        buffer.append(continuePlay.toString())

        if (codecInfo != null) {
            buffer.append(", codecInfo: ")
            buffer.append(codecInfo.toString())
        }

        buffer.append(" }")

        return buffer.toString()
    }
}
