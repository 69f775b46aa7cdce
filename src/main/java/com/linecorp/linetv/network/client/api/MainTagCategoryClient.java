/*
 * Fetches the channels of one tag category from the server, either the first page or a page the
 * caller picks, as an RxJava Single that always emits an ApiResponse and never an error. Each
 * request method puts the tag id, page and page size into a JSON object, appends it to the
 * endpoint URL as a single json query value, and calls a service built by buildRequest. The raw
 * string response is turned into an ApiResponse with a ResultCode on the main thread, and any
 * error becomes E_FAIL. A RequestTag is put under its API name when the Single is assembled and
 * removed once a response or an error arrives.
 */
package com.linecorp.linetv.network.client.api;

import android.text.TextUtils;

import java.io.IOException;

import org.json.JSONObject;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clip.response.ChannelListResponse;
import com.linecorp.linetv.main.response.TagChannelResponse;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.network.client.api.extra.ExtraMixApi;
import com.linecorp.linetv.network.client.api2.ApiResponse;
import com.linecorp.linetv.network.client.api2.ModelBuilder;
import com.linecorp.linetv.network.client.api2.RequestUtil;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.api2.ResultCodeResolver;
import com.linecorp.linetv.network.client.util.RequestTag;
import com.linecorp.linetv.network.client.ApiClient;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Response;

public class MainTagCategoryClient extends AccessLogger {

    /**
     * None of these three flags is reassigned in this class, so every service is built with cache
     * bypass off, secure on and retry on.
     */
    private boolean bypassCache = false;
    private boolean retryEnabled = true;
    private boolean secure = true;

    /**
     * A new service is created on every call, and the access token is read at that moment, so each
     * request carries the token current when it is assembled; downApiEnabled is the per-endpoint
     * switch read by the caller.
     */
    public ExtraMixApi buildRequest(boolean downApiEnabled) {
        return ApiClient.INSTANCE.createService(
            ExtraMixApi.class,
            ApiEndpoints.INSTANCE.getApiConfig(false),
            bypassCache,
            secure,
            retryEnabled,
            downApiEnabled,
            LoginManager.getAccessToken()
        );
    }

    /**
     * Always asks for page 1; tagIdParam is put into the JSON unchecked, so a null or empty id
     * goes to the server as given.
     */
    public Single<ApiResponse<TagChannelResponse>> requestMainTagCategory(String tagIdParam) {
        final RequestTag requestTag = new RequestTag("requestMainTagCategoryModel");
        final String url = ApiEndpoints.INSTANCE.getTagCategoryUrl();
        final boolean downApiEnabled = ApiEndpoints.INSTANCE.isTagCategoryEnabled();

        final int currentPageNum = 1;
        // Page size comes from config; with a configured value of 20 the JSON carries page 1 and
        // countPerPage 20.
        final int pageTotal = ApiEndpoints.INSTANCE.getCountPerPage();

        JSONObject jsonObject;

        // The base object from buildBaseParams(1) is extended with the three request keys, so the
        // server receives them together in one JSON value.
        jsonObject = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(jsonObject, "tagId", tagIdParam);
        RequestUtil.putParam(jsonObject, "page", currentPageNum);
        RequestUtil.putParam(jsonObject, "countPerPage", pageTotal);

        // The whole JSON is serialized and URL-encoded after ?json= rather than sent as separate
        // query parameters; the network call runs on the io scheduler while the mapping and error
        // handling below run on the Android main thread.
        Single<ApiResponse<TagChannelResponse>> observable = buildRequest(downApiEnabled)
            .getMainTagCategory(url + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(jsonObject)))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Function<Response<String>, ApiResponse<TagChannelResponse>>() {
                @Override
                public ApiResponse<TagChannelResponse> apply(Response<String> response) {
                    ApiResponseModel model = null;
                    ApiResponse<TagChannelResponse> resp = null;
                    LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                    String errorBodyString = null;
                    // A response body is only logged, but an error body is read once into
                    // errorBodyString because the parse of an unsuccessful response below uses
                    // that saved string; if reading fails the IOException is ignored and the
                    // string stays null.
                    if(response != null && response.body() != null) {
                        LineLog.debug(requestTag.apiName, response.body().toString());
                    } else if(response != null && response.errorBody() != null) {
                        try {
                            errorBodyString = response.errorBody().string();
                            LineLog.debug(requestTag.apiName, errorBodyString);
                        } catch(IOException e) {
                        }
                    }
                    // The tag is removed by the literal name given to its constructor, before
                    // parsing, so tracking ends whether parsing succeeds or throws.
                    requestTag.remove("requestMainTagCategoryModel");

                    try {
                        // Three outcomes: a successful empty body gives E_API_EMPTY_RESPONSE with
                        // no model, a successful non-empty body is parsed and its code resolved,
                        // and an unsuccessful reply is parsed from the saved error body; an
                        // unsuccessful reply with no error body leaves resp null.
                        if (response.isSuccessful()) {
                            if (TextUtils.isEmpty(response.body().toString())) {
                                NetworkUtil.notifyApiRequestSuccess();
                                resp = new ApiResponse<>(ResultCode.E_API_EMPTY_RESPONSE, null);
                            } else {
                                model = ModelBuilder.INSTANCE.parseTagChannelResponse(response.body().toString());
                                ResultCode resultCode = ResultCodeResolver.resolveResultCode(requestTag.apiName, model, false);
                                resp = new ApiResponse<>(resultCode, model);
                            }
                        } else if (response.errorBody() != null) {
                            model = ModelBuilder.INSTANCE.parseTagChannelResponse(errorBodyString);
                            ResultCode resultCode = ResultCodeResolver.resolveResultCode(requestTag.apiName, model, false);
                            resp = new ApiResponse<>(resultCode, model);
                        }
                    } catch(Exception e) {
                        // Parse failures are logged under DATA_PARSE, and the finally block turns
                        // any null result into E_FAIL, so map never returns null.
                        LineLog.logCategoryThrowable(LineLog.Category.DATA_PARSE, e);
                    } finally {
                        resp = (resp == null) ? new ApiResponse<TagChannelResponse>(ResultCode.E_FAIL, null) : resp;
                    }

                    return resp;
                }
            })
            .onErrorResumeNext(new Function<Throwable, SingleSource<? extends ApiResponse<TagChannelResponse>>>() {
                // Any error reaching this point, such as a failed connection, is converted into a
                // normal E_FAIL response, so subscribers only need an onSuccess path.
                @Override
                public SingleSource<? extends ApiResponse<TagChannelResponse>> apply(Throwable throwable) throws Exception {
                    ApiResponse<TagChannelResponse> resp = null;
                    if (requestTag != null) {
                        requestTag.remove(requestTag.apiName);
                    }

                    try {
                        // A captive-network check runs before the failure line is logged; if
                        // either throws, the exception is logged under NETWORK and the result is
                        // still E_FAIL with a null model.
                        NetworkUtil.checkCaptiveNetwork();
                        logLine(requestTag.apiName + ": " + ResultCode.E_FAIL);
                    } catch (Exception e) {
                        LineLog.logCategoryThrowable(LineLog.Category.NETWORK, e);
                    } finally {
                        resp = (resp == null) ? new ApiResponse<TagChannelResponse>(ResultCode.E_FAIL, null) : resp;
                    }

                    return Single.just(resp);
                }
            });
        // Keep the pending request tracked under its API name
        requestTag.put(requestTag.apiName, requestTag);
        // The returned Single has not been subscribed to, so no request is sent until a caller
        // subscribes.
        return observable;
    }

    /**
     * Same flow as requestMainTagCategory but with the caller's page number, a separate URL and
     * enable flag, and a ChannelListResponse result; page is passed through without range checks,
     * so page 2 with a page size of 20 asks for the next 20 channels.
     */
    public Single<ApiResponse<ChannelListResponse>> requestMainTagCategoryMore(String tagIdParam, int page) {
        final RequestTag requestTag = new RequestTag("requestMainTagCategoryMoreModel");
        final String url = ApiEndpoints.INSTANCE.getTagCategoryMoreUrl();
        final boolean downApiEnabled = ApiEndpoints.INSTANCE.isTagCategoryMoreEnabled();

        final int currentPageNum = page;
        final int pageTotal = ApiEndpoints.INSTANCE.getCountPerPage();

        JSONObject jsonObject;

        jsonObject = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(jsonObject, "tagId", tagIdParam);
        RequestUtil.putParam(jsonObject, "page", currentPageNum);
        RequestUtil.putParam(jsonObject, "countPerPage", pageTotal);

        Single<ApiResponse<ChannelListResponse>> observable = buildRequest(downApiEnabled)
            .getMainTagCategoryMore(url + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(jsonObject)))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Function<Response<String>, ApiResponse<ChannelListResponse>>() {
                @Override
                public ApiResponse<ChannelListResponse> apply(Response<String> response) {
                    ApiResponseModel model = null;
                    ApiResponse<ChannelListResponse> resp = null;
                    // Holds the error body text for the parse of an unsuccessful response below,
                    // since that body is read only once here.
                    String errorBodyString = null;
                    LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                    if(response != null && response.body() != null) {
                        LineLog.debug(requestTag.apiName, response.body().toString());
                    } else if(response != null && response.errorBody() != null) {
                        try {
                            errorBodyString = response.errorBody().string();
                            LineLog.debug(requestTag.apiName, errorBodyString);
                        } catch(IOException e) {
                        }
                    }
                    // Unlike the first-page method, this removes the tag by its apiName field.
                    requestTag.remove(requestTag.apiName);

                    try {
                        if (response.isSuccessful()) {
                            if (TextUtils.isEmpty(response.body().toString())) {
                                NetworkUtil.notifyApiRequestSuccess();
                                resp = new ApiResponse<>(ResultCode.E_API_EMPTY_RESPONSE, null);
                            } else {
                                // The successful body is parsed with parseTagCategoryChannelList,
                                // the same parser used for an unsuccessful reply, so both paths
                                // yield a ChannelListResponse model.
                                model = ModelBuilder.INSTANCE.parseTagCategoryChannelList(response.body().toString());
                                ResultCode resultCode = ResultCodeResolver.resolveResultCode(requestTag.apiName, model, false);
                                resp = new ApiResponse<>(resultCode, model);
                            }
                        } else if (response.errorBody() != null) {
                            // If reading the error body failed above, errorBodyString is null
                            // here; anything the parser throws is caught below and the result
                            // becomes E_FAIL.
                            model = ModelBuilder.INSTANCE.parseTagCategoryChannelList(errorBodyString);
                            ResultCode resultCode = ResultCodeResolver.resolveResultCode(requestTag.apiName, model, false);
                            resp = new ApiResponse<>(resultCode, model);
                        }
                    } catch(Exception e) {
                        LineLog.logCategoryThrowable(LineLog.Category.DATA_PARSE, e);
                    } finally {
                        // Guarantees a non-null ApiResponse from map, defaulting to E_FAIL when no
                        // branch set one or parsing threw.
                        resp = (resp == null) ? new ApiResponse<ChannelListResponse>(ResultCode.E_FAIL, null) : resp;
                    }

                    return resp;
                }
            })
            .onErrorResumeNext(new Function<Throwable, SingleSource<? extends ApiResponse<ChannelListResponse>>>() {
                @Override
                public SingleSource<? extends ApiResponse<ChannelListResponse>> apply(Throwable throwable) throws Exception {
                    ApiResponse<ChannelListResponse> resp = null;
                    if (requestTag != null) {
                        // Removes the tracked tag on the error path too, so a failed request does
                        // not stay registered.
                        requestTag.remove(requestTag.apiName);
                    }

                    try {
                        NetworkUtil.checkCaptiveNetwork();
                        logLine(requestTag.apiName + ": " + ResultCode.E_FAIL);
                    } catch (Exception e) {
                        LineLog.logCategoryThrowable(LineLog.Category.NETWORK, e);
                    } finally {
                        resp = (resp == null) ? new ApiResponse<ChannelListResponse>(ResultCode.E_FAIL, null) : resp;
                    }

                    // Wraps the fallback in Single.just so the stream completes normally with
                    // E_FAIL instead of signalling the throwable.
                    return Single.just(resp);
                }
            });
        // Keep the pending request tracked under its API name
        requestTag.put(requestTag.apiName, requestTag);
        // Returned unsubscribed; the tag above was put before any subscription, so it is present
        // while the request is pending.
        return observable;
    }
}
