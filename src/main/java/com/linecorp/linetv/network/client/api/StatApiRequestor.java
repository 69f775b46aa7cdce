/*
 * Sends two asynchronous statistics requests through Retrofit UploadApi services that share this
 * object's cache, proxy and retry flags. sendLastAccessDate sends at most once per calendar day
 * unless forced, and tracks the last send in lastAccessMillis. sendActiveUserStat sends device,
 * app and push details on every call. Each request is stored in its RequestTag under a fixed key
 * after it is enqueued. The success and failure callbacks both remove that entry.
 */
package com.linecorp.linetv.network.client.api;

import android.os.Build;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.common.util.TimeUtil;
import com.linecorp.linetv.common.util.VersionUtil;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.network.client.ApiClient;
import com.linecorp.linetv.network.client.service.upload.UploadApi;
import com.linecorp.linetv.network.client.facade.ClientLifecycle;
import com.linecorp.linetv.network.client.api2.RequestUtil;
import com.linecorp.linetv.network.client.util.RequestTag;
import com.linecorp.linetv.push.PushRegistrar;

import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class StatApiRequestor {
    /**
     * These three flags are passed unchanged to every createService call made by both builders.
     */
    private boolean useCache = false;
    private boolean allowRetry = true;
    private boolean useProxy = false;
    /**
     * Wall-clock millis of the last last-access send; 0 means none has been sent since this object
     * was created.
     */
    private long lastAccessMillis = 0L;

    /**
     * The access token is read from LoginManager each time a service is built, so it is never
     * cached here.
     */
    public UploadApi buildRequest(boolean secure) {
        return ApiClient.INSTANCE.createService(UploadApi.class,
                                                ApiEndpoints.INSTANCE.getUploadUrl(false), useCache, useProxy, allowRetry, secure, LoginManager.getAccessToken());
    }

    /**
     * Same as buildRequest but based on the sandbox upload URL; sendActiveUserStat uses it with an
     * absolute URL.
     */
    public UploadApi buildFallbackRequest(boolean secure) {
        return ApiClient.INSTANCE.createService(UploadApi.class,
                                                ApiEndpoints.INSTANCE.getSandboxUploadUrl(), useCache, useProxy, allowRetry, secure, LoginManager.getAccessToken());
    }

    /**
     * Sends the last access date, at most once per day unless forced.
     */
    public void sendLastAccessDate(boolean needSend) {
        final long current = System.currentTimeMillis();
        // The locale decides where day boundaries fall for the same-day test below.
        final Locale locale = ClientLifecycle.INSTANCE.getLocaleInfo().getLocale();
        // check elapsed time for previous request
        if (!needSend &&
                lastAccessMillis != 0L &&
                (lastAccessMillis >= current ||
                         TimeUtil.isSameDay(lastAccessMillis, current, locale))) {
            return;
        }
        // The timestamp is recorded before the request is made, so a request that fails still
        // counts as today's send.
        lastAccessMillis = current;

        // build request
        final RequestTag tag = new RequestTag("requestLastAccessDate");
        String url = ApiEndpoints.INSTANCE.getLastAccessUrl();
        boolean secure = ApiEndpoints.INSTANCE.isLastAccessSecure();
        JSONObject json = RequestUtil.buildBaseParams(1);
        // The base parameters travel as one URL-encoded JSON string in the "json" query parameter.
        url = url + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(json));
        Call<String> call = buildRequest(secure).fetchText(url);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, String.valueOf(response.body()));
                // Retrofit calls onResponse for any HTTP reply, including error status codes, so
                // the entry is removed either way.
                tag.remove("requestLastAccessDate");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                tag.remove("requestLastAccessDate");
            }
        });
        // The entry is stored after enqueue, keyed by the same name the callbacks remove.
        tag.put("requestLastAccessDate", tag);
    }

    public void sendActiveUserStat() {
        final RequestTag tag = new RequestTag("sendStatsActiveUserLog");

        String countryCode = ClientLifecycle.INSTANCE.getLocaleInfo().getCountryIso();
        // Country ISO can be null, so it becomes an empty string like the other fields.
        countryCode = nullToEmpty(countryCode);

        String url = ApiEndpoints.INSTANCE.getActiveUserUrl();
        // The result of isActiveUserEnabled is passed as the secure argument when the service is
        // built.
        boolean secure = ApiEndpoints.INSTANCE.isActiveUserEnabled();
        String version_Name = StringUtil
                .nullToEmpty(VersionUtil.getVersionName(LineTvApplication.getAppContext()));
        String device = StringUtil.nullToEmpty(Build.MODEL);
        String osv = StringUtil.nullToEmpty(Build.VERSION.RELEASE);
        String pushString = StringUtil.nullToEmpty(PushRegistrar.getPushDeviceId());
        final String pt = "linetv_a";

        // build parameter
        JSONObject json = new JSONObject();
        RequestUtil.putParam(json, "sid", "2010");
        RequestUtil.putParam(json, "stp", "2");
        RequestUtil.putParam(json, "pt", pt);
        RequestUtil.putParam(json, "pv", version_Name);
        RequestUtil.putParam(json, "cc",
                       countryCode);
        RequestUtil.putParam(json, "d", device);
        RequestUtil.putParam(json, "os", "android");
        RequestUtil.putParam(json, "osv", osv);
        RequestUtil.putParam(json, "u", pushString);
        // The whole JSON object is sent as the string value of a single form field named "p".
        HashMap<String,String> param = new HashMap<>();
        param.put("p", json.toString());

        // The map is converted with toSortedMap before it is posted as form fields.
        Call<ResponseBody> call = buildFallbackRequest(secure).postForm(url, JsonUtil.toSortedMap(param));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, String.valueOf(response.body()));
                LineLog.debug("CommonStatApiRequestor", " Active User response :" + response
                        .message() + " response.body().toString() :" + String.valueOf(response.body()));
                tag.remove("sendStatsActiveUserLog");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                tag.remove("sendStatsActiveUserLog");
            }
        });
        tag.put("sendStatsActiveUserLog", tag);
    }

    private String nullToEmpty(String string) {
        return string == null ? "" : string;
    }
}
