/*
 * Receives the analytics broadcasts that AnalyticsSender emits and turns each one into a call on a
 * single OnAnalyticsListener. onReceive matches the Intent action against a fixed set of action
 * strings, pulls the extra stored under that action's key and calls the matching listener method.
 * The action and key strings here must match AnalyticsSender's exactly, or the broadcast is
 * ignored or its extra comes back null. The listener set through setOnAnalyticsListener is the
 * only state, and while it is null every broadcast is dropped.
 */
package com.linecorp.linetv.analytics.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.linecorp.linetv.analytics.container.AnalyticsPlayInfo;
import com.linecorp.linetv.analytics.container.AppInfo;
import com.linecorp.linetv.analytics.container.LocationInfo;
import com.linecorp.linetv.analytics.container.NetworkInfo;
import com.linecorp.linetv.analytics.container.SpeedAdTrackingInfo;
import com.linecorp.linetv.analytics.container.SpeedTrackingInfo;

@SuppressWarnings("unused")
public class AnalyticsReceiver extends BroadcastReceiver {

    /**
     * setOnAnalyticsListener replaces this listener rather than adding another one, and passing
     * null stops delivery.
     */
    OnAnalyticsListener mOnAnalyticsListener = null;

    public void setOnAnalyticsListener(OnAnalyticsListener onAnalyticsListener) {
        mOnAnalyticsListener = onAnalyticsListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        // Play info is forwarded even when the extra is absent, so the listener may receive null,
        // unlike most branches below, which require a non-null payload.
        if (action.equals("com.linecorp.linetv.analytics.playinfo.action")) {
            AnalyticsPlayInfo playInfo = intent.getParcelableExtra("key_playInfo");

            if (mOnAnalyticsListener != null) {
                mOnAnalyticsListener.onSendPlayInfo(playInfo);
            }
            // 자동 화질 변화 Intent.
        } else if (action.equals("com.linecorp.linetv.analytics.autoqualitychange.action")) {
            String qualityChange = intent.getStringExtra("key_auto_quality_change"); // 이전 값에서 변화되는 값 .
            String streamingKey = intent.getStringExtra("key_auto_streaming_key"); // 현재 선택된 화질 값.

            if (mOnAnalyticsListener != null) {
                // The arguments follow the listener's parameter order, with the streaming key
                // first, even though the extras are read the other way round; either string may be
                // null.
                mOnAnalyticsListener.onSendAutoChangeQuality(streamingKey, qualityChange);
            }
        } else if (action.equals("com.linecorp.linetv.analytics.network.action")) {
            NetworkInfo networkInfo = intent.getParcelableExtra("key_network_info");
            if (networkInfo != null && mOnAnalyticsListener != null) {
                mOnAnalyticsListener.onSendNetworkInfo(networkInfo);
            }
        } else if (action.equals("com.linecorp.linetv.analytics.bandwith.action")) {
            // The string arrives already formatted by AnalyticsSender; for example, 1500 becomes
            // "1500/kbps".
            String bandwidthChangeInfo = intent.getStringExtra("key_bandwith_change_info");
            if (bandwidthChangeInfo != null && mOnAnalyticsListener != null) {
                mOnAnalyticsListener.onSendBandWidthChange(bandwidthChangeInfo);

            }
        } else if (action.equals("com.linecorp.linetv.analytics.network.change.action")) {
            // This is the same NetworkInfo type as the network action but under a different key,
            // and the sender leaves its server type unset.
            NetworkInfo networkChange = intent.getParcelableExtra("key_network_change_info");
            if (networkChange != null && mOnAnalyticsListener != null) {
                mOnAnalyticsListener.onSendNetworkChangeInfo(networkChange);
            }
        } else if (action.equals("com.linecorp.linetv.analytics.speed.ad.action")) {
            SpeedAdTrackingInfo adTrackingInfo = intent.getParcelableExtra("key_ad_speed_info");

            if (adTrackingInfo != null && mOnAnalyticsListener != null) {
                mOnAnalyticsListener.onSendAdSpeedTrackingInfo(adTrackingInfo);
            }
        } else if (action.equals("com.linecorp.linetv.analytics.speed.contents.action")) {
            // Both speed actions carry a SpeedTrackingInfo, and only the action string decides
            // whether it reaches onSendContentTrackingInfo or onSendPlayerTrackingInfo.
            SpeedTrackingInfo trackingInfo = intent.getParcelableExtra("key_contents_speed_info");
            if (trackingInfo != null && mOnAnalyticsListener != null) {
                mOnAnalyticsListener.onSendContentTrackingInfo(trackingInfo);
            }
        } else if (action.equals("com.linecorp.linetv.analytics.speed.player.action")) {
            SpeedTrackingInfo trackingInfo = intent.getParcelableExtra("key_player_speed_info");

            if (trackingInfo != null && mOnAnalyticsListener != null) {
                mOnAnalyticsListener.onSendPlayerTrackingInfo(trackingInfo);
            }
        } else if (action.equals("com.linecorp.linetv.analytics.appinfo.action")) {
            AppInfo appInfo = intent.getParcelableExtra("key_appinfo_info");
            if (appInfo != null && mOnAnalyticsListener != null) {
                mOnAnalyticsListener.onSendAppInfo(appInfo);
            }
        } else if (action.equals("com.linecorp.linetv.analytics.locationinfo.action")) {
            LocationInfo info = intent.getParcelableExtra("key_location_info");
            if (info != null && mOnAnalyticsListener != null) {
                mOnAnalyticsListener.onSendLocationInfo(info);
            }
        } else if (action.equals("com.linecorp.linetv.analytics.logging.action")) {
            String logingInfo = intent.getStringExtra("key_loging_info");
            if (logingInfo != null && mOnAnalyticsListener != null) {
                mOnAnalyticsListener.onSendLogging(logingInfo);
            }
        }
    }
}
