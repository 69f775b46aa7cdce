/*
 * A singleton enum whose sending methods wrap analytics data in an Intent with a fixed action and
 * extra key and send it through LocalBroadcastManager, so only receivers registered with that
 * manager in this process, such as AnalyticsReceiver, get it. Most methods pass the caller's
 * object through unchanged, while the network methods build a NetworkInfo from NetworkUtil results
 * and the bandwidth method turns an int into a string. Each action and key must stay identical to
 * the strings AnalyticsReceiver compares against.
 */
package com.linecorp.linetv.analytics.listener;

import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.linecorp.linetv.analytics.container.AnalyticsPlayInfo;
import com.linecorp.linetv.analytics.container.AppInfo;
import com.linecorp.linetv.analytics.container.LocationInfo;
import com.linecorp.linetv.analytics.container.NetworkInfo;
import com.linecorp.linetv.analytics.container.SpeedAdTrackingInfo;
import com.linecorp.linetv.analytics.container.SpeedTrackingInfo;
import com.linecorp.linetv.analytics.util.NetworkUtil;

@SuppressWarnings({"unused", "WeakerAccess"})
public enum AnalyticsSender {
    // This is the only constant, and the enum keeps no state; each call looks up
    // LocalBroadcastManager from the given Context.
    INSTANCE;


    public void analyticsPlayInfoNotify(Context context, AnalyticsPlayInfo info) {

        Intent intent = new Intent("com.linecorp.linetv.analytics.playinfo.action");
        intent.putExtra("key_playInfo", info);
        // sendBroadcast queues the Intent and returns before any receiver runs, and delivery
        // happens later on the main thread.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    public void analyticsAutoQualityNotify(Context context, String streamingKey, String qualityChange) {

        Intent intent = new Intent("com.linecorp.linetv.analytics.autoqualitychange.action");
        intent.putExtra("key_auto_streaming_key", streamingKey);
        // The two strings sit under separate keys, so the order of these puts does not matter,
        // since AnalyticsReceiver reads each one by key.
        intent.putExtra("key_auto_quality_change", qualityChange);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    public void analyticsNetworkNotify(Context context, String info) {
        NetworkInfo networkInfo = new NetworkInfo();
        // The caller's string becomes the connect-server type, while the network type and IP come
        // from NetworkUtil at the moment of the call.
        networkInfo.mConnectServerType = info;
        networkInfo.mNetworkType = NetworkUtil.getDataNetworkStatus(context);
        networkInfo.mConnectIp = NetworkUtil.getClientIpAddress(context);

        Intent intent = new Intent("com.linecorp.linetv.analytics.network.action");
        intent.putExtra("key_network_info", networkInfo);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void analyticsNetworkChangeNotify(Context context) {
        // Unlike analyticsNetworkNotify, this method sets no server type, so that field crosses
        // the broadcast as null.
        NetworkInfo networkInfo = new NetworkInfo();
        networkInfo.mNetworkType = NetworkUtil.getDataNetworkStatus(context);
        networkInfo.mConnectIp = NetworkUtil.getClientIpAddress(context);
        Intent intent = new Intent("com.linecorp.linetv.analytics.network.change.action");
        intent.putExtra("key_network_change_info", networkInfo);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    public void analyticsBandWidthChangeNotify(Context context, int info) {

        // String concatenation turns, for example, 1500 into "1500/kbps", and zero or negative
        // values are formatted the same way.
        String change = info + "/kbps";
        Intent intent = new Intent("com.linecorp.linetv.analytics.bandwith.action");
        intent.putExtra("key_bandwith_change_info", change);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void analyticsAdSpeedTrackingNotify(Context context, SpeedAdTrackingInfo trackingInfo) {
        Intent intent = new Intent("com.linecorp.linetv.analytics.speed.ad.action");
        intent.putExtra("key_ad_speed_info", trackingInfo);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void analyticsContentSpeedTrackingNotify(Context context, SpeedTrackingInfo trackingInfo) {

    }

    public void analyticsPlayerSpeedTrackingNotify(Context context, SpeedTrackingInfo trackingInfo) {
        // This uses the player action and key, which AnalyticsReceiver routes to
        // onSendPlayerTrackingInfo.
        Intent intent = new Intent("com.linecorp.linetv.analytics.speed.player.action");
        intent.putExtra("key_player_speed_info", trackingInfo);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void analyticsAppInfoNotify(Context context, AppInfo appInfo) {
        Intent intent = new Intent("com.linecorp.linetv.analytics.appinfo.action");
        intent.putExtra("key_appinfo_info", appInfo);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    public void analyticsLocationInfoNotify(Context context, LocationInfo info) {
        Intent intent = new Intent("com.linecorp.linetv.analytics.locationinfo.action");
        intent.putExtra("key_location_info", info);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void analyticsLoggingInfoNotify(Context context, String log){
        Intent intent = new Intent("com.linecorp.linetv.analytics.logging.action");
        // A null log is still broadcast, but AnalyticsReceiver drops it because that branch
        // requires a non-null string.
        intent.putExtra("key_loging_info", log);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
