/*
 * Builds and sends the main-screen spotlight and recommendation requests, packing each request's
 * parameters into a JSON object that is URL-encoded as one "json" query parameter on a URL from
 * ApiEndpoints. Services come from fetchSpotlight or fetchSpotlightWithCache, which pass this
 * instance's flags and the current access token to ApiClient. The three Single-returning methods
 * map the raw String response to an ApiResponse with a ResultCode and turn network and parsing
 * errors into E_FAIL rather than onError. loadSpotlightMore reports the same way through a
 * ModelCallback and returns its Call for disposeRequest. The three log senders subscribe
 * themselves and return nothing.
 */
package com.linecorp.linetv.network.client.api;

import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.abtest.AbTestManager;
import com.linecorp.linetv.common.abtest.RecommendABTestConstant;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ClipPage;
import com.linecorp.linetv.main.response.ChannelRecommendResponse;
import com.linecorp.linetv.main.response.RecommendClipResponse;
import com.linecorp.linetv.main.response.SpotlightResponse;
import com.linecorp.linetv.network.client.ApiClient;
import com.linecorp.linetv.network.client.api.extra.ExtraMixApi;
import com.linecorp.linetv.network.client.api2.ApiResponse;
import com.linecorp.linetv.network.client.api2.ModelBuilder;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.RequestUtil;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.api2.ResultCodeResolver;
import com.linecorp.linetv.network.client.util.RequestTag;
import com.linecorp.linetv.push.PushRegistrar;

import org.json.JSONObject;

public class MainSpotlightRequestor extends AccessLogger {

    /**
     * Connection options passed to ApiClient.createService. They are not reassigned in this class,
     * so every request uses forceNetwork false and retryOnFail true. keepAlive is true unless
     * fetchSpotlightWithCache is given another value.
     */
    private boolean forceNetwork = false;
    private boolean retryOnFail = true;
    private boolean keepAlive = true;

    /**
     * Creates the ExtraMixApi service with the field defaults, including keepAlive true.
     * createService is called again on every request, so the access token passed is the one
     * current at that moment.
     */
    public ExtraMixApi fetchSpotlight(boolean isSecure) {
        return ApiClient.INSTANCE.createService(ExtraMixApi.class,
                ApiEndpoints.INSTANCE.getApiConfig(false),
                forceNetwork, keepAlive, retryOnFail, isSecure, LoginManager.getAccessToken());
    }

    /**
     * Differs from fetchSpotlight only in that the keepAlive parameter shadows the field, so the
     * caller chooses it. requestMainSpotlightMore and requestSpotlightByGroup both pass false.
     */
    public ExtraMixApi fetchSpotlightWithCache(boolean isSecure, boolean keepAlive) {
        return ApiClient.INSTANCE.createService(ExtraMixApi.class,
                ApiEndpoints.INSTANCE.getApiConfig(false),
                forceNetwork, keepAlive, retryOnFail, isSecure, LoginManager.getAccessToken());
    }

    /**
     * Fetches the main spotlight page as a cold Single: nothing is sent until a caller subscribes.
     * The outcome is emitted as an ApiResponse, and E_FAIL stands for HTTP errors, parse errors
     * and transport failures alike.
     */
    public io.reactivex.Single<ApiResponse<SpotlightResponse>> requestMainSpotlight() {

        final RequestTag requestTag = new RequestTag("MainSpotlightApiRequestor");

        // URL, security flag and both counts are read from ApiEndpoints on each call, so
        // configuration changes apply to the next request built.
        String url = ApiEndpoints.INSTANCE.getMainSpotlightUrl();
        boolean isSecure = ApiEndpoints.INSTANCE.isMainSpotlightSecure();
        int countPerPage = ApiEndpoints.INSTANCE.getMainSpotlightCount();
        int hotChannelCount = ApiEndpoints.INSTANCE.getHotChannelCount();
        String appVersion = PushRegistrar.getAppVersionName(LineTvApplication.getAppContext());

        // The base parameter object comes from RequestUtil. This request adds page size,
        // hot-channel count, app version and a fixed ANDROID device type on top of it.
        JSONObject jsonObject = RequestUtil.buildBaseParams(2);
        RequestUtil.putParam(jsonObject, "countPerPage", countPerPage);
        RequestUtil.putParam(jsonObject, "hotChannelCount", hotChannelCount);
        RequestUtil.putParam(jsonObject, "appVersion", appVersion);
        RequestUtil.putParam(jsonObject, "deviceType", "ANDROID");

        String encodedJsonString = JsonUtil.toJsonString(jsonObject);
        // The encoded JSON becomes the whole query string, so the endpoint URL must not already
        // carry one. "?" is appended unconditionally, and a URL with its own query would end up
        // with two question marks.
        url = url + "?json=" + RequestUtil.urlEncode(encodedJsonString);

        // Only the Single is built here; the HTTP call itself happens on subscription.
        io.reactivex.Single<retrofit2.Response<String>> observable = fetchSpotlight(isSecure).getMainSpotlight(url);
        // The tag is registered while the request is merely built. Its removal happens in the map
        // or error handler below, and those run only after a subscriber triggers the call.
        requestTag.put(requestTag.apiName, requestTag);

        // subscribeOn moves the network call to the IO scheduler. There is no observeOn, so the
        // mapping below and the subscriber's callbacks run on the thread that delivers the
        // response unless the caller adds one.
        return observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new io.reactivex.functions.Function<retrofit2.Response<String>, ApiResponse<SpotlightResponse>>() {
                    @Override
                    public ApiResponse<SpotlightResponse> apply(retrofit2.Response<String> response) throws Exception {
                        LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                        // String.valueOf writes "null" for a missing body instead of throwing, so
                        // this log line cannot fail before the body is checked.
                        LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                        // Removal comes before the try, so the tag is cleared whether parsing
                        // below succeeds or fails.
                        requestTag.remove("MainSpotlightApiRequestor");
                        try {
                            // isSuccessful covers HTTP 200 to 299. Any other status becomes E_FAIL
                            // without reading the error body.
                            if (response.isSuccessful()) {
                                // A 2xx response with an empty body is reported as
                                // E_API_EMPTY_RESPONSE, yet it is still announced to NetworkUtil
                                // as a successful request. A null body makes toString throw
                                // NullPointerException, which the catch below turns into E_FAIL.
                                if (TextUtils.isEmpty(response.body().toString())) {
                                    NetworkUtil.notifyApiRequestSuccess();
                                    return new ApiResponse<>(ResultCode.E_API_EMPTY_RESPONSE);
                                }

                                // ModelBuilder parses the body and ResultCodeResolver derives the
                                // code from the parsed model. That resolved code, not just the
                                // HTTP status, decides what the caller sees, and the model travels
                                // with it.
                                ApiResponseModel<SpotlightResponse> resultModel = ModelBuilder.INSTANCE.parseSpotlightResponse(response.body().toString());

                                ResultCode resultCode = ResultCodeResolver.resolveResultCode(requestTag.apiName, resultModel, false);

                                return new ApiResponse<>(resultCode, resultModel);
                            } else {
                                return new ApiResponse<>(ResultCode.E_FAIL);
                            }
                        } catch (Exception e) {
                            // Any exception while parsing or resolving is logged under DATA_PARSE
                            // and reported as E_FAIL instead of failing the stream.
                            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                            return new ApiResponse<>(ResultCode.E_FAIL);
                        }
                    }
                }).onErrorResumeNext(new io.reactivex.functions.Function<Throwable, io.reactivex.SingleSource<? extends ApiResponse<SpotlightResponse>>>() {
                    // onErrorResumeNext catches errors from the HTTP call itself, such as timeouts
                    // or no connection, and replaces them with a single E_FAIL response.
                    @Override
                    public io.reactivex.SingleSource<? extends ApiResponse<SpotlightResponse>> apply(final Throwable throwable) throws Exception {
                        if (requestTag != null) {
                            requestTag.remove(requestTag.apiName);
                        }
                        try {
                            // checkCaptiveNetwork and the log line share one try. If the check
                            // throws, the log line is skipped and the exception is logged under
                            // NETWORK. E_FAIL is returned either way.
                            NetworkUtil.checkCaptiveNetwork();
                            logLine(requestTag.apiName + ": " + ResultCode.E_FAIL);
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                        }
                        return io.reactivex.Single.just(new ApiResponse<>(ResultCode.E_FAIL));
                    }
                });

    }

    /**
     * Fetches the follow-up spotlight list parsed as RecommendClipResponse. Apart from its
     * endpoint, parameters and keepAlive false, the mapping and error recovery repeat
     * requestMainSpotlight, so a change to that flow has to be made in each Single method.
     */
    public io.reactivex.Single<ApiResponse<RecommendClipResponse>> requestMainSpotlightMore() {

        final RequestTag requestTag = new RequestTag("MainSpotlightApiRequestor");

        String url = ApiEndpoints.INSTANCE.getMainSpotlightMoreUrl();
        boolean isSecure = ApiEndpoints.INSTANCE.isMainSpotlightMoreSecure();
        int countPerPage = ApiEndpoints.INSTANCE.getMainSpotlightMoreCount();

        // Only the page size is added here, and the base object is built with argument 1 instead
        // of the 2 used by requestMainSpotlight.
        JSONObject jsonObject = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(jsonObject, "countPerPage", countPerPage);

        String encodedJsonString = JsonUtil.toJsonString(jsonObject);

        url = url + "?json=" + RequestUtil.urlEncode(encodedJsonString);

        // keepAlive false is passed explicitly through fetchSpotlightWithCache.
        // requestMainSpotlight instead uses the field's true.
        io.reactivex.Single<retrofit2.Response<String>> observable = fetchSpotlightWithCache(isSecure, false).getMainSpotlightMore(url);
        requestTag.put(requestTag.apiName, requestTag);

        return observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new io.reactivex.functions.Function<retrofit2.Response<String>, ApiResponse<RecommendClipResponse>>() {
                    @Override
                    public ApiResponse<RecommendClipResponse> apply(retrofit2.Response<String> response) throws Exception {
                        LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                        LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                        requestTag.remove("MainSpotlightApiRequestor");
                        try {
                            if (response.isSuccessful()) {
                                if (TextUtils.isEmpty(response.body().toString())) {
                                    NetworkUtil.notifyApiRequestSuccess();
                                    return new ApiResponse<>(ResultCode.E_API_EMPTY_RESPONSE);
                                }

                                // Only the parser differs from requestMainSpotlight. Empty,
                                // non-2xx and failing responses map to the same codes.
                                ApiResponseModel<RecommendClipResponse> resultModel = ModelBuilder.INSTANCE.parseRecommendClipResponse(response.body().toString());

                                ResultCode resultCode = ResultCodeResolver.resolveResultCode(requestTag.apiName, resultModel, false);

                                return new ApiResponse<>(resultCode, resultModel);
                            } else {
                                return new ApiResponse<>(ResultCode.E_FAIL);
                            }
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                            return new ApiResponse<>(ResultCode.E_FAIL);
                        }
                    }
                }).onErrorResumeNext(new io.reactivex.functions.Function<Throwable, io.reactivex.SingleSource<? extends ApiResponse<RecommendClipResponse>>>() {
                    // Transport errors become E_FAIL exactly as in requestMainSpotlight, after the
                    // captive-network check and a log line.
                    @Override
                    public io.reactivex.SingleSource<? extends ApiResponse<RecommendClipResponse>> apply(final Throwable throwable) throws Exception {
                        if (requestTag != null) {
                            requestTag.remove(requestTag.apiName);
                        }
                        try {
                            NetworkUtil.checkCaptiveNetwork();
                            logLine(requestTag.apiName + ": " + ResultCode.E_FAIL);
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                        }
                        return io.reactivex.Single.just(new ApiResponse<>(ResultCode.E_FAIL));
                    }
                });
    }

    /**
     * Fetches channel recommendations for the given A/B test group, which is sent as the
     * abTestGroup parameter next to the page size. The result is parsed as
     * ChannelRecommendResponse with the same mapping and error recovery as the other Single
     * methods.
     */
    public io.reactivex.Single<ApiResponse<ChannelRecommendResponse>> requestSpotlightByGroup(String abTestGroup){

        final RequestTag requestTag = new RequestTag("MainSpotlightApiRequestor");

        String url = ApiEndpoints.INSTANCE.getSpotlightGroupUrl();
        boolean isSecure = ApiEndpoints.INSTANCE.isSpotlightGroupSecure();
        int countPerPage = ApiEndpoints.INSTANCE.getSpotlightGroupCount();

        JSONObject jsonObject = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(jsonObject, "countPerPage", countPerPage);
        RequestUtil.putParam(jsonObject, "abTestGroup", abTestGroup);

        String encodedJsonString = JsonUtil.toJsonString(jsonObject);
        url = url + "?json=" + RequestUtil.urlEncode(encodedJsonString);

        // Uses fetchSpotlightWithCache with keepAlive false, like requestMainSpotlightMore.
        io.reactivex.Single<retrofit2.Response<String>> observable = fetchSpotlightWithCache(isSecure, false).getSpotlightByGroup(url);
        requestTag.put(requestTag.apiName, requestTag);

        return observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new io.reactivex.functions.Function<retrofit2.Response<String>, ApiResponse<ChannelRecommendResponse>>() {
                    @Override
                    public ApiResponse<ChannelRecommendResponse> apply(retrofit2.Response<String> response) throws Exception {
                        LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                        LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                        requestTag.remove("MainSpotlightApiRequestor");
                        try {
                            if (response.isSuccessful()) {
                                if (TextUtils.isEmpty(response.body().toString())) {
                                    NetworkUtil.notifyApiRequestSuccess();
                                    return new ApiResponse<>(ResultCode.E_API_EMPTY_RESPONSE);
                                }

                                // Channel recommendations use their own parser. The empty-body,
                                // non-2xx and exception cases around it behave as in the other
                                // Single methods.
                                ApiResponseModel<ChannelRecommendResponse> resultModel = ModelBuilder.INSTANCE.parseChannelRecommendResponse(response.body().toString());

                                ResultCode resultCode = ResultCodeResolver.resolveResultCode(requestTag.apiName, resultModel, false);

                                return new ApiResponse<>(resultCode, resultModel);
                            } else {
                                return new ApiResponse<>(ResultCode.E_FAIL);
                            }
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                            return new ApiResponse<>(ResultCode.E_FAIL);
                        }
                    }
                }).onErrorResumeNext(new io.reactivex.functions.Function<Throwable, io.reactivex.SingleSource<? extends ApiResponse<ChannelRecommendResponse>>>() {
                    @Override
                    public io.reactivex.SingleSource<? extends ApiResponse<ChannelRecommendResponse>> apply(final Throwable throwable) throws Exception {
                        if (requestTag != null) {
                            requestTag.remove(requestTag.apiName);
                        }
                        try {
                            NetworkUtil.checkCaptiveNetwork();
                            logLine(requestTag.apiName + ": " + ResultCode.E_FAIL);
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                        }
                        return io.reactivex.Single.just(new ApiResponse<>(ResultCode.E_FAIL));
                    }
                });

    }

    /**
     * Loads one page of the spotlight "more" list through a callback instead of a Single. The
     * enqueued Call is returned as Object so the caller can later pass it to disposeRequest to
     * cancel it.
     */
    public Object loadSpotlightMore(final int pageNum, final ModelCallback<ClipPage> callback) {

        final RequestTag requestTag = new RequestTag("MainSpotlightMoreApiRequestor");

        String url = ApiEndpoints.INSTANCE.getSpotlightMoreUrl();
        boolean isSecure = ApiEndpoints.INSTANCE.isSpotlightMoreSecure();
        // Uses the same countPerPage value as requestMainSpotlight rather than a count of its own,
        // with the caller's pageNum added as "page".
        int countPerPage = ApiEndpoints.INSTANCE.getMainSpotlightCount();

        JSONObject jsonObject = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(jsonObject, "page", pageNum);
        RequestUtil.putParam(jsonObject, "countPerPage", countPerPage);

        String encodedJsonString = JsonUtil.toJsonString(jsonObject);

        url = url + "?json=" + RequestUtil.urlEncode(encodedJsonString);

        // fetchSpotlight keeps the field default keepAlive true for this call.
        retrofit2.Call<String> call = fetchSpotlight(isSecure).getSpotlightMore(url);
        // Retrofit invokes one of the two methods below for the enqueued call. A call cancelled
        // through disposeRequest ends in onFailure, so the callback still receives E_FAIL. On
        // Android, Retrofit delivers these callbacks on the main thread by default.
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                if (response.body() != null) {
                    LineLog.debug(requestTag.apiName, response.body().toString());
                }
                requestTag.remove("MainSpotlightMoreApiRequestor");
                try {
                    if (response.isSuccessful()) {
                        // With a null callback the successful body is not parsed at all; only the
                        // tag is cleared.
                        if (callback != null) {
                            // A null body makes toString throw inside this try, and the catch then
                            // reports E_FAIL.
                            if (TextUtils.isEmpty(response.body().toString())) {
                                NetworkUtil.notifyApiRequestSuccess();
                                callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                                return ;
                            }
                            // The page is parsed with the view-more parser and handed to the
                            // callback with its resolved code and model.
                            ApiResponseModel<ClipPage> resultModel = ModelBuilder.INSTANCE.parseViewMoreClipPage(response.body().toString());
                            ResultCode resultCode = ResultCodeResolver.resolveResultCode(requestTag.apiName, resultModel, false);
                            callback.onResponse(resultCode, resultModel);
                        }
                    } else if (callback != null) {
                        callback.onResponse(ResultCode.E_FAIL, null);
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                    if (callback != null) {
                        callback.onResponse(ResultCode.E_FAIL, null);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, final Throwable t) {
                if (requestTag != null) {
                    requestTag.remove(requestTag.apiName);
                }
                // Both the try and the catch report E_FAIL, so an exception from
                // checkCaptiveNetwork or logLine still reaches the callback.
                try {
                    NetworkUtil.checkCaptiveNetwork();
                    logLine(requestTag.apiName + ": " + ResultCode.E_FAIL);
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
        // The tag is registered after enqueue returns, whereas the Single methods register it
        // before any network work starts.
        requestTag.put(requestTag.apiName, requestTag);

        return call;
    }

    /**
     * Reports which recommendations were shown, as a fire-and-forget request. The method
     * subscribes itself on the IO scheduler and observes on the main thread only to log and clear
     * the tag. The types and exposures strings are passed through unchanged, and the Disposable is
     * not returned, so the caller cannot cancel this request.
     */
    public void sendRecommendExposureLog(long now, String types, String exposures) {

        final RequestTag requestTag = new RequestTag("requestRecommendExposureLogInfo");

        String url = ApiEndpoints.INSTANCE.getRecommendExposureUrl();
        boolean isSecure = ApiEndpoints.INSTANCE.isRecommendExposureEnabled();

        JSONObject jsonObject = RequestUtil.buildBaseParams(1);
        // The timestamp is sent as a JSON string, not a number: now = 1234 becomes "1234" through
        // the empty-string concatenation.
        RequestUtil.putParam(jsonObject, "timestamp", "" + now);
        RequestUtil.putParam(jsonObject, "types", types);
        RequestUtil.putParam(jsonObject, "device", "MOAPP_A");
        RequestUtil.putParam(jsonObject, "exposures", exposures);
        RequestUtil.putParam(jsonObject, "area", "RecommendChannel");
        RequestUtil.putParam(jsonObject, "pageId", "Main");
        RequestUtil.putParam(jsonObject, "page", 1);
        // Both A/B fields are read from AbTestManager at send time, so each log carries the group
        // and user key current when it is sent.
        RequestUtil.putParam(jsonObject, "abTestGroup", AbTestManager.INSTANCE.getValue(RecommendABTestConstant.Test.RECOMMEND_TEST));
        RequestUtil.putParam(jsonObject, "userKey", AbTestManager.INSTANCE.getOrCreateUuid());

        String encodedJsonString = JsonUtil.toJsonString(jsonObject);
        url = url + "?json=" + RequestUtil.urlEncode(encodedJsonString);

        // This method registers and removes the tag under its literal name, while the click and
        // impression senders use requestTag.apiName.
        requestTag.put("requestRecommendExposureLogInfo", requestTag);

        fetchSpotlight(isSecure).sendRecommendExposureLog(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<retrofit2.Response<String>>() {
                    @Override
                    public void accept(final retrofit2.Response<String> response) throws Exception {
                        LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                        if (response != null && response.body() != null) {
                            LineLog.debug(requestTag.apiName, response.body().toString());
                        }
                        requestTag.remove("requestRecommendExposureLogInfo");
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    // The error consumer is required: RxJava 2 routes an error with no onError
                    // handler to RxJavaPlugins, which by default crashes the app. Here a failure
                    // only clears the tag.
                    @Override
                    public void accept(final Throwable throwable) throws Exception {
                        requestTag.remove("requestRecommendExposureLogInfo");
                    }
                });
    }

    /**
     * Reports a click on one recommended item, identified by type, content id and its index in the
     * list. It uses the same fire-and-forget pattern as sendRecommendExposureLog. targetIndex is
     * sent as a number, while the timestamp stays a string.
     */
    public void sendRecommendClickLog(long now, String type, String targetContentId, int targetIndex) {
        final RequestTag requestTag = new RequestTag("requestRecommendClickLogInfo");

        String url = ApiEndpoints.INSTANCE.getRecommendClickUrl();
        boolean isSecure = ApiEndpoints.INSTANCE.isRecommendClickEnabled();

        JSONObject jsonObject = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(jsonObject, "timestamp", "" + now);
        RequestUtil.putParam(jsonObject, "type", type);
        RequestUtil.putParam(jsonObject, "device", "MOAPP_A");
        RequestUtil.putParam(jsonObject, "targetContentId", targetContentId);
        RequestUtil.putParam(jsonObject, "targetIndex", targetIndex);
        RequestUtil.putParam(jsonObject, "area", "RecommendChannel");
        RequestUtil.putParam(jsonObject, "pageId", "Main");
        RequestUtil.putParam(jsonObject, "abTestGroup", AbTestManager.INSTANCE.getValue(RecommendABTestConstant.Test.RECOMMEND_TEST));
        RequestUtil.putParam(jsonObject, "userKey", AbTestManager.INSTANCE.getOrCreateUuid());

        String encodedJsonString = JsonUtil.toJsonString(jsonObject);
        url = url + "?json=" + RequestUtil.urlEncode(encodedJsonString);

        requestTag.put(requestTag.apiName, requestTag);

        // Click and impression logs go through the same sendRecommendLog service method. They
        // differ only in the URL and parameters built above.
        fetchSpotlight(isSecure).sendRecommendLog(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<retrofit2.Response<String>>() {
                    @Override
                    public void accept(final retrofit2.Response<String> response) throws Exception {
                        LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                        if (response != null && response.body() != null) {
                            LineLog.debug(requestTag.apiName, response.body().toString());
                        }
                        requestTag.remove(requestTag.apiName);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) throws Exception {
                        // Unlike the exposure sender, tag removal here is wrapped, so an exception
                        // from it is logged under NETWORK rather than reaching RxJavaPlugins.
                        try {
                            requestTag.remove(requestTag.apiName);
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                        }
                    }
                });
    }

    /**
     * Reports that the recommendation area was shown. It carries only the timestamp, the fixed
     * device, area and page identifiers, and the A/B fields, with no per-item data, and it follows
     * the same fire-and-forget pattern as the click sender.
     */
    public void sendRecommendImpressionLog(long now) {
        final RequestTag requestTag = new RequestTag("requestRecommendImpressionLogInfo");

        String url = ApiEndpoints.INSTANCE.getRecommendImpressionUrl();
        boolean isSecure = ApiEndpoints.INSTANCE.isRecommendImpressionEnabled();

        JSONObject jsonObject = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(jsonObject, "timestamp", "" + now);
        RequestUtil.putParam(jsonObject, "device", "MOAPP_A");
        RequestUtil.putParam(jsonObject, "area", "RecommendChannel");
        RequestUtil.putParam(jsonObject, "pageId", "Main");
        RequestUtil.putParam(jsonObject, "abTestGroup", AbTestManager.INSTANCE.getValue(RecommendABTestConstant.Test.RECOMMEND_TEST));
        RequestUtil.putParam(jsonObject, "userKey", AbTestManager.INSTANCE.getOrCreateUuid());

        String encodedJsonString = JsonUtil.toJsonString(jsonObject);
        url = url + "?json=" + RequestUtil.urlEncode(encodedJsonString);

        requestTag.put(requestTag.apiName, requestTag);

        // Sent through the same service method as the click log; only the URL from
        // getRecommendImpressionUrl and the smaller parameter set differ.
        fetchSpotlight(isSecure).sendRecommendLog(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<retrofit2.Response<String>>() {
                    @Override
                    public void accept(final retrofit2.Response<String> response) throws Exception {
                        LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                        if (response != null && response.body() != null) {
                            LineLog.debug(requestTag.apiName, response.body().toString());
                        }
                        requestTag.remove(requestTag.apiName);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) throws Exception {
                        try {
                            requestTag.remove(requestTag.apiName);
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                        }
                    }
                });
    }

    // Cancels a pending call or disposes an active subscription.
    public void disposeRequest(Object call) {
        // Takes the Object returned by loadSpotlightMore or any RxJava Disposable. Null and every
        // other type fall through both instanceof checks and are ignored.
        if (call instanceof retrofit2.Call) {
            ((retrofit2.Call) call).cancel();
        } else if (call instanceof io.reactivex.disposables.Disposable) {
            final io.reactivex.disposables.Disposable disposable = (io.reactivex.disposables.Disposable) call;
            // The isDisposed check skips a subscription that has already been disposed.
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

}
