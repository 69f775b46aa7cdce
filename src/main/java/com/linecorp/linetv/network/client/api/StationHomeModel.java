/*
 * Fetches station-home data over HTTP: the main home detail, pages of channels and clips, the left
 * list, and the station info for a station id. Each request method builds a JSON parameter object,
 * URL-encodes it into a single json query parameter, creates a text service through createApi and
 * enqueues the call asynchronously. The enqueued Retrofit callback parses the body with
 * ModelBuilder and reports a ResultCode, plus the parsed model or null, to the caller's
 * ModelCallback. Each method returns the Call as an opaque handle that callers pass back to
 * cancel.
 */
package com.linecorp.linetv.network.client.api;

import android.text.TextUtils;

import com.linecorp.linetv.channel.ChannelDetail;
import com.linecorp.linetv.channel.PopularChannelResponse;
import com.linecorp.linetv.channel.PopularClipResponse;
import com.linecorp.linetv.channel.StationHomeList;
import com.linecorp.linetv.channel.StationInfo;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.network.client.ApiClient;
import com.linecorp.linetv.network.client.api2.ModelBuilder;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.RequestUtil;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.api2.ResultCodeResolver;
import com.linecorp.linetv.network.client.util.RequestTag;
import com.linecorp.linetv.network.client.service.text.TextApi;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The five request methods share one response-handling pattern. An HTTP error status or a
 * transport failure yields E_API_VOLLEY_ERROR, a missing or empty body yields
 * E_API_EMPTY_RESPONSE, a parse exception yields E_FAIL, and otherwise ResultCodeResolver decides
 * the code. Every service is created with this instance's three flags.
 */
public class StationHomeModel extends AccessLogger {

    /**
     * This class never changes these three flags. Every service is therefore built with
     * forceRefresh false and both cache flags true.
     */
    private boolean forceRefresh = false;
    private boolean cacheable = true;
    private boolean useCache = true;

    /**
     * Builds a TextApi from the shared ApiClient using the endpoint service config, the three
     * cache flags, the given secure flag and the current login access token. The token is read
     * again on every request, so a login or logout between calls takes effect on the next one.
     */
    public TextApi createApi(boolean secure) {
        return ApiClient.INSTANCE.createService(TextApi.class, ApiEndpoints.INSTANCE
          .getServiceConfig(false), forceRefresh, useCache, cacheable, secure, LoginManager.getAccessToken());
    }

    /**
     * Requests the station home detail for homeNo and delivers a ChannelDetail model. The clip
     * count is not a parameter; it comes from the endpoint config's clips-per-page value. The
     * callback may be null, in which case the response is logged and dropped.
     */
    public Object requestHome(int homeNo, int popularChannelCount, ModelCallback<ChannelDetail> callback) {

        final RequestTag requestTag = new RequestTag("StationHomeMainModel");

        final String url = ApiEndpoints.INSTANCE.getStationHomeUrl();
        final boolean secure = ApiEndpoints.INSTANCE.isStationHomeSecure();
        final int popularClipCount = ApiEndpoints.INSTANCE.getClipCountPerPage();

        // Numbers go into the params as strings. For example, homeNo 3 and popularChannelCount 8
        // add "homeNo":"3" and "popularChannelCount":"8" beside the base params.
        JSONObject param = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(param, "homeNo", homeNo + "");
        RequestUtil.putParam(param, "popularChannelCount", popularChannelCount + "");
        RequestUtil.putParam(param, "popularClipCount", popularClipCount + "");

        final String jsonBody = JsonUtil.toJsonString(param);
        // The whole parameter object travels as one URL-encoded query value, so the request URL
        // reads as the endpoint, then ?json=, then the encoded JSON text.
        final String requestUrl = url + "?json=" + RequestUtil.urlEncode(jsonBody);

        TextApi api = createApi(secure);
        // The call is enqueued, not executed, so results always arrive through the callback below
        // and this method returns at once.
        Call<String> textCall = api.fetchGenre(requestUrl);
        textCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]" );
                // The raw body goes to the debug log before any parsing, so even bodies that later
                // fail to parse can be inspected.
                LineLog.debug(requestTag.apiName, response != null && response.body() != null ? response.body().toString() : "");

                // The tag is removed before the null-callback check, so a finished request is
                // deregistered even when nobody listens.
                requestTag.remove("StationHomeMainModel");

                if(null == callback) {
                    return;
                }

                try{
                    // A non-2xx status is reported before the body is looked at, so an error page
                    // body is never parsed as data.
                    if(null != response && !response.isSuccessful()) {
                        logLine(requestTag.apiName + ": " +ResultCode.E_API_VOLLEY_ERROR.name());
                        callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                        return;
                    }

                    // A null response object also lands here, because the status check above only
                    // runs for a non-null response. An empty string body is treated the same as a
                    // missing one.
                    if(null == response || null == response.body() || TextUtils.isEmpty(response.body().toString())) {
                        // An empty body still counts as a successful exchange with the server for
                        // NetworkUtil, even though the caller receives E_API_EMPTY_RESPONSE.
                        NetworkUtil.notifyApiRequestSuccess();
                        callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                        return;
                    }

                    ApiResponseModel<ChannelDetail> tempResponse = ModelBuilder.INSTANCE.parseStationHomeDetail(response.body().toString());

                    // The parsed model is passed along even when the resolved code signals an
                    // error, so callers can read server-side error details from it.
                    ResultCode errResult = ResultCodeResolver.resolveResultCode(requestTag.apiName, tempResponse, false);
                    callback.onResponse(errResult, tempResponse);

                }catch (Exception e){
                    // Parsing and callback exceptions are caught together. An exception thrown
                    // inside the caller's own onResponse is therefore also logged as a parse error
                    // and followed by a second onResponse with E_FAIL.
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                    callback.onResponse(ResultCode.E_FAIL, null);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                try{
                    requestTag.remove("StationHomeMainModel");

                    // A transport failure may come from a captive portal, so the network state is
                    // checked before the error is reported.
                    NetworkUtil.checkCaptiveNetwork();

                    // Calls cancelled through cancel also end in onFailure; this check keeps a
                    // deliberate cancel from reaching the caller as a network error.
                    if (!call.isCanceled()) {
                        logLine(requestTag.apiName + ": " +ResultCode.E_API_VOLLEY_ERROR.name());
                        callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                    }
                }catch (Exception e){
                    // Exceptions in failure handling, including those from the callback, are only
                    // logged so they never escape Retrofit's callback thread.
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });

        // The tag is registered under its api name only after enqueue returns. It is keyed by the
        // same name that the callbacks pass to remove.
        requestTag.put(requestTag.apiName, requestTag);
        // The returned Call is what cancel expects.
        return textCall;
    }

    /**
     * Requests one page of channels for kidsHomeNo and delivers a PopularChannelResponse. The page
     * number is sent unchanged and is not range-checked here.
     */
    public Object requestChannelList(int kidsHomeNo, int page, ModelCallback<PopularChannelResponse> callback) {

        final RequestTag requestTag = new RequestTag("StationHomeChannelListModel");

        final String url = ApiEndpoints.INSTANCE.getChannelListUrl();
        final boolean secure = ApiEndpoints.INSTANCE.isChannelListSecure();
        // Despite the variable name, this is the channels-per-page value from the endpoint config.
        // It is sent as countPerPage.
        final int popularClipCount = ApiEndpoints.INSTANCE.getChannelCountPerPage();

        JSONObject param = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(param, "homeNo", kidsHomeNo + "");
        RequestUtil.putParam(param, "page", page+"");
        RequestUtil.putParam(param, "countPerPage", popularClipCount + "");

        final String jsonBody = JsonUtil.toJsonString(param);
        final String requestUrl = url + "?json=" + RequestUtil.urlEncode(jsonBody);

        TextApi api = createApi(secure);
        // This method reuses requestHome's response handling unchanged; only the tag name, the
        // endpoint and the parser differ.
        Call<String> textCall = api.fetchTopic(requestUrl);
        textCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]" );
                LineLog.debug(requestTag.apiName, response != null && response.body() != null ? response.body().toString() : "");

                requestTag.remove("StationHomeChannelListModel");

                if(null == callback) {
                    return;
                }

                try{
                    if(null != response && !response.isSuccessful()) {
                        logLine(requestTag.apiName + ": " +ResultCode.E_API_VOLLEY_ERROR.name());
                        callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                        return;
                    }

                    if(null == response || null == response.body() || TextUtils.isEmpty(response.body().toString())) {
                        NetworkUtil.notifyApiRequestSuccess();
                        callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                        return;
                    }

                    // The body is parsed as a popular-channel page rather than a home detail.
                    ApiResponseModel<PopularChannelResponse> tempResponse = ModelBuilder.INSTANCE.parsePopularChannelResponse(response.body().toString());


                    ResultCode errResult = ResultCodeResolver.resolveResultCode(requestTag.apiName, tempResponse, false);
                    callback.onResponse(errResult, tempResponse);

                }catch (Exception e){
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                    callback.onResponse(ResultCode.E_FAIL, null);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                try{
                    requestTag.remove("StationHomeChannelListModel");

                    NetworkUtil.checkCaptiveNetwork();

                    if (!call.isCanceled()) {
                        logLine(requestTag.apiName + ": " +ResultCode.E_API_VOLLEY_ERROR.name());
                        callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                    }
                }catch (Exception e){
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });

        requestTag.put(requestTag.apiName, requestTag);
        return textCall;
    }

    /**
     * Requests one page of clips for kidsHomeNo and delivers a PopularClipResponse. The page size
     * comes from the clips-per-page config, the same value requestHome sends as popularClipCount.
     */
    public Object requestClipList(int kidsHomeNo, int page, ModelCallback<PopularClipResponse> callback) {
      final RequestTag requestTag = new RequestTag("StationHomeClipListModel");

        final String url = ApiEndpoints.INSTANCE.getClipListUrl();
        final boolean secure = ApiEndpoints.INSTANCE.isClipListSecure();
        final int popularClipCount = ApiEndpoints.INSTANCE.getClipCountPerPage();

        JSONObject param = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(param, "homeNo", kidsHomeNo + "");
        RequestUtil.putParam(param, "page", page+"");
        RequestUtil.putParam(param, "countPerPage", popularClipCount + "");

        final String jsonBody = JsonUtil.toJsonString(param);
        final String requestUrl = url + "?json=" + RequestUtil.urlEncode(jsonBody);

        TextApi api = createApi(secure);
        // The response handling matches the other request methods; only the parser differs.
        Call<String> textCall = api.fetchArtist(requestUrl);
        textCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]" );
                LineLog.debug(requestTag.apiName, response != null && response.body() != null ? response.body().toString() : "");

                requestTag.remove("StationHomeClipListModel");

                if(null == callback) {
                    return;
                }

                try{
                    if(null != response && !response.isSuccessful()) {
                        logLine(requestTag.apiName + ": " +ResultCode.E_API_VOLLEY_ERROR.name());
                        callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                        return;
                    }

                    if(null == response || null == response.body() || TextUtils.isEmpty(response.body().toString())) {
                        NetworkUtil.notifyApiRequestSuccess();
                        callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                        return;
                    }

                    // The body is parsed as a popular-clip page.
                    ApiResponseModel<PopularClipResponse> tempResponse = ModelBuilder.INSTANCE.parsePopularClipResponse(response.body().toString());

                    ResultCode errResult = ResultCodeResolver.resolveResultCode(requestTag.apiName, tempResponse, false);
                    callback.onResponse(errResult, tempResponse);

                }catch (Exception e){
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                    callback.onResponse(ResultCode.E_FAIL, null);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                try{
                    requestTag.remove("StationHomeClipListModel");

                    NetworkUtil.checkCaptiveNetwork();

                    if (!call.isCanceled()) {
                        logLine(requestTag.apiName + ": " +ResultCode.E_API_VOLLEY_ERROR.name());
                        callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                    }
                }catch (Exception e){
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });

        requestTag.put(requestTag.apiName, requestTag);
        return textCall;
    }

    /**
     * Requests the station-home left list and delivers a StationHomeList. It sends only the base
     * params, so the json query value holds nothing added by this class.
     */
    public Object requestLeftList(ModelCallback<StationHomeList> callback) {
        final RequestTag requestTag = new RequestTag("StationHomeLeftListModel");

        final String url = ApiEndpoints.INSTANCE.getLeftListUrl();
        final boolean secure = ApiEndpoints.INSTANCE.isLeftListSecure();

        JSONObject param = RequestUtil.buildBaseParams(1);

        final String jsonBody = JsonUtil.toJsonString(param);
        final String requestUrl = url + "?json=" + RequestUtil.urlEncode(jsonBody);

        TextApi api = createApi(secure);
        // The service call differs from the other methods, but status, empty-body and exception
        // handling is the same as in requestHome.
        Call<String> textCall = api.fetchAlbum(requestUrl);
        textCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]" );
                LineLog.debug(requestTag.apiName, response != null && response.body() != null ? response.body().toString() : "");

                requestTag.remove("StationHomeLeftListModel");

                if(null == callback) {
                    return;
                }

                try{
                    if(null != response && !response.isSuccessful()) {
                        logLine(requestTag.apiName + ": " +ResultCode.E_API_VOLLEY_ERROR.name());
                        callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                        return;
                    }

                    if(null == response || null == response.body() || TextUtils.isEmpty(response.body().toString())) {
                        NetworkUtil.notifyApiRequestSuccess();
                        callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                        return;
                    }

                    // The body is parsed as a station-home list.
                    ApiResponseModel<StationHomeList> tempResponse = ModelBuilder.INSTANCE.parseStationHomeList(response.body().toString());

                    ResultCode errResult = ResultCodeResolver.resolveResultCode(requestTag.apiName, tempResponse, false);
                    callback.onResponse(errResult, tempResponse);

                }catch (Exception e){
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                    callback.onResponse(ResultCode.E_FAIL, null);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                try{
                    requestTag.remove("StationHomeLeftListModel");

                    NetworkUtil.checkCaptiveNetwork();

                    if (!call.isCanceled()) {
                        logLine(requestTag.apiName + ": " +ResultCode.E_API_VOLLEY_ERROR.name());
                        callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                    }
                }catch (Exception e){
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });

        requestTag.put(requestTag.apiName, requestTag);
        return textCall;
    }


    /**
     * Looks up StationInfo for a string stationId. The id is put into the params as given, with no
     * null or empty check here, and is URL-encoded together with the rest of the JSON.
     */
    public Object requestStationNo(String stationId, ModelCallback<StationInfo> callback) {
        final RequestTag requestTag = new RequestTag("StationHomeNoModel");

        final String url = ApiEndpoints.INSTANCE.getStationNoUrl();
        final boolean secure = ApiEndpoints.INSTANCE.isStationNoSecure();

        JSONObject param = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(param, "stationId", stationId);

        final String jsonBody = JsonUtil.toJsonString(param);
        final String requestUrl = url + "?json=" + RequestUtil.urlEncode(jsonBody);

        TextApi api = createApi(secure);
        // This Call is declared final, unlike in the other methods, but it is used the same way:
        // enqueued here and returned as the cancel handle.
        final Call<String> textCall = api.fetchTrack(requestUrl);
        textCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(final Call<String> call, retrofit2.Response<String> response) {
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]" );
                LineLog.debug(requestTag.apiName, response != null && response.body() != null ? response.body().toString() : "");

                requestTag.remove("StationHomeNoModel");

                if(null == callback) {
                    return;
                }

                try{
                    if(null != response && !response.isSuccessful()) {
                        logLine(requestTag.apiName + ": " +ResultCode.E_API_VOLLEY_ERROR.name());
                        callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                        return;
                    }

                    if(null == response || null == response.body() || TextUtils.isEmpty(response.body().toString())) {
                        NetworkUtil.notifyApiRequestSuccess();
                        callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                        return;
                    }

                    // The body is parsed as station info.
                    ApiResponseModel<StationInfo> tempResponse = ModelBuilder.INSTANCE.parseStationInfo(response.body().toString());

                    ResultCode errResult = ResultCodeResolver.resolveResultCode(requestTag.apiName, tempResponse, false);
                    callback.onResponse(errResult, tempResponse);

                }catch (Exception e){
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                    callback.onResponse(ResultCode.E_FAIL, null);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                try{
                    requestTag.remove("StationHomeNoModel");

                    NetworkUtil.checkCaptiveNetwork();

                    if (!call.isCanceled()) {
                        logLine(requestTag.apiName + ": " +ResultCode.E_API_VOLLEY_ERROR.name());
                        callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                    }
                }catch (Exception e){
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });

        requestTag.put(requestTag.apiName, requestTag);
        return textCall;
    }

    /**
     * Accepts the opaque handle returned by a request method. Anything that is not a Retrofit
     * Call, including null, is silently ignored.
     */
    public void cancel(Object request) {
        // A cancelled call reaches its onFailure, whose isCanceled check suppresses the callback,
        // so the caller hears nothing after cancelling.
        if(request instanceof Call) {
            ((Call) request).cancel();
        }
    }

}
