/*
 * Holds one quality's timing totals and speed samples, filled by PlayStatsCollector, and turns
 * them into JSON with every number written as a string.
 */
package com.linecorp.linetv.player.params;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.network.client.api2.RequestUtil;

/**
 * 플레이어의 퀄이티별 통계를 저장하는 클래스
 */
public class QualityPlayStats {
    public String quality;
    public long initialTime;
    public long bufferingTime;
    public int bufferingCount;
    public long watchTime;
    /**
     * Speed samples from addQualitySample; null until the first one arrives.
     */
    public ArrayList<Integer> samples;

    public QualityPlayStats(String quality, long initialTime, long bufferingTime, int bufferingCount, long watchTime) {
        this.quality = quality;
        this.initialTime = initialTime;
        this.bufferingTime = bufferingTime;
        this.bufferingCount = bufferingCount;
        this.watchTime = watchTime;
    }

    /**
     * Full form: the five fields plus the samples under sp; if adding the samples throws
     * JSONException it is logged and the rest is still returned.
     */
    public JSONObject toJson() {
        JSONObject jret = new JSONObject();

        RequestUtil.putParam(jret, "q", quality);
        RequestUtil.putParam(jret, "qit", "" + initialTime);
        RequestUtil.putParam(jret, "bt", "" + bufferingTime);
        RequestUtil.putParam(jret, "bc", "" + bufferingCount);
        RequestUtil.putParam(jret, "wt", "" + watchTime);

        try {
            RequestUtil.putParam(jret, "sp", samplesToJsonArray());
        } catch(JSONException ex) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.REQ_PARAM, ex);
        }

        return jret;
    }

    /**
     * Summary form without samples; st, sc and tm are always the string 0.
     */
    public JSONObject toSummaryJson()
    {
        JSONObject jret = new JSONObject();

        RequestUtil.putParam(jret, "q", quality);
        RequestUtil.putParam(jret, "qit", "" + initialTime);
        RequestUtil.putParam(jret, "bt", "" + bufferingTime);
        RequestUtil.putParam(jret, "bc", "" + bufferingCount);
        RequestUtil.putParam(jret, "st", "0");
        RequestUtil.putParam(jret, "sc", "0");
        RequestUtil.putParam(jret, "tm", "0");
        RequestUtil.putParam(jret, "wt", "" + watchTime);

        return jret;
    }

    /**
     * Copies samples in order; a null list gives an empty array, never null.
     */
    public JSONArray samplesToJsonArray() {
        JSONArray ret = new JSONArray();

        if (samples != null) {
            int sz = samples.size();
            for (int ii = 0; ii < sz; ii++) {
                ret.put(samples.get(ii));
            }
        }

        return ret;
    }
}
