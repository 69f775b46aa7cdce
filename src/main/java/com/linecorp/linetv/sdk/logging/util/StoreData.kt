/*
 * Process-wide SDK state for logging: fixed service name and version, app identity fields, country
 * code, carrier name and channel credentials. Credentials passed to the setters take priority.
 * When a credential's in-memory value is empty, its getter reads preferences through
 * getApplicationContext, so the Application must be assigned before that happens.
 */
package com.linecorp.linetv.sdk.logging.util

import android.app.Application
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import java.util.Locale

object StoreData {

    private var storedCarrier: String? = null
    private val SERVICE_NAME: String = "SDK_ANDROID"
    private val SDK_VERSION: String = "1.0.4.1"

    private var storedAccessToken: String? = null
    private var storedClientId: String? = null
    private var storedTokenType: String? = null
    var sdkVersion: String = SDK_VERSION
    var appName: String? = null
    var cc: String
    var application: Application? = null
        set(value) {
            field = value
            // This runs on every assignment, so the carrier cache is refreshed even when it
            // already held a name, and assigning null sets it to null.
            val telManager = application?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            storedCarrier = telManager?.networkOperatorName
        }

    var userAgent: String? = null
    var moatTrackingEnable: Boolean = false
    var applicationType: String? = null
    var playType: String? = "out"
    var lineChannelName: String? = null

    init {
        // application is still null when this block runs, so cc comes from Locale.getDefault() at
        // the object's first use and is not recomputed when application is set later.
        cc = if (Build.VERSION.SDK_INT >= 24) {
            application?.resources?.configuration?.locales?.get(0)?.country ?: Locale.getDefault().country
        } else {
            @Suppress("DEPRECATION")
            application?.resources?.configuration?.locale?.country ?: Locale.getDefault().country
        }
    }


    fun getSDKVersion(): String = sdkVersion

    fun getServiceName() = SERVICE_NAME

    fun getAppType(): String? = applicationType

    fun getApplicationName() = appName

    fun getCarrier(): String? {
        // Only null triggers a new lookup; an empty operator name stays cached.
        storedCarrier?.let {
            return storedCarrier
        }

        val telManger = application?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        storedCarrier = telManger?.networkOperatorName
        return storedCarrier
    }

    fun getCountryCode(): String {
        return cc
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so setting an empty token falls
     * back to the saved preference, which defaults to an empty string.
     */
    fun getAccessToken(): String? =
        if (!TextUtils.isEmpty(storedAccessToken)) storedAccessToken
        else PreferenceUtil.getString(getApplicationContext(), "line_channel_access_token", "")

    fun setAccessToken(accessToken: String?) {
        storedAccessToken = accessToken
    }

    fun getClientId(): String? =
        if (!TextUtils.isEmpty(storedClientId)) storedClientId
        else PreferenceUtil.getString(getApplicationContext(), "line_channel_id", "")

    fun setClientId(clientId: String?) {
        storedClientId = clientId
    }

    fun getTokenType(): String? =
        if (!TextUtils.isEmpty(storedTokenType)) storedTokenType
        else PreferenceUtil.getString(getApplicationContext(), "line_channel_access_token_type", "")

    fun setTokenType(tokenType: String?) {
        storedTokenType = tokenType
    }

    /**
     * Throws rather than returning null, so callers need application assigned first.
     */
    fun getApplicationContext(): Context {
        if (application != null) {
            return application!!.applicationContext
        }

        LVAppLogManager.error("StoreData", "Application should not be null")
        throw NullPointerException("StoreData Application should not be null")
    }

}
