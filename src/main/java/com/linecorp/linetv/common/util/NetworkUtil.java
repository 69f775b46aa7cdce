/*
 * Tracks whether the device has a usable connection and pushes each change of that state to
 * registered listeners. init schedules a repeating heartbeat and registers a connectivity
 * broadcast receiver, which starts a captive-portal check when a transport comes up and marks the
 * state Unavailable when none is up. Results of the heartbeat, the captive check and other API
 * calls reported through notifyApiRequestSuccess or notifyApiRequestFailed are posted as messages
 * to one main-looper handler, which applies them in order through setState. The state, listener
 * list, captive flag, request counter and last success time are static and shared by all callers.
 */
package com.linecorp.linetv.common.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.network.client.ApiClient;
import com.linecorp.linetv.network.client.api.headers.HeadersApi;
import com.linecorp.linetv.push.PushManager;
import com.linecorp.linetv.push.PushRegistrar;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetworkUtil {
    private static List<NetworkStateListener> listeners = new ArrayList<>();
    /**
     * Starts as Unknown and changes only through setState, so it stays Unknown until the first
     * connectivity change, heartbeat or API result.
     */
    private static NetworkState state = NetworkState.Unknown;
    private static ConnectivityManager connectivityManager;
    private static boolean initialized = false;
    private static int requestCounter = 0;
    public static boolean captiveNetwork = false;
    /** When set, screens treat the device as online whatever the transports report; off by default. */
    public static boolean forceConnected = false;
    /**
     * Holds the SystemClock.uptimeMillis() value taken when the last success message was handled,
     * and notifyApiRequestFailed measures elapsed time from it; it starts at 0, so before any
     * success the difference is the full uptime.
     */
    private static long lastFailedTime;
    private static Context context = LineTvApplication.getAppContext();

    static {
        // If getSystemService throws, connectivityManager stays null and the connection queries
        // then fail with a NullPointerException, except isEthernetConnected, which catches it and
        // returns false.
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            LineLog.e(LineLog.LogCategory.ETC, e);
        }
    }

    /**
     * Post-increment, so ids run 0, 1, 2 and the first request is tagged [id_0]; the heartbeat and
     * the captive check draw from the same counter.
     */
    private static int nextRequestId() {
        return requestCounter++;
    }

    public enum NetworkState {
        Unknown, Available, Unavailable
    }

    public interface NetworkStateListener {
        void onNetworkStateChanged(NetworkState state);
    }

    private static Handler handler;

    /**
     * Created lazily on first use and bound to the main looper, so every state change that comes
     * from a posted message runs on the main thread.
     */
    private static Handler getHandler() {
        if (null == handler) {
            handler = new HeartBeatHandler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Handles three message kinds on the main thread: success marks the state Available, failure
     * marks it Unavailable, and the heartbeat message both probes the network and keeps the timer
     * running.
     */
    private static class HeartBeatHandler extends Handler {
        private static final int MSG_WHAT_API_SUCCESS = 0;
        private static final int MSG_WHAT_API_FAILED = 1;
        private static final int MSG_WHAT_START_HEARTBEAT = 2;

        private final HashMap<String, String> headers = new HashMap<>();

        public HeartBeatHandler(final Looper looper) {
            super(looper);

            headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
            headers.put("Accept-Encoding", "compress,gzip,deflate,sdch");
            headers.put("Accept-Language", "ko-KR,ko;q=0.8,en-US;q=0.6,en;q=0.4,en-gb;q=0.8,zh,zh-hk,zh-sg,zh-tw,ja,vi");
            headers.put("Accept-Charset", "utf-8, euc-kr, iso-8859-5");
            headers.put("Cache-Control", "no-cache, no-store, no-transform");
        }

        /**
         * Requests the ping URL against the heartbeat base URL asynchronously; the callbacks only
         * post messages through notifyApiRequestSuccess or notifyApiRequestFailed, so the state
         * itself changes later on the main thread.
         */
        private void sendHeartBeat() {
            final String tag = "[id_" + NetworkUtil.nextRequestId() + "]";
            LineLog.apiLog("API_HeartBit", tag);

            ApiClient.INSTANCE.createService(HeadersApi.class, ApiEndpoints.INSTANCE.getHeartbeatUrl(), false, false, false, false, "").sendHeartBeat(ApiEndpoints.INSTANCE.getPingUrl()).enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    LineLog.apiLog("API_HeartBit", tag + "[S]" + response);

                    try {
                        // Only a non-null response whose body() is non-null and prints as an empty
                        // string counts as healthy. Any other reply is taken as a captive network,
                        // and that failure is posted without the time check.
                        if (null != response && null != response.body() && response.body().toString().isEmpty()) {
                            notifyApiRequestSuccess();
                            PushManager.INSTANCE.checkTokenChange();
                        } else {
                            // 비정상
                            NetworkUtil.notifyApiRequestFailed(false);
                            LineLog.debug("COMMON_UTIL_NetworkUtil", "Find Captive-WIFI");
                        }
                    } catch (Exception e) {
                        LineLog.e(LineLog.LogCategory.NETWORK, e);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable error) {
                    LineLog.apiError("API_HeartBit", tag + "[F]", "" + error);
                    // A transport error goes through the time check, so it is dropped while the
                    // last success is more recent than the stream timeout.
                    NetworkUtil.notifyApiRequestFailed(true);
                }
            });
        }

        @Override
        public void handleMessage(final Message msg) {
            // The case labels 0, 1 and 2 are the values of MSG_WHAT_API_SUCCESS,
            // MSG_WHAT_API_FAILED and MSG_WHAT_START_HEARTBEAT.
            switch (msg.what) {
                case 0:
                    lastFailedTime = SystemClock.uptimeMillis();
                    setState(NetworkState.Available);
                    break;
                case 1:
                    setState(NetworkState.Unavailable);
                    break;
                case 2:
                    boolean isActive = LineTvApplication.isActive();
                    boolean isConnected = NetworkUtil.isConnected();

                    // Without a connection but with the app active, the timer is rearmed without
                    // probing; when the app is not active the timer is not rearmed, so heartbeats
                    // stop until resetDCHPromotionTimer is called again.
                    if (isActive && isConnected) {
                        sendHeartBeat();
                        resetDCHPromotionTimer();
                    } else {
                        //  연결이 없으면 Unavailable로 세팅
                        if (!isConnected) {
                            setState(NetworkState.Unavailable);

                        }
                        //  액티브 상태라면, 타이머를 다시 세팅한다.
                        if (isActive) {
                            resetDCHPromotionTimer();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Must run before the other calls take effect, because notifyApiRequestSuccess,
     * resetDCHPromotionTimer and checkCaptiveNetwork return early while initialized is false; the
     * receiver is registered on the static application context, not on the argument.
     */
    public static void init(final Context context) {
        initialized = true;

        resetDCHPromotionTimer();

        registerNetworkReceiver();
    }

    /**
     * Runs on the main thread for each connectivity broadcast; a connected transport does not mark
     * the state Available by itself but waits for the captive check to post its result.
     */
    private static final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            LineLog.debug("COMMON_UTIL_NetworkUtil", "Network State Change Receiver");

            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (isConnected()) {
                    checkCaptiveNetwork();
                } else {
                    setState(NetworkState.Unavailable);
                }
            }
        }
    };

    private static void registerNetworkReceiver() {
        if (null != context) {
            context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private static void setState(final NetworkState state) {
        NetworkUtil.state = state;
        notifyListeners();
    }

    public static NetworkState getState() {
        return state;
    }

    /**
     * Each non-null listener receives the current state in registration order; when the state is
     * Available and the application is initialized, the push state check runs once per listener,
     * so with three listeners it runs three times.
     */
    private static void notifyListeners() {
        for (NetworkStateListener listener : listeners) {
            if (null != listener) {
                LineLog.debug("COMMON_UTIL_NetworkUtil", "notifyNetworkStateChanged: " + state);
                listener.onNetworkStateChanged(state);

                if (state == NetworkState.Available && LineTvApplication.isInitialized()) {
                    PushRegistrar.checkPushState();
                }
            }
        }
    }

    public static void addListener(final NetworkStateListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(final NetworkStateListener listener) {
        if (null != listeners && listeners.indexOf(listener) > -1) {
            listeners.remove(listener);
        }
    }

    /**
     * Counts mobile, WiMAX, Wi-Fi and Bluetooth but not Ethernet; isNetworkAvailable adds the
     * wired check.
     */
    public static boolean isConnected() {
        return isMobileConnected() || isWifiConnected();
    }

    /** Any transport up: mobile, Wi-Fi or wired. */
    public static boolean isNetworkAvailable() {
        return isConnected() || isWireConnected();
    }

    public static boolean isMobileConnected() {
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (null != info && info.isConnected()) {
            return true;
        }

        // Also check WiMax connectivity.
        info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
        return (null != info && info.isConnected());
    }

    @SuppressLint("InlinedApi")
    public static boolean isWifiConnected() {
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (null != info && info.isConnected()) {
            return true;
        }

        // A Bluetooth connection is treated as Wi-Fi as well.
        if (VersionUtil.isAtLeastIcs()) {
            info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
            return (null != info && info.isConnected());
        }

        return false;
    }

    /** A wired (Ethernet) connection, as the log senders name it. */
    public static boolean isWireConnected() {
        return isEthernetConnected();
    }

    public static boolean isEthernetConnected() {
        try {
            final NetworkInfo info = connectivityManager.getNetworkInfo(9/*ConnectivityManager.TYPE_ETHERNET*/);
            return null != info && info.isConnected();
        } catch (Throwable t) {
            return false;
        }
    }

    public static void notifyApiRequestSuccess() {
        LineLog.debug("COMMON_UTIL_NetworkUtil", "notifyApiRequestSuccess");
        if (!initialized) {
            return;
        }

        // Dropping a pending success message before posting keeps at most one queued, so a burst
        // of successes is applied once.
        final Handler handler = getHandler();
        if ((handler.hasMessages(HeartBeatHandler.MSG_WHAT_API_SUCCESS))) {
            handler.removeMessages(HeartBeatHandler.MSG_WHAT_API_SUCCESS);
        }
        handler.sendEmptyMessage(HeartBeatHandler.MSG_WHAT_API_SUCCESS);
    }

    public static void notifyApiRequestFailed(final boolean checkDisconnectTime) {
        LineLog.debug("COMMON_UTIL_NetworkUtil", "notifyApiRequestFailed(checkDisconnectTime): " + checkDisconnectTime);
        // Example: a last success at uptime 10,000, a failure at 12,000 and a stream timeout of
        // 5,000 give a difference of 2,000, below the timeout, so the failure is dropped; with
        // false the failure is always posted, as for a captive reply, and unlike the success path
        // this method does not check initialized.
        if (checkDisconnectTime) {
            final long diff = SystemClock.uptimeMillis() - lastFailedTime;
            if (diff < ApiEndpoints.INSTANCE.getStreamTimeout()) {
                return;
            }
        }

        final Handler handler = getHandler();
        if ((handler.hasMessages(HeartBeatHandler.MSG_WHAT_API_FAILED))) {
            handler.removeMessages(HeartBeatHandler.MSG_WHAT_API_FAILED);
        }
        handler.sendEmptyMessage(HeartBeatHandler.MSG_WHAT_API_FAILED);
    }

    public static void resetDCHPromotionTimer() {
        if (!initialized) {
            return;
        }
        LineLog.debug("COMMON_UTIL_NetworkUtil", "resetDCHPromotionTimer");

        // With caching disabled in ApiEndpoints no heartbeat is scheduled, and any heartbeat
        // already pending is left in place.
        if (!ApiEndpoints.INSTANCE.isCacheEnabled()) {
            return;
        }

        // Replacing the pending heartbeat keeps a single timer: each call restarts the wait of
        // getStreamRetryInterval() instead of adding a second heartbeat.
        final Handler handler1 = getHandler();
        if ((handler1.hasMessages(HeartBeatHandler.MSG_WHAT_START_HEARTBEAT))) {
            // If there is any pending message on the handler, it is removed first.
            handler1.removeMessages(HeartBeatHandler.MSG_WHAT_START_HEARTBEAT);
        }

        // start heartbeat
        handler1.sendEmptyMessageDelayed(HeartBeatHandler.MSG_WHAT_START_HEARTBEAT, ApiEndpoints.INSTANCE.getStreamRetryInterval());
    }

    public static void checkCaptiveNetwork() {
        LineLog.debug("COMMON_UTIL_NetworkUtil", "checkCaptiveNetwork");
        if (!initialized) {
            return;
        }

        final String tag = "[id_" + NetworkUtil.nextRequestId() + "]";
        LineLog.apiLog("API_Captive", tag);

        ApiClient.INSTANCE.createService(HeadersApi.class, ApiEndpoints.INSTANCE.getServerConfig(false), false, false, false, false, "").checkCaptiveNetwork(ApiEndpoints.INSTANCE.getPingUrl()).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.debug("COMMON_UTIL_NetworkUtil", "checkCaptiveNetwork - onResponse: " + response);
                LineLog.apiLog("API_Captive", tag + "[S]" + response);
                try {
                    // Same health rule as the heartbeat: a non-null body that prints as an empty
                    // string clears the captive flag and posts success, and any other reply sets
                    // the flag, which getNetworkType then reports, and posts a failure without the
                    // time check.
                    if (null != response && null != response.body() && response.body().toString().isEmpty()) {
                        captiveNetwork = false;
                        notifyApiRequestSuccess();
                    } else {
                        captiveNetwork = true;
                        // 비정상
                        NetworkUtil.notifyApiRequestFailed(false);
                        LineLog.debug("COMMON_UTIL_NetworkUtil", "Find Captive-WIFI");
                    }
                } catch (Exception e) {
                    LineLog.e(LineLog.LogCategory.NETWORK, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable error) {
                LineLog.apiError("API_Captive", tag + "[F]", "" + error);
                LineLog.debug("COMMON_UTIL_NetworkUtil", "doHeartBit - onErrorResponse: " + error);
                NetworkUtil.notifyApiRequestFailed(true);
            }
        });
    }

    /**
     * The captive flag wins first, then Wi-Fi over mobile, so a device with both up reports WIFI;
     * the empty string comes back only when both transports read as down on the second query after
     * isConnected returned true.
     */
    public static String getNetworkType() {
        if (isConnected()) {
            if (captiveNetwork) {
                return "CaptiveNetwork";
            }
            if (isWifiConnected()) {
                return "WIFI";
            }
            if (isMobileConnected()) {
                return "MOBILE";
            }
        } else {
            return "NO_NETWORK";
        }
        return "";
    }

    /**
     * Example: 500,000 bytes in 2,000 ms gives 500,000 × 8 × 1,000 / 2,000 = 2,000,000, which is
     * bits per second when size is in bytes; a zero or negative time or size returns 0 instead of
     * dividing.
     */
    public static long calculateBitrate(final long elapsedTimeMillis, final long size) {
        return (elapsedTimeMillis > 0L && size > 0L) ? size * 8L * 1000L / elapsedTimeMillis : 0L;
    }
}
