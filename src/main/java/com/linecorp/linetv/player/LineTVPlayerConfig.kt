/*
 * Builds the player configuration for an Android application and writes shared values into the
 * static StoreData holder. The Builder's init stores the application and the user agent in
 * StoreData as soon as the Builder is constructed. appName also writes to StoreData, and build
 * returns the same config instance the Builder created. setUpPlayer and setLogcatEnabled both
 * depend on a non-null application.
 */
package com.linecorp.linetv.player

import android.app.Application
import com.google.android.exoplayer2.util.Log
import com.linecorp.linetv.policy.NetworkPolicy
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.DeviceUtils
import com.linecorp.linetv.sdk.logging.util.StoreData

class LineTVPlayerConfig(private val application: Application?) {

    companion object {
        private const val TAG = "LineTVPlayerConfig"
    }

    private var initialized = false

    /**
     * Only setLogcatEnabled writes this. Volatile makes the write visible to other threads.
     */
    @Volatile
    private var logcatEnable = false

    private var appName: String? = null

    class Builder(application: Application?) {

        private var config: LineTVPlayerConfig
        private var application: Application?

        init {
            config = LineTVPlayerConfig(application)
            this.application = application
            // A null application does not stop construction: StoreData still receives the null
            // value.
            if (this.application == null) {
                config.errorPrint()
            }
            StoreData.setApplication(application)
            StoreData.setUserAgent(NetworkPolicy().userAgent)
        }

        fun appName(appName: String?): Builder {
            config.appName = appName
            StoreData.setAppName(appName)
            return this
        }

        fun build(): LineTVPlayerConfig {
            return config
        }

    }

    fun setUpPlayer() {
        if (application == null) {
            errorPrint()
            return
        }

        // Runs before the initialized check, so every call with an application calls loadADID
        // again, even though the flag is set only once.
        DeviceUtils.loadADID(StoreData.getApplicationContext())
        if (initialized) {
            return
        } else {
            initialized = true
        }

    }

    fun setLogcatEnabled(logcatEnabled: Boolean, filesaveEnabled: Boolean) {
        if (application == null) {
            return
        }

        // Sets the ExoPlayer library's log level, all or off, alongside the app's own logger.
        Log.setLogLevel(if (logcatEnabled) Log.LOG_LEVEL_ALL else Log.LOG_LEVEL_OFF)
        logcatEnable = logcatEnabled
        LVAppLogManager.setLogEnabled(logcatEnabled)
        LVAppLogManager.setFileSaveEnabled(StoreData.getApplicationContext(), filesaveEnabled)
    }

    fun setLogcatHTTPProxyEnabled(logcatEnabled: Boolean) {
        LVAppLogManager.setHttpProxyEnabled(logcatEnabled)
    }

    private fun errorPrint() {

    }
}
