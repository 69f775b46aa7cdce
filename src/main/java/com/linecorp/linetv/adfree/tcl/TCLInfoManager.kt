/*
 * Reads the TV's model name and serial number once, through the native TDeviceInfo library, when
 * the lazily created shared instance is first used, and then serves them from fields. If the
 * native library cannot be linked, both values stay null, and the failure is logged only when the
 * manufacturer reports TCL.
 */
package com.linecorp.linetv.adfree.tcl

import android.os.Build
import com.linecorp.linetv.common.logging.AppLogManager
import com.tcl.deviceinfo.TDeviceInfo

class TCLInfoManager {
    companion object {
        private const val TAG = "TCLInfoManager"
        val instance: TCLInfoManager by lazy { TCLInfoManager() }
    }

    private var _serialNumber: String? = null
    private var _modelName: String? = null

    init {
        try {
            val deviceInfo = TDeviceInfo.getInstance()
            _modelName = deviceInfo.getModelName(deviceInfo.projectID)
            _serialNumber = deviceInfo.sn
        } catch (e: UnsatisfiedLinkError) {
            // Native device info library is only present on TCL devices
            _modelName = null
            _serialNumber = null
            if (Build.MANUFACTURER == "TCL") {
                AppLogManager.d(TAG, "init", "TDeviceInfo not found $e")
            }
        }
    }

    fun getModelName(): String? {
        return _modelName
    }

    fun getSerialNumber(): String? {
        return _serialNumber
    }
}
