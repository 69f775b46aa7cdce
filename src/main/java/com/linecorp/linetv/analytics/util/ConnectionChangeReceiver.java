/*
 * Reacts to connectivity broadcasts by asking AnalyticsSender.INSTANCE to record a network change.
 * onReceive ignores other actions and broadcasts that carry no network info. It also drops the
 * first qualifying broadcast each receiver instance gets. For a connected Wi-Fi network it also
 * queries link speed through isHighBandwidth before notifying.
 */
package com.linecorp.linetv.analytics.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.linecorp.linetv.analytics.listener.AnalyticsSender;

import java.util.Locale;

/**
 * Listens for connectivity changes and notifies the analytics sender.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkChangeBroadcastReceiver";
    /**
     * Per-instance flag that stays false until the first connectivity broadcast has been consumed;
     * a newly created receiver instance starts over.
     */
    private boolean isFirst = false;
    private boolean retryStart;

    @Override
    public void onReceive(final Context context, Intent intent) {
        String type;
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info == null) {
                return;
            }

            // The first broadcast after registration is skipped
            if (!isFirst) {
                isFirst = true;
                return;
            }

            // Disconnected networks skip this block but still reach the notify call at the end.
            if (info.isConnected()) { // Network Type
                type = info.getTypeName().toLowerCase(Locale.ENGLISH); // WIFI/MOBILE
                
                // Type names are lower-cased with the English locale so the matching does not
                // depend on device language. A connected mobile network calls notify here and
                // again at the end of the method.
                if (type.contains("mobile")) {
                	AnalyticsSender.INSTANCE.analyticsNetworkChangeNotify(context);
				} else if (type.contains("wifi")) {
                    isHighBandwidth(context);
                    
				} 
            }

            AnalyticsSender.INSTANCE.analyticsNetworkChangeNotify(context);
        }
    }

    private boolean isDataConnected(final Context c) {
        try {
            final ConnectivityManager cManager = (ConnectivityManager) c
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cManager.getActiveNetworkInfo();
            boolean isConnected = info.isConnectedOrConnecting();
            return isConnected;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /*
     * Speed the check of an available connection
     */
    private int isHighBandwidth(Context context) {
        int retVal = 0;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wm = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wm.getConnectionInfo();
            retVal = connectionInfo.getLinkSpeed();
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            retVal = tm.getNetworkType();

        }
        return retVal;
    }
}
