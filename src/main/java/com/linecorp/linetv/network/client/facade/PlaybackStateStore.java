/*
 * Sends playback statistics for VOD and live streams, plus access, quality and tracking logs,
 * through five logging clients created eagerly in one enum singleton. In the switch-based methods,
 * ContentKind picks between the VOD client and the live client. restoreAll replays entries read
 * from StatsLogPrefs. The part of each key before the first underscore picks the kind, and the key
 * and its value go to that kind's resend method. The play-count-sent maps from getPlayCountSentMap
 * are cleared, pruned and queried through clearPlayCountSent, removePlayCountSent and hasKey.
 */
package com.linecorp.linetv.network.client.facade;

import android.content.Context;
import android.text.TextUtils;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.model.LogInfo;
import com.linecorp.linetv.player.params.PlaybackRequest;
import com.linecorp.linetv.player.params.StreamInfo;
import com.linecorp.linetv.network.client.api.LivePlayStatsLogger;
import com.linecorp.linetv.network.client.api.PlayQualityLogApi;
import com.linecorp.linetv.network.client.api.StatApiRequestor;
import com.linecorp.linetv.network.client.api.TrackingLogRequest;
import com.linecorp.linetv.network.client.api.VodStatRequestor;
import com.linecorp.linetv.network.client.api2.StringCallback;
import com.linecorp.linetv.network.client.util.StatsLogPrefs;
import com.linecorp.linetv.model.player.PlayStatsInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public enum PlaybackStateStore {

    INSTANCE;

    VodStatRequestor vodStatRequestor = new VodStatRequestor();
    LivePlayStatsLogger livePlayStatsLogger = new LivePlayStatsLogger();
    StatApiRequestor statApiRequestor = new StatApiRequestor();
    PlayQualityLogApi playQualityLogApi = new PlayQualityLogApi();
    TrackingLogRequest trackingLogRequest = new TrackingLogRequest();

    public void sendVodPlayCountLog(String id, String value) {
        vodStatRequestor.sendPlayCountLog(id, value);
    }

    public void sendLivePlayCountLogById(String streamId, int itemCount) {
        livePlayStatsLogger.sendPlayCountLogById(streamId, itemCount);
    }

    public void sendVodPlayTimeLog(StreamInfo stream, StringCallback result) {
        vodStatRequestor.sendPlayTimeLog(stream, result);
    }

    /**
     * Takes a PlayStatsInfo instead of a StreamInfo and passes no callback.
     */
    public void sendVodSdkPlayTimeLog(PlayStatsInfo state) {
        vodStatRequestor.sendPlayTimeLog(state);
    }

    public void sendLivePlayCountLog(StreamInfo stream) {
        livePlayStatsLogger.sendPlayCountLog(stream);
    }

    public void sendLivePlayTimeLog(StreamInfo stream, StringCallback result) {
        livePlayStatsLogger.sendPlayTimeLog(stream, result);
    }

    public void sendLiveSdkPlayTimeLog(PlayStatsInfo state) {
        livePlayStatsLogger.sendSdkPlayTimeLog(state);
    }

    public void sendLastAccessDate(boolean enabled) {
        statApiRequestor.sendLastAccessDate(enabled);
    }

    public void sendPlayQualityLog(PlaybackRequest request, String value) {
        playQualityLogApi.sendPlayQualityLog(request, value);
    }

    /**
     * Only the tracking client is null-checked; the other clients are used directly.
     */
    public void sendMainTrackingLog(LogInfo item) {
        if(trackingLogRequest != null)
            trackingLogRequest.sendMainTrackingLog(item);
    }

    public void sendEndTrackingLog(LogInfo item) {
        if(trackingLogRequest != null)
            trackingLogRequest.sendEndTrackingLog(item);
    }

    public void sendQualityTrackingLog(JSONObject json) {
        if(trackingLogRequest != null)
            trackingLogRequest.sendQualityTrackingLog(json);
    }

    public void sendPerformanceLog(JSONObject json) {
        if(trackingLogRequest != null) {
            // flushPendingPerformanceLogs runs before sendPerformanceLog on every call, so queued
            // entries are handed off before the new one.
            trackingLogRequest.flushPendingPerformanceLogs();
            trackingLogRequest.sendPerformanceLog(json);
        }
    }

    public void sendActiveUserStat() {
        statApiRequestor.sendActiveUserStat();
    }

    public void restoreAll(Context context) {
        Map<String, ?> logItems = StatsLogPrefs.getPrefs(context).getAll();

        // With no stored entries there is nothing to resend.
        if(logItems == null || logItems.size() == 0)
            return;

        for(Map.Entry<String, ?> item : logItems.entrySet()) {
            String key = item.getKey();
            // The cast sits outside the try block, so a stored value that is not a String throws
            // here and ends the loop.
            String value = (String) item.getValue();

            if(!TextUtils.isEmpty(key)) {
                try {
                    // Example: key VOD_123 splits into [VOD, 123], so subKeys[0] is VOD and the
                    // VOD client resends it. A key with no underscore gives the whole key as
                    // subKeys[0]. A key with any other prefix, such as STAT_1, is skipped.
                    String[] subKeys = key.split("_");
                    String categoryStr = subKeys[0];
                    if(categoryStr != null && categoryStr.equals("VOD"))
                        INSTANCE.resendPlayTimeLog(ContentKind.VOD, key, value);
                    else if(categoryStr != null && categoryStr.equals("LIVE"))
                        INSTANCE.resendPlayTimeLog(ContentKind.Live, key, value);

                } catch (Exception e) {
                    // A failure on one key is logged and the loop goes on with the next key.
                    LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
                }
            }
        }
    }

    /**
     * Each stored entry goes back to the client for its kind along with its original key; a null
     * type throws from the switch.
     */
    public void resendPlayTimeLog(ContentKind type, String key, String value) {
        switch (type) {
            case VOD:
                vodStatRequestor.resendPlayTimeLog(key, value);
                return;
            case Live:
                livePlayStatsLogger.resendPlayTimeLog(key, value);
                return;
        }
    }

    public void savePlayLog(ContentKind type, StreamInfo stream) {
        switch (type) {
            case VOD:
                // For VOD, saving a play log calls sendPlayQualityLog on the VOD client, while
                // Live calls saveLiveLog; saveSdkPlayLog below follows the same split.
                vodStatRequestor.sendPlayQualityLog(stream);
                return;
            case Live:
                livePlayStatsLogger.saveLiveLog(stream);
                return;
        }
    }

    public void saveSdkPlayLog(ContentKind type, PlayStatsInfo state) {
        switch (type) {
            case VOD:
                vodStatRequestor.sendPlayQualityLog(state);
                return;
            case Live:
                livePlayStatsLogger.saveSdkLiveLog(state);
                return;
        }
    }

    /**
     * Any kind other than VOD, null included, gets the live map, so a null type does not throw
     * here.
     */
    public HashMap<String, Boolean> getPlayCountSentMap(ContentKind type) {
        if(type == ContentKind.VOD) {
            return vodStatRequestor.getPlayCountSendingMap();
        } else {
            return livePlayStatsLogger.getCountSent();
        }
    }

    /**
     * A null type throws NullPointerException from the switch, unlike getPlayCountSentMap and
     * hasKey.
     */
    public void clearPlayCountSent(ContentKind type) {
        switch (type) {
            case VOD:
                vodStatRequestor.clearPlayCountSendingMap();
                return;
            case Live:
                livePlayStatsLogger.clearCountSent();
                return;
        }
    }

    /**
     * A null key clears the whole map for that kind; otherwise only that key is removed.
     */
    public void removePlayCountSent(ContentKind type, String key) {
        switch (type) {
            case VOD:
                if(key == null) {
                    vodStatRequestor.clearPlayCountSendingMap();
                } else {
                    vodStatRequestor.removePlayCountSending(key);
                }
                return;
            case Live:
                if(key == null) {
                    livePlayStatsLogger.clearCountSent();
                } else {
                    livePlayStatsLogger.removeCountSent(key);
                }
                return;
        }
    }

    /**
     * The branches test different things: Live checks for a saved live log, while every other
     * kind, null included, checks the VOD play-count map.
     */
    public boolean hasKey(ContentKind type, String key) {
        if(type == ContentKind.Live)
            return livePlayStatsLogger.hasSavedLog(key);
        else
            return vodStatRequestor.isPlayCountSent(key);
    }

    /**
     * restoreAll maps the stored prefixes VOD and LIVE to these constants; the prefix match there
     * is case-sensitive.
     */
    public enum ContentKind {
        VOD,
        Live;
    }
}
