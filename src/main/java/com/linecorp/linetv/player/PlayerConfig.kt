/*
 * Holds app-level player settings created through Builder. Builder registers the application with
 * AppContextHolder first, so later calls can read AppContextHolder.context. setUpPlayer loads
 * device info and the advertising ID, and the logging setters pass their flags on to
 * LVAppLogManager.
 */
package com.linecorp.linetv.player

import android.app.Application
import com.linecorp.linetv.sdk.logging.core.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.AppContextHolder
import com.linecorp.linetv.sdk.logging.util.DeviceInfo
import com.linecorp.linetv.sdk.logging.util.DeviceUtils

class PlayerConfig(private val application: Application?) {
    private var initialized = false

    private var appName: String? = null

    @Volatile
    private var logcatEnabled: Boolean = false

    class Builder(private val application: Application?) {
        private val config = PlayerConfig(application)

        init {
            AppContextHolder.init(application)
        }

        fun setAppName(appName: String?): Builder {
            config.appName = appName
            AppContextHolder.setAppName(appName)
            return this
        }

        fun build(): PlayerConfig {
            return config
        }
    }

    fun setUpPlayer() {
        // With a null application this returns early, as setLogcatEnabled does. setFileSaveEnabled
        // has no such check.
        application ?: return

        DeviceInfo.init(application.applicationContext)
        // Device info and ADID loading run before the initialized check, so they repeat on every
        // call.
        DeviceUtils.loadADID(AppContextHolder.context)

        if (initialized) return

        initialized = true
    }

    fun setLogcatEnabled(flag: Boolean, logToFile: Boolean) {
        application ?: return

        logcatEnabled = flag
        // flag controls app log file saving, while logToFile separately sets general file saving.
        LVAppLogManager.setAppLogFileSaveEnabled(flag)
        LVAppLogManager.setFileSaveEnabled(AppContextHolder.context, logToFile)
    }

    fun setFileSaveEnabled(flag: Boolean) {
        LVAppLogManager.setFileSaveEnabled(AppContextHolder.context, flag)

    }

    companion object {
        private const val TAG = "LVPlayerConfig"
    }
}
