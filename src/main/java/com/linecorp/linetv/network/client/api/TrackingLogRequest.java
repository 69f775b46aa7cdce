/*
 * Sends several kinds of tracking and performance logs as fire-and-forget Retrofit calls, each
 * built by serializing a JSON object into a URL-encoded "json" query parameter. The LogInfo-based
 * senders copy fields onto base parameters from RequestUtil, while the quality and performance
 * senders take JSON built by the caller. Only performance logs are retained, in
 * pendingPerformanceLogs, until a successful response, and flushPendingPerformanceLogs resends
 * whatever is still held there. Responses are otherwise only logged, though quality and
 * performance responses also clear LogReporter.reportParams.
 */
package com.linecorp.linetv.network.client.api;

import android.text.TextUtils;

import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.event.LogReporter;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.model.LogInfo;
import com.linecorp.linetv.network.client.ApiClient;
import com.linecorp.linetv.network.client.service.upload.UploadTextApi;
import com.linecorp.linetv.network.client.api2.RequestUtil;
import com.linecorp.linetv.network.client.util.RequestTag;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackingLogRequest extends AccessLogger {

    private boolean useCache = false;
    private boolean useRetry = true;
    private boolean useSecure = false;
    /**
     * Pending performance logs are keyed by their "st" string. An entry is added before each send
     * and removed only on a 2xx reply, so failures and non-2xx replies leave it in place for
     * flushPendingPerformanceLogs. Two logs that share an "st" value occupy one slot, with the
     * later one replacing the earlier.
     */
    private HashMap<String, JSONObject> pendingPerformanceLogs = new HashMap<>();

    /**
     * Services here are built with useSecure false. The argument is forwarded as
     * isAlternateAddress, and each caller passes the secure flag it reads from configuration.
     */
    public UploadTextApi createRequest(boolean isAlternateAddress) {

        return ApiClient.INSTANCE.createService(UploadTextApi.class, ApiEndpoints.INSTANCE.getApiConfig(false), useCache, useSecure, useRetry, isAlternateAddress, LoginManager.getAccessToken());
    }

    public void sendMainTrackingLog(final LogInfo logInfo) {
        final RequestTag tag = new RequestTag("requestMainTrackingLog");

        String url = ApiEndpoints.INSTANCE.getMainTrackingUrl();

        boolean secure = ApiEndpoints.INSTANCE.isMainTrackingSecure();

        JSONObject logData = RequestUtil.buildBaseParams(1);

        // Each string field is mapped so that null or empty becomes an empty string, so null never
        // reaches putParam for these keys.
        RequestUtil.putParam(logData, "pid", TextUtils.isEmpty(logInfo.pid) ? "" : logInfo.pid);
        RequestUtil.putParam(logData, "cid", TextUtils.isEmpty(logInfo.cid) ? "" : logInfo.cid);
        RequestUtil.putParam(logData, "area", TextUtils.isEmpty(logInfo.area) ? "" : logInfo.area);
        RequestUtil.putParam(logData, "playlistNo", TextUtils.isEmpty(logInfo.playlistNo) ? "" : logInfo.playlistNo);
        RequestUtil.putParam(logData, "orderNo", TextUtils.isEmpty(logInfo.orderNo) ? "" : logInfo.orderNo);
        RequestUtil.putParam(logData, "beforeClipNo", TextUtils.isEmpty(logInfo.beforeClipNo) ? "" : logInfo.beforeClipNo);
        RequestUtil.putParam(logData, "action", TextUtils.isEmpty(logInfo.action) ? "" : logInfo.action);
        RequestUtil.putParam(logData, "svc", TextUtils.isEmpty(logInfo.svc) ? "" : logInfo.svc);
        RequestUtil.putParam(logData, "screen", TextUtils.isEmpty(logInfo.screen) ? "" : logInfo.screen);

        RequestUtil.putParam(logData, "rctp", TextUtils.isEmpty(logInfo.rctp) ? "" : logInfo.rctp);
        RequestUtil.putParam(logData, "rcts", TextUtils.isEmpty(logInfo.rcts) ? "" : logInfo.rcts);

        // Values of -1 or lower are omitted, so 0 is sent but -1 is not.
        if (logInfo.currentAutoPlayMode > -1) {
            RequestUtil.putParam(logData, "currentAutoPlayMode", logInfo.currentAutoPlayMode);
        }

        url += "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(logData));

        Call<String> request = createRequest(secure).uploadMainLog(url);

        request.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The response is only logged and the tag removed; the body is logged twice. A
                // null body makes the second toString throw, and that is caught under DATA_PARSE
                // after the tag has already been removed.
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, String.valueOf(response.body()));

                try {
                    tag.remove(tag.apiName);

                    LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                    LineLog.debug(tag.apiName, response.body().toString());

                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                // Failed main logs are not kept or retried; only the tag is cleaned up.
                try {
                    tag.remove(tag.apiName);
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });

        tag.put(tag.apiName, tag);
    }

    /**
     * Sends the same fields to the same URL as sendMainTrackingLog, but through uploadEndLog, and
     * it can also add the abtScenario and abtGroup pair.
     */
    public void sendEndTrackingLog(final LogInfo logInfo) {
        final RequestTag tag = new RequestTag("requestEndTrackingLogInfo");

        String url = ApiEndpoints.INSTANCE.getMainTrackingUrl();

        boolean secure = ApiEndpoints.INSTANCE.isMainTrackingSecure();

        JSONObject logData = RequestUtil.buildBaseParams(1);

        RequestUtil.putParam(logData, "pid", TextUtils.isEmpty(logInfo.pid) ? "" : logInfo.pid);
        RequestUtil.putParam(logData, "cid", TextUtils.isEmpty(logInfo.cid) ? "" : logInfo.cid);
        RequestUtil.putParam(logData, "area", TextUtils.isEmpty(logInfo.area) ? "" : logInfo.area);
        RequestUtil.putParam(logData, "playlistNo", TextUtils.isEmpty(logInfo.playlistNo) ? "" : logInfo.playlistNo);
        RequestUtil.putParam(logData, "orderNo", TextUtils.isEmpty(logInfo.orderNo) ? "" : logInfo.orderNo);
        RequestUtil.putParam(logData, "beforeClipNo", TextUtils.isEmpty(logInfo.beforeClipNo) ? "" : logInfo.beforeClipNo);
        RequestUtil.putParam(logData, "action", TextUtils.isEmpty(logInfo.action) ? "" : logInfo.action);
        RequestUtil.putParam(logData, "svc", TextUtils.isEmpty(logInfo.svc) ? "" : logInfo.svc);
        RequestUtil.putParam(logData, "screen", TextUtils.isEmpty(logInfo.screen) ? "" : logInfo.screen);

        RequestUtil.putParam(logData, "rctp", TextUtils.isEmpty(logInfo.rctp) ? "" : logInfo.rctp);
        RequestUtil.putParam(logData, "rcts", TextUtils.isEmpty(logInfo.rcts) ? "" : logInfo.rcts);

        if (logInfo.currentAutoPlayMode > -1) {
            RequestUtil.putParam(logData, "currentAutoPlayMode", logInfo.currentAutoPlayMode);
        }

        // The two values are sent together or not at all. If either is null or empty, for example
        // a scenario set but an empty group, both are left out.
        if (logInfo.abtScenario != null && !logInfo.abtScenario.equals("")
                && logInfo.abtGroup != null && !logInfo.abtGroup.equals("")) {
            RequestUtil.putParam(logData, "abtScenario", logInfo.abtScenario);
            RequestUtil.putParam(logData, "abtGroup", logInfo.abtGroup);
        }

        url += "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(logData));

        Call<String> request = createRequest(secure).uploadEndLog(url);

        request.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, String.valueOf(response.body()));

                try {
                    tag.remove(tag.apiName);
                    LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                    LineLog.debug(tag.apiName, response.body().toString());
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                try {
                    tag.remove(tag.apiName);
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });

        tag.put(tag.apiName, tag);
    }

    /**
     * The caller's JSON is serialized directly, with no base parameters from RequestUtil added.
     */
    public void sendQualityTrackingLog(JSONObject logData) {
        final RequestTag tag = new RequestTag("requestQualityTrackingLogInfo");

        String url = ApiEndpoints.INSTANCE.getAndroidLogUrl();
        boolean secure = ApiEndpoints.INSTANCE.isAndroidLogEnabled();

        url += "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(logData));

        // Sent through uploadLog on the Android log URL, the same endpoint and call that
        // performance logs use.
        Call<String> request = createRequest(secure).uploadLog(url);

        request.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, String.valueOf(response.body()));
                try {
                    LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                    LineLog.debug(tag.apiName, String.valueOf(response.body()));

                    tag.remove(tag.apiName);

                    // reportParams is cleared on any response, 2xx or not, but kept when the call
                    // fails outright.
                    LogReporter.reportParams.clear();
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                try {
                    tag.remove(tag.apiName);
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
                }
            }
        });

        tag.put(tag.apiName, tag);
    }

    /**
     * Sends only svc and the user settings JSON on top of the base parameters; a null userSettings
     * goes out as an empty object.
     */
    public void sendSettingTrackingLog(final LogInfo logInfo) {
        final RequestTag tag = new RequestTag("requestSettingTrackingLogInfo");

        String url = ApiEndpoints.INSTANCE.getMainTrackingUrl();

        boolean secure = ApiEndpoints.INSTANCE.isMainTrackingSecure();

        JSONObject logData = RequestUtil.buildBaseParams(1);

        RequestUtil.putParam(logData, "svc", logInfo.svc == null ? "" : logInfo.svc);
        RequestUtil.putParam(logData, "userSettings", logInfo.userSettings == null ? new JSONObject() : logInfo.userSettings.json);

        // Serialized with JSONObject.toString rather than JsonUtil.toJsonString as in the other
        // senders.
        url += "?json=" + RequestUtil.urlEncode(logData.toString());

        Call<String> request = createRequest(secure).uploadSettingLog(url);

        request.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, String.valueOf(response.body()));

                try {
                    tag.remove(tag.apiName);

                    LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                    LineLog.debug(tag.apiName, response.body().toString());

                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                try {
                    tag.remove(tag.apiName);
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
                }
            }
        });
        tag.put(tag.apiName, tag);
    }

    // 계측 로깅 API
    public void sendPerformanceLog(JSONObject logData) {
        final RequestTag tag = new RequestTag("RequestPerformanceLogInfo");
        // Declared final so the callback can capture it. getPerformanceKey also stores logData in
        // the pending map before the request is enqueued, so the entry exists even if the call
        // fails at once.
        final String performanceKey;

        String url = ApiEndpoints.INSTANCE.getAndroidLogUrl();
        boolean secure = ApiEndpoints.INSTANCE.isAndroidLogEnabled();

        // performance api는 실패 시 재시도 필요
        performanceKey = getPerformanceKey(logData);

        JSONObject params = RequestUtil.buildBaseParams(1);
        // The caller's object is nested whole under the performanceLog key beside the base
        // parameters, so "st" sits one level down in the sent JSON.
        RequestUtil.putParam(params, "performanceLog", logData);

        url += "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        LineLog.debug("RequestPerformanceLogInfo", "url : " + url);
        LineLog.debug("RequestPerformanceLogInfo", "log data: " + params.toString());

        Call<String> request = createRequest(secure).uploadLog(url);

        request.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, String.valueOf(response.body()));

                try {
                    LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                    LineLog.debug(tag.apiName, String.valueOf(response.body()));

                    tag.remove(tag.apiName);

                    LogReporter.reportParams.clear();
                    // Only a 2xx reply releases the entry. The key was captured at send time, so a
                    // resend of the same object releases the same slot.
                    if (response != null && response.isSuccessful()) {
                        pendingPerformanceLogs.remove(performanceKey);
                    }

                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The entry stays in pendingPerformanceLogs, so the next flush sends it again.
                LineLog.infoMessage(tag.apiName, tag.idTag + "[F]");
                try {
                    tag.remove(tag.apiName);
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
                }
            }
        });

        tag.put(tag.apiName, tag);
    }

    // 전송 성공 전까지 저장된(HashMap) 계측 Json 데이터들에 대해 재요청보냄
    public void flushPendingPerformanceLogs() {

        // Each held object is passed back to sendPerformanceLog, which puts it again under its
        // existing key. Because the key already exists, that put only replaces the value and does
        // not structurally change the key set being iterated.
        JSONObject pendingLog;
        try {
            if (pendingPerformanceLogs != null && !pendingPerformanceLogs.isEmpty()) {

                Iterator<String> iterator = pendingPerformanceLogs.keySet().iterator();

                while (iterator.hasNext()) {
                    String key = iterator.next();

                    pendingLog = pendingPerformanceLogs.get(key);
                    if (pendingLog != null) {
                        sendPerformanceLog(pendingLog);
                    }
                }
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
    }

    /**
     * Uses the "st" string as the key and records the log under it. If "st" is absent, getString
     * throws and the exception is swallowed, so an empty key is returned and nothing is stored.
     * Such a log is then never resent by flushPendingPerformanceLogs.
     */
    private String getPerformanceKey(JSONObject logData) {

        String key = "";
        try {
            key = logData.getString("st");
            pendingPerformanceLogs.put(key, logData);
        } catch (Exception e) {
        }
        return key;
    }
}
