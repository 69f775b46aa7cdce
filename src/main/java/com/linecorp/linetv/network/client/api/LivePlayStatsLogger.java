/*
 * Builds and posts live-stream playback statistics: a play-count record when playback starts and
 * play-time records later, each a JSON object of fixed and device fields posted under the form
 * field "p". The play-count send stamps a start time for each video id and refreshes the cached
 * app and device fields that the play-time senders read, so a count or save call should run before
 * them. Play-time records are stored in StatsLogPrefs under "LIVE_" plus the video id before
 * posting. The save methods write the same key without posting, so resendPlayTimeLog can replay a
 * stored record later and delete it on success. In-memory maps track which ids had a count
 * attempted and which log keys were stamped.
 */
package com.linecorp.linetv.network.client.api;

import android.os.Build;
import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogProcessTags;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.common.util.VersionUtil;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.player.params.StreamInfo;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.network.client.ApiClient;
import com.linecorp.linetv.network.client.service.upload.UploadFormApi;
import com.linecorp.linetv.network.client.api2.RequestUtil;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.api2.StringCallback;
import com.linecorp.linetv.network.client.facade.ClientLifecycle;
import com.linecorp.linetv.network.client.util.RequestTag;
import com.linecorp.linetv.network.client.util.StatsLogPrefs;
import com.linecorp.linetv.push.PushRegistrar;
import com.linecorp.linetv.model.player.PlayStatsInfo;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each instance keeps its own start-time, sent and key maps, so the count call and the later save
 * call for one video must go through the same instance to share the stamped start time.
 */
public class LivePlayStatsLogger extends AccessLogger {

    /**
     * Cached request fields. Only sendPlayCountLogById, saveLiveLog and saveSdkLiveLog refresh
     * them; the two play-time senders read whatever the last refresh left, which is null if no
     * refresh has run yet.
     */
    private String appVersion;
    private String deviceModel;
    private String osVersion;
    private String deviceId;

    /**
     * Passed unchanged into every service built by createService; no method here changes them.
     */
    private boolean useCache = false;
    private boolean useSecure = false;
    private boolean useRetry = true;

    /**
     * Maps a video id to the unix time, as a decimal string, of its latest play-count send. Each
     * count for the same id overwrites the entry, and nothing here removes it; the save methods
     * copy it into the "ct" field.
     */
    private HashMap<String, String> playStartTimes = new HashMap<>(); //재생 시작 타임 vid:ct

    /**
     * Set to true for an id once the count request completes by any path (success, HTTP error or
     * transport failure), so it records an attempt, not a delivery. Exposed by getCountSent and
     * reset by clearCountSent and removeCountSent.
     */
    private HashMap<String, Boolean> countSent = new HashMap<>(); // 재생카운트 보냈는지 체크
    /**
     * Keys are "LIVE_" plus the vid and values are the stamp time. Count sends fill it,
     * hasSavedLog checks it, and clearSavedLogs empties it all at once; a successful resend also
     * calls clearSavedLogs.
     */
    private HashMap<String, String> savedLogKeys = new HashMap<>(); // 저장한 로그 키
    /**
     * Scratch list reused by every play-time send: it is cleared, given one serialized record and
     * turned into a string at once. The request body is therefore fixed before enqueue, and a
     * later call clearing the list cannot change it.
     */
    private ArrayList<String> pendingLogs = new ArrayList<>(); // 전송 할 로그

    /**
     * Builds a new UploadFormApi on each call from the base URL, the three flags above and the
     * current access token; the boolean is handed to ApiClient as given.
     */
    public UploadFormApi createService(boolean isLivePcUrl) {
        return ApiClient.INSTANCE.createService(UploadFormApi.class, ApiEndpoints.INSTANCE.getBaseUrl(), useCache, useRetry, useSecure, isLivePcUrl, LoginManager.getAccessToken());
    }

    public void sendPlayCountLog(StreamInfo si) {
        // si must be non-null, since it is dereferenced before any check; a null protocol becomes
        // format 0.
        sendPlayCountLogById(si.streamUrl, si.protocol == null ? 0 : si.protocol.value);
    }

    /**
     * 재생 카운트 전송
     */
    public void sendPlayCountLogById(String vid, int fmtType) {

        RequestTag requestTag = new RequestTag("sendStatsLivePlayCountLog");
        final String url = ApiEndpoints.INSTANCE.getLivePcUrl();
        final boolean isLivePcUrl = ApiEndpoints.INSTANCE.isLivePcEnabled();

        // Refreshes the shared device fields here; later play-time sends reuse these values
        // without reading them again.
        String cc = StringUtil.nullToEmpty(ClientLifecycle.INSTANCE.getLocaleInfo().getCountryIso());
        appVersion = StringUtil.nullToEmpty(VersionUtil.getVersionName(LineTvApplication.getAppContext()));
        deviceModel = StringUtil.nullToEmpty(Build.MODEL);
        osVersion = StringUtil.nullToEmpty(Build.VERSION.RELEASE);
        deviceId = StringUtil.nullToEmpty(PushRegistrar.getPushDeviceId());

        JSONObject param = new JSONObject();
        RequestUtil.putParam(param, "sid", "12030");
        RequestUtil.putParam(param, "stp", "2");
        RequestUtil.putParam(param, "pt", "linetv_a");
        RequestUtil.putParam(param, "pv", appVersion);
        RequestUtil.putParam(param, "cc", cc);
        RequestUtil.putParam(param, "vid", vid);
        RequestUtil.putParam(param, "inout", "in");
        RequestUtil.putParam(param, "d", deviceModel);
        RequestUtil.putParam(param, "os", "android");
        RequestUtil.putParam(param, "osv", osVersion);
        RequestUtil.putParam(param, "u", deviceId);
        // Negative format types are clamped: fmtType -1 gives "prtc":"0", while 3 gives "3".
        RequestUtil.putParam(param, "prtc", "" + (fmtType < 0 ? 0 : fmtType));
        RequestUtil.putParam(param, "p2p", "0");
        // Wi-Fi is tested first, so a device reporting both Wi-Fi and mobile is sent as "2", and
        // no connection of either kind gives "0". Every other builder in this class uses the same
        // ladder.
        if (NetworkUtil.isWifiConnected()) {
            RequestUtil.putParam(param, "ns", "2");
        }
        else if (NetworkUtil.isMobileConnected()) {
            RequestUtil.putParam(param, "ns", "1");
        }
        else {
            RequestUtil.putParam(param, "ns", "0");
        }

        /////////////////첫재생 타임 vid:ct
        playStartTimes.put(vid, currentUnixTime() + "");

        // The stamp above and the one below call currentUnixTime separately, so the two stored
        // times can differ if the clock moves between the calls. Both overwrite earlier entries
        // for the same vid.
        String logKey = "LIVE_" + vid;
        savedLogKeys.put(logKey, currentUnixTime() + "");
        HashMap<String, String> param1 = new HashMap<>();
        // The whole object goes in as one string under "p"; unlike the play-time sends, it is not
        // wrapped in an infos array.
        param1.put("p", param.toString());

        LineLog.debugTagged("sendStatsLivePlayCountLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(), "전송 : Live playCount  : " + param.toString());

        // Posted asynchronously with postFirst to the play-count URL. The method returns before
        // any response, so countSent is updated only later, in a callback.
        createService(isLivePcUrl).postFirst(url, JsonUtil.toSortedMap(param1)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    LineLog.debugTagged("sendStatsLivePlayCountLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(), "sendStatsLivePlayCountLog :Success");
                }
                else {
                    LineLog.debugTagged("sendStatsLivePlayCountLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(), "sendStatsLivePlayCountLog  : Fail ");
                }
                // Set in both branches and again in onFailure, so a vid counts as sent even after
                // an HTTP error or a network failure.
                countSent.put(vid, true);
                requestTag.remove("sendStatsLivePlayCountLog");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LineLog.debugTagged("sendStatsLivePlayCountLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(), " fail Live Count  : " + t);
                countSent.put(vid, true);
                requestTag.remove("sendStatsLivePlayCountLog");
            }

        });
    }

    /**
     * 재생 로그 전송
     */
    public void sendPlayTimeLog(final StreamInfo si, final StringCallback callback) {

        // A null stream info sends nothing and never invokes the callback.
        if (si == null) {
            return;
        }

        RequestTag requestTag = new RequestTag("sendStatsLivePlayTimeLog");
        final String url = ApiEndpoints.INSTANCE.getLivePtUrl();
        final boolean isLivePtUrl = ApiEndpoints.INSTANCE.isLivePtEnabled();

        String cc = StringUtil.nullToEmpty(ClientLifecycle.INSTANCE.getLocaleInfo().getCountryIso());

        // Same key format as the count stamp and saveLiveLog, so storing this record overwrites
        // one saved earlier for the same stream.
        final String log_key = "LIVE_" + si.streamUrl;

        String ct = playStartTimes.get(si.streamUrl);

        JSONObject param = new JSONObject();
        RequestUtil.putParam(param, "sid", "12030");
        RequestUtil.putParam(param, "stp", "2");
        RequestUtil.putParam(param, "pt", "linetv_a");
        RequestUtil.putParam(param, "pv", appVersion);
        RequestUtil.putParam(param, "cc", cc);
        RequestUtil.putParam(param, "vid", si.streamUrl);
        RequestUtil.putParam(param, "du", si.startTime);
        RequestUtil.putParam(param, "it", si.endTime);
        RequestUtil.putParam(param, "os", "android");
        RequestUtil.putParam(param, "osv", osVersion);
        // If a getter throws, the exception is logged and the record goes out without that field.
        // A failing ads getter also skips "ql", while "adli" stays when only the segments getter
        // fails.
        try {
            RequestUtil.putParam(param, "adli", si.getAdsJson());
            RequestUtil.putParam(param, "ql", si.getSegmentsJson());
        }
        catch (JSONException e) {
            LineLog.releaseThrowable(LineLog.LogCategory.REQ_PARAM, e);
        }
        RequestUtil.putParam(param, "u", deviceId);
        RequestUtil.putParam(param, "lv", "1");
        // A null content type or protocol is sent as "0".
        RequestUtil.putParam(param, "ctype", si.contentType == null ? 0 + "" : si.contentType.value + "");
        RequestUtil.putParam(param, "prtc", si.protocol == null ? 0 + "" : si.protocol.value + "");
        RequestUtil.putParam(param, "p2p", "0");
        if (NetworkUtil.isWifiConnected()) {
            RequestUtil.putParam(param, "ns", "2");
        }
        else if (NetworkUtil.isMobileConnected()) {
            RequestUtil.putParam(param, "ns", "1");
        }
        else {
            RequestUtil.putParam(param, "ns", "0");
        }
        RequestUtil.putParam(param, "ec", si.bitrate);

        pendingLogs.clear();
        pendingLogs.add(param.toString());
        // Wraps the single record, so {"a":1} becomes {"infos":[{"a":1}]}.
        String logs = buildLogJson(pendingLogs);

        HashMap<String, String> params = new HashMap<>();
        params.put("p", logs);

        LineLog.debugTagged("sendStatsLivePlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(), " Live sendStatsPlayTimeLog  : " + param.toString());

        String value = param.toString();
        // The raw record, not the wrapped body, is stored before the request, so it survives a
        // failed send or the process ending. This method never removes it; the key goes back
        // through the callback for the caller to handle.
        StatsLogPrefs.putValue(LineTvApplication.getAppContext(), log_key, value);

        createService(isLivePtUrl).postSecond(url, JsonUtil.toSortedMap(params)).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The outcome is reported only through the callback: S_OK for a 2xx response,
                // E_FAIL for any other status or a transport failure, each with log_key.
                if (callback != null) {
                    if (response.isSuccessful()) {
                        LineLog.debugTagged("sendStatsLivePlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(), "sendStatsLivePlayTimeLog : success : " + log_key);
                        callback.onResponse(ResultCode.S_OK, log_key);
                    }
                    else {
                        LineLog.debugTagged("sendStatsLivePlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(), "sendStatsLivePlayTimeLog : fail");
                        callback.onResponse(ResultCode.E_FAIL, log_key);
                    }
                    requestTag.remove("sendStatsLivePlayTimeLog");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                if (callback != null) {
                    LineLog.debugTagged("sendStatsLivePlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(), "sendStatsLivePlayTimeLog : fail");
                    callback.onResponse(ResultCode.E_FAIL, log_key);
                    requestTag.remove("sendStatsLivePlayTimeLog");
                }
            }
        });


    }

    /**
     * 재생 로그 전송 for SDK player
     */
    public void sendSdkPlayTimeLog(final PlayStatsInfo session) {

        // Requires a session with a non-empty masterVideoId; otherwise nothing is stored or sent.
        if (session == null || TextUtils.isEmpty(session.masterVideoId)) {
            return;
        }

        RequestTag requestTag = new RequestTag("sendStatsLivePlayTimeLog");
        final String url = ApiEndpoints.INSTANCE.getLivePtUrl();
        final boolean isLivePtUrl = ApiEndpoints.INSTANCE.isLivePtEnabled();

        String cc = StringUtil.nullToEmpty(ClientLifecycle.INSTANCE.getLocaleInfo().getCountryIso());

        // Same "LIVE_" key scheme as the stream-info path, so an SDK record and a stream record
        // for equal ids share one stored slot.
        final String log_key = "LIVE_" + session.masterVideoId;

        String ct = playStartTimes.get(session.masterVideoId);

        JSONObject param = new JSONObject();
        RequestUtil.putParam(param, "sid", "12030");
        RequestUtil.putParam(param, "stp", "2");
        RequestUtil.putParam(param, "pt", "linetv_a");
        RequestUtil.putParam(param, "pv", appVersion);
        RequestUtil.putParam(param, "cc", cc);
        RequestUtil.putParam(param, "vid", session.masterVideoId);
        RequestUtil.putParam(param, "du", session.duration);
        RequestUtil.putParam(param, "it", session.initialTime);
        RequestUtil.putParam(param, "os", "android");
        RequestUtil.putParam(param, "osv", osVersion);
        try {
            RequestUtil.putParam(param, "adli", session.getAdListJson());
            RequestUtil.putParam(param, "ql", session.getLiveQualityListJson());
        }
        catch (JSONException e) {
            LineLog.releaseThrowable(LineLog.LogCategory.REQ_PARAM, e);
        }
        RequestUtil.putParam(param, "u", deviceId);
        RequestUtil.putParam(param, "lv", "1");
        RequestUtil.putParam(param, "ctype", session.contentType == null ? 0 + "" : session.contentType.value + "");
        RequestUtil.putParam(param, "prtc", session.protocolType == null ? 0 + "" : session.protocolType.value + "");
        RequestUtil.putParam(param, "p2p", "0");
        if (NetworkUtil.isWifiConnected()) {
            RequestUtil.putParam(param, "ns", "2");
        }
        else if (NetworkUtil.isMobileConnected()) {
            RequestUtil.putParam(param, "ns", "1");
        }
        else {
            RequestUtil.putParam(param, "ns", "0");
        }
        // The error code travels in "ec", the field the stream-info path fills from bitrate.
        RequestUtil.putParam(param, "ec", session.errorCode);

        pendingLogs.clear();
        pendingLogs.add(param.toString());
        String logs = buildLogJson(pendingLogs);

        HashMap<String, String> params = new HashMap<>();
        params.put("p", logs);

        LineLog.debugTagged("sendStatsLivePlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(), " Live sendStatsPlayTimeLog  : " + param.toString());

        String value = param.toString();
        // Stored before posting. Unlike sendPlayTimeLog, this method deletes the entry itself when
        // the server answers 2xx, so only unsent records remain for resendPlayTimeLog.
        StatsLogPrefs.putValue(LineTvApplication.getAppContext(), log_key, value);

        createService(isLivePtUrl).postSecond(url, JsonUtil.toSortedMap(params)).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    LineLog.debugTagged("sendStatsLivePlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(), "sendStatsLivePlayTimeLog : success : " + log_key);

                    StatsLogPrefs.removeValue(LineTvApplication.getAppContext(), log_key);

                }
                else {
                    // A non-2xx status, like a transport failure below, leaves the stored record
                    // in place.
                    LineLog.debugTagged("sendStatsLivePlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(), "sendStatsLivePlayTimeLog : fail");
                }
                requestTag.remove("sendStatsLivePlayTimeLog");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LineLog.debugTagged("sendStatsLivePlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(), "sendStatsLivePlayTimeLog : fail");
                requestTag.remove("sendStatsLivePlayTimeLog");
            }
        });


    }

    /**
     * 이전 재생시간 재전송
     */
    public void resendPlayTimeLog(final String key, final String value) {

        // A null or empty value sends nothing; key is not checked here.
        if (value == null || TextUtils.isEmpty(value)) {
            return;
        }

        RequestTag requestTag = new RequestTag("sendStatsLivePlayTimeLog");
        final String url = ApiEndpoints.INSTANCE.getLivePtUrl();
        final boolean isLivePtUrl = ApiEndpoints.INSTANCE.isLivePtEnabled();

        pendingLogs.clear();
        // value is inserted raw into the infos array, so it must already be one serialized JSON
        // object, such as the records the save and send methods store.
        pendingLogs.add(value);
        String logs = buildLogJson(pendingLogs);

        HashMap<String, String> params = new HashMap<>();
        params.put("p", logs);

        LineLog.debugTagged("sendStatsLivePlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(), "재전송 sendStatsPlayTimeLog  : " + logs);

        // Unlike the other sends, the params map is posted without passing through
        // JsonUtil.toSortedMap.
        createService(isLivePtUrl).postSecond(url, params).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    // On 2xx the stored entry for key is deleted and every stamped log key is
                    // cleared, not just this record's, so hasSavedLog then returns false for every
                    // id.
                    StatsLogPrefs.removeValue(LineTvApplication.getAppContext(), key);
                    clearSavedLogs();

                    LineLog.debugTagged("sendStatsLivePlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(), "REsendStatsLivePlayTimeLog : isSuccessful : " + key);

                }
                else {
                    LineLog.debugTagged("sendStatsLivePlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(), "REsendStatsLivePlayTimeLog : fail");
                }
                requestTag.remove("sendStatsLivePlayTimeLog");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure leaves the stored entry in place for a later retry.
                LineLog.debugTagged("sendStatsLivePlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(), "REsendStatsLivePlayTimeLog : fail  : " + t);
            }
        });
    }

    /**
     * Builds the same play-time record as sendPlayTimeLog plus a "ct" field, then only stores it
     * under "LIVE_" plus streamUrl without posting, overwriting any record stored for that stream.
     */
    public void saveLiveLog(final StreamInfo si) {

        if (si == null) {
            return;
        }

        String cc = StringUtil.nullToEmpty(ClientLifecycle.INSTANCE.getLocaleInfo().getCountryIso());

        // ct falls back to the current time when no count was stamped for this stream, so a stream
        // whose count call never ran gets the save time as ct.
        String ct = playStartTimes.get(si.streamUrl);
        if (ct == null){
            ct = currentUnixTime() + "";
        }

        // Refreshes the shared device fields, so a save that runs before the first count still
        // fills pv, osv and u.
        appVersion = StringUtil.nullToEmpty(VersionUtil.getVersionName(LineTvApplication.getAppContext()));
        deviceModel = StringUtil.nullToEmpty(Build.MODEL);
        osVersion = StringUtil.nullToEmpty(Build.VERSION.RELEASE);
        deviceId = StringUtil.nullToEmpty(PushRegistrar.getPushDeviceId());

        JSONObject param = new JSONObject();
        RequestUtil.putParam(param, "sid", "12030");
        RequestUtil.putParam(param, "stp", "2");
        RequestUtil.putParam(param, "pt", "linetv_a");
        RequestUtil.putParam(param, "pv", appVersion);
        RequestUtil.putParam(param, "cc", cc);
        RequestUtil.putParam(param, "vid", si.streamUrl);
        RequestUtil.putParam(param, "du", si.startTime);
        RequestUtil.putParam(param, "it", si.endTime);
        RequestUtil.putParam(param, "os", "android");
        RequestUtil.putParam(param, "osv", osVersion);
        try {
            RequestUtil.putParam(param, "adli", si.getAdsJson());
            RequestUtil.putParam(param, "ql", si.getSegmentsJson());
        }
        catch (JSONException e) {
            LineLog.releaseThrowable(LineLog.LogCategory.REQ_PARAM, e);
        }

        RequestUtil.putParam(param, "u", deviceId);
        // The isEmpty check also covers an empty stored string; with the fallback above, ct is
        // never null here.
        RequestUtil.putParam(param, "ct", TextUtils.isEmpty(ct) ? "" + currentUnixTime() : ct); // 유닉스타임
        RequestUtil.putParam(param, "lv", "1");
        RequestUtil.putParam(param, "ctype", si.contentType == null ? 0 + "" : si.contentType.value + "");
        RequestUtil.putParam(param, "prtc", si.protocol == null ? 0 + "" : si.protocol.value + "");
        RequestUtil.putParam(param, "p2p","0");
        if (NetworkUtil.isWifiConnected()) {
            RequestUtil.putParam(param, "ns", "2");
        }
        else if (NetworkUtil.isMobileConnected()) {
            RequestUtil.putParam(param, "ns", "1");
        }
        else{
            RequestUtil.putParam(param, "ns", "0");
        }
        RequestUtil.putParam(param, "ec", si.bitrate);
        String value = param.toString();
        LineLog.debugTagged("sendStatsLivePlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(), "Make LIVE save : " + value);

        StatsLogPrefs.putValue(LineTvApplication.getAppContext(), "LIVE_" + si.streamUrl, value);
    }

    /**
     * SDK counterpart of saveLiveLog, keyed by masterVideoId. Unlike sendSdkPlayTimeLog it does
     * not reject an empty id, so an empty id is stored under the bare key "LIVE_".
     */
    public void saveSdkLiveLog(final PlayStatsInfo session) {

        if (session == null) {
            return;
        }

        String cc = StringUtil.nullToEmpty(ClientLifecycle.INSTANCE.getLocaleInfo().getCountryIso());

        // Same start-time lookup and fallback as saveLiveLog, keyed by the master video id instead
        // of the stream URL.
        String ct = playStartTimes.get(session.masterVideoId);
        if (ct == null){
            ct = currentUnixTime() + "";
        }

        appVersion = StringUtil.nullToEmpty(VersionUtil.getVersionName(LineTvApplication.getAppContext()));
        deviceModel = StringUtil.nullToEmpty(Build.MODEL);
        osVersion = StringUtil.nullToEmpty(Build.VERSION.RELEASE);
        deviceId = StringUtil.nullToEmpty(PushRegistrar.getPushDeviceId());

        JSONObject param = new JSONObject();
        RequestUtil.putParam(param, "sid", "12030");
        RequestUtil.putParam(param, "stp", "2");
        RequestUtil.putParam(param, "pt", "linetv_a");
        RequestUtil.putParam(param, "pv", appVersion);
        RequestUtil.putParam(param, "cc", cc);
        RequestUtil.putParam(param, "vid", session.masterVideoId);
        RequestUtil.putParam(param, "du", session.duration);
        RequestUtil.putParam(param, "it", session.initialTime);
        RequestUtil.putParam(param, "os", "android");
        RequestUtil.putParam(param, "osv", osVersion);
        try {
            RequestUtil.putParam(param, "adli", session.getAdListJson());
            RequestUtil.putParam(param, "ql", session.getLiveQualityListJson());
        }
        catch (JSONException e) {
            LineLog.releaseThrowable(LineLog.LogCategory.REQ_PARAM, e);
        }

        RequestUtil.putParam(param, "u", deviceId);
        RequestUtil.putParam(param, "ct", TextUtils.isEmpty(ct) ? "" + currentUnixTime() : ct); // 유닉스타임
        RequestUtil.putParam(param, "lv", "1");
        RequestUtil.putParam(param, "ctype", session.contentType == null ? 0 + "" : session.contentType.value + "");
        RequestUtil.putParam(param, "prtc", session.protocolType == null ? 0 + "" : session.protocolType.value + "");
        RequestUtil.putParam(param, "p2p","0");
        if (NetworkUtil.isWifiConnected()) {
            RequestUtil.putParam(param, "ns", "2");
        }
        else if (NetworkUtil.isMobileConnected()) {
            RequestUtil.putParam(param, "ns", "1");
        }
        else{
            RequestUtil.putParam(param, "ns", "0");
        }
        // As in sendSdkPlayTimeLog, "ec" carries the session error code here.
        RequestUtil.putParam(param, "ec", session.errorCode);
        String value = param.toString();
        LineLog.debugTagged("sendStatsLivePlayTimeLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(), "Make LIVE save : " + value);
        StatsLogPrefs.putValue(LineTvApplication.getAppContext(), "LIVE_" + session.masterVideoId, value);
    }

    /**
     * Joins already-serialized JSON strings into one object: ["{\"a\":1}", "{\"b\":2}"] gives
     * {"infos":[{"a":1},{"b":2}]}, and a null or empty list gives {"infos":[]}. Entries are
     * neither escaped nor validated.
     */
    private String buildLogJson(ArrayList<String> logs) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"infos\":[");
        if (logs != null) {
            for (int i = 0; i < logs.size(); i++) {
                // A comma goes only between items, never before the first.
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(logs.get(i));
            }
        }
        sb.append("]}");
        return sb.toString();
    }

    /**
     * Returns the live map itself, so a caller's changes alter this logger's state.
     */
    public HashMap<String, Boolean> getCountSent() {
        return countSent;
    }

    public void clearCountSent() {
        // The size guard means clearing or removing on an empty map does nothing; removing an
        // absent vid has no effect either.
        if (countSent != null && countSent.size() > 0) {
            countSent.clear();
        }
    }

    public void removeCountSent(String vid) {
        if (countSent != null && countSent.size() > 0) {
            countSent.remove(vid);
        }
    }

    /**
     * True only for a "LIVE_" plus vid key stamped by a count send and not cleared since; the
     * stored time itself is not examined.
     */
    public boolean hasSavedLog(String logKey) {
        return (savedLogKeys.get(logKey) != null);
    }

    /**
     * Empties every stamped key at once; resendPlayTimeLog calls this after any successful resend.
     */
    public void clearSavedLogs() {
        if (savedLogKeys != null && savedLogKeys.size() > 0) {
            savedLogKeys.clear();
        }
    }

}
