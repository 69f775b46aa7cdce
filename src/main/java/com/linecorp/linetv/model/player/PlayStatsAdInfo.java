/*
 * Holds one ad shown during playback and turns it into a JSON object of statistics parameters,
 * encoding the ad's position and two yes/no flags as numeric strings.
 */
package com.linecorp.linetv.model.player;

import com.linecorp.linetv.network.client.parse.MakeUrlUtil;

import org.json.JSONObject;

public class PlayStatsAdInfo {
    public enum PlayStatsAdType {
        AD_PRE(1),
        AD_MID(2),
        AD_POST(3);

        public int value = 1;

        PlayStatsAdType(int value) {
            this.value = value;
        }
    }

    public PlayStatsAdType adType;
    public boolean adSkip = false;
    public boolean adLeave = false;

    public PlayStatsAdInfo(PlayStatsAdType adType, boolean adSkip, boolean adLeave) {
        this.adType = adType;
        this.adSkip = adSkip;
        this.adLeave = adLeave;
    }

    public JSONObject getAdJson() {
        JSONObject adJson = new JSONObject();
        // Values go in as strings: a null type becomes "0" and each flag becomes "1" or "0", so an
        // AD_MID ad that was skipped but not left gives adt "2", ads "1", adl "0".
        MakeUrlUtil.putParam(adJson, "adt", String.valueOf((adType == null) ? 0 : adType.value));
        MakeUrlUtil.putParam(adJson, "ads", String.valueOf((adSkip) ? 1 : 0)); // 광고 스킵여부
        MakeUrlUtil.putParam(adJson, "adl", String.valueOf((adLeave) ? 1 : 0)); // 광고 이탈여부
        return adJson;
    }
}
