/*
 * Sends quality and error logs tagged with the device's current battery percentage. Each battery
 * report method builds a one-shot BroadcastReceiver, stores it in the shared receiver field and
 * registers it on the application context for the battery-changed broadcast; because that
 * broadcast is sticky, the current battery state arrives right after registration. On receipt the
 * receiver unregisters itself, turns level and scale into a percentage, picks a LogReporter call
 * by event type, and clears the app's screen history after a report is sent. reportQualityEvent
 * sends straight to NeloLog without reading the battery.
 */
package com.linecorp.linetv.common.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.cyvevik.log.NeloLog;
import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.dns.MemoryInfo;
import com.linecorp.linetv.common.event.report.ErrorReportInfo;
import com.linecorp.linetv.common.event.report.ExtraReportInfo;
import com.linecorp.linetv.common.event.report.LineTVAppPlayMeta;
import com.linecorp.linetv.common.event.report.LoginErrorReport;
import com.linecorp.linetv.common.event.report.PlayerReportInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.lvplayer.PlayerError;

/**
 * Single-instance enum, so every caller shares INSTANCE and its one receiver field.
 */
public enum  BatteryQualityReporter {
    INSTANCE;

    /**
     * Holds only the most recently created receiver; each report call overwrites it, while earlier
     * receivers still unregister themselves when their intent arrives.
     */
    BroadcastReceiver receiver = null;

    /**
     * Passes no referrer and no throwable; of all event types, only Network and Login send
     * anything through this path.
     */
    public void reportLoginBatteryStatus(final EventType eventType, final Object reportInfo) {
        reportLoginBatteryStatus(eventType, null, reportInfo, null);
    }

    /**
     * reportInfo must be an ErrorReportInfo for Network and a LoginErrorReport for Login, or the
     * cast inside onReceive throws ClassCastException.
     */
    public void reportLoginBatteryStatus(final EventType eventType, final String referrer, final Object reportInfo, final Throwable tx) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                // Unregistering first makes the receiver handle a single battery intent; without
                // it, every later battery change would send the log again.
                ctxt.unregisterReceiver(this);

                // The -1 defaults mark missing extras, and the check below rejects them so no
                // percentage is computed from bad data.
                int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                if(currentLevel >= 0 && scale > 0) {
                    // Integer percentage, truncated: level 45 with scale 50 gives 4500 / 50 = 90,
                    // and level 33 with scale 70 gives 3300 / 70 = 47.
                    int level = (currentLevel * 100) / scale;

                    switch (eventType) {
                        case Player:
                            break;
                        case Like:
                            break;
                        case FAN:
                            break;
                        case Comment:
                            break;
                        case UserReport:
                            case SDKUserReport:
                            break;
                        case Network:
                            // The battery text is the percentage plus " %", for example "90 %".
                            LogReporter.sendNetworkLog((ErrorReportInfo) reportInfo, String.valueOf(level + " %"), tx);
                            // The history is cleared only after a log has been sent; the size
                            // check skips lists that are already empty.
                            if (LineTvApplication.getScreenHistory().size() > 0)
                                LineTvApplication.getScreenHistory().clear();
                            break;
                        case CodecInfo:
                            break;
                        case InstallReferer:
                            break;
                        case Login:
                            // userType starts as LineLogin's name, so the first check matches and
                            // Login logs carry the LineLogin label.
                            String userType = LoginType.LineLogin.name();
                            if(userType != null && userType.equals(LoginType.LineLogin.name())) userType = LoginType.LineLogin.name();
                            else if(userType != null && userType.equals(LoginType.NaverLogin.name())) userType = LoginType.NaverLogin.name();
                            LogReporter.sendLoginLog((LoginErrorReport)reportInfo, userType, tx, String.valueOf(level + " %"));
                            if (LineTvApplication.getScreenHistory().size() > 0) LineTvApplication.getScreenHistory().clear();
                            break;
                    }
                } else
                    LineLog.error("[QualityError]", "currentLevel : " + currentLevel + "scale : " + scale, (Throwable) null);
            }
        };

        IntentFilter ifilter = new IntentFilter (Intent.ACTION_BATTERY_CHANGED);
        // Registering on the application context keeps the receiver alive after the calling screen
        // goes away.
        LineTvApplication.getAppContext().registerReceiver(receiver, ifilter);
    }

    /**
     * Handles Player, Like, FAN, Comment, UserReport, SDKUserReport and CodecInfo; Network and
     * Login have no case here, so they fall out of the switch and send nothing.
     */
    public void reportPlayerBatteryStatus(final EventType eventType, final Object reportInfo) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                ctxt.unregisterReceiver(this);

                int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                if(currentLevel >= 0 && scale > 0) {
                    int level = (currentLevel * 100) / scale;

                    switch (eventType) {
                        case Player:
                            // A quality log goes out only for a real player error: reportInfo not
                            // null and lastCode not 0, not -1, and neither the timeout code nor
                            // the network code. With lastCode 0 nothing is sent, but the history
                            // is still cleared.
                            if ((PlayerReportInfo) reportInfo != null &&
                                    PlayerError.lastCode != 0 && PlayerError.lastCode != -1 &&
                                    PlayerError.lastCode !=  PlayerError.TimeoutError.getCode() &&
                                    PlayerError.lastCode != PlayerError.NetworkError.getCode())
                                LogReporter.sendQualityLog((PlayerReportInfo) reportInfo, String.valueOf(level + " %"));
                            if (LineTvApplication.getScreenHistory().size() > 0) LineTvApplication.getScreenHistory().clear();
                            break;
                        // Like, FAN and Comment fall through to one SNS log, and each expects an
                        // ExtraReportInfo.
                        case Like:
                            case FAN:
                        case Comment:
                            LogReporter.sendSnsLog((ExtraReportInfo) reportInfo, String.valueOf(level + " %"));
                            if (LineTvApplication.getScreenHistory().size() > 0) LineTvApplication.getScreenHistory().clear();
                            break;
                        case UserReport:
                            LogReporter.sendUserReport((PlayerReportInfo) reportInfo, String.valueOf(level + " %"));
                            if (LineTvApplication.getScreenHistory().size() > 0) LineTvApplication.getScreenHistory().clear();
                            // User reports also send memory info, after the log and after the
                            // history has been cleared.
                            MemoryInfo.sendMemoryInfo(LineTvApplication.getAppContext());
                            break;
                        case SDKUserReport:
                            // SDK reports expect a LineTVAppPlayMeta, not a PlayerReportInfo.
                            LogReporter.sendPlayerLog((LineTVAppPlayMeta) reportInfo, String.valueOf(level + " %"));
                            if (LineTvApplication.getScreenHistory().size() > 0) LineTvApplication.getScreenHistory().clear();
                            MemoryInfo.sendMemoryInfo(LineTvApplication.getAppContext());
                            break;
                        case CodecInfo:
                            // CodecInfo ignores reportInfo; only the battery text is sent.
                            LogReporter.sendBasicReport(String.valueOf(level + " %"));
                            if (LineTvApplication.getScreenHistory().size() > 0) LineTvApplication.getScreenHistory().clear();
                            break;
                        case InstallReferer:
                            break;
                    }
                } else
                    LineLog.error("[QualityError]", "currentLevel : " + currentLevel + "scale : " + scale, (Throwable) null);
            }
        };

        IntentFilter ifilter = new IntentFilter (Intent.ACTION_BATTERY_CHANGED);
        LineTvApplication.getAppContext().registerReceiver(receiver, ifilter);
    }

    /**
     * Only InstallReferer sends anything here; the referrer string goes into the log along with
     * the event type's name.
     */
    public void reportInstallerBatteryStatus(final EventType eventType,final String referrer) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                ctxt.unregisterReceiver(this);

                int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                if(currentLevel >= 0 && scale > 0) {
                    int level = (currentLevel * 100) / scale;

                    switch (eventType) {
                        case Player:
                            break;
                        case Like:
                            break;
                        case FAN:
                            break;
                        case Comment:
                            break;
                        case UserReport:
                            case SDKUserReport:
                            break;
                        case Network:
                            break;
                        case CodecInfo:
                            break;
                        case InstallReferer:
                            // eventType.name() is always "InstallReferer" at this point.
                            LogReporter.sendReferrerLog(eventType.name(), referrer, String.valueOf(level + " %"));
                            if (LineTvApplication.getScreenHistory().size() > 0)
                                LineTvApplication.getScreenHistory().clear();
                            break;
                        case Login:
                            break;
                    }
                } else
                    LineLog.error("[QualityError]", "currentLevel : " + currentLevel + "scale : " + scale, (Throwable) null);
            }
        };

        IntentFilter ifilter = new IntentFilter (Intent.ACTION_BATTERY_CHANGED);
        LineTvApplication.getAppContext().registerReceiver(receiver, ifilter);
    }


    /**
     * Sends directly without a battery reading; the user id falls back to "NotLogined" when no
     * social user id exists. SUBCATEGORY is set only for a non-null type, but title and thumbnail
     * are always put.
     */
    public void reportQualityEvent(String id, String type, String title, String thumbnailUrl) {
        String uid = LoginManager.getSocialUserId() != null ? LoginManager.getSocialUserId() : "NotLogined";
        // The user id and custom fields are set before logEvent so that the event carries them.
        NeloLog.setUserId("quality_android", uid);
        if (null != type)
            NeloLog.putCustomMessage("quality_android", "SUBCATEGORY", type);
        NeloLog.putCustomMessage("quality_android", "TITLE", title);
        NeloLog.putCustomMessage("quality_android", "THUMB_URL", thumbnailUrl);
        NeloLog.logEvent("quality_android", LoginManager.getVidToken(), "LineTV", id);
    }
}
