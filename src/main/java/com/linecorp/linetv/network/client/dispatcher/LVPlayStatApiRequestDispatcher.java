/*
 * Process-wide singleton that routes playback statistics to four requestors, all built once in the
 * enum constructor. They cover VOD and live play count and play time, the shared active-user and
 * last-access calls, and end-tracking and performance logs. retryStatsLogSendPlayTime(Context)
 * reads every entry in the stat-log SharedPreferences, takes the key prefix before the first
 * underscore as the stream type, and dispatches the entry through the typed retry overload.
 * StatsLogType selects the VOD or live requestor for saving, retrying and play-count bookkeeping.
 */
package com.linecorp.linetv.network.client.dispatcher;

import android.content.Context;
import android.text.TextUtils;

import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.model.common.PerformanceLogParameter;
import com.linecorp.linetv.model.player.PlayStatsInfo;
import com.linecorp.linetv.network.client.api.CommonStatApiRequestor;
import com.linecorp.linetv.network.client.api.LineTVServerSendApiRequestor;
import com.linecorp.linetv.network.client.api.LiveStatApiRequestor;
import com.linecorp.linetv.network.client.api.VODStatApiRequestor;
import com.linecorp.linetv.network.client.parse.LVStatResponseListener;
import com.linecorp.linetv.network.client.util.StatLogPreferenceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public enum LVPlayStatApiRequestDispatcher {
    INSTANCE;

    private final static String TAG = LVPlayStatApiRequestDispatcher.class.getSimpleName();

    VODStatApiRequestor mVODStatApiRequestor;
    LiveStatApiRequestor mLiveStatApiRequestor;
    CommonStatApiRequestor mCommonStatApiRequestor;
    LineTVServerSendApiRequestor mLineTVServerSendApiRequestor;

    /**
     * Runs once, when INSTANCE is first used, so every requestor field is non-null for all later
     * calls.
     */
    LVPlayStatApiRequestDispatcher() {
        mVODStatApiRequestor = new VODStatApiRequestor();
        mLiveStatApiRequestor = new LiveStatApiRequestor();
        mCommonStatApiRequestor = new CommonStatApiRequestor();
        mLineTVServerSendApiRequestor = new LineTVServerSendApiRequestor();
    }

    public void requestVODSendStatsPlayCount(String param, String param2) {
        mVODStatApiRequestor.sendStatsPlayCountLog(param, param2);
    }

    public void requestVODSendStatsPlayTime(PlayStatsInfo param, LVStatResponseListener listener) {
        mVODStatApiRequestor.sendStatsPlayTimeLog(param, listener);
    }

    public void requestLiveSendStatsPlayCount(PlayStatsInfo statsInfo) {
        mLiveStatApiRequestor.sendStatsLivePlayCountLog(statsInfo);
    }

    public void requestLiveSendStatsPlayTime(PlayStatsInfo statsInfo, LVStatResponseListener listener) {
        mLiveStatApiRequestor.sendStatsLivePlayTimeLog(statsInfo, listener);
    }

    public void requestLastAccessDate(boolean isCheckLog) {
        mCommonStatApiRequestor.requestLastAccessDate(isCheckLog);
    }

    /**
     * The Context overload calls this with the preference key as param and its stored String value
     * as param2. A null type throws NullPointerException at the switch.
     */
    public void retryStatsLogSendPlayTime(StatsLogType type, String param, String param2) {
        switch (type) {
            case VOD:
                mVODStatApiRequestor.sendStatsPlayTimeLog(param, param2);
                break;
            case Live:
                mLiveStatApiRequestor.sendStatsLivePlayTimeLog(param, param2);
                break;
        }
    }

    /**
     * Play time 실패 로그를 재전송하는 기능
     */
    public void retryStatsLogSendPlayTime(Context context) {
        // getAll returns every stored entry. An empty store means there is nothing to resend.
        Map<String, ?> sharedPreferencesMap = StatLogPreferenceManager.getSharedPreferences(context).getAll();
        if (sharedPreferencesMap == null || sharedPreferencesMap.size() == 0)
            return;

        Set<? extends Map.Entry<String, ?>> entrySet = sharedPreferencesMap.entrySet();
        for (Map.Entry<String, ?> entry : entrySet) {
            String key = entry.getKey();
            // The cast assumes every value in this preference file is a String.
            String param = (String) entry.getValue();

            String type = "";

            if (!TextUtils.isEmpty(key)) {
                try {
                    // The type is the text before the first underscore. A key "VOD_12" yields
                    // "VOD" and takes the VOD path, "LIVE_7" takes the live path, a key with no
                    // underscore yields the whole key, and any other prefix is skipped. Matching
                    // is case-sensitive, so the live prefix must be upper-case "LIVE" even though
                    // the enum constant is Live.
                    type = key.split("_")[0];
                    if (type != null && type.equals("VOD")) {
                        // Goes through INSTANCE, which is this same object, into the typed
                        // overload.
                        LVPlayStatApiRequestDispatcher.INSTANCE.retryStatsLogSendPlayTime(StatsLogType.VOD, key, param);
                    } else if (type != null && type.equals("LIVE")) {
                        LVPlayStatApiRequestDispatcher.INSTANCE.retryStatsLogSendPlayTime(StatsLogType.Live, key, param);
                    }
                } catch (Exception e) {
                    // A failure on one entry is logged and the loop continues, so the remaining
                    // entries are still resent.
                    AppLogManager.e(AppLogManager.ErrorType.ETC, e);
                }
            }
        }
    }

    /**
     * Uses the same type dispatch as the typed retry overload: VOD and Live each reach their own
     * requestor.
     */
    public void savePlayTimeLog(StatsLogType type, PlayStatsInfo statsInfo) {
        switch (type) {
            case VOD:
                mVODStatApiRequestor.makeAndSaveTempPlayTimeJson(statsInfo);
                break;
            case Live:
                mLiveStatApiRequestor.makeAndSaveTempPlayTimeJson(statsInfo);
                break;
        }
    }

    /**
     * Any type other than VOD, including null, returns the live requestor's map.
     */
    public HashMap<String, Boolean> getPlayCountSendingMap(StatsLogType type) {
        return type == StatsLogType.VOD ? mVODStatApiRequestor.getPlayCountSendingMap() : mLiveStatApiRequestor.getPlayCountSendingMap();
    }

    public void clearPlayCountSendingMap(StatsLogType type) {
        switch (type) {
            case VOD:
                mVODStatApiRequestor.clearPlayCountSendingMap();
                break;
            case Live:
                mLiveStatApiRequestor.clearPlayCountSendingMap();
                break;
        }
    }

    /**
     * The test here is the reverse of getPlayCountSendingMap: only Live reaches the live
     * requestor, while VOD or null goes to the VOD one.
     */
    public boolean getPlayStartKeyMap(StatsLogType type, String key) {
        return type == StatsLogType.Live ? mLiveStatApiRequestor.getPlayStartLIVEKeyMap(key) : mVODStatApiRequestor.getPlayStartVODKeyMap(key);
    }

    public void requestEndTrackingLogInfo(PerformanceLogParameter param) {
        if (mLineTVServerSendApiRequestor != null)
            mLineTVServerSendApiRequestor.requestEndTrackingLogInfo(param);
    }

    /**
     * Asks the requestor to retry earlier performance logs before handing it the new report and
     * failure count.
     */
    public void requestPerformanceLog(JSONObject report, String failureCount) {
        if (mLineTVServerSendApiRequestor != null) {
            mLineTVServerSendApiRequestor.retryPerformanceLog();
            mLineTVServerSendApiRequestor.requestPerformanceLog(report, failureCount);
        }
    }

    public void cancelRequest(Object requestObj) {
    }

    public void sendStatsActiveUserLog() {
        mCommonStatApiRequestor.sendStatsActiveUserLog();
    }

    /**
     * The dispatch methods above use this to choose between the VOD and live requestors. The retry
     * path maps key prefix "VOD" to VOD and "LIVE" to Live.
     */
    public enum StatsLogType {
        VOD, Live
    }
}
