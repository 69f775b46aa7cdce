/*
 * Fetches paged channel lists for the main screen: the channels of one category, all channels, and
 * fan channels. Each request method fills a JSON parameter object, URL-encodes it as the json
 * query value of an endpoint URL from ApiEndpoints, and enqueues a Retrofit call on a PlainApi
 * service from buildRequest. Every non-empty 2xx body goes through parseMainChannelList, so the
 * three endpoints share one response model. For a transport failure, a non-2xx status or an
 * exception while the body is handled, the listener gets E_FAIL. The returned Call is what
 * cancelRequest accepts.
 */
package com.linecorp.linetv.network.client.api;

import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clip.response.ChannelListResponse;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.network.client.ApiClient;
import com.linecorp.linetv.network.client.api.plain.PlainApi;
import com.linecorp.linetv.network.client.api2.ModelBuilder;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.RequestUtil;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.api2.ResultCodeResolver;
import com.linecorp.linetv.network.client.util.RequestTag;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONObject;

/**
 * The three flags are private and only read, so every PlainApi service built here gets the same
 * values.
 */
public class MainChannelApiRequestor extends AccessLogger{
    private boolean forceRefresh = false;
    private boolean retryEnabled = true;
    private boolean followRedirects = true;

    /**
     * The service is requested on every call with the access token read at that moment; only
     * isSecure changes from one request method to another.
     */
    public PlainApi buildRequest(boolean isSecure){
        return ApiClient.INSTANCE.createService(PlainApi.class,
                ApiEndpoints.INSTANCE.getApiConfig(false),
                forceRefresh,
                followRedirects,
                retryEnabled,
                isSecure,
                LoginManager.getAccessToken());
    }

    /**
     * Loads one page of channels for a category. page is sent as given with no range check, and
     * the page size comes from getCountPerPage.
     */
    public Object requestMainChannel(String maincategoryCode, int page, final ModelCallback<ChannelListResponse> completeListener) {
        final RequestTag requestTag = new RequestTag("MainChannelApiRequestor");

        String baseURL = ApiEndpoints.INSTANCE.getMainChannelUrl();
        boolean isSecure = ApiEndpoints.INSTANCE.isMainChannelSecure();
        int countPerPage = ApiEndpoints.INSTANCE.getCountPerPage();

        // The category code, page and size are added on top of the base object from RequestUtil.
        final JSONObject params = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(params, "categoryCode", maincategoryCode);
        RequestUtil.putParam(params, "page", page);
        RequestUtil.putParam(params, "countPerPage", countPerPage);
        // The JSON text is URL-encoded and appended after "?json=", and the whole URL is what
        // getMainChannel receives.
        String requestUrl = baseURL + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        Call<String> request = buildRequest(isSecure).getMainChannel(requestUrl);
        // enqueue returns at once, and only one of the two callbacks later runs for this call,
        // including when the call is cancelled.
        request.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The tag is removed before the try block, so the removal happens even if the
                // checks below throw.
                if (requestTag != null) {
                    requestTag.remove(requestTag.apiName);
                }

                try {
                    // If the captive check or the logging throws, the catch still sends E_FAIL, so
                    // the listener hears of every failure.
                    NetworkUtil.checkCaptiveNetwork();
                    logLine(requestTag.apiName + ": " + ResultCode.E_FAIL);
                    if (completeListener != null) {
                        completeListener.onResponse(ResultCode.E_FAIL, null);
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                    if(completeListener != null)  completeListener.onResponse(ResultCode.E_FAIL, null);
                }
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // String.valueOf logs a null body as "null"; the toString calls further down would
                // throw on it instead.
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                requestTag.remove("MainChannelApiRequestor");

                // Any exception in this block, including a NullPointerException from a null body
                // on a 2xx response, ends in the catch as E_FAIL.
                try {
                    {
                        if (completeListener != null) {
                            if (response.isSuccessful()) {
                                // An empty body is reported to NetworkUtil as a success but
                                // reaches the listener as E_API_EMPTY_RESPONSE with no model.
                                if (TextUtils.isEmpty(response.body().toString())) {
                                    NetworkUtil.notifyApiRequestSuccess();
                                    completeListener.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                                } else {
                                    ApiResponseModel<ChannelListResponse> parsedModel = ModelBuilder.INSTANCE.parseMainChannelList(response.body().toString());
                                    // For a non-empty 2xx body, ResultCodeResolver, not the HTTP
                                    // status, decides the code sent with the parsed model.
                                    ResultCode code = ResultCodeResolver.resolveResultCode(requestTag.apiName, parsedModel, false);

                                    completeListener.onResponse(code, parsedModel);
                                }
                            } else {
                                completeListener.onResponse(ResultCode.E_FAIL, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                    if(completeListener != null)  completeListener.onResponse(ResultCode.E_FAIL, null);
                }
            }
        });

        // Puts the tag under its apiName; both callbacks above remove it again.
        requestTag.put(requestTag.apiName, requestTag);

        return request;
    }

    /**
     * Requests one page across all channels, so no category code is sent. The page size comes from
     * getChannelCountPerPage, not from getCountPerPage, which the category request uses.
     */
    public Object requestAllChannels(int page, final ModelCallback<ChannelListResponse> completeListener) {
        final RequestTag requestTag = new RequestTag("MainChannelALLChannelApiRequestor");

        String baseURL = ApiEndpoints.INSTANCE.getAllChannelUrl();
        boolean isSecure = ApiEndpoints.INSTANCE.isAllChannelSecure();
        int countPerPage = ApiEndpoints.INSTANCE.getChannelCountPerPage();

        final JSONObject params = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(params, "page", page);
        RequestUtil.putParam(params, "countPerPage", countPerPage);

        // The same json query encoding is used, sent to getAllChannels.
        String requestUrl = baseURL + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        Call<String> request = buildRequest(isSecure).getAllChannels(requestUrl);
        request.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (requestTag != null) {
                    requestTag.remove(requestTag.apiName);
                }

                try {
                    NetworkUtil.checkCaptiveNetwork();
                    logLine(requestTag.apiName + ": " + ResultCode.E_FAIL);
                    if (completeListener != null) {
                        completeListener.onResponse(ResultCode.E_FAIL, null);
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                    if(completeListener != null)  completeListener.onResponse(ResultCode.E_FAIL, null);
                }
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                requestTag.remove("MainChannelALLChannelApiRequestor");

                try {
                    {
                        if (completeListener != null) {
                            if (response.isSuccessful()) {
                                if (TextUtils.isEmpty(response.body().toString())) {
                                    NetworkUtil.notifyApiRequestSuccess();
                                    completeListener.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                                } else {
                                    // The model type and parser are the same as for the category
                                    // request, so callers can handle both results alike.
                                    ApiResponseModel<ChannelListResponse> parsedModel = ModelBuilder.INSTANCE.parseMainChannelList(response.body().toString());
                                    ResultCode code = ResultCodeResolver.resolveResultCode(requestTag.apiName, parsedModel, false);

                                    completeListener.onResponse(code, parsedModel);
                                }
                            } else {
                                completeListener.onResponse(ResultCode.E_FAIL, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                    if(completeListener != null)  completeListener.onResponse(ResultCode.E_FAIL, null);
                }
            }
        });

        requestTag.put(requestTag.apiName, requestTag);

        return request;
    }

    /**
     * shouldMoreLoad only picks the page size. When it is true, the size comes from
     * getFanChannelCountPerPage; otherwise it comes from getChannelCountPerPage, as in
     * requestAllChannels.
     */
    public Object requestFanChannels(int page, boolean shouldMoreLoad, final ModelCallback<ChannelListResponse> completeListener) {
        final RequestTag requestTag = new RequestTag("MainChannelFANChannelApiRequestor");

        String baseURL = ApiEndpoints.INSTANCE.getFanChannelUrl();
        boolean isSecure = ApiEndpoints.INSTANCE.isFanChannelSecure();
        // If the preference key has never been stored, the timestamp defaults to 0L.
        long timestamp = PolicyPreferences.getLong(LineTvApplication.getAppContext(), "PREF_KEY_MY_INFO_MODIFY_TIME", 0L);
        // For example, if the fan size were 30 and the channel size 10, a more-load call would
        // send countPerPage 30 and any other call would send 10.
        int countPerPage = shouldMoreLoad ? ApiEndpoints.INSTANCE.getFanChannelCountPerPage() : ApiEndpoints.INSTANCE.getChannelCountPerPage();

        // The base object here is built with 3, while every other request in both requestors
        // passes 1.
        final JSONObject params = RequestUtil.buildBaseParams(3);
        RequestUtil.putParam(params, "page", page);
        RequestUtil.putParam(params, "countPerPage", countPerPage);

        // the last modify time is sent only once one has been stored
        if(timestamp > 0) {
            // A stored negative value is treated like a missing one and is not sent.
            RequestUtil.putParam(params, "lastModifyMills", timestamp);
        }

        String requestUrl = baseURL + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        Call<String> request = buildRequest(isSecure).getFanChannels(requestUrl);
        request.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (requestTag != null) {
                    requestTag.remove(requestTag.apiName);
                }

                try {
                    // If the captive check or the logging throws, the catch still sends E_FAIL and
                    // then prints the caught exception's stack trace.
                    NetworkUtil.checkCaptiveNetwork();
                    logLine(requestTag.apiName + ": " + ResultCode.E_FAIL);
                    if (completeListener != null) {
                        completeListener.onResponse(ResultCode.E_FAIL, null);
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                    if(completeListener != null) completeListener.onResponse(ResultCode.E_FAIL, null);
                    e.printStackTrace();
                }
                // The original failure's stack trace is printed on every failure, whether or not
                // the catch ran.
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                requestTag.remove("MainChannelFANChannelApiRequestor");

                try {
                    {
                        if (completeListener != null) {
                            if (response.isSuccessful()) {
                                if (TextUtils.isEmpty(response.body().toString())) {
                                    NetworkUtil.notifyApiRequestSuccess();
                                    completeListener.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                                } else {
                                    // Fan channels use the same parser and model as the other two
                                    // channel requests.
                                    ApiResponseModel<ChannelListResponse> parsedModel = ModelBuilder.INSTANCE.parseMainChannelList(response.body().toString());
                                    ResultCode code = ResultCodeResolver.resolveResultCode(requestTag.apiName, parsedModel, false);

                                    completeListener.onResponse(code, parsedModel);
                                }
                            } else {
                                completeListener.onResponse(ResultCode.E_FAIL, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                    // As in the other requests, both a parse failure and an exception thrown by
                    // the listener end here as E_FAIL.
                    if(completeListener != null) completeListener.onResponse(ResultCode.E_FAIL, null);
                }
            }
        });

        requestTag.put(requestTag.apiName, requestTag);

        return request;
    }

    /**
     * Only a Call is acted on; a String, null or any other object is ignored.
     */
    public void cancelRequest(Object tag) {
        // Cancelling a queued or running Call makes Retrofit call onFailure, so the listener still
        // receives E_FAIL for a cancelled request.
        if (tag instanceof Call) {
            ((Call)tag).cancel();
        }
    }
}
