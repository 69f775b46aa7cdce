/*
 * Callback contract that AnalyticsReceiver uses to hand each unpacked analytics broadcast to its
 * consumer, with one method per broadcast action. Calls come from onReceive, so implementations
 * run on the thread that delivers the broadcast.
 */
package com.linecorp.linetv.analytics.listener;

import com.linecorp.linetv.analytics.container.AnalyticsPlayInfo;
import com.linecorp.linetv.analytics.container.AppInfo;
import com.linecorp.linetv.analytics.container.LocationInfo;
import com.linecorp.linetv.analytics.container.NetworkInfo;
import com.linecorp.linetv.analytics.container.SpeedAdTrackingInfo;
import com.linecorp.linetv.analytics.container.SpeedTrackingInfo;

@SuppressWarnings("unused")
public interface OnAnalyticsListener {

    /**
     * This may receive null, because AnalyticsReceiver forwards play info without checking the
     * extra.
     */
    void onSendPlayInfo(AnalyticsPlayInfo info);

    /**
     * This is also called without a null check, so either string may be null.
     */
    void onSendAutoChangeQuality(String streamingKey, String qualityChange);

    void onSendNetworkInfo(NetworkInfo networkInfo);

    void onSendBandWidthChange(String bandwidthInfo);

    void onSendNetworkChangeInfo(NetworkInfo trackingInfo);

    void onSendAdSpeedTrackingInfo(SpeedAdTrackingInfo trackingInfo);

    void onSendContentTrackingInfo(SpeedTrackingInfo trackingInfo);

    void onSendPlayerTrackingInfo(SpeedTrackingInfo trackingInfo);

    void onSendAppInfo(AppInfo appInfo);

    void onSendLocationInfo(LocationInfo info);

    void onSendLogging(String logging);
}
