/*
 * Sends VOD playback statistics to stats endpoints: a play-count record when playback starts, and
 * a play-time and quality record later. Each send builds a JSON payload of app, device, country
 * and video fields, wraps it in a single "p" request parameter, and enqueues an asynchronous
 * Retrofit call through getApiClient. Play-time payloads and their target URL are also stored in
 * preferences under "VOD_" plus the video id (the URL under that key plus "_URL"), so the String
 * overload of sendStatsPlayTimeLog can resend them later and delete them once the server accepts.
 * Start times recorded by sendStatsPlayCountLog are read back as "ct" by the play-time builders,
 * so the count call should come first for a video.
 */
package com.linecorp.linetv.network.client.api;

import android.os.Build;
import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.auth.LoginManager;
import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.common.logging.LogTAGConstants;
import com.linecorp.linetv.common.util.DeviceUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.common.util.VersionUtil;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.model.conninfo.ConnInfoManager;
import com.linecorp.linetv.model.player.PlayStatsInfo;
import com.linecorp.linetv.network.client.LVNetworkClient;
import com.linecorp.linetv.network.client.api.stat.VODStatApi;
import com.linecorp.linetv.network.client.parse.LVModelResult;
import com.linecorp.linetv.network.client.parse.LVStatResponseListener;
import com.linecorp.linetv.network.client.parse.MakeUrlUtil;
import com.linecorp.linetv.network.client.util.LVLogInfo;
import com.linecorp.linetv.network.client.util.StatLogPreferenceManager;
import com.linecorp.linetv.network.client.util.StatLogUrlPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VODStatApiRequestor extends ApiRequestor {

    private static final String TAG = "VODStatApiRequestor";
    private static final String PLAY_COUNT_TAG = "sendStatsPlayCountLog";
    private static final String PLAY_TIME_TAG = "sendStatsPlayTimeLog";
    private String mPlayerVersion;
    private String mDeviceModel;
    private String mOsVersion;
    private String mUniqueId;
    /**
     * Start time per raw masterVideoId, written by sendStatsPlayCountLog and read as the "ct"
     * field by both play-time builders; nothing in this class removes entries.
     */
    private HashMap<String, String> mPlayStartTimeMap = new HashMap<>();
    /**
     * Same start time keyed by VOD_PREFIX plus the id, matching the preference keys; queried
     * through getPlayStartVODKeyMap and wiped entirely after any successful resend.
     */
    private HashMap<String, String> mPlayStartKeyMap = new HashMap<>();
    /**
     * Set to true for a video once its play-count request has completed, whether it succeeded or
     * failed, so it marks an attempt finished rather than a delivery.
     */
    private HashMap<String, Boolean> mPlayCountSendingMap = new HashMap<>();
    /**
     * Reused buffer for getBundleParameter; every caller clears it before adding, so each request
     * bundles exactly one payload.
     */
    private ArrayList<String> mPlayTimeLogList = new ArrayList<>();
    public static final String VOD_PREFIX = "VOD_";
    private boolean isHmac = false;
    private boolean cache = true;

    /**
     * isRetry, the cache and HMAC flags, the stats retry policy and the login cookie are all
     * forwarded to LVNetworkClient.getService, which supplies the VODStatApi service.
     */
    public VODStatApi getApiClient(boolean isRetry) {
        return LVNetworkClient.INSTANCE.getService(VODStatApi.class, ConnInfoManager.INSTANCE.getLVStatRetryPolicy(), cache, isHmac, isRetry,
                LoginManager.INSTANCE.getCookie());
    }

    public void sendStatsPlayCountLog(final String masterVideoId, String url) {
        final LVLogInfo logInfo = new LVLogInfo(PLAY_COUNT_TAG);
        String playCountUrl;
        // A null url falls back to the play-count URL from ConnInfoManager; any non-null url, even
        // an empty one, is used as given.
        if (url == null) {
            playCountUrl = ConnInfoManager.INSTANCE.getStatsPlayCountApiUrl();
        } else {
            playCountUrl = url;
        }

        // This flag is passed to getApiClient as its isRetry argument.
        boolean isBlatForCountUrl = ConnInfoManager.INSTANCE.isStatsPlayCountApiUrl();

        // The cached device fields are refreshed on every send, so each of the three payload
        // builders sees current values.
        mPlayerVersion = StringUtil.nullToEmpty(VersionUtil.getVersionName(LineTvApplication.getContext()));
        mDeviceModel = StringUtil.nullToEmpty(Build.MODEL);
        mOsVersion = StringUtil.nullToEmpty(android.os.Build.VERSION.RELEASE);
        mUniqueId = StringUtil.nullToEmpty(DeviceUtil.getDeviceId(LineTvApplication.getContext()));
        String cc = StringUtil.nullToEmpty(ConnInfoManager.INSTANCE.getCountryLanguageSettings().getISOCountryCodeByServer());

        JSONObject payload = new JSONObject();

        MakeUrlUtil.putParam(payload, "sid", "2010"); // service id
        MakeUrlUtil.putParam(payload, "stp", "2"); // service type
        MakeUrlUtil.putParam(payload, "pt", "second_screen"); // product
        MakeUrlUtil.putParam(payload, "pv", mPlayerVersion); // player version
        MakeUrlUtil.putParam(payload, "cc", cc); // country code
        MakeUrlUtil.putParam(payload, "vid", masterVideoId); // vod id
        MakeUrlUtil.putParam(payload, "inout", "in");
        MakeUrlUtil.putParam(payload, "d", mDeviceModel); // device
        MakeUrlUtil.putParam(payload, "os", "android_tv"); // os must be android_tv
        MakeUrlUtil.putParam(payload, "osv", mOsVersion); // osv
        MakeUrlUtil.putParam(payload, "u", mUniqueId); // uniqueId

        // Start times are recorded before the request is enqueued, so they exist even when the
        // send later fails.
        mPlayStartTimeMap.put(masterVideoId, getCurrentTime());
        mPlayStartKeyMap.put(VOD_PREFIX + masterVideoId, getCurrentTime());

        HashMap<String, String> param = new HashMap<>();
        // The whole payload travels as one JSON string under "p"; JsonUtil.toSortedMap turns the
        // parameter map into the form the request method takes.
        param.put("p", payload.toString());
        AppLogManager.d(PLAY_COUNT_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), "vod playCount : " + payload.toString());
        getApiClient(isBlatForCountUrl).sendStatsPlayCountLog(playCountUrl, JsonUtil.toSortedMap(param)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        AppLogManager.d(PLAY_COUNT_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), PLAY_COUNT_TAG + " : Sucess");
                    } else {
                        AppLogManager.d(PLAY_COUNT_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), PLAY_COUNT_TAG + " : Fail");
                    }
                    AppLogManager.d(PLAY_COUNT_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), "vod putting ");
                    // Written in both the success and non-success branches, and again in onFailure
                    // below, so callers only learn the request finished.
                    mPlayCountSendingMap.put(masterVideoId, true);
                    logInfo.removeLogInfo(PLAY_COUNT_TAG);
                } catch (Exception e) {
                    AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                AppLogManager.d(PLAY_COUNT_TAG, PLAY_COUNT_TAG + " onFail : " + e);
                try {
                    mPlayCountSendingMap.put(masterVideoId, true);
                    logInfo.removeLogInfo(PLAY_COUNT_TAG);
                } catch (Exception e1) {
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e1);
                }
            }
        });
    }

    /**
     * A null info returns at once without sending or storing anything.
     */
    public void sendStatsPlayTimeLog(final PlayStatsInfo info, final LVStatResponseListener lvStatResponseListener) {
        if (info == null) {
            return;
        }

        final LVLogInfo logInfo = new LVLogInfo(PLAY_TIME_TAG);

        String playTimeUrl;
        // The per-info URL wins; the configured play-time URL is used only when info.playTimeUrl
        // is null.
        if (info.playTimeUrl != null) {
            playTimeUrl = info.playTimeUrl;
        } else {
            playTimeUrl = ConnInfoManager.INSTANCE.getStatsPlayTimeApiUrl();
        }

        boolean isBlatForPlayTime = ConnInfoManager.INSTANCE.isStatsPlayTimeApiUrl();

        mPlayerVersion = StringUtil.nullToEmpty(VersionUtil.getVersionName(LineTvApplication.getContext()));
        mDeviceModel = StringUtil.nullToEmpty(Build.MODEL);
        mOsVersion = StringUtil.nullToEmpty(android.os.Build.VERSION.RELEASE);
        mUniqueId = StringUtil.nullToEmpty(DeviceUtil.getDeviceId(LineTvApplication.getContext()));
        String cc = StringUtil.nullToEmpty(ConnInfoManager.INSTANCE.getCountryLanguageSettings().getISOCountryCodeByServer());

        String startTime = mPlayStartTimeMap.get(info.masterVideoId);

        JSONObject payload = new JSONObject();
        MakeUrlUtil.putParam(payload, "sid", "2010"); // service id
        MakeUrlUtil.putParam(payload, "stp", "2"); // service type
        MakeUrlUtil.putParam(payload, "pt", "second_screen"); // product
        MakeUrlUtil.putParam(payload, "pv", mPlayerVersion); // player version
        MakeUrlUtil.putParam(payload, "cc", cc); // country code
        MakeUrlUtil.putParam(payload, "vid", info.masterVideoId); // vod id
        MakeUrlUtil.putParam(payload, "du", info.duration); // video total time
        MakeUrlUtil.putParam(payload, "it", info.initialTime);
        MakeUrlUtil.putParam(payload, "os", "android_tv"); // os must be android_tv
        MakeUrlUtil.putParam(payload, "osv", mOsVersion); // osv
        try {
            // Both list fields share one try, so if getAdListJson throws, "ql" is skipped as well
            // and the payload is sent without either.
            MakeUrlUtil.putParam(payload, "adli", info.getAdListJson());
            MakeUrlUtil.putParam(payload, "ql", info.getQualityListJson());
        } catch (JSONException e) {
            AppLogManager.e(AppLogManager.ErrorType.REQ_PARAM, e);
        }
        MakeUrlUtil.putParam(payload, "u", mUniqueId); // uniqueId
        MakeUrlUtil.putParam(payload, "ct", TextUtils.isEmpty(startTime) ? getCurrentTime() : startTime); // contentStartAt
        MakeUrlUtil.putParam(payload, "lv", "1");
        MakeUrlUtil.putParam(payload, "ctype", "" + (info.contentType == null ? 0 : info.contentType.value));
        MakeUrlUtil.putParam(payload, "prtc", "" + (info.protocolType == null ? 0 : info.protocolType.value));
        MakeUrlUtil.putParam(payload, "p2p", "0");
        // Network state code: Wi-Fi 2, mobile 1, wired 3, otherwise 0. The checks run in this
        // order, so Wi-Fi wins when several report connected.
        if (NetworkUtil.isWifiConnected()) {
            MakeUrlUtil.putParam(payload, "ns", "2");
        } else if (NetworkUtil.isMobileConnected()) {
            MakeUrlUtil.putParam(payload, "ns", "1");
        } else if (NetworkUtil.isWireConnected()) {
            MakeUrlUtil.putParam(payload, "ns", "3");
        } else {
            MakeUrlUtil.putParam(payload, "ns", "0");
        }

        MakeUrlUtil.putParam(payload, "ec", info.errorCode);

        // After this the bundle is a single-element array, e.g. {"infos":[{"sid":"2010",...}]}.
        mPlayTimeLogList.clear();
        mPlayTimeLogList.add(payload.toString());

        AppLogManager.d(PLAY_TIME_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), "vod playQuality  : " + payload.toString());

        String bundleParameter = getBundleParameter(mPlayTimeLogList);
        HashMap<String, String> params = new HashMap<>();
        params.put("p", bundleParameter);

        final String sendingKey = VOD_PREFIX + info.masterVideoId;
        AppLogManager.d(PLAY_TIME_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), "sendingKey  : " + sendingKey + " " + PLAY_TIME_TAG
                + " Parameter : " + bundleParameter);

        // Missing any of lv, sid, stp, vid or du means the record is not sent, and any earlier
        // stored copy for this video is deleted too.
        if (!hasEssentialPlayTimeData(payload)) {
            mPlayTimeLogList.clear();
            StatLogPreferenceManager.removeString(LineTvApplication.getContext(), sendingKey);
            StatLogUrlPreferenceManager.removeString(LineTvApplication.getContext(), sendingKey + "_URL");
            return;
        } else {
            // The payload and URL are stored before sending, so a failed or interrupted request
            // leaves a copy for the String overload to resend; this method never deletes them on
            // success itself.
            StatLogPreferenceManager.setString(LineTvApplication.getContext(), sendingKey, payload.toString());
            StatLogUrlPreferenceManager.setString(LineTvApplication.getContext(), sendingKey + "_URL", playTimeUrl);
        }

        getApiClient(isBlatForPlayTime).sendStatsPlayTimeLog(playTimeUrl, JsonUtil.toSortedMap(params))
                .enqueue(new Callback<ResponseBody>() {

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // With a null listener the result is ignored and the stored copy stays;
                        // with a listener, it receives the sending key with S_OK or E_FAIL and
                        // handles cleanup.
                        if (lvStatResponseListener != null) {
                            try {
                                if (response.isSuccessful()) {
                                    AppLogManager.d(PLAY_TIME_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), PLAY_TIME_TAG
                                            + " : isSuccess removeString  " + sendingKey);
                                    lvStatResponseListener.onResponseModel(LVModelResult.S_OK, sendingKey);
                                } else {
                                    AppLogManager.d(PLAY_TIME_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), PLAY_TIME_TAG
                                            + " : fail removeString  " + sendingKey);
                                    lvStatResponseListener.onResponseModel(LVModelResult.E_FAIL, sendingKey);
                                }
                                logInfo.removeLogInfo(PLAY_COUNT_TAG);
                            } catch (Exception e) {
                                AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable e) {
                        if (lvStatResponseListener != null) {
                            try {
                                AppLogManager.d(PLAY_TIME_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), PLAY_TIME_TAG
                                        + " : onFailure removeString  " + sendingKey);
                                lvStatResponseListener.onResponseModel(LVModelResult.E_FAIL, sendingKey);
                                logInfo.removeLogInfo(PLAY_COUNT_TAG);
                            } catch (Exception e1) {
                                AppLogManager.e(AppLogManager.ErrorType.NETWORK, e1);
                            }
                        }
                    }
                });
    }

    /**
     * Resends a payload previously stored under sendingKey; value is the stored JSON string, and
     * the URL is read back from preferences under sendingKey plus "_URL".
     */
    public void sendStatsPlayTimeLog(final String sendingKey, String value) {

        // A null or empty value does nothing, leaving any stored URL entry in place.
        if (null != value && !TextUtils.isEmpty(value)) {
            final LVLogInfo logInfo = new LVLogInfo(PLAY_TIME_TAG);
            String url = StatLogUrlPreferenceManager.getString(LineTvApplication.getContext(), sendingKey + "_URL");
            boolean isBlatForPlayTime = ConnInfoManager.INSTANCE.isStatsPlayTimeApiUrl();
            mPlayTimeLogList.clear();
            mPlayTimeLogList.add(value);
            String bundleParameter = getBundleParameter(mPlayTimeLogList);
            HashMap<String, String> params = new HashMap<>();
            params.put("p", bundleParameter);
            AppLogManager.d(PLAY_TIME_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), "재전송 : Vod playQuality  : " + bundleParameter + " URL : " + url);

            // Validation parses the string, so a value that is not valid JSON is treated like one
            // missing a required field and both stored entries are deleted.
            if (!hasEssentialPlayTimeData(value)) {
                mPlayTimeLogList.clear();
                StatLogPreferenceManager.removeString(LineTvApplication.getContext(), sendingKey);
                StatLogUrlPreferenceManager.removeString(LineTvApplication.getContext(), sendingKey + "_URL");
                return;
            }
            getApiClient(isBlatForPlayTime).sendStatsPlayTimeLog(url, JsonUtil.toSortedMap(params))
                    .enqueue(new Callback<ResponseBody>() {

                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                if (response.isSuccessful()) {
                                    // Only a successful response removes the stored payload and
                                    // URL; the start-key map is then cleared for every video, not
                                    // just this key.
                                    StatLogPreferenceManager.removeString(LineTvApplication.getContext(), sendingKey);
                                    StatLogUrlPreferenceManager.removeString(LineTvApplication.getContext(), sendingKey
                                            + "_URL");
                                    clearPlayStartVODKeyMap();
                                    AppLogManager.d(PLAY_TIME_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), PLAY_TIME_TAG
                                            + " : isSuccess removeString  " + sendingKey);
                                } else {
                                    // On a non-success response the stored entries stay, so the
                                    // same key can be resent later.
                                    AppLogManager.d(PLAY_TIME_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), PLAY_TIME_TAG + " : -----fail-----");
                                }
                                logInfo.removeLogInfo(PLAY_COUNT_TAG);
                            } catch (Exception e) {
                                AppLogManager.e(AppLogManager.ErrorType.NETWORK, e);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable e) {
                            // A transport failure only logs; stored entries stay for a later
                            // resend.
                            AppLogManager.e(AppLogManager.ErrorType.NETWORK, e);
                            AppLogManager.d(PLAY_TIME_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), " fail  : " + e);
                        }
                    });
        }
    }

    /**
     * Joins the entries with commas inside {"infos":[...]} without escaping them, so each entry
     * must already be a JSON object string; a null or empty list yields {"infos":[]}.
     */
    private String getBundleParameter(ArrayList<String> playTimeLogList) {
        StringBuilder paramBuilder = new StringBuilder();

        paramBuilder.append("{");
        paramBuilder.append("\"infos\":[");

        if (playTimeLogList != null) {
            for (int i = 0; i < playTimeLogList.size(); i++) {
                if (i > 0) {
                    paramBuilder.append(',');
                }
                paramBuilder.append(playTimeLogList.get(i));
            }
        }

        paramBuilder.append("]");
        paramBuilder.append("}");

        return paramBuilder.toString();
    }

    /**
     * Builds the same payload as the play-time send and stores it with its URL under the same
     * keys, but sends nothing and skips the required-field check; the String overload of
     * sendStatsPlayTimeLog can deliver it later.
     */
    public void makeAndSaveTempPlayTimeJson(PlayStatsInfo playStatsInfo) {
        if (playStatsInfo == null) {
            return;
        }

        String cc = StringUtil.nullToEmpty(ConnInfoManager.INSTANCE.getCountryLanguageSettings().getISOCountryCodeByServer());

        String startTime = mPlayStartTimeMap.get(playStatsInfo.masterVideoId);
        if (startTime == null) {
            startTime = getCurrentTime();
        }

        mPlayerVersion = StringUtil.nullToEmpty(VersionUtil.getVersionName(LineTvApplication.getContext()));
        mDeviceModel = StringUtil.nullToEmpty(Build.MODEL);
        mOsVersion = StringUtil.nullToEmpty(android.os.Build.VERSION.RELEASE);
        mUniqueId = StringUtil.nullToEmpty(DeviceUtil.getDeviceId(LineTvApplication.getContext()));

        JSONObject payload = new JSONObject();
        MakeUrlUtil.putParam(payload, "sid", "2010"); // service id
        MakeUrlUtil.putParam(payload, "stp", "2"); // service type
        MakeUrlUtil.putParam(payload, "pt", "second_screen"); // product
        MakeUrlUtil.putParam(payload, "pv", mPlayerVersion); // player version
        MakeUrlUtil.putParam(payload, "cc", cc); // country code
        MakeUrlUtil.putParam(payload, "vid", playStatsInfo.masterVideoId); // vod id
        MakeUrlUtil.putParam(payload, "du", playStatsInfo.duration); // video total time
        MakeUrlUtil.putParam(payload, "it", playStatsInfo.initialTime);
        MakeUrlUtil.putParam(payload, "os", "android_tv"); // os must be android_tv
        MakeUrlUtil.putParam(payload, "osv", mOsVersion); // osv
        try {
            MakeUrlUtil.putParam(payload, "adli", playStatsInfo.getAdListJson());
            MakeUrlUtil.putParam(payload, "ql", playStatsInfo.getQualityListJson());
        } catch (JSONException e) {
            AppLogManager.e(AppLogManager.ErrorType.REQ_PARAM, e);
        }
        MakeUrlUtil.putParam(payload, "u", mUniqueId); // uniqueId
        MakeUrlUtil.putParam(payload, "ct", TextUtils.isEmpty(startTime) ? getCurrentTime() : startTime); // contentStartAt
        MakeUrlUtil.putParam(payload, "lv", "1");
        MakeUrlUtil.putParam(payload, "ctype", "" + (playStatsInfo.contentType == null ? 0 : playStatsInfo.contentType.value));
        MakeUrlUtil.putParam(payload, "prtc", "" + (playStatsInfo.protocolType == null ? 0 : playStatsInfo.protocolType.value));
        MakeUrlUtil.putParam(payload, "p2p", "0");

        if (NetworkUtil.isWifiConnected()) {
            MakeUrlUtil.putParam(payload, "ns", "2");
        } else if (NetworkUtil.isMobileConnected()) {
            MakeUrlUtil.putParam(payload, "ns", "1");
        } else if (NetworkUtil.isWireConnected()) {
            MakeUrlUtil.putParam(payload, "ns", "3");
        } else {
            MakeUrlUtil.putParam(payload, "ns", "0");
        }

        MakeUrlUtil.putParam(payload, "ec", playStatsInfo.errorCode);

        final String sendingKey = VOD_PREFIX + playStatsInfo.masterVideoId;
        final String sendingKeyUrl = sendingKey + "_URL";

        StatLogPreferenceManager.setString(LineTvApplication.getContext(), sendingKey, payload.toString());
        // The URL is stored exactly as playStatsInfo.playTimeUrl holds it, with no fallback to the
        // configured play-time URL as in the sending path.
        StatLogUrlPreferenceManager.setString(LineTvApplication.getContext(), sendingKeyUrl, playStatsInfo.playTimeUrl);
    }

    /**
     * Returns the live map, so changes made by callers affect this instance's state.
     */
    public HashMap<String, Boolean> getPlayCountSendingMap() {
        return mPlayCountSendingMap;
    }

    public void clearPlayCountSendingMap() {
        if (mPlayCountSendingMap != null && mPlayCountSendingMap.size() > 0) {
            AppLogManager.d(PLAY_COUNT_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), "vod clearPlayCountSendingMap() ");
            mPlayCountSendingMap.clear();
        }
    }

    /**
     * True when a start time was recorded under the key, e.g. "VOD_123" after
     * sendStatsPlayCountLog("123", null); callers must include VOD_PREFIX.
     */
    public boolean getPlayStartVODKeyMap(String key) {
        return !(mPlayStartKeyMap.get(key) == null);
    }

    public void clearPlayStartVODKeyMap() {
        if (mPlayStartKeyMap != null && mPlayStartKeyMap.size() > 0) {
            mPlayStartKeyMap.clear();
        }
    }

    /**
     * org.json's JSONObject.get throws for an absent name instead of returning null, so the catch
     * is what turns a missing required field into false.
     */
    private boolean hasEssentialPlayTimeData(JSONObject jsonObject) {

        try {
            if (jsonObject.get("lv") == null || jsonObject.get("sid") == null
                    || jsonObject.get("stp") == null || jsonObject.get("vid") == null
                    || jsonObject.get("du") == null) {
                return false;
            }
        } catch (Exception e) {
            AppLogManager.e(TAG, e);
            return false;
        }

        return true;
    }

    /**
     * Returns false both when the string cannot be parsed and when a required field is missing.
     */
    private boolean hasEssentialPlayTimeData(String jsonString) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
            return hasEssentialPlayTimeData(jsonObject);
        } catch (Exception e) {
            AppLogManager.e(TAG, e);
        }

        return false;
    }
}
