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

    VodStatRequestor vodStore = new VodStatRequestor();
    LivePlayStatsLogger liveStore = new LivePlayStatsLogger();
    StatApiRequestor settingsStore = new StatApiRequestor();
    PlayQualityLogApi prefStore = new PlayQualityLogApi();
    TrackingLogRequest resumeStore = new TrackingLogRequest();

    public void sendVodPlayCountLog(String id, String value) {
        vodStore.sendPlayCountLog(id, value);
    }

    public void sendLivePlayCountLogById(String streamId, int itemCount) {
        liveStore.sendPlayCountLogById(streamId, itemCount);
    }

    public void sendVodPlayTimeLog(StreamInfo stream, StringCallback result) {
        vodStore.sendPlayTimeLog(stream, result);
    }

    public void sendVodSdkPlayTimeLog(PlayStatsInfo state) {
        vodStore.sendPlayTimeLog(state);
    }

    public void sendLivePlayCountLog(StreamInfo stream) {
        liveStore.sendPlayCountLog(stream);
    }

    public void sendLivePlayTimeLog(StreamInfo stream, StringCallback result) {
        liveStore.sendPlayTimeLog(stream, result);
    }

    public void sendLiveSdkPlayTimeLog(PlayStatsInfo state) {
        liveStore.sendSdkPlayTimeLog(state);
    }

    public void sendLastAccessDate(boolean enabled) {
        settingsStore.sendLastAccessDate(enabled);
    }

    public void sendPlayQualityLog(PlaybackRequest request, String value) {
        prefStore.sendPlayQualityLog(request, value);
    }

    public void sendMainTrackingLog(LogInfo item) {
        if(resumeStore != null)
            resumeStore.sendMainTrackingLog(item);
    }

    public void sendEndTrackingLog(LogInfo item) {
        if(resumeStore != null)
            resumeStore.sendEndTrackingLog(item);
    }

    public void sendQualityTrackingLog(JSONObject json) {
        if(resumeStore != null)
            resumeStore.sendQualityTrackingLog(json);
    }

    public void sendPerformanceLog(JSONObject json) {
        if(resumeStore != null) {
            resumeStore.flushPendingPerformanceLogs();
            resumeStore.sendPerformanceLog(json);
        }
    }

    public void sendActiveUserStat() {
        settingsStore.sendActiveUserStat();
    }

    public void restoreAll(Context context) {
        Map<String, ?> logItems = StatsLogPrefs.getPrefs(context).getAll();

        if(logItems == null || logItems.size() == 0)
            return;

        for(Map.Entry<String, ?> item : logItems.entrySet()) {
            String key = item.getKey();
            String value = (String) item.getValue();

            if(!TextUtils.isEmpty(key)) {
                try {
                    String[] subKeys = key.split("_");
                    String categoryStr = subKeys[0];
                    if(categoryStr != null && categoryStr.equals("VOD"))
                        INSTANCE.resendPlayTimeLog(ContentKind.VOD, key, value);
                    else if(categoryStr != null && categoryStr.equals("LIVE"))
                        INSTANCE.resendPlayTimeLog(ContentKind.Live, key, value);

                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
                }
            }
        }
    }

    public void resendPlayTimeLog(ContentKind type, String key, String value) {
        switch (type) {
            case VOD:
                vodStore.resendPlayTimeLog(key, value);
                return;
            case Live:
                liveStore.resendPlayTimeLog(key, value);
                return;
        }
    }

    public void savePlayLog(ContentKind type, StreamInfo stream) {
        switch (type) {
            case VOD:
                vodStore.sendPlayQualityLog(stream);
                return;
            case Live:
                liveStore.saveLiveLog(stream);
                return;
        }
    }

    public void saveSdkPlayLog(ContentKind type, PlayStatsInfo state) {
        switch (type) {
            case VOD:
                vodStore.sendPlayQualityLog(state);
                return;
            case Live:
                liveStore.saveSdkLiveLog(state);
                return;
        }
    }

    public HashMap<String, Boolean> getPlayCountSentMap(ContentKind type) {
        if(type == ContentKind.VOD) {
            return vodStore.getPlayCountSendingMap();
        } else {
            return liveStore.getCountSent();
        }
    }

    public void clearPlayCountSent(ContentKind type) {
        switch (type) {
            case VOD:
                vodStore.clearPlayCountSendingMap();
                return;
            case Live:
                liveStore.clearCountSent();
                return;
        }
    }

    public void removePlayCountSent(ContentKind type, String key) {
        switch (type) {
            case VOD:
                if(key == null) {
                    vodStore.clearPlayCountSendingMap();
                } else {
                    vodStore.removePlayCountSending(key);
                }
                return;
            case Live:
                if(key == null) {
                    liveStore.clearCountSent();
                } else {
                    liveStore.removeCountSent(key);
                }
                return;
        }
    }

    public boolean hasKey(ContentKind type, String key) {
        if(type == ContentKind.Live)
            return liveStore.hasSavedLog(key);
        else
            return vodStore.isPlayCountSent(key);
    }

    public enum ContentKind {
        VOD,
        Live;
    }
}
