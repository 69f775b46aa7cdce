/*
 * Reads and writes the user's sharing and watch-mark settings, each through a method that builds a
 * JSON query, enqueues it and delivers a parsed ShareStatus to a ModelCallback. getSettingInfo
 * goes through buildUncachedService and load, while setSettingInfo goes through buildService and
 * send. The two builders differ only in the second flag passed to ApiClient.createService. Both
 * methods return nothing, so results arrive only through the callback.
 */
package com.linecorp.linetv.network.client.api;

import android.text.TextUtils;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.badge.ShareStatus;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.network.client.ApiClient;
import com.linecorp.linetv.network.client.service.simple.SimpleApi;
import com.linecorp.linetv.network.client.api2.ModelBuilder;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.RequestUtil;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.api2.ResultCodeResolver;
import com.linecorp.linetv.network.client.util.RequestTag;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingApi extends AccessLogger {

    /**
     * Shared by both builders; forceRefresh is read only by buildService.
     */
    private boolean cacheEnabled = false;
    private boolean retryEnabled = true;
    private boolean forceRefresh = true;

    public SimpleApi buildService(boolean useHttps) {
        return ApiClient.INSTANCE.createService(
                SimpleApi.class,
                ApiEndpoints.INSTANCE.getBaseUrl(false),
                cacheEnabled,
                forceRefresh,
                retryEnabled,
                useHttps,
                LoginManager.getAccessToken());
    }


    /**
     * Same as buildService except that the second createService argument is false instead of
     * forceRefresh, which is true.
     */
    public SimpleApi buildUncachedService(boolean useHttps) {
        return ApiClient.INSTANCE.createService(
                SimpleApi.class,
                ApiEndpoints.INSTANCE.getBaseUrl(false),
                cacheEnabled,
                false,
                retryEnabled,
                useHttps,
                LoginManager.getAccessToken());
    }

    public void getSettingInfo(final ModelCallback<ShareStatus> callback) {
        final RequestTag tag = new RequestTag("requestSettingGetInfo");

        final String apiUrl = ApiEndpoints.INSTANCE.getSettingGetInfoUrl();
        final boolean useHttps = ApiEndpoints.INSTANCE.isSettingGetInfoEnabled();
        // The read request carries only the base parameters from RequestUtil, with nothing added.
        JSONObject params = RequestUtil.buildBaseParams(1);
        String jsonStr = JsonUtil.toJsonString(params);
        String encodedJson = RequestUtil.urlEncode(jsonStr);
        String url = apiUrl + "?json=" + encodedJson;

        Call<String> call = buildUncachedService(useHttps)
                .load(url);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // These logs run even with no callback; String.valueOf keeps a null body from
                // throwing here.
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, String.valueOf(response.body()));
                // With a null callback the response is ignored apart from logging and tag removal.
                if (callback != null) {
                    try {
                        LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                        // If the body is null this toString throws, and the catch turns that into
                        // E_FAIL with a null model.
                        LineLog.debug(tag.apiName, response.body().toString());
                        tag.remove("requestSettingGetInfo");
                        // On an empty body the early return skips the outer tag removal, but the
                        // tag was already removed just above.
                        if (TextUtils.isEmpty(response.body().toString())) {
                            NetworkUtil.notifyApiRequestSuccess();
                            callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                            return;
                        }
                        ApiResponseModel<ShareStatus> responseModel = ModelBuilder.INSTANCE.parseShareStatus(response.body().toString());
                        ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, responseModel, false);
                        callback.onResponse(resultCode, responseModel);
                    } catch (Exception e) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                        callback.onResponse(ResultCode.E_FAIL, null);
                    }
                }
                // Also removes the tag when the callback is null; on the normal path the tag was
                // already removed inside the try.
                tag.remove("requestSettingGetInfo");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The try guards the callback call: with a null callback the resulting exception
                // is logged as a network error instead of escaping.
                try {
                    tag.remove("requestSettingGetInfo");
                    NetworkUtil.checkCaptiveNetwork();
                    logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                    callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });
        // Registered under apiName, which equals the key both callbacks remove.
        tag.put(tag.apiName, tag);
    }

    public void setSettingInfo(boolean share, boolean shareFan, boolean watch, final ModelCallback<ShareStatus> callback) {
        final RequestTag tag = new RequestTag("requestSettingSetInfo");

        final String apiUrl = ApiEndpoints.INSTANCE.getSettingSetInfoUrl();
        final boolean useHttps = ApiEndpoints.INSTANCE.isSettingSetInfoEnabled();
        JSONObject params = RequestUtil.buildBaseParams(1);
        // Each boolean is sent in its string form, "true" or "false", not as a JSON boolean.
        RequestUtil.putParam(params, "shareLike", Boolean.toString(share));
        RequestUtil.putParam(params, "shareFan", Boolean.toString(shareFan));
        RequestUtil.putParam(params, "watchMark", Boolean.toString(watch));
        String jsonStr = JsonUtil.toJsonString(params);
        String encodedJson = RequestUtil.urlEncode(jsonStr);
        String url = apiUrl + "?json=" + encodedJson;

        // Writes go through buildService, which passes forceRefresh (true) where the read path
        // passes false.
        Call<String> call = buildService(useHttps)
                .send(url);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, String.valueOf(response.body()));
                // Response handling mirrors getSettingInfo: a null callback means logging only, a
                // null body or parse error means E_FAIL, and an empty body means
                // E_API_EMPTY_RESPONSE.
                if (callback != null) {
                    try {
                        LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                        LineLog.debug(tag.apiName, response.body().toString());
                        tag.remove("requestSettingSetInfo");
                        if (TextUtils.isEmpty(response.body().toString())) {
                            NetworkUtil.notifyApiRequestSuccess();
                            callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                            return;
                        }
                        ApiResponseModel<ShareStatus> responseModel = ModelBuilder.INSTANCE.parseShareStatus(response.body().toString());
                        ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, responseModel, false);
                        callback.onResponse(resultCode, responseModel);
                    } catch (Exception e) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                        callback.onResponse(ResultCode.E_FAIL, null);
                    }
                }
                tag.remove("requestSettingSetInfo");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Same guarded failure path as getSettingInfo, reporting E_API_VOLLEY_ERROR after
                // the captive-network check.
                try {
                    tag.remove("requestSettingSetInfo");
                    NetworkUtil.checkCaptiveNetwork();
                    logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                    callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });
        tag.put(tag.apiName, tag);
    }
}
