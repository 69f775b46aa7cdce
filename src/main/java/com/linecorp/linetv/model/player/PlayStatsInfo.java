/*
 * Gathers the statistics for one playback session: content identifiers, protocol and content kind,
 * timings, per-quality and per-ad records, the error code and two reporting endpoints. The three
 * getters turn the quality and ad lists into JSON arrays by asking each element for its own JSON
 * object, so callers fill the lists first and serialize afterwards. A null list yields an empty
 * array rather than an error.
 */
package com.linecorp.linetv.model.player;

import com.linecorp.linetv.model.conninfo.ConnInfoManager;
import com.linecorp.linetv.sdk.core.player.type.LiveStatusType;

import java.util.ArrayList;

import org.json.JSONArray;

public class PlayStatsInfo {
    public enum PlayStatsContentType {
        CONTENT_RMC(1),
        CONTENT_UGC(2),
        CONTENT_LIVE(3),
        CONTENT_NDRIVE(4);

        public int value = 1;

        PlayStatsContentType(int value) {
            this.value = value;
        }
    }

    public enum PlayStatsProtocolType {
        PROTOCOL_HTTP(1),
        PROTOCOL_RTMP(2),
        PROTOCOL_HLS(3),
        PROTOCOL_RTSP(4),
        PROTOCOL_DASH(5);

        public int value = 1;

        PlayStatsProtocolType(int value) {
            this.value = value;
        }
    }

    public long contentNo = 0L;
    public int contentGroupNo = 0;

    public PlayStatsProtocolType protocolType;
    public PlayStatsContentType contentType;

    public boolean isTrailer = false;

    public long initialTime;
    public ArrayList<PlayStatsQualityInfo> qualityList;
    public ArrayList<PlayStatsAdInfo> adList;
    public long duration;

    public String masterVideoId;
    public int errorCode = 0;
    /**
     * Both endpoints are read from ConnInfoManager when the object is constructed, so a later
     * change there does not reach an instance that already exists.
     */
    public String playCountUrl = ConnInfoManager.INSTANCE.getStatsPlayCountApiUrl();
    public String playTimeUrl = ConnInfoManager.INSTANCE.getStatsPlayTimeApiUrl();

    public LiveStatusType liveStatusType;

    public boolean init = false;

    public JSONArray getAdListJson() {
        JSONArray adListJson = new JSONArray();
        if (adList != null) {
            for (int i = 0; i < adList.size(); i++) {
                adListJson.put(adList.get(i).getAdJson());
            }
        }
        return adListJson;
    }

    public JSONArray getQualityListJson() {
        JSONArray qualityListJson = new JSONArray();
        if (qualityList != null) {
            for (int i = 0; i < qualityList.size(); i++) {
                qualityListJson.put(qualityList.get(i).getQualityJson());
            }
        }
        return qualityListJson;
    }

    /**
     * Same walk as getQualityListJson, but each element supplies its live form, so live sessions
     * report the live field set.
     */
    public JSONArray getLiveQualityListJson() {
        JSONArray qualityListJson = new JSONArray();
        if (qualityList != null) {
            for (int i = 0; i < qualityList.size(); i++) {
                qualityListJson.put(qualityList.get(i).getLiveQualityJson());
            }
        }
        return qualityListJson;
    }
}
