/*
 * Reports whether the active network is Wi-Fi, returning false when no ConnectivityManager or no
 * active network is available.
 */
package com.linecorp.advertise.family.sdkentry.drawable;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isWifiConnected(Context context) {
        boolean isConnected = false;
        ConnectivityManager manager = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            // Only the active network is checked, so other connected networks do not count.
            isConnected = activeNetwork != null
                && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return isConnected;
    }

}
