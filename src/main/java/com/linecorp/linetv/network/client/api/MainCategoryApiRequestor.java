/*
 * Sends three GET requests for main-category screens: the category page itself, more contents
 * under one mapped tag, and further pages of a category's clip list. Each request method merges
 * its arguments and settings from ApiEndpoints into a JSON object, URL-encodes that object as the
 * single json query value of an endpoint URL, and enqueues a Retrofit call on a service from
 * buildRequest. Later, one callback removes the request's tag, turns the string body into a parsed
 * model and a ResultCode, and hands both to the caller's ModelCallback. The Call each method
 * returns is the handle that cancelRequest accepts.
 */
package com.linecorp.linetv.network.client.api;

import android.text.TextUtils;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ClipPage;
import com.linecorp.linetv.main.response.ClipMainResponse;
import com.linecorp.linetv.main.response.ContentsTagListResponse;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.network.client.ApiClient;
import com.linecorp.linetv.network.client.api.extra.ExtraMixApi;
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
 * The three flags are private and only read here, so every service built by this class gets the
 * same values.
 */
public class MainCategoryApiRequestor extends AccessLogger {
    private boolean forceRefresh = false;
    private boolean retryEnabled = true;
    private boolean followRedirects = true;

    /**
     * A service is requested from ApiClient on every call, and the access token is read at that
     * moment, so a token that changes between requests is used by the next request. The caller
     * chooses isSecure; the API config is always fetched with false.
     */
    public ExtraMixApi buildRequest(boolean isSecure) {
        return ApiClient.INSTANCE.createService(ExtraMixApi.class,
                ApiEndpoints.INSTANCE.getApiConfig(false),
                forceRefresh,
                followRedirects,
                retryEnabled,
                isSecure,
                LoginManager.getAccessToken());
    }

    /**
     * maincategoryCode must be non-null, because equals is called on it. The listener gets
     * E_API_VOLLEY_ERROR on transport failure, E_API_EMPTY_RESPONSE for an empty body, and E_FAIL
     * for a non-2xx status or any exception while the body is handled. Otherwise it gets the code
     * that ResultCodeResolver derives from the parsed model.
     */
    public Object requestMainCategory(String maincategoryCode, final ModelCallback<ClipMainResponse> completeListener) {
        final RequestTag requestTag = new RequestTag("MainCategoryApiRequestor");

        // These settings are read from ApiEndpoints each time a request is built, so a
        // configuration change affects the next request and not one already queued.
        String baseURL = ApiEndpoints.INSTANCE.getMainCategoryUrl();
        boolean isSecure = ApiEndpoints.INSTANCE.isMainCategorySecure();
        int countPerPage = ApiEndpoints.INSTANCE.getCountPerPage();
        int tagCount = ApiEndpoints.INSTANCE.getTagCount();

        // The base object comes from RequestUtil, and the request's own fields are added on top of
        // it.
        final JSONObject params = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(params, "categoryCode", maincategoryCode);
        RequestUtil.putParam(params, "countPerPage", countPerPage);

        //  artist 카테고리 요청시 tagCount를 같이 넘겨준다.
        if (maincategoryCode.equals(ClipMainResponse.ClipCategory.ARTIST.name()))
            RequestUtil.putParam(params, "tagCount", tagCount);

        // For example, with countPerPage 20, the JSON text containing "countPerPage":20 is
        // URL-encoded so that braces, quotes and colons survive in the query. It is appended after
        // "?json=", and the whole URL, not a path plus parameters, is what the service method
        // receives.
        String requestUrl = baseURL + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        // Nothing goes over the network until enqueue is called below.
        Call<String> request = buildRequest(isSecure).getMainCategory(requestUrl);
        // enqueue returns at once, and only one of the two callbacks runs later for this call. A
        // call cancelled through cancelRequest also ends in onFailure.
        request.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The tag is removed before the try block, so the removal happens even if the code
                // below throws.
                if (requestTag != null) {
                    requestTag.remove(requestTag.apiName);
				}

                // If the captive-network check or the logging throws, the catch still sends
                // E_API_VOLLEY_ERROR, so the caller sees the same code on either path.
                try {
                    NetworkUtil.checkCaptiveNetwork();
                    logLine(requestTag.apiName + ": Exception : " + t);
                    completeListener.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                } catch (Exception e){
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                    if(completeListener != null) completeListener.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                }
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The body is logged before any check; String.valueOf writes a null body as the
                // text "null" instead of throwing.
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                requestTag.remove("MainCategoryApiRequestor");

                // Any exception raised in this block ends in the catch as E_FAIL. That includes a
                // NullPointerException from toString on a null body of a 2xx response, and a
                // parser failure.
                try {
                    if (completeListener != null) {
                        // isSuccessful is true only for HTTP status codes 200 to 299.
                        if (response.isSuccessful()) {
                            // NetworkUtil is told that the request succeeded even though the body
                            // is empty, but the listener gets E_API_EMPTY_RESPONSE with no model.
                            if (TextUtils.isEmpty(response.body().toString())) {
                                NetworkUtil.notifyApiRequestSuccess();
                                completeListener.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                            } else {
                                ApiResponseModel<ClipMainResponse> parsedModel = ModelBuilder.INSTANCE.parseClipMainResponse(response.body().toString());
                                // For a non-empty 2xx body, the code comes from ResultCodeResolver
                                // and not from the HTTP status. The parsed model is passed on
                                // together with whatever code it yields.
                                ResultCode code = ResultCodeResolver.resolveResultCode(requestTag.apiName, parsedModel, false);

                                completeListener.onResponse(code, parsedModel);
                            }
                        } else {
                            // When response.isSuccessful() is false, no body is parsed and the model is null.
                            completeListener.onResponse(ResultCode.E_FAIL, null);
                        }
                    }
                } catch (Exception e) {
                    // Failures while handling the body are logged under DATA_PARSE, and transport
                    // failures under NETWORK.
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                    if (completeListener != null) completeListener.onResponse(ResultCode.E_FAIL, null);
                }
            }
        });

        // Puts the tag under its apiName; each callback above removes it again.
        requestTag.put(requestTag.apiName, requestTag);
        // The caller receives the call, which cancelRequest can cancel.
        return request;
    }

    /**
     * Fetches one page of contents mapped to a tag within a category. A transport failure reaches
     * the listener as E_FAIL; the log line names E_API_VOLLEY_ERROR, but that code is never sent
     * to the listener here.
     */
    public Object requestMainCategoryTagContentsMore(String maincategoryCode, String contentsType, String mappingTagId, int page, final ModelCallback<ContentsTagListResponse> completeListener) {
        final RequestTag requestTag = new RequestTag("MaincategoryMappingTagContentsMore");

        String baseURL = ApiEndpoints.INSTANCE.getMainCategoryTagContentsUrl();
        boolean isSecure = ApiEndpoints.INSTANCE.isMainCategoryTagContentsSecure();
        int countPerPage = ApiEndpoints.INSTANCE.getCountPerPage();

        // page is sent exactly as passed, with no range check, together with the configured
        // countPerPage. contentsType and mappingTagId are sent as given.
        final JSONObject params = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(params, "categoryCode", maincategoryCode);
        RequestUtil.putParam(params, "tagId", mappingTagId);
        RequestUtil.putParam(params, "page", page);
        RequestUtil.putParam(params, "countPerPage", countPerPage);
        RequestUtil.putParam(params, "contentsType", contentsType);

        String requestUrl = baseURL + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        // Same json query encoding as requestMainCategory; only the endpoint and the service
        // method differ.
        Call<String> request = buildRequest(isSecure).getMainCategoryTagContents(requestUrl);
        request.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (requestTag != null) {
                    requestTag.remove(requestTag.apiName);
				}

                // If the captive check or the logging throws here, the catch only logs the
                // exception, and the listener gets no callback for this request.
                try {
                    NetworkUtil.checkCaptiveNetwork();
                    logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                    if (completeListener != null) {
                        completeListener.onResponse(ResultCode.E_FAIL, null);
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                if (requestTag != null) {
                    requestTag.remove("MaincategoryMappingTagContentsMore");
                }
                // The handling matches requestMainCategory: empty body, parsed model with its
                // resolved code, or E_FAIL for a non-2xx status or an exception.
                try {
                    {
                        if (completeListener != null) {
                            if (response.isSuccessful()) {
                                if (TextUtils.isEmpty(response.body().toString())) {
                                    NetworkUtil.notifyApiRequestSuccess();
                                    completeListener.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                                } else {
                                    // parseContentsTagList builds the model for this endpoint from
                                    // the raw body string.
                                    ApiResponseModel<ContentsTagListResponse> parsedModel = ModelBuilder.INSTANCE.parseContentsTagList(response.body().toString());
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
                    if (completeListener != null) completeListener.onResponse(ResultCode.E_FAIL, null);
                }
            }
        });

        requestTag.put(requestTag.apiName, requestTag);

        return request;
    }

    /**
     * clipListType must be non-null, and its constant name() is what is sent as order, so renaming
     * an enum constant changes the request. The listener receives a ClipPage model.
     */
    public Object requestMainCategoryViewMore(String categoryCode, ClipMainResponse.ClipListType clipListType, int page, final ModelCallback<ClipPage> completeListener) {
        final RequestTag requestTag = new RequestTag("MaincategoryViewMore");

        String baseURL = ApiEndpoints.INSTANCE.getCategoryViewMoreUrl();
        boolean isSecure = ApiEndpoints.INSTANCE.isCategoryViewMoreSecure();
        int countPerPage = ApiEndpoints.INSTANCE.getCountPerPage();

        final JSONObject params = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(params, "categoryCode", categoryCode);
        // For example, a constant named POPULAR would be sent as "order":"POPULAR".
        RequestUtil.putParam(params, "order", clipListType.name());
        RequestUtil.putParam(params, "page", page);
        RequestUtil.putParam(params, "countPerPage", countPerPage);

        String requestUrl = baseURL + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(params));

        Call<String> request = buildRequest(isSecure).getMainCategoryViewMore(requestUrl);
        request.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (requestTag != null) {
                    requestTag.remove(requestTag.apiName);
                }

                // Unlike the tag-contents request, the catch here also sends E_FAIL, so the
                // listener hears of the failure even if the captive check throws.
                try {
                    NetworkUtil.checkCaptiveNetwork();
                    logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                    if (completeListener != null) {
                        completeListener.onResponse(ResultCode.E_FAIL, null);
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                    if(completeListener != null) completeListener.onResponse(ResultCode.E_FAIL, null);
                }
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                if (requestTag != null) {
                    requestTag.remove("MaincategoryViewMore");
                }

                try {
                    {
                        if (completeListener != null) {
                            if (response.isSuccessful()) {
                                if (TextUtils.isEmpty(response.body().toString())) {
                                    NetworkUtil.notifyApiRequestSuccess();
                                    completeListener.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                                } else {
                                    // parseViewMoreClipPage turns the body into the ClipPage
                                    // model; the code comes from ResultCodeResolver as in the
                                    // other requests.
                                    ApiResponseModel<ClipPage> parsedModel = ModelBuilder.INSTANCE.parseViewMoreClipPage(response.body().toString());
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
                    if (completeListener != null) completeListener.onResponse(ResultCode.E_FAIL, null);
                }
            }
        });

        requestTag.put(requestTag.apiName, requestTag);

        return request;
    }

    /**
     * Only a Call is acted on; any other object, including null, is ignored.
     */
    public void cancelRequest(Object tag) {
        // Cancelling a queued or running Call makes Retrofit call onFailure, so the listener still
        // receives that request's failure code after a cancel.
        if (tag instanceof Call) {
            ((Call)tag).cancel();
        }
    }
}
