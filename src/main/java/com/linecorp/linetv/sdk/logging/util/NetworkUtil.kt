/*
 * Tracks the device's connectivity as one of four NetworkState values and pushes every change to
 * registered listeners. The state changes in two ways: the broadcast receiver reclassifies it from
 * ConnectivityManager when a connectivity broadcast arrives, and API callers force it to Available
 * or Unavailable through notifyApiRequestSuccess and notifyApiRequestFailed. Both routes go
 * through changeNetworkState, which stores the value read by lastNetworkState and then notifies.
 * The receiver stays registered only while the listener list is non-empty. The is*Connected checks
 * and getQualityNetworkStatus read ConnectivityManager directly and never touch the stored state.
 */
package com.linecorp.linetv.sdk.logging.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager

object NetworkUtil {

    val context = StoreData.getApplicationContext()
    /**
     * Resolved on first use, so the system service is looked up only when a connectivity check
     * first needs it.
     */
    val conManager by lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Null entries are accepted: they take a slot and keep the receiver registered, but they are
     * skipped when notifying. A listener added twice is notified twice.
     */
    private val mNetworkStateChangeListeners = ArrayList<NetworkStateChangeListener?>()
    /**
     * Stays Unknown until the first broadcast or API notification, because registering a listener
     * does not query the current connectivity.
     */
    private var mNetworkState = NetworkState.Unknown
    private var mInit = true

    init {
        LVAppLogManager.debug(TAG, "mInit :" + mInit)
    }

    private val mStateBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {

            if (intent == null) {
                return
            }

            // Availability is rechecked through ConnectivityManager rather than read from the
            // intent. The captive flag is only consulted once a network is up.
            if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                if (isNetworkAvailable()) {

                    if (isCaptiveNetwork) {
                        LVAppLogManager.debug(TAG, "captive()")
                        changeNetworkState(NetworkState.CaptiveNetwork)
                    } else {
                        LVAppLogManager.debug(TAG, "avail()")
                        changeNetworkState(NetworkState.Available)
                    }
                } else {
                    LVAppLogManager.debug(TAG, "unavail()")
                    changeNetworkState(NetworkState.Unavailable)
                }
            }
        }
    }

    /**
     * Notifies even when the new state equals the old one, so listeners can receive repeated
     * Available or Unavailable calls.
     */
    private fun changeNetworkState(networkState: NetworkState) {
        mNetworkState = networkState
        notifyNetworkStateChanged()
    }

    private fun notifyNetworkStateChanged() {

        for (listener in mNetworkStateChangeListeners) {
            LVAppLogManager.debug(TAG, "notifyNetworkStateChanged: $mNetworkState")

            listener?.onNetworkStateChanged(mNetworkState)
        }
    }

    /**
     * Runs when the first listener is registered, not once per process.
     */
    private fun registerReceiver() {
        LVAppLogManager.debug(TAG, "registerReceiver : $context")

        context.registerReceiver(
                mStateBroadcastReceiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    private fun unRegisterReceiver() {
        context.unregisterReceiver(mStateBroadcastReceiver)
    }

    val lastNetworkState: NetworkState
        get() = mNetworkState

    /**
     * Checks run in a fixed order and the first match wins. With Wi-Fi and mobile both connected
     * the result is WIFI, and a set captive flag hides the transport type. The empty string comes
     * back only if connectivity changes between the availability check and the type checks.
     */
    fun getQualityNetworkStatus(): String {
        return when {
            isNetworkAvailable() -> {
                when {
                    isCaptiveNetwork -> "CaptiveNetwork"
                    isWifiConnected() -> "WIFI"
                    isMobileConnected() -> "MOBILE"
                    isWireConnected() -> "ETHERNET"
                    else -> {
                        ""
                    }
                }
            }
            else -> {
                "NO_NETWORK"
            }
        }
    }

    fun isMobileConnected(): Boolean {
        val networkInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        return networkInfo?.isConnected ?: false
    }

    fun isNetworkAvailable(): Boolean {
        return (isMobileConnected() || isWifiConnected() || isWireConnected())
    }

    /**
     * A Bluetooth connection counts as Wi-Fi here, so a Bluetooth-only device reports WIFI from
     * getQualityNetworkStatus.
     */
    fun isWifiConnected(): Boolean {
        val wifiNetworkInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        return wifiNetworkInfo?.isConnected ?: false || conManager.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH)?.isConnected ?: false
    }

    /**
     * Any Throwable from the Ethernet lookup is treated as not connected, so isNetworkAvailable
     * cannot fail on this check.
     */
    fun isWireConnected(): Boolean {
        return try {
            conManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET)?.isConnected ?: false
        } catch (ig:Throwable) {
            false
        }
    }

    /**
     * Overrides the state without asking ConnectivityManager, so the next connectivity broadcast
     * can set it back.
     */
    fun notifyApiRequestFailed(checkDisconnectTime: Boolean) {
        LVAppLogManager.debug("NetworkUtil", "notifyApiRequestFailed(checkDisconnectTime): $checkDisconnectTime")
        changeNetworkState(NetworkState.Unavailable)
    }

    fun notifyApiRequestSuccess() {
        LVAppLogManager.debug(TAG, "notifyApiRequestSuccess")
        changeNetworkState(NetworkState.Available)
    }

    /**
     * The receiver is registered only when the list goes from empty to non-empty, so all later
     * listeners share that one receiver.
     */
    fun registerNetworkStateChangeListener(listener: NetworkStateChangeListener?) {
        LVAppLogManager.debug(TAG, "registerNetworkStateChangeListener()")
        if (mNetworkStateChangeListeners.isEmpty()) registerReceiver()
        mNetworkStateChangeListeners.add(listener)
    }

    fun unregisterNetworkStateChangeListener(listener: NetworkStateChangeListener?) {
        LVAppLogManager.debug(TAG, "unregisterNetworkStateChangeListener()")

        // Only a listener that was actually in the list can lead to unRegisterReceiver. Without
        // this check, an unknown listener passed while the list is empty would unregister a
        // receiver that is not registered, and Android throws IllegalArgumentException in that
        // case. For a listener added twice, only the first occurrence is removed.
        if (mNetworkStateChangeListeners.indexOf(listener) > -1) {
            mNetworkStateChangeListeners.remove(listener)
            if (mNetworkStateChangeListeners.isEmpty()) unRegisterReceiver()
        }
    }

    interface NetworkStateChangeListener {
        fun onNetworkStateChanged(state: NetworkState)
    }

    enum class NetworkState {
        Unknown, Available, Unavailable, CaptiveNetwork
    }

        private const val TAG = "NetworkUtil"
        /**
         * Read by the receiver and getQualityNetworkStatus to tell a captive network from a normal
         * one. Nothing in this object assigns it, so it stays false unless it is set from outside.
         */
        var isCaptiveNetwork = false
}
