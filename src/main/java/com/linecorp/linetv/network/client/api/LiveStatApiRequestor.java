/*
 * Sends live-playback statistics as JSON: a play-count log, and a play-time log with duration, ad,
 * quality and error data. Each is placed in a "p" request parameter and sent asynchronously
 * through a LiveStatApi client. The play-count call records per-video start times in in-memory
 * maps. It also fills the device-info fields that the play-time builders reuse, so a play-time
 * send with no prior play-count or temp-save call goes out with those fields unset. Play-time JSON
 * is written to StatLogPreferenceManager under "LIVE_" plus the video id, and the string-based
 * overload resends such a stored entry, deleting it only after a successful response.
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
import com.linecorp.linetv.network.client.api.stat.LiveStatApi;
import com.linecorp.linetv.network.client.parse.LVModelResult;
import com.linecorp.linetv.network.client.parse.LVStatResponseListener;
import com.linecorp.linetv.network.client.parse.MakeUrlUtil;
import com.linecorp.linetv.network.client.util.LVLogInfo;
import com.linecorp.linetv.network.client.util.StatLogPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveStatApiRequestor extends ApiRequestor {
    /**
     * Instance-level flag passed to getService alongside the per-call hmac argument; nothing in
     * this class assigns it, so it stays false, and the local isHmac variables in the send methods
     * shadow it.
     */
    private boolean isHmac = false;
    /**
     * Cache flag passed to every client built by getApiClient; it stays true.
     */
    private boolean cache = true;

    /**
     * Prefix for keys in mPlayStartKeyMap and in StatLogPreferenceManager; it is public so callers
     * can build matching keys, e.g. video id "123" gives "LIVE_123".
     */
    public static final String LIVE_PREFIX = "LIVE_";

    /**
     * Device and app values shared by all builders; only sendStatsLivePlayCountLog and
     * makeAndSaveTempPlayTimeJson assign them, while sendStatsLivePlayTimeLog only reads them.
     */
    private String mPlayerVersion;
    private String mDeviceModel;
    private String mOsVersion;
    private String mUniqueId;

    /**
     * Start-time strings keyed by the bare video id, written on each play-count send and read by
     * makeAndSaveTempPlayTimeJson for the "ct" value.
     */
    private HashMap<String, String> mPlayStartTimeMap = new HashMap<>();
    /**
     * Set to true per video id once a play-count request finishes, whether it succeeded, got an
     * HTTP error or failed in transport, so it marks an attempt rather than a delivery.
     */
    private HashMap<String, Boolean> mPlayCountSendingMap = new HashMap<>();
    /**
     * Start times keyed by "LIVE_" plus the video id; getPlayStartLIVEKeyMap tests for a key's
     * presence, and a successful resend clears the whole map.
     */
    private HashMap<String, String> mPlayStartKeyMap = new HashMap<>();
    /**
     * Reused scratch list: each play-time send clears it and adds exactly one JSON string before
     * bundling.
     */
    private ArrayList<String> mPlayTimeLogList = new ArrayList<>();

    private static final String LIVE_PLAY_COUNT_TAG = "sendStatsLivePlayCountLog";
    private static final String LIVE_PLAY_TIME_TAG = "sendStatsLivePlayTimeLog";

    public LiveStatApiRequestor() {
    }

    /**
     * Builds the stat client with the stat retry policy from ConnInfoManager and the current login
     * cookie; the caller supplies hmac from its URL configuration, per request.
     */
    public LiveStatApi getApiClient(boolean hmac) {
        LiveStatApi api = LVNetworkClient.INSTANCE.getService(LiveStatApi.class, ConnInfoManager.INSTANCE.getLVStatRetryPolicy(), cache, isHmac, hmac, LoginManager.INSTANCE.getCookie());
        return api;
    }

    /**
     * Reads playStatsInfo.masterVideoId without a null check, so a null argument throws, unlike
     * the play-time methods, which return early.
     */
    public void sendStatsLivePlayCountLog(final PlayStatsInfo playStatsInfo) {
        final LVLogInfo logInfo = new LVLogInfo(LIVE_PLAY_COUNT_TAG);
        String statUrl = ConnInfoManager.INSTANCE.getStatsLivePlayCountApiUrl();
        boolean isHmac = ConnInfoManager.INSTANCE.isStatsLivePlayCountApiUrl();

        //live의 경우 sessionKey를 사용하지 않고 key는 vid 값을 그래도 사용한다.
        String strCountryCode = StringUtil.nullToEmpty(ConnInfoManager.INSTANCE.getCountryLanguageSettings().getISOCountryCodeByServer());

        // Refreshes the shared device fields on every call, so later play-time logs reuse these
        // values.
        mPlayerVersion = StringUtil.nullToEmpty(VersionUtil.getVersionName(LineTvApplication.getContext()));
        mDeviceModel = StringUtil.nullToEmpty(Build.MODEL);
        mOsVersion = StringUtil.nullToEmpty(Build.VERSION.RELEASE);
        mUniqueId = StringUtil.nullToEmpty(DeviceUtil.getDeviceId(LineTvApplication.getContext()));


        JSONObject paramObject = new JSONObject();
        MakeUrlUtil.putParam(paramObject, "sid", "12030");
        MakeUrlUtil.putParam(paramObject, "stp", "2");
        MakeUrlUtil.putParam(paramObject, "pt", "second_screen");
        MakeUrlUtil.putParam(paramObject, "pv", mPlayerVersion);
        MakeUrlUtil.putParam(paramObject, "cc", strCountryCode);
        MakeUrlUtil.putParam(paramObject, "vid", playStatsInfo.masterVideoId);
        MakeUrlUtil.putParam(paramObject, "inout", "in");
        MakeUrlUtil.putParam(paramObject, "d", mDeviceModel);
        MakeUrlUtil.putParam(paramObject, "os", "android_tv");
        MakeUrlUtil.putParam(paramObject, "osv", mOsVersion);
        MakeUrlUtil.putParam(paramObject, "u", mUniqueId);
        // A null protocolType is sent as "0"; otherwise its numeric value is sent as a string.
        MakeUrlUtil.putParam(paramObject, "prtc", "" + (playStatsInfo.protocolType == null ? 0 : playStatsInfo.protocolType.value));
        MakeUrlUtil.putParam(paramObject, "p2p", "0");
        // The checks run in order and the first match wins, so a device reporting both Wi-Fi and
        // wired gets "2"; no connection at all gives "0".
        if (NetworkUtil.isWifiConnected()) {
            //Wi-Fi
            MakeUrlUtil.putParam(paramObject, "ns", "2");
        } else if (NetworkUtil.isMobileConnected()) {
            //모바일
            MakeUrlUtil.putParam(paramObject, "ns", "1");
        } else if (NetworkUtil.isWireConnected()) {
            //Wire
            MakeUrlUtil.putParam(paramObject, "ns", "3");
        } else {
            //연결이 끊킨 상태
            MakeUrlUtil.putParam(paramObject, "ns", "0");
        }

        // The start time is overwritten by each count for the same video, so the latest start
        // wins.
        mPlayStartTimeMap.put(playStatsInfo.masterVideoId, "" + getLiveCurrentTime());

        String key = LIVE_PREFIX + playStatsInfo.masterVideoId;
        // getLiveCurrentTime is called again here, so this value can differ slightly from the one
        // stored in mPlayStartTimeMap.
        mPlayStartKeyMap.put(key, "" + getLiveCurrentTime());

        HashMap<String, String> requestParams = new HashMap<>();
        // The whole JSON object travels as one string value under key "p", and the map is then
        // passed through JsonUtil.toSortedMap for the request.
        requestParams.put("p", paramObject.toString());

        AppLogManager.d(LIVE_PLAY_COUNT_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), "전송 : Live playCount  : " + paramObject.toString());

        getApiClient(isHmac).sendStatsLivePlayCountLog(statUrl, JsonUtil.toSortedMap(requestParams)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppLogManager.d(LIVE_PLAY_COUNT_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), " fail Live Count  : " + t);

                // Marks the video as attempted even on failure and releases the log entry for this
                // tag.
                mPlayCountSendingMap.put(playStatsInfo.masterVideoId, true);
                logInfo.removeLogInfo(LIVE_PLAY_COUNT_TAG);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    AppLogManager.d(LIVE_PLAY_COUNT_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), LIVE_PLAY_COUNT_TAG + " :" + "Success");
                } else {
                    AppLogManager.d(LIVE_PLAY_COUNT_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), LIVE_PLAY_COUNT_TAG + "  : " + "Fail ");
                }

                // Same bookkeeping as in onFailure, whatever the HTTP status.
                mPlayCountSendingMap.put(playStatsInfo.masterVideoId, true);
                logInfo.removeLogInfo(LIVE_PLAY_COUNT_TAG);
            }
        });
    }

    /**
     * Returns early on null; otherwise it builds a play-time JSON without "ct", "d" or "inout",
     * bundles it, stores it for resend and reports the outcome to the listener under the
     * "LIVE_"-prefixed key.
     */
    public void sendStatsLivePlayTimeLog(final PlayStatsInfo playStatInfo, final LVStatResponseListener lvStatResponseListener) {
        if (playStatInfo == null) {
            return;
        }

        final LVLogInfo logInfo = new LVLogInfo(LIVE_PLAY_TIME_TAG);

        String statUrl = ConnInfoManager.INSTANCE.getStatsLivePlayTimeApiUrl();
        boolean isHmac = ConnInfoManager.INSTANCE.isStatsLivePlayTimeApiUrl();

        //live의 경우 sessionKey를 사용하지 않고 key는 vid 값을 그래도 사용한다.
        String strCountryCode = StringUtil.nullToEmpty(ConnInfoManager.INSTANCE.getCountryLanguageSettings().getISOCountryCodeByServer());

        final String sendingKey = LIVE_PREFIX + playStatInfo.masterVideoId;

        String startTime = mPlayStartTimeMap.get(playStatInfo.masterVideoId);

        JSONObject paramObject = new JSONObject();
        MakeUrlUtil.putParam(paramObject, "sid", "12030");
        MakeUrlUtil.putParam(paramObject, "stp", "2");
        MakeUrlUtil.putParam(paramObject, "pt", "second_screen");
        // pv, osv and u come from the fields set by the last play-count or temp-save call, not
        // from fresh reads.
        MakeUrlUtil.putParam(paramObject, "pv", mPlayerVersion);
        MakeUrlUtil.putParam(paramObject, "cc", strCountryCode);
        MakeUrlUtil.putParam(paramObject, "vid", playStatInfo.masterVideoId);
        MakeUrlUtil.putParam(paramObject, "du", playStatInfo.duration);
        MakeUrlUtil.putParam(paramObject, "it", playStatInfo.initialTime);
        MakeUrlUtil.putParam(paramObject, "os", "android_tv");
        MakeUrlUtil.putParam(paramObject, "osv", mOsVersion);
        // Both lists share one try block, so if getAdListJson throws, "ql" is skipped too and the
        // log is still sent without both.
        try {
            MakeUrlUtil.putParam(paramObject, "adli", playStatInfo.getAdListJson());
            MakeUrlUtil.putParam(paramObject, "ql", playStatInfo.getLiveQualityListJson());
        } catch (JSONException e) {
            AppLogManager.e(AppLogManager.ErrorType.REQ_PARAM, e);
        }
        MakeUrlUtil.putParam(paramObject, "u", mUniqueId);
        MakeUrlUtil.putParam(paramObject, "lv", "1");
        MakeUrlUtil.putParam(paramObject, "ctype", "" + (playStatInfo.contentType == null ? 0 : playStatInfo.contentType.value));
        MakeUrlUtil.putParam(paramObject, "prtc", "" + (playStatInfo.protocolType == null ? 0 : playStatInfo.protocolType.value));
        MakeUrlUtil.putParam(paramObject, "p2p", "0");


        if (NetworkUtil.isWifiConnected()) {
            //Wi-Fi
            MakeUrlUtil.putParam(paramObject, "ns", "2");
        } else if (NetworkUtil.isMobileConnected()) {
            //모바일
            MakeUrlUtil.putParam(paramObject, "ns", "1");
        } else if (NetworkUtil.isWireConnected()) {
            //Wire
            MakeUrlUtil.putParam(paramObject, "ns", "3");
        } else {
            //연결이 끊킨 상태
            MakeUrlUtil.putParam(paramObject, "ns", "0");
        }

        MakeUrlUtil.putParam(paramObject, "ec", playStatInfo.errorCode);

        // Clearing first keeps the bundle to this one entry, giving {"infos":[{...this log...}]}.
        mPlayTimeLogList.clear();
        mPlayTimeLogList.add(paramObject.toString());

        String query = getBundleParameter(mPlayTimeLogList);

        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("p", query);

        AppLogManager.d(LIVE_PLAY_TIME_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), " Live sendStatsPlayTimeLog  : " + paramObject.toString());

        //재전송을 위해 저장한다.
        String keyStartTime = LIVE_PREFIX + playStatInfo.masterVideoId;
        // Stored before the request, so a failed send leaves a copy for the string overload to
        // resend; this method never deletes the entry itself, even on success.
        StatLogPreferenceManager.setString(LineTvApplication.getContext(), keyStartTime, paramObject.toString());

        getApiClient(isHmac).sendStatsLivePlayTimeLog(statUrl, JsonUtil.toSortedMap(requestParams)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // With a null listener neither outcome is reported and the LVLogInfo entry is left
                // in place.
                if (lvStatResponseListener != null) {

                    if (response.isSuccessful()) {
                        AppLogManager.d(LIVE_PLAY_TIME_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), LIVE_PLAY_TIME_TAG + " : success" + " : " + sendingKey);

                        // S_OK only for a successful response; a non-success status and a
                        // transport failure both yield E_FAIL with the same key.
                        lvStatResponseListener.onResponseModel(LVModelResult.S_OK, sendingKey);

                    } else {
                        AppLogManager.d(LIVE_PLAY_TIME_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), LIVE_PLAY_TIME_TAG + " : " + "fail");

                        lvStatResponseListener.onResponseModel(LVModelResult.E_FAIL, sendingKey);
                    }
                    logInfo.removeLogInfo(LIVE_PLAY_TIME_TAG);
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (lvStatResponseListener != null) {
                    AppLogManager.d(LIVE_PLAY_TIME_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), LIVE_PLAY_TIME_TAG + " : " + "fail");

                    lvStatResponseListener.onResponseModel(LVModelResult.E_FAIL, sendingKey);
                    logInfo.removeLogInfo(LIVE_PLAY_TIME_TAG);
                }

            }
        });
    }

    /**
     * 저장해 둔 Stat Time json을 재전송하는 함수이다.
     * 성공하면 저장된 값을 지운다.
     */
    public void sendStatsLivePlayTimeLog(final String retrySendingKey, final String playTimeJson) {
        // A null or empty JSON does nothing; TextUtils.isEmpty alone already covers null.
        if (playTimeJson != null && !TextUtils.isEmpty(playTimeJson)) {
            final LVLogInfo logInfo = new LVLogInfo(LIVE_PLAY_TIME_TAG);

            String statUrl = ConnInfoManager.INSTANCE.getStatsLivePlayTimeApiUrl();
            boolean isHmac = ConnInfoManager.INSTANCE.isStatsLivePlayTimeApiUrl();

            // Reuses the shared list, so the resend bundles only this stored JSON.
            mPlayTimeLogList.clear();
            mPlayTimeLogList.add(playTimeJson);

            String query = getBundleParameter(mPlayTimeLogList);

            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("p", query);

            AppLogManager.d(LIVE_PLAY_TIME_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), "재전송 sendStatsPlayTimeLog  : " + query);

            // The parameter map goes to the client as built, without the JsonUtil.toSortedMap step
            // used by the other sends.
            getApiClient(isHmac).sendStatsLivePlayTimeLog(statUrl, requestParams).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        // Only a successful response deletes the stored entry, so HTTP errors and
                        // transport failures leave it for a later attempt.
                        StatLogPreferenceManager.removeString(LineTvApplication.getContext(), retrySendingKey);
                        // Clears the start keys of every live video, not only the one behind
                        // retrySendingKey.
                        clearPlayStartLIVEKeyMap();
                        AppLogManager.d(LIVE_PLAY_TIME_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), "REsendStatsLivePlayTimeLog : isSuccessful : " + retrySendingKey);
                    } else {
                        AppLogManager.d(LIVE_PLAY_TIME_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), "REsendStatsLivePlayTimeLog : fail");
                    }
                    logInfo.removeLogInfo(LIVE_PLAY_TIME_TAG);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Transport failure only logs; the stored JSON stays in preferences.
                    AppLogManager.d(LIVE_PLAY_TIME_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), "REsendStatsLivePlayTimeLog : fail  : " + t);
                }
            });
        }
    }

    /**
     * Stat TIme을 전송하기 전에 statTime json형식을 임시저장하는 함수이다.
     *
     * @param playStatInfo
     */
    public void makeAndSaveTempPlayTimeJson(final PlayStatsInfo playStatInfo) {
        if (playStatInfo == null) {
            return;
        }

        String strCountryCode = StringUtil.nullToEmpty(ConnInfoManager.INSTANCE.getCountryLanguageSettings().getISOCountryCodeByServer());

        //전송이 아니라 임시저장이기때문에, 널값이 리턴으로 떨어지면 현재로 시간을 재지정한다.
        String startTime = mPlayStartTimeMap.get(playStatInfo.masterVideoId);
        // A video with no recorded play-count falls back to the current time.
        if (startTime == null) {
            startTime = "" + getLiveCurrentTime();
        }

        // Refreshes the shared device fields, so a later sendStatsLivePlayTimeLog has them even
        // without a prior play-count.
        mPlayerVersion = StringUtil.nullToEmpty(VersionUtil.getVersionName(LineTvApplication.getContext()));
        mDeviceModel = StringUtil.nullToEmpty(Build.MODEL);
        mOsVersion = StringUtil.nullToEmpty(Build.VERSION.RELEASE);
        mUniqueId = StringUtil.nullToEmpty(DeviceUtil.getDeviceId(LineTvApplication.getContext()));

        JSONObject paramObject = new JSONObject();
        MakeUrlUtil.putParam(paramObject, "sid", "12030");
        MakeUrlUtil.putParam(paramObject, "stp", "2");
        MakeUrlUtil.putParam(paramObject, "pt", "second_screen");
        MakeUrlUtil.putParam(paramObject, "pv", mPlayerVersion);
        MakeUrlUtil.putParam(paramObject, "cc", strCountryCode);
        MakeUrlUtil.putParam(paramObject, "vid", playStatInfo.masterVideoId);
        MakeUrlUtil.putParam(paramObject, "du", playStatInfo.duration);
        MakeUrlUtil.putParam(paramObject, "it", playStatInfo.initialTime);
        MakeUrlUtil.putParam(paramObject, "os", "android_tv");
        MakeUrlUtil.putParam(paramObject, "osv", mOsVersion);
        try {
            MakeUrlUtil.putParam(paramObject, "adli", playStatInfo.getAdListJson());
            MakeUrlUtil.putParam(paramObject, "ql", playStatInfo.getLiveQualityListJson());
        } catch (JSONException e) {
            AppLogManager.e(AppLogManager.ErrorType.REQ_PARAM, e);
        }

        MakeUrlUtil.putParam(paramObject, "u", mUniqueId);
        // Falls back to the current time again if the stored start string is empty.
        MakeUrlUtil.putParam(paramObject, "ct", TextUtils.isEmpty(startTime) ? ("" + getLiveCurrentTime()) : startTime);
        MakeUrlUtil.putParam(paramObject, "lv", "1");
        MakeUrlUtil.putParam(paramObject, "ctype", "" + (playStatInfo.contentType == null ? 0 : playStatInfo.contentType.value));
        MakeUrlUtil.putParam(paramObject, "prtc", "" + (playStatInfo.protocolType == null ? 0 : playStatInfo.protocolType.value));
        MakeUrlUtil.putParam(paramObject, "p2p", "0");

        if (NetworkUtil.isWifiConnected()) {
            //Wi-Fi
            MakeUrlUtil.putParam(paramObject, "ns", "2");
        } else if (NetworkUtil.isMobileConnected()) {
            //모바일
            MakeUrlUtil.putParam(paramObject, "ns", "1");
        } else if (NetworkUtil.isWireConnected()) {
            //Wire
            MakeUrlUtil.putParam(paramObject, "ns", "3");
        } else {
            //연결이 끊킨 상태
            MakeUrlUtil.putParam(paramObject, "ns", "0");
        }

        MakeUrlUtil.putParam(paramObject, "ec", playStatInfo.errorCode);


        AppLogManager.d(LIVE_PLAY_TIME_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), "Make LIVE save : " + paramObject.toString());

        String key_start_time = LIVE_PREFIX + playStatInfo.masterVideoId;
        // Same key that sendStatsLivePlayTimeLog writes, so whichever method runs last holds the
        // stored entry for that video.
        StatLogPreferenceManager.setString(LineTvApplication.getContext(), key_start_time, paramObject.toString());

    }

    /**
     * Joins entries with commas inside an "infos" array, inserting each one as raw text, so every
     * entry must already be a JSON object; e.g. {"a":1} and {"b":2} give
     * {"infos":[{"a":1},{"b":2}]}, and a null or empty list gives {"infos":[]}.
     */
    private String getBundleParameter(final ArrayList<String> logList) {
        final StringBuilder builder = new StringBuilder();
        builder.append("{\"infos\":[");
        if (logList != null) {
            for (int i = 0; i < logList.size(); ++i) {
                if (i > 0) {
                    builder.append(',');
                }
                builder.append(logList.get(i));
            }
        }
        builder.append("]}");
        return builder.toString();
    }

    /**
     * Returns the field itself, not a copy, so a caller's changes alter this requestor's state.
     */
    public HashMap<String, Boolean> getPlayCountSendingMap() {
        return mPlayCountSendingMap;
    }

    public void clearPlayCountSendingMap() {
        if (mPlayCountSendingMap != null && mPlayCountSendingMap.size() > 0) {
            mPlayCountSendingMap.clear();
        }
    }

    /**
     * True when a start was recorded for the key; the key must include LIVE_PREFIX, because this
     * map is not keyed by the bare video id.
     */
    public boolean getPlayStartLIVEKeyMap(String key) {
        String value = mPlayStartKeyMap.get(key);
        return value != null;
    }

    public void clearPlayStartLIVEKeyMap() {
        if (mPlayStartKeyMap != null && mPlayStartKeyMap.size() > 0) {
            mPlayStartKeyMap.clear();
        }
    }

    /**
     * Cancels only when the tag is a retrofit Call; any other object, including null, is ignored.
     */
    public void cancelRequest(Object requestTag) {
        if (requestTag instanceof Call) {
            Call call = (Call) requestTag;
            call.cancel();
        }
    }
}
