package com.linecorp.linetv.model.player;

import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.network.client.parse.MakeUrlUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayStatsQualityInfo {
    public String qualityEncodingOptionName;
    public long qualityInitialTime = 0L; // quality 마다 측정?(ex : auto 일경우 각각 quality 별로...)
    public long bufferingTime = 0L; // quality 마다 측정?(ex : auto 일경우 각각 quality 별로...)
    public int bufferingCount = 0; // quality 마다 측정?(ex : auto 일경우 각각 quality 별로...)
    public long watchTime = 0L; // quality 별 시청시간 ms
    public ArrayList<Integer> spList;

    public PlayStatsQualityInfo(String qualityEncodingOptionName, long qualityInitialTime, long bufferingTime, int bufferingCount, long watchTime) {
        this.qualityEncodingOptionName = qualityEncodingOptionName;
        this.qualityInitialTime = qualityInitialTime;
        this.bufferingTime = bufferingTime;
        this.bufferingCount = bufferingCount;
        this.watchTime = watchTime;
    }

    /**
     * All numeric fields are sent as decimal strings, e.g. bufferingTime 1500 becomes "1500";
     * qualityEncodingOptionName is passed to putParam as is, even when null.
     */
    public JSONObject getQualityJson() {
        JSONObject qualityJson = new JSONObject();

        MakeUrlUtil.putParam(qualityJson, "q", qualityEncodingOptionName); // 재생 화질값
        MakeUrlUtil.putParam(qualityJson, "qit", String.valueOf(qualityInitialTime)); // 화질별 초기 재생시간
        MakeUrlUtil.putParam(qualityJson, "bt", String.valueOf(bufferingTime)); // 화질별 버퍼링 시간
        MakeUrlUtil.putParam(qualityJson, "bc", String.valueOf(bufferingCount)); // 화질별 버퍼링 횟수
        MakeUrlUtil.putParam(qualityJson, "wt", String.valueOf(watchTime)); // 화질별 영상 시청시간 (ms)
        // Only the sp put is guarded; if it throws, the error is logged and the object is still
        // returned with the other five keys but without sp.
        try {
            MakeUrlUtil.putParam(qualityJson, "sp", getSpListJson());
        } catch (JSONException e) {
            AppLogManager.e(AppLogManager.ErrorType.REQ_PARAM, e);
        }
        return qualityJson;
    }

    /**
     * Live variant: omits sp and always reports st, sc and tm as "0", so only q, qit, bt, bc and
     * wt carry measured values.
     */
    public JSONObject getLiveQualityJson() {
        JSONObject qualityJson = new JSONObject();

        MakeUrlUtil.putParam(qualityJson, "q", qualityEncodingOptionName); // 재생 화질값
        MakeUrlUtil.putParam(qualityJson, "qit", String.valueOf(qualityInitialTime)); // 화질별 초기 재생시간
        MakeUrlUtil.putParam(qualityJson, "bt", String.valueOf(bufferingTime)); // 화질별 버퍼링 시간
        MakeUrlUtil.putParam(qualityJson, "bc", String.valueOf(bufferingCount)); // 화질별 버퍼링 횟수
        MakeUrlUtil.putParam(qualityJson, "st", String.valueOf(0)); // 화질별 seek time
        MakeUrlUtil.putParam(qualityJson, "sc", String.valueOf(0)); // 화질별 seek count
        MakeUrlUtil.putParam(qualityJson, "tm", String.valueOf(0)); // 화질별 timeshift time
        MakeUrlUtil.putParam(qualityJson, "wt", String.valueOf(watchTime)); // 화질별 영상 시청시간 (ms)
        return qualityJson;
    }

    /**
     * A null spList gives an empty array; Integer entries are copied in list order.
     */
    public JSONArray getSpListJson() {
        JSONArray spListJson = new JSONArray();
        if (spList != null) {
            int size = spList.size();
            for (int i = 0; i < size; i++) {
                spListJson.put(spList.get(i));
            }
        }
        return spListJson;
    }
}
