/*
 * Sends two statistics requests through Retrofit services obtained from LVNetworkClient. The first
 * is a last-access ping, sent at most once per calendar day per instance unless forced. The second
 * is an active-user log carrying app, device and country details. Each request creates an
 * LVLogInfo, enqueues the call asynchronously, and then registers that log info under its tag;
 * both the success and failure callbacks remove it again. The two client getters differ only in
 * the retry policy they pass, and mLastAccessTimeInMs is the only field that changes between
 * calls.
 */
package com.linecorp.linetv.network.client.api;

import android.os.Build;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.auth.LoginManager;
import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.common.util.DeviceUtil;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.common.util.TimeUtil;
import com.linecorp.linetv.common.util.VersionUtil;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.model.conninfo.ConnInfoManager;
import com.linecorp.linetv.network.client.LVNetworkClient;
import com.linecorp.linetv.network.client.api.stat.CommonStatApi;
import com.linecorp.linetv.network.client.parse.MakeUrlUtil;
import com.linecorp.linetv.network.client.util.LVLogInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommonStatApiRequestor extends ApiRequestor {
    private static final String TAG = "CommonStatApiRequestor";
    private static final String STATS_ACTIVE_USER_TAG = "sendStatsActiveUserLog";
    private static final String LAST_ACCESS_TAG = "requestLastAccessDate";

    private boolean isHmac = true;
    private boolean cache = false;
    /**
     * Time in milliseconds of the last last-access request that was not skipped; 0 means none has
     * been sent by this instance yet.
     */
    private long mLastAccessTimeInMs = 0;

    /**
     * The login cookie is read on every call, so each client built here carries the cookie current
     * at that moment.
     */
    public CommonStatApi getApiClient(boolean isHttpsApi) {
        return LVNetworkClient.INSTANCE.getService(CommonStatApi.class, ConnInfoManager.INSTANCE.getLVApiRetryPolicyNetwork(false), cache, isHmac,
            isHttpsApi, LoginManager.INSTANCE.getCookie());
    }

    /**
     * Same as getApiClient except it uses the statistics retry policy; sendStatsActiveUserLog
     * sends through this client.
     */
    public CommonStatApi getLpgGApiClient(boolean isHttpsApi) {
        return LVNetworkClient.INSTANCE.getService(CommonStatApi.class, ConnInfoManager.INSTANCE.getLVStatRetryPolicy(),
                cache, isHmac, isHttpsApi, LoginManager.INSTANCE.getCookie());
    }

    public void requestLastAccessDate(boolean forceExecute) {
        final long curTimeInMs = System.currentTimeMillis();
        final Locale curLocale = ConnInfoManager.INSTANCE.getCountryLanguageSettings().getLocale();

        if (!forceExecute) {
            // The request is skipped when an earlier send exists and either that send is not
            // before now (the clock moved back) or it falls on the same day under the server-set
            // locale. For example, a send at 09:00 followed by a call at 18:00 the same day
            // returns here, while a call the next morning proceeds.
            if ((mLastAccessTimeInMs != 0) && ((mLastAccessTimeInMs >= curTimeInMs) || TimeUtil.isSameDay(mLastAccessTimeInMs, curTimeInMs, curLocale))) {
                return;
            }
        }

        // The stamp is recorded before the request goes out, so a request that later fails still
        // blocks unforced retries until the day changes.
        mLastAccessTimeInMs = curTimeInMs;

        final LVLogInfo logInfo = new LVLogInfo(LAST_ACCESS_TAG);

        String url = ConnInfoManager.INSTANCE.getLineTvLastAccessDate();
        boolean isHttpsApi = ConnInfoManager.INSTANCE.isLineTvLastAccessDateApiUrl();

        String json = JsonUtil.toJsonString(MakeUrlUtil.getCommonParameteredJson(1));

        // The common parameters are serialized to JSON and URL-encoded into a single json query
        // parameter.
        url = url + "?json=" + MakeUrlUtil.urlEncode(json);

        final Call<String> call = getApiClient(isHttpsApi).requestLastAccessDate(url);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppLogManager.i(logInfo.tag, logInfo.id + "[S]");
                AppLogManager.d(logInfo.tag, String.valueOf(response.body()));
                logInfo.removeLogInfo(LAST_ACCESS_TAG);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                logInfo.removeLogInfo(LAST_ACCESS_TAG);
            }
        });

        // The log info is registered after the call is enqueued, and both callbacks remove it
        // under the same tag.
        logInfo.addLogInfo(LAST_ACCESS_TAG, logInfo);
    }

    public void sendStatsActiveUserLog() {
        final LVLogInfo logInfo = new LVLogInfo(STATS_ACTIVE_USER_TAG);

        // Values that may be null are turned into empty strings so that every key is still written
        // to the parameter object.
        String cc = nullToEmptyString(ConnInfoManager.INSTANCE.getCountryLanguageSettings().getISOCountryCodeByServer());
        final String url = ConnInfoManager.INSTANCE.getStatsActiveUserApiUrl();
        final boolean isHttpsApi = ConnInfoManager.INSTANCE.isStatsActiveUserApiUrl();
        String pv = StringUtil.nullToEmpty(VersionUtil.getVersionName(LineTvApplication.getContext()));
        String d = StringUtil.nullToEmpty(Build.MODEL);
        String osv = StringUtil.nullToEmpty(Build.VERSION.RELEASE);
        String u = StringUtil.nullToEmpty(DeviceUtil.getDeviceId(LineTvApplication.getContext()));

        JSONObject jsonObject = new JSONObject();

        MakeUrlUtil.putParam(jsonObject, "sid", LINE_TV_SERVICE_ID);
        MakeUrlUtil.putParam(jsonObject, "stp", LINE_TV_SERVICE_TYPE);
        MakeUrlUtil.putParam(jsonObject, "pt", LINE_TV_PLAYER_TYPE);
        MakeUrlUtil.putParam(jsonObject, "pv", pv);
        MakeUrlUtil.putParam(jsonObject, "cc", cc);
        MakeUrlUtil.putParam(jsonObject, "d", d);
        MakeUrlUtil.putParam(jsonObject, "os", LINE_TV_OS);
        MakeUrlUtil.putParam(jsonObject, "osv", osv);
        MakeUrlUtil.putParam(jsonObject, "u", u);

        HashMap<String, String> query = new HashMap<>();
        // The whole parameter object is sent as one JSON string under the single key p.
        query.put("p", jsonObject.toString());

        Map<String, String> postBody = JsonUtil.toSortedMap(query);
        Call<ResponseBody> call = getLpgGApiClient(isHttpsApi).sendStatsActiveUserLog(url, postBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLogManager.i(logInfo.tag, logInfo.id + "[S]");
                AppLogManager.d(logInfo.tag, String.valueOf(response.body()));
                AppLogManager.d(TAG, " Active User response :"+response.isSuccessful()+
                        " response.body().toString() :"+String.valueOf(response.body()));
                logInfo.removeLogInfo(STATS_ACTIVE_USER_TAG);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                logInfo.removeLogInfo(STATS_ACTIVE_USER_TAG);
            }
        });

        logInfo.addLogInfo(STATS_ACTIVE_USER_TAG, logInfo);
    }

    /**
     * Returns an empty string for null and otherwise returns the argument unchanged.
     */
    private String nullToEmptyString(String param) {
        String result;
        if (param == null) {
            result = "";
        } else {
            result = param;
        }
        return result;
    }

}
