/*
 * Groups device helpers for the SDK. getDeviceId reads an id from preferences and, when none is
 * stored, creates one through DeviceIdCreatorUtils and saves it so later calls reuse it.
 * hasSoftkeyNavigationBar queries the window manager through reflection once and caches the
 * answer. Other members pick the proxy base URL from the wifi address, enable cleartext traffic
 * through reflection, choose a context by API level, and load the advertising id into preferences
 * in the background.
 */
package com.linecorp.linetv.sdk.logging.util

import android.content.Context
import android.content.res.Resources
import android.net.wifi.WifiManager
import android.os.AsyncTask
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import android.util.Pair
import android.view.SurfaceView
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder

internal object DeviceUtils {

    private const val TAG = "DeviceUtils"

    /**
     * Guards writes of the cached navigation-bar value and its checked flag.
     */
    private var softKeyLock: Any = Any()

    private var checkedSoftkeyNavigation = false

    @JvmStatic
    fun getDeviceId(): String {
        var initializeDeviceId = PreferenceUtil.getString(
            StoreData.getApplicationContext(),
            LVConstant.C_DEVICE_ID,
            null
        )

        // An empty value, the literal deviceID or the literal null counts as no stored id. Any of
        // these triggers creation of a new id and overwrites the preference.
        if (TextUtils.isEmpty(initializeDeviceId)
            || "deviceID" == initializeDeviceId
            || initializeDeviceId == "null"
        ) {
            // A null result is stored as an empty string, so the next call creates a new id
            // instead of reusing it.
            val deviceId = DeviceIdCreatorUtils.createDeviceId() ?: ""
            PreferenceUtil.setString(
                StoreData.getApplicationContext(),
                LVConstant.C_DEVICE_ID,
                deviceId
            )
            return deviceId ?: ""
        }

        return initializeDeviceId ?: ""
    }

    // Asks the window manager service through reflection once, then returns the cached answer
    @JvmStatic
    var hasSoftkeyNavigationBar: Boolean = false
        get() {
            // The checked flag is set even when reflection throws, so a failed lookup is cached as
            // false for the life of the process.
            if (checkedSoftkeyNavigation) {
                return field
            }
            try {
                // ServiceManager.getService("window") gives a binder,
                // IWindowManager.Stub.asInterface wraps it, and hasNavigationBar is called on the
                // result. Any exception leaves the field unchanged.
                val serviceManagerCls = Class.forName("android.os.ServiceManager")
                val getServiceMtd =
                    serviceManagerCls.getDeclaredMethod("getService", String::class.java)
                val windowBinder = getServiceMtd.invoke(null, "window") as IBinder
                val wmStubCls = Class.forName("android.view.IWindowManager\$Stub")
                val asInterfaceMtd =
                    wmStubCls.getDeclaredMethod("asInterface", IBinder::class.java)
                val iWM = asInterfaceMtd.invoke(null, windowBinder)
                val hasNaviBarMtd: Method = iWM.javaClass.getDeclaredMethod("hasNavigationBar")
                synchronized(softKeyLock) { field = hasNaviBarMtd.invoke(iWM) as Boolean}

            } catch (ignore: Exception) {

            }
            synchronized(softKeyLock) {
                checkedSoftkeyNavigation = true }
            return field
        }
        private set

    fun setVideoSecure(videoView: View) {
        // Only a SurfaceView is marked secure; any other view is left as it is.
        if (videoView is SurfaceView)
            (videoView as SurfaceView).setSecure(true)
    }


    private const val LOCAL_IP = "http://127.0.0.1"

    fun wifiIpAddress(context: Context?, isProxyMode: Boolean): String {
        // Without a context, or outside proxy mode, the loopback URL is used.
        if (context == null || !isProxyMode) {
            return LOCAL_IP
        }
        try {
            val applicationContext = StoreData.getApplicationContext()
            val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            val ipAddress = wifiInfo.ipAddress
            // WifiInfo packs the address with its first octet in the low byte, so writing the int
            // little-endian gives dotted order. For example, 0x0101A8C0 becomes the bytes C0 A8 01
            // 01, which is 192.168.1.1.
            val byAddress: InetAddress = InetAddress.getByAddress(
                ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(ipAddress)
                    .array()
            )
            val ip = byAddress.hostAddress
            if (null != wifiManager.connectionInfo) {
                return "http://$ip"
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            return LOCAL_IP
        }
        return LOCAL_IP
    }

    /**
     * Looks up NetworkSecurityPolicy.getInstance by reflection and passes the instance on to turn
     * cleartext traffic on. Each listed reflection failure is printed and swallowed.
     */
    fun setCleartextTrafficPermitted() {
        val networkPolicyClass: Class<*>
        try {
            networkPolicyClass = Class.forName("android.security.NetworkSecurityPolicy")
            val getInstance = networkPolicyClass.getMethod("getInstance")
            val policyObject = getInstance.invoke(null)
            invokeCleartextTrafficPermitted(networkPolicyClass, policyObject)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()

        } catch (e: NoSuchMethodException) {
            e.printStackTrace()

        } catch (e: IllegalAccessException) {
            e.printStackTrace()

        } catch (e: IllegalArgumentException) {
            e.printStackTrace()

        } catch (e: InvocationTargetException) {
            e.printStackTrace()

        }
    }

    @Throws(InvocationTargetException::class, IllegalAccessException::class)
    private fun invokeCleartextTrafficPermitted(
        networkPolicyClass: Class<*>,
        policyObject: Any
    ) {
        // A missing setter is handled here. Access and invocation failures propagate to the
        // handlers in setCleartextTrafficPermitted.
        try {
            val setCleartextTrafficPermittedMethod = networkPolicyClass.getMethod(
                "setCleartextTrafficPermitted",
                Boolean::class.javaPrimitiveType
            )
            setCleartextTrafficPermittedMethod.invoke(policyObject, true)
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }
    }

    const val API_LEVEL_23 = 23

    fun getApiContext(fragment: Fragment?): Context? {
        // At SDK 24 and below the context comes from the fragment's view, so it is null until the
        // view exists; above 24 the fragment's own context is used. A null fragment gives null
        // either way.
        return if (Build.VERSION.SDK_INT <= 24) {
            fragment?.let {
                return it.view?.context
            }
        } else {
            return fragment?.context
        }
    }

    fun getApiUnderOs8(): Boolean {
        return Build.VERSION.SDK_INT <= 24
    }


    fun getHasSofKeyNaviationBarOverAPI29(resources: Resources?): Boolean {
        var result = false

        // A build whose fingerprint starts with generic is treated as having a navigation bar,
        // without reading resources.
        if (Build.FINGERPRINT.startsWith("generic")) {
            return true
        }

        // Reads the framework boolean config_showNavigationBar. Null resources or an id of 0,
        // meaning not found, leave the result false.
        val id = resources?.getIdentifier("config_showNavigationBar", "bool", "android")
        if (id != null && id > 0)
            resources?.let {
                result = it.getBoolean(id)
            }

        return result
    }

    // Reads the advertising id in the background and stores it with the limit-ad-tracking flag
    fun loadADID(context: Context) {
        val task = object : AsyncTask<Void, Void, Pair<String?, Boolean?>>() {
            override fun doInBackground(vararg params: Void): Pair<String?, Boolean?> {
                // AdvertisingIdClient blocks, so it runs in doInBackground. Any of the caught Play
                // services or IO failures leaves adInfo null, which gives a null id and a false
                // flag.
                var adInfo: AdvertisingIdClient.Info? = null

                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                } catch (e: GooglePlayServicesNotAvailableException) {
                    e.printStackTrace()
                } catch (e: GooglePlayServicesRepairableException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                var advertId: String? = null
                var isBlockCheck = false
                try {
                    if (adInfo != null) {
                        advertId = adInfo.id
                    }
                    if (adInfo != null) {
                        isBlockCheck = adInfo.isLimitAdTrackingEnabled
                    }
                    LVAppLogManager.debug(
                        TAG,
                        "advertId : $advertId isBlockCheck : $isBlockCheck"
                    )

                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }

                return Pair.create(advertId, isBlockCheck)
            }

            override fun onPostExecute(adInfo: Pair<String?, Boolean?>) {
                // onPostExecute runs on the main thread. A null id keeps whatever gd_id was stored
                // before, while gd_block is written on every completion and is false when unknown.
                adInfo.first?.let {
                    PreferenceUtil.setString(context, "gd_id", it)
                }
                PreferenceUtil.setBoolean(
                    context,
                    "gd_block",
                    adInfo.second ?: false
                )
            }
        }
        task.execute()
    }
}
