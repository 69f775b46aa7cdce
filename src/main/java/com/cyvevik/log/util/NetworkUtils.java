/*
 * Both public methods read the active network from ConnectivityManager; getNetworkType fills an
 * event field, and isSendable decides whether the logger sends now.
 */
package com.cyvevik.log.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvevik.log.NeloSendMode;

/**
 * Whether the current network allows sending under a send mode: the Wi-Fi modes need Wi-Fi, the
 * others any connection.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A missing ConnectivityManager, no active network or a disconnected one all give
        // "Unknown".
        return info != null && info.isConnected() ? info.getTypeName() : "Unknown";
    }

    public static boolean isSendable(Context context, NeloSendMode mode) {
        NetworkInfo info = activeNetwork(context);
        // With no connected network every mode refuses, so the logger saves or drops the event.
        if (info == null || !info.isConnected()) {
            return false;
        }
        if (mode == NeloSendMode.ONLY_WIFI_WITH_FILE_SAVE || mode == NeloSendMode.ONLY_WIFI_WITHOUT_FILE_SAVE) {
            return info.getType() == ConnectivityManager.TYPE_WIFI;
        }
        // Every other mode, null included, accepts any connected type, such as mobile data.
        return true;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }
}
