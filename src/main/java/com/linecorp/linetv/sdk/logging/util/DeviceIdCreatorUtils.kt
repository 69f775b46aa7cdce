/*
 * Builds a device identifier from the Android secure id, or from a random UUID when that id is
 * missing, listed below or all zeros. That id is joined with a hash of the device model and turned
 * into an MD5 hex string. Only createDeviceId is reachable from outside, and the random fallback
 * yields a new value on each call.
 */
package com.linecorp.linetv.sdk.logging.util

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID
import kotlin.math.abs

internal object DeviceIdCreatorUtils {

    private const val TAG = "DeviceIdCreatorUtils"
    /**
     * An Android id equal to an entry here is treated as absent, which sends getDeviceId to the
     * random fallback.
     */
    private val KNOWN_FAKE_ANDROID_IDS = arrayOf(
        "9774d56d682e549c"
    )

    private fun getAndroidId(context: Context?): String? {
        val androidId = Settings.Secure.getString(context?.contentResolver, "android_id")
        for (s in KNOWN_FAKE_ANDROID_IDS) {
            if (s == androidId) {
                return null
            }
        }
        return androidId
    }

    private fun getDeviceId(context: Context?): String? {
        val androidId = getAndroidId(context)
        return if (!isValidDeviceId(androidId)) {
            getRandomId()
        } else {
            androidId
        }
    }


    private fun getHashedDeviceId(rawDeviceId: String): String {
        return try {
            val md = MessageDigest.getInstance("MD5")
            md.update(rawDeviceId.toByteArray(), 0, rawDeviceId.length)
            val digest = md.digest()
            // Sign 1 makes the digest a positive number. Leading zero bytes drop out of the hex,
            // so the result can be shorter than 32 characters.
            BigInteger(1, digest).toString(16)
        } catch (e: NoSuchAlgorithmException) {
            Log.e(TAG, e.toString())
            ""
        }
    }

    private fun getRandomId(): String {
        return UUID.randomUUID().toString()
    }

    private fun isValidDeviceId(deviceId: String?): Boolean {
        if (TextUtils.isEmpty(deviceId)) {
            return false
        }
        // An all-digit id whose value is zero, such as 0000, counts as invalid.
        if (TextUtils.isDigitsOnly(deviceId) && deviceId?.toLong() == 0L) {
            return false
        }
        return true
    }

    fun createDeviceId(): String? {
        val deviceId = getDeviceId(StoreData.getApplicationContext())
        val dTag = deviceId + "_" + abs(Build.MODEL.hashCode())
        var hashed = getHashedDeviceId(dTag)
        // An empty hash only comes from the missing-algorithm branch, and then the unhashed
        // id_modelhash text is returned.
        if (TextUtils.isEmpty(hashed)) {
            hashed = dTag
        }
        return hashed
    }

}
