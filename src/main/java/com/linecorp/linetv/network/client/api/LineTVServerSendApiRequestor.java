/*
 * Sends tracking and performance logs to log servers by packing parameters into a JSON object,
 * URL-encoding it, and appending it after "?json=" to a server URL taken from ConnInfoManager.
 * Each request method builds an LVLogInfo, enqueues an asynchronous Retrofit call through
 * getApiClient, and registers the LVLogInfo after enqueueing; the callbacks remove it again.
 * Performance logs are also kept in the shared performanceLog map, keyed by their "st" value,
 * until a successful response arrives. retryPerformanceLog resends whatever is still in that map.
 * Response bodies are only logged; nothing is returned to callers.
 */
package com.linecorp.linetv.network.client.api;

import android.text.TextUtils;

import com.linecorp.linetv.auth.LoginManager;
import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.common.logging.LogTAGConstants;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.model.common.PerformanceLogParameter;
import com.linecorp.linetv.model.conninfo.ConnInfoManager;
import com.linecorp.linetv.network.client.LVNetworkClient;
import com.linecorp.linetv.network.client.api.stat.LineTVServerSendApi;
import com.linecorp.linetv.network.client.parse.MakeUrlUtil;
import com.linecorp.linetv.network.client.util.LVLogInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LineTVServerSendApiRequestor extends ApiRequestor {
    private static final String REQUEST_PERFORMANCE_LOG_INFO_TAG = "RequestPerformanceLogInfo";
    private static final String SET_MAIN_TRACKING_TAG = "requestMainTrackingLog";
    private static final String SET_SETTING_TRACKING_TAG = "requestSettingTrackingLogInfo";
    private static final String SET_MAIN_END_TRACKING_TAG = "requestEndTrackingLogInfo";

    private static final String SET_MAIN_QUALITY_TRACKING_TAG = "requestQualityTrackingLogInfo";
    private static final String SET_MAIN_AB_TEST_TRACKING_TAB = "requestABtestTreackingLogInfo";

    /**
     * HMAC signing flag and response caching flag, passed to every client built by getApiClient;
     * neither is changed anywhere in this class.
     */
    private boolean isHmac = true;
    private boolean cache = false;

    private final String PARAM_LOG_ES_INDEX_NAME = "logEsIndexName";

    private final String PARAM_JSON = "?json=";

    /**
     * Pending performance logs keyed by their "st" string; a second log with the same "st"
     * replaces the first. Response callbacks and retryPerformanceLog both read and change this
     * map.
     */
    private HashMap<String, JSONObject> performanceLog = new HashMap<String, JSONObject>();

    /**
     * Builds a service for each request with the non-forced retry policy, the two flags above, the
     * given auth flag and the current login cookie.
     */
    public LineTVServerSendApi getApiClient(boolean isAuth) {
        return LVNetworkClient.INSTANCE.getService(
                LineTVServerSendApi.class,
                ConnInfoManager.INSTANCE.getLVApiRetryPolicyNetwork(false),
                cache, isHmac, isAuth, LoginManager.INSTANCE.getCookie());
    }

    /**
     * Sends an end-of-play tracking log. Every text field of data is sent, with null or empty
     * values sent as "", so the server always receives the same keys.
     */
    public void requestEndTrackingLogInfo(PerformanceLogParameter data) {
        final LVLogInfo logInfo = new LVLogInfo(SET_MAIN_END_TRACKING_TAG);
        String url = "";
        String urlPrefix = ConnInfoManager.INSTANCE.getLineTVMainPerformanceLogApiUrl();
        // Whether the client is built with auth depends on the configured performance-log URL
        // rather than being fixed.
        boolean isAuth = ConnInfoManager.INSTANCE.isLineTVMainPerformanceLogApiUrl();

        // Starts from the shared common parameters; the argument 1 is passed through unchanged to
        // MakeUrlUtil.
        JSONObject json = MakeUrlUtil.getCommonParameteredJson(1);

        MakeUrlUtil.putParam(json, "pid", TextUtils.isEmpty(data.pid) ? "" : data.pid);
        MakeUrlUtil.putParam(json, "cid", TextUtils.isEmpty(data.cid) ? "" : data.cid);
        MakeUrlUtil.putParam(json, "area", TextUtils.isEmpty(data.area) ? "" : data.area);
        MakeUrlUtil.putParam(json, "playlistNo", TextUtils.isEmpty(data.playlistNo) ? "" : data.playlistNo);
        MakeUrlUtil.putParam(json, "orderNo", TextUtils.isEmpty(data.orderNO) ? "" : data.orderNO);
        MakeUrlUtil.putParam(json, "beforeClipNo", TextUtils.isEmpty(data.beforeClipNo) ? "" : data.beforeClipNo);
        MakeUrlUtil.putParam(json, "action", TextUtils.isEmpty(data.action) ? "" : data.action);
        MakeUrlUtil.putParam(json, "svc", TextUtils.isEmpty(data.svc) ? "" : data.svc);
        MakeUrlUtil.putParam(json, "screen", TextUtils.isEmpty(data.screen) ? "" : data.screen);

        MakeUrlUtil.putParam(json, "rctp", TextUtils.isEmpty(data.rctp) ? "" : data.rctp);
        MakeUrlUtil.putParam(json, "rcts", TextUtils.isEmpty(data.rcts) ? "" : data.rcts);

        // A/B test fields are sent only when both scenario and group are set
        if (data.abtScenario != null && !data.abtScenario.equals("") && data.abtGroup != null && !data.abtGroup.equals("")) {
            MakeUrlUtil.putParam(json, "abtScenario", data.abtScenario);
            MakeUrlUtil.putParam(json, "abtGroup", data.abtGroup);
        }

        AppLogManager.d(SET_MAIN_END_TRACKING_TAG, LogTAGConstants.LogTAG.QUALITY_LOG_PROCESS.getValue(), "main_performance_log : " + json.toString());

        // The whole payload travels in the query string, for example prefix + "?json=" + the
        // encoded form of {"pid":"12",...}, so larger payloads give longer URLs.
        url = urlPrefix + PARAM_JSON + MakeUrlUtil.urlEncode(JsonUtil.toJsonString(json));

        // The call runs asynchronously; logInfo is registered on the method's last line, after
        // enqueue returns.
        getApiClient(isAuth).requestEndTrackingLog(url).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppLogManager.i(logInfo.tag, logInfo.id + "[S]");
                AppLogManager.d(logInfo.tag, String.valueOf(response.body()));
                // If the body is null, toString throws and the catch reports it as a parse error;
                // the String.valueOf call above has already logged "null".
                try {
                    logInfo.removeLogInfo(logInfo.tag);
                    AppLogManager.i(logInfo.tag, logInfo.id + "[S]");
                    AppLogManager.d(logInfo.tag, response.body().toString());
                } catch (Exception e) {
                    AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                try {
                    logInfo.removeLogInfo(SET_MAIN_TRACKING_TAG);
                } catch (Exception e) {
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e);
                }
            }
        });
        logInfo.addLogInfo(logInfo.tag, logInfo);
    }

    /**
     * Sends an A/B test tracking log with a smaller field set than requestEndTrackingLogInfo, to
     * the same performance-log URL and through the same requestEndTrackingLog endpoint; unlike
     * that method, it does not write the JSON to the debug log.
     */
    public void requestABtestTrackingLogInfo(PerformanceLogParameter data) {
        final LVLogInfo logInfo = new LVLogInfo(SET_MAIN_AB_TEST_TRACKING_TAB);
        String url = "";
        String urlPrefix = ConnInfoManager.INSTANCE.getLineTVMainPerformanceLogApiUrl();
        boolean isAuth = ConnInfoManager.INSTANCE.isLineTVMainPerformanceLogApiUrl();

        JSONObject json = MakeUrlUtil.getCommonParameteredJson(1);

        MakeUrlUtil.putParam(json, "pid", TextUtils.isEmpty(data.pid) ? "" : data.pid);
        MakeUrlUtil.putParam(json, "cid", TextUtils.isEmpty(data.cid) ? "" : data.cid);
        MakeUrlUtil.putParam(json, "screen", TextUtils.isEmpty(data.screen) ? "" : data.screen);
        MakeUrlUtil.putParam(json, "area", TextUtils.isEmpty(data.area) ? "" : data.area);
        MakeUrlUtil.putParam(json, "action", TextUtils.isEmpty(data.action) ? "" : data.action);
        MakeUrlUtil.putParam(json, "svc", TextUtils.isEmpty(data.svc) ? "" : data.svc);

        // A/B test fields are sent only when both scenario and group are set
        if (data.abtScenario != null && !data.abtScenario.equals("") && data.abtGroup != null && !data.abtGroup.equals("")) {
            MakeUrlUtil.putParam(json, "abtScenario", data.abtScenario);
            MakeUrlUtil.putParam(json, "abtGroup", data.abtGroup);
        }

        url = urlPrefix + PARAM_JSON + MakeUrlUtil.urlEncode(JsonUtil.toJsonString(json));

        getApiClient(isAuth).requestEndTrackingLog(url).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppLogManager.i(logInfo.tag, logInfo.id + "[S]");
                AppLogManager.d(logInfo.tag, String.valueOf(response.body()));
                try {
                    logInfo.removeLogInfo(logInfo.tag);
                    AppLogManager.i(logInfo.tag, logInfo.id + "[S]");
                    AppLogManager.d(logInfo.tag, response.body().toString());

                } catch (Exception e) {
                    AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                try {
                    logInfo.removeLogInfo(SET_MAIN_TRACKING_TAG);
                } catch (Exception e) {
                    AppLogManager.e(AppLogManager.ErrorType.ETC, e);

                }
            }
        });
        logInfo.addLogInfo(logInfo.tag, logInfo);
    }

    /**
     * Sends one performance log, wrapped as "performanceLog" inside the common parameters, to the
     * Android log URL with auth always on.
     */
    public void requestPerformanceLog(JSONObject json, String logEsIndexName) {
        final LVLogInfo logInfo = new LVLogInfo(REQUEST_PERFORMANCE_LOG_INFO_TAG );
        String url = "";
        String urlPrefix = ConnInfoManager.INSTANCE.getAndroidLogUrl();
        JSONObject tempJson = null;
        String tempKey = "";

        tempJson = json;
        // Keep the log until the server accepts it, so it can be retried
        try {
            tempKey = tempJson.getString("st");
            performanceLog.put(tempKey, tempJson);
        } catch (Exception e){

        }

        JSONObject postData = MakeUrlUtil.getCommonParameteredJson(1);
        // The index name is added only when it is neither null nor empty.
        if (!TextUtils.isEmpty(logEsIndexName)) {
            MakeUrlUtil.putParam(postData, PARAM_LOG_ES_INDEX_NAME, logEsIndexName);
        }
        MakeUrlUtil.putParam(postData, "performanceLog", json);
        String dataString =
                MakeUrlUtil.urlEncode(JsonUtil.toJsonString(postData));
        StringBuilder sb = new StringBuilder();
        sb.append(urlPrefix).append(PARAM_JSON).append(dataString);
        url = sb.toString();
        AppLogManager.d(REQUEST_PERFORMANCE_LOG_INFO_TAG, "url : " + sb.toString());
        AppLogManager.d(REQUEST_PERFORMANCE_LOG_INFO_TAG, "log data: " + postData.toString());
        // Captures the key for the callback so that the matching map entry can be removed later.
        final String finalTempKey = tempKey;
        getApiClient(true).requestQualityTrackingLog(url).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppLogManager.i(logInfo.tag, logInfo.id + "[S]");
                AppLogManager.d(logInfo.tag, String.valueOf(response.body()));
                try {
                    AppLogManager.i(logInfo.tag, logInfo.id + "[S]");
                    AppLogManager.d(logInfo.tag, response.body().toString());
                    logInfo.removeLogInfo(logInfo.tag);
                    // The map entry is dropped only for a 2xx response with a non-null body. A
                    // null body throws at the toString above before this check runs, so that log
                    // stays in the map for retryPerformanceLog.
                    if (response != null && response.isSuccessful()) {
                        performanceLog.remove(finalTempKey);
                    }
                } catch (Exception e) {
                    AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // "[F]" marks a failed send in the log; the map entry is kept so that the log can
                // be resent.
                AppLogManager.i(logInfo.tag, logInfo.id + "[F]");
                try {
                    logInfo.removeLogInfo(SET_MAIN_TRACKING_TAG);
                } catch (Exception e) {
                    AppLogManager.e(AppLogManager.ErrorType.ETC, e);
                }
            }
        });
        logInfo.addLogInfo(logInfo.tag, logInfo);
    }

    /**
     * Resends every kept performance log. Each resend calls requestPerformanceLog, which puts the
     * same json back under the same "st" key, so the map does not grow; entries leave only through
     * a successful response callback.
     */
    public void retryPerformanceLog() {
        try {
            if (performanceLog != null && !performanceLog.isEmpty()) {
                Set entrySet = performanceLog.keySet();
                Iterator iterator = entrySet.iterator();
                String key = null;
                while (iterator.hasNext()) {
                    key = (String) iterator.next();
                    JSONObject json = performanceLog.get(key);
                    if (json != null) {
                        String logEsIndexName = "";
                        // The index name is read from the stored log object, not from the wrapper
                        // that requestPerformanceLog builds, so it is resent only if the caller's
                        // json itself held a "logEsIndexName" key.
                        if (json.has(PARAM_LOG_ES_INDEX_NAME)) {
                            logEsIndexName = json.getString(PARAM_LOG_ES_INDEX_NAME);
                        }
                        requestPerformanceLog(json, logEsIndexName);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop early; entries not yet resent wait for the next call to
            // this method.
            AppLogManager.e(AppLogManager.ErrorType.ETC, e);

        }
    }
}
