/*
 * Fetches one page of the live broadcast schedule and hands the parsed list to the caller's
 * callback. loadSchedule builds a JSON query holding the page number and the configured per-page
 * count, URL-encodes it into a "json" query parameter and enqueues the call on the service from
 * createRequest. The Retrofit callback maps the HTTP outcome to a ResultCode. A RequestTag
 * registered under the API name is removed when either callback runs.
 */
package com.linecorp.linetv.network.client.api;

import android.text.TextUtils;

import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.schedule.LiveScheduleList;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.network.client.ApiClient;
import com.linecorp.linetv.network.client.api.extra.ExtraApi;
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

public class ScheduleLiveRequest extends AccessLogger {

    private boolean useCache = false;
    private boolean useRetry = true;
    private boolean useSecure = true;


    /**
     * The argument is forwarded as the isAlternateAddress flag. The access token is read from
     * LoginManager on every call, so each new service carries the current login.
     */
    public ExtraApi createRequest(boolean isAlternateAddress) {

        return ApiClient.INSTANCE.createService(ExtraApi.class, ApiEndpoints.INSTANCE.getApiConfig(false), useCache, useSecure, useRetry, isAlternateAddress, LoginManager.getAccessToken());
    }

    public Object loadSchedule(int page, final ModelCallback<LiveScheduleList> callback) {

        final RequestTag tag = new RequestTag("requestScheduleLive");

        String url = ApiEndpoints.INSTANCE.getLiveScheduleUrl();
        // This flag from isLiveScheduleEnabled is what gets passed to createRequest as its
        // isAlternateAddress argument.
        boolean secure = ApiEndpoints.INSTANCE.isLiveScheduleEnabled();
        int countPerPage = ApiEndpoints.INSTANCE.getScheduleCountPerPage();

        // Page and countPerPage are added to the base parameters, and the whole object is
        // serialized, URL-encoded and appended. For example, page 2 with 20 per page gives ?json=
        // followed by the encoded object that holds both keys.
        JSONObject params = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(params, "page", page);
        RequestUtil.putParam(params, "countPerPage", countPerPage);
        url += "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        Call<String> request = createRequest(secure).loadSchedule(url);
        request.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> rawhttpresponse) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, String.valueOf(rawhttpresponse.body()));
                tag.remove("requestScheduleLive");
                try {
                    // Nothing is delivered when callback is null. A 2xx reply with an empty body
                    // gives E_API_EMPTY_RESPONSE with null data. A non-empty body is parsed and
                    // its code is resolved by ResultCodeResolver. A non-2xx status gives E_FAIL.
                    if (callback != null) {
                        if (rawhttpresponse.isSuccessful()) {
                            if (TextUtils.isEmpty(rawhttpresponse.body().toString())) {
                                NetworkUtil.notifyApiRequestSuccess();
                                callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                            } else {
                                ApiResponseModel<LiveScheduleList> responseData = ModelBuilder.INSTANCE.parseLiveScheduleList(rawhttpresponse.body().toString());
                                ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, responseData, false);
                                callback.onResponse(resultCode, responseData);
                            }
                        } else {
                            callback.onResponse(ResultCode.E_FAIL, null);
                        }
                    }

                } catch (Exception e) {
                    // A null body, a parse error or an exception thrown by the callback lands here
                    // and is only logged, so the caller gets no further result for this request.
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                    LineLog.releaseThrowable("requestScheduleLive", e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                if (tag != null) {
                    tag.remove(tag.apiName);
                }
                // If the captive-network check or the logging throws, the catch below still
                // delivers E_FAIL.
                try {
                    NetworkUtil.checkCaptiveNetwork();
                    logLine(tag.apiName + ": " + ResultCode.E_FAIL);

                    if (callback != null) {
                        callback.onResponse(ResultCode.E_FAIL, null);
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                    if (callback != null) {
                        callback.onResponse(ResultCode.E_FAIL, null);
                    }

                }


            }
        });
        // The tag is registered only after enqueue. The returned value is the full request URL
        // with its encoded query.
        tag.put(tag.apiName, tag);
        return url;
    }
}
