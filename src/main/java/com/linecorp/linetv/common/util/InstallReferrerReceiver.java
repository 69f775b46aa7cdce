/*
 * Broadcast receiver that takes the "referrer" string extra from the incoming intent and forwards
 * it, tagged as EventType.InstallReferer, through BatteryQualityReporter's
 * reportInstallerBatteryStatus.
 */
package com.linecorp.linetv.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.event.BatteryQualityReporter;
import com.linecorp.linetv.common.event.EventType;

/*
 * Forwards the received install referrer to the reporter.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing extra is passed on as null. Any exception thrown while reporting is logged
            // rather than rethrown, so the broadcast never fails.
            BatteryQualityReporter.INSTANCE.reportInstallerBatteryStatus(EventType.InstallReferer, intent.getStringExtra("referrer"));

        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
    }
}
