/*
 * Sends the channel fan (like) requests over Retrofit: becoming a fan, withdrawing, reading fan
 * counts, reading the friend fan list and reading the count of channels the user follows. Each
 * request method builds its parameters in one of two ways: as plain QueryBuilder parameters, or as
 * one URL-encoded JSON object. It then prefixes the endpoint URL from ApiEndpoints and sends the
 * result through a FormSimpleApi service built from the primary or the secondary base URL with the
 * current access token. ModelBuilder parses the responses, and the caller's callback receives a
 * ResultCode plus the model, or null on an empty body, an HTTP error or a transport failure. A
 * shared preference timestamp links the methods: non-empty successful fan and unfan responses
 * write it, and the three read methods send it as lastModifyMills once it is positive. Each
 * request puts its RequestTag in the registry after enqueue, and both Retrofit callbacks call
 * remove on it.
 */
package com.linecorp.linetv.network.client.api;

import android.text.TextUtils;

import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.like.response.LikeItBodyResponse;
import com.linecorp.linetv.like.response.LikeItContentsListResult;
import com.linecorp.linetv.like.response.LikeItCountResult;
import com.linecorp.linetv.like.response.LikeItResponse;
import com.linecorp.linetv.like.response.LikeItStickerModel;
import com.linecorp.linetv.like.response.LikeItUserStatusResult;
import com.linecorp.linetv.model.CarrierLocale;
import com.linecorp.linetv.network.client.ApiClient;
import com.linecorp.linetv.network.client.api.form.FormSimpleApi;
import com.linecorp.linetv.network.client.api2.ModelBuilder;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.RequestUtil;
import com.linecorp.linetv.network.client.api2.ResultCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.api2.ResultCodeResolver;
import com.linecorp.linetv.network.client.api2.ResultListCallback;
import com.linecorp.linetv.network.client.exception.ApiException;
import com.linecorp.linetv.network.client.util.RequestTag;
import com.linecorp.linetv.network.client.facade.ClientLifecycle;
import com.linecorp.linetv.support.QueryBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Builds the channel fan requests. Each method registers a RequestTag, builds the request URL,
 * passes a Callback to the call's enqueue method and reports a ResultCode to the callback. Most
 * responses go through ResultCodeResolver; the empty-body and failure paths use
 * E_API_EMPTY_RESPONSE and E_FAIL directly.
 */
public class ChannelFanApi   extends AccessLogger {

    /**
     * These three flags are passed to every createService call, so changing one affects both
     * getFanService and getSecondaryFanService.
     */
    private boolean cacheEnabled = false;
    /**
     * Only retry starts enabled. createService takes the flags in the order cache, debug logging,
     * retry, not in the order they are declared here.
     */
    private boolean retryEnabled = true;
    private boolean debugLogging = false;

    /**
     * Asks ApiClient for a service on every call, so the access token is read at request time and
     * a token change takes effect on the next request. defaultHost comes from the per-endpoint
     * flag in ApiEndpoints. Every request here except requestChannelFanCountList goes through this
     * primary-base-URL service.
     */
    public FormSimpleApi getFanService(boolean defaultHost) {
        return ApiClient.INSTANCE.createService(FormSimpleApi.class, ApiEndpoints.INSTANCE.getBaseUrl(false), cacheEnabled, debugLogging, retryEnabled, defaultHost, LoginManager.getAccessToken());
    }
    /**
     * Same as getFanService but against the secondary base URL; requestChannelFanCountList is its
     * only user here.
     */
    public FormSimpleApi getSecondaryFanService(boolean defaultHost) {
        return ApiClient.INSTANCE.createService(FormSimpleApi.class, ApiEndpoints.INSTANCE.getSecondaryBaseUrl(), cacheEnabled, debugLogging, retryEnabled, defaultHost, LoginManager.getAccessToken());
    }

    /**
     * 좋아요를 클릭하여 팬을 한다.
     */
    public Object requestBeFanOfChannel(String contentsId, long timestamp, String likeItToken, final ResultCallback<LikeItStickerModel> callback) {
        // Its idTag keys the log lines, the ResultCodeResolver call and the tag registry for this
        // one request.
        final RequestTag tag = new RequestTag("requestBeFanOfChannel");
        String apiUrl = ApiEndpoints.INSTANCE.getBeFanOfChannelUrl();
        boolean defaultHost = ApiEndpoints.INSTANCE.isBeFanOfChannelDefaultHost();

        // The fan request carries its parameters as one JSON object: fixed serviceId and
        // displayId, then the content id, timestamp and token.
        JSONObject param = new JSONObject();
        RequestUtil.putParam(param, "serviceId", "TVCAST_CH");
        RequestUtil.putParam(param, "displayId", "LINETV_CH");
        RequestUtil.putParam(param, "contentsId", contentsId);
        RequestUtil.putParam(param, "timestamp", timestamp);
        RequestUtil.putParam(param, "likeItToken", likeItToken);
        // Adds the shared locale and carrier fields to the same object in place, so the returned
        // reference can be ignored.
        addCommonJsonParams(param);

        QueryBuilder queryBuilder = new QueryBuilder();
        // The whole JSON string is URL-encoded and sent as the value of a single json query
        // parameter.
        queryBuilder.addParam("json", RequestUtil.urlEncode(JsonUtil.toJsonString(param)));

        String queryString = queryBuilder.toString();

        // Logged before the endpoint is prefixed, so the log shows only the parameters.
        LineLog.debug("requestBeFanOfChannel", "beFanOfChannel: " +queryString);

        // The service method receives the complete URL, endpoint plus query, rather than separate
        // parameters.
        queryString = apiUrl + "?" + queryString;
        Call<String> call = getFanService(defaultHost).beFanOfChannel(queryString);

        // Retrofit runs the request asynchronously; the outcome reaches the caller only through
        // this callback, never through the return value.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(tag.idTag, tag.apiName + "[S]");
                LineLog.debug(tag.idTag, String.valueOf(response.body()));
                // The tag is unregistered before any result handling, so it is dropped even if
                // parsing throws below.
                tag.remove("requestBeFanOfChannel");
                try {
                    // With no callback the response is only logged: nothing is parsed, and the
                    // modify-time preference is not written.
                    if (callback != null) {
                        if ( response.isSuccessful()) {
                            if (!TextUtils.isEmpty(response.body())) {
                                LikeItBodyResponse<LikeItStickerModel> res = ModelBuilder.INSTANCE.parseLikeSticker(response.body().toString());
                                try {
                                    // Stores the current time as the last change to the user's fan
                                    // state; the read requests send it as lastModifyMills. This
                                    // inner try keeps a preferences error from stopping the result
                                    // from reaching the callback.
                                    PolicyPreferences.putLong(LineTvApplication.getAppContext(), "PREF_KEY_MY_INFO_MODIFY_TIME", System.currentTimeMillis());
                                } catch (Throwable ne) {
                                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, ne);
                                }
                                ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.idTag, res, false);
                                callback.onResponse(resultCode, res);
                            } else {
                                // An empty body on an HTTP success still counts as a successful
                                // network exchange for NetworkUtil, but the caller gets
                                // E_API_EMPTY_RESPONSE and a null model.
                                NetworkUtil.notifyApiRequestSuccess();
                                callback.onResponse( ResultCode.E_API_EMPTY_RESPONSE, null);
                            }
                        } else {
                            // A non-2xx status leaves the body unparsed and reports E_FAIL with a
                            // null model.
                            callback.onResponse( ResultCode.E_FAIL, null);
                        }
                    }
                } catch (Exception e) {
                    // A parse error or an exception thrown by the callback lands here and is only
                    // logged. In the parse case the callback is never called.
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (tag != null) {
                    tag.remove(tag.idTag);
                }
                try {
                    // Transport failure with no HTTP response: the captive-network check runs
                    // first, then E_FAIL with a null model. An exception from these steps is only
                    // logged under NETWORK.
                    NetworkUtil.checkCaptiveNetwork();
                    if (callback != null) {
                        callback.onResponse(ResultCode.E_FAIL, null);
                    }
                    logLine(tag.idTag + ": " + ResultCode.E_FAIL);
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });
        // Registered after enqueue. The returned Call gives the caller a handle on the running
        // request, for example to cancel it.
        tag.put(tag.idTag, tag);
        return call;
    }
    /**
     * 팬 해제
     */
    public Object requestBeNotFanOfChannel(String contentsId, long timestamp, String likeItToken, final ResultListCallback<LikeItCountResult> callback) {
        final RequestTag tag = new RequestTag("requestBeNotFanOfChannel");
        String apiUrl = ApiEndpoints.INSTANCE.getBeNotFanOfChannelUrl();
        boolean defaultHost = ApiEndpoints.INSTANCE.isBeNotFanOfChannelDefaultHost();

        // Unlike the fan request, these go out as plain query parameters with no JSON wrapper,
        // plus pool=common; serviceId and displayId match the fan request.
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.addParam("pool", "common")
                .addLongParam("timestamp", timestamp)
                .addParam("likeItToken", likeItToken)
                .addParam("serviceId","TVCAST_CH")
                .addParam("displayId", "LINETV_CH")
                .addParam("contentsId", contentsId);

        // Adds lang, _ch, the three Y flags, and mcc and mnc when present; unlike the JSON
        // variant, countryCode is not added.
        addCommonQueryParams(queryBuilder);

        String queryString = queryBuilder.toString();

        LineLog.debug("requestBeNotFanOfChannel", "beNotFanOfChannel: " +queryString);

        queryString = apiUrl + "?" + queryString;
        // Same primary-base-URL service as the fan request.
        Call<String> call = getFanService(defaultHost).beNotFanOfChannel(queryString);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(tag.idTag, tag.apiName + "[S]");
                LineLog.debug(tag.idTag, String.valueOf(response.body()));
                tag.remove("requestBeNotFanOfChannel");
                try {
                    if (callback != null) {
                        if ( response.isSuccessful()) {
                            if (!TextUtils.isEmpty(response.body())) {
                                LikeItResponse<LikeItCountResult> res = ModelBuilder.INSTANCE.parseLikeCount(response.body().toString());
                                try {
                                    // Unfanning also moves the modify time forward, so the next
                                    // count or list read carries a newer lastModifyMills. A
                                    // preferences error here is logged under the COOKIE category.
                                    PolicyPreferences.putLong(LineTvApplication.getAppContext(), "PREF_KEY_MY_INFO_MODIFY_TIME", System.currentTimeMillis());
                                } catch (Throwable ne) {
                                    LineLog.logCategoryThrowable(LineLog.LogCategory.COOKIE, ne);
                                }
                                ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.idTag, res, false);
                                callback.onResponse(resultCode, res);
                            } else {
                                NetworkUtil.notifyApiRequestSuccess();
                                callback.onResponse( ResultCode.E_API_EMPTY_RESPONSE, null);
                            }
                        } else {
                            callback.onResponse( ResultCode.E_FAIL, null);
                        }
                    }
                } catch (Exception e) {
                    // The callback is skipped only if parsing throws; an exception from the
                    // callback itself is also just logged.
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (tag != null) {
                    tag.remove(tag.idTag);
                }
                try {
                    NetworkUtil.checkCaptiveNetwork();
                    if (callback != null) {
                        callback.onResponse(ResultCode.E_FAIL, null);
                    }
                    logLine(tag.idTag + ": " + ResultCode.E_FAIL);
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });
        tag.put(tag.idTag, tag);
        return call;
    }

    public Object requestChannelFanCountList(String videoContentsIds, final ResultListCallback<LikeItContentsListResult> callback) {
        final RequestTag tag = new RequestTag("requestChannelFanCountList");

        // The single id string is wrapped in a one-element list because addCollection takes a
        // collection.
        ArrayList<String> list = new ArrayList<>();
        list.add(videoContentsIds);
        // Defaults to 0 while no fan or unfan response has stored a time.
        long likeItModifyTime = PolicyPreferences.getLong(LineTvApplication.getAppContext(), "PREF_KEY_MY_INFO_MODIFY_TIME", 0L);
        String apiUrl = ApiEndpoints.INSTANCE.getChannelFanCountListUrl();
        boolean defaultHost = ApiEndpoints.INSTANCE.isChannelFanCountListDefaultHost();

        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.addParam("serviceId", "TVCAST_CH")
                .addParam("displayId", "LINETV_CH")
                .addCollection("contentsIds", list);
        // Sent only once a time is stored. For example, a stored 1234 adds lastModifyMills=1234,
        // while the default 0 fails the check and the parameter is left out.
        if (likeItModifyTime > 0) {
            queryBuilder.addLongParam("lastModifyMills", likeItModifyTime);
        }
        addCommonQueryParams(queryBuilder);

        String queryString = queryBuilder.toString();

        queryString = apiUrl + "?" + queryString;
        // The only request sent through the secondary base URL.
        Call<String> call = getSecondaryFanService(defaultHost).getChannelFanCountList(queryString);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(tag.idTag, tag.apiName + "[S]");
                LineLog.debug(tag.idTag, String.valueOf(response.body()));
                tag.remove("requestChannelFanCountList");
                try {
                    if (callback != null) {
                        if ( response.isSuccessful()) {
                            if (!TextUtils.isEmpty(response.body())) {
                                // Read requests parse their result but leave the modify-time
                                // preference unchanged.
                                LikeItResponse<LikeItContentsListResult> res = ModelBuilder.INSTANCE.parseLikeContents(response.body().toString());
                                ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.idTag, res, false);
                                callback.onResponse(resultCode, res);
                            } else {
                                NetworkUtil.notifyApiRequestSuccess();
                                // Same empty-body handling as the write requests: counted as a
                                // network success, reported as E_API_EMPTY_RESPONSE with null.
                                callback.onResponse( ResultCode.E_API_EMPTY_RESPONSE, null);
                            }
                        } else {
                            callback.onResponse( ResultCode.E_FAIL, null);
                        }
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (tag != null) {
                    tag.remove(tag.idTag);
                }
                try {
                    NetworkUtil.checkCaptiveNetwork();
                    if (callback != null) {
                        callback.onResponse(ResultCode.E_FAIL, null);
                    }
                    logLine(tag.idTag + ": " + ResultCode.E_FAIL);
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });
        tag.put(tag.idTag, tag);
        return call;
    }

    public Object requestChannelFanFriendList(String videoContentsIds, final ResultListCallback<LikeItUserStatusResult> callback) {
        final RequestTag tag = new RequestTag("requestChannelFanFriendList");
        String apiUrl = ApiEndpoints.INSTANCE.getChannelFanFriendListUrl();
        boolean defaultHost = ApiEndpoints.INSTANCE.isChannelFanFriendListDefaultHost();

        // Read the same way as in requestChannelFanCountList, so both reads send the same
        // lastModifyMills after a fan change.
        long likeItModifyTime = PolicyPreferences.getLong(LineTvApplication.getAppContext(), "PREF_KEY_MY_INFO_MODIFY_TIME", 0L);
        QueryBuilder queryBuilder = new QueryBuilder();
        // The id goes in as a single contentsId value, not as the contentsIds collection the count
        // list uses.
        queryBuilder.addParam("serviceId", "TVCAST_CH").addParam("displayId", "LINETV_CH")
                .addParam("contentsId", videoContentsIds);
        if (likeItModifyTime > 0) {
            queryBuilder.addLongParam("lastModifyMills", likeItModifyTime);
        }
        addCommonQueryParams(queryBuilder);
        String queryString = queryBuilder.toString();
        // The query is logged twice, once bare and once with the endpoint prefixed.
        LineLog.debug("requestChannelFanFriendList", "getChannelFanFriendList: " +queryString);

        queryString = apiUrl + "?" + queryString;
        LineLog.debug("requestChannelFanFriendList", queryString);
        Call<String> call = getFanService(defaultHost).getChannelFanFriendList(queryString);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(tag.idTag, tag.apiName + "[S]");
                LineLog.debug(tag.idTag, String.valueOf(response.body()));
                tag.remove("requestChannelFanFriendList");
                try {
                    if (callback != null) {
                        if ( response.isSuccessful()) {
                            if (!TextUtils.isEmpty(response.body())) {
                                // Parsed into user-status results and resolved the same way as the
                                // other read responses.
                                LikeItResponse<LikeItUserStatusResult> res = ModelBuilder.INSTANCE.parseLikeUserStatus(response.body().toString());
                                ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.idTag, res, false);
                                callback.onResponse(resultCode, res);
                            } else {
                                NetworkUtil.notifyApiRequestSuccess();
                                callback.onResponse( ResultCode.E_API_EMPTY_RESPONSE, null);
                            }
                        } else {
                            // Only this method logs the body of a non-success HTTP response before
                            // reporting E_FAIL.
                            LineLog.error("requestChannelFanFriendList", ""+response.body() , null);
                            callback.onResponse( ResultCode.E_FAIL, null);
                        }
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (tag != null) {
                    tag.remove(tag.idTag);
                }
                try {
                    // Here the failure is logged before the captive-network check and before the
                    // caller is told.
                    LineLog.error("requestChannelFanFriendList", t.getMessage()+t.getStackTrace() , null);
                    NetworkUtil.checkCaptiveNetwork();
                    if (callback != null) {
                        callback.onResponse(ResultCode.E_FAIL, null);
                    }
                    logLine(tag.idTag + ": " + ResultCode.E_FAIL);
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });
        tag.put(tag.idTag, tag);
        return call;
    }

    /**
     * 내가 구독한 채널 카운트
     */
    public Object requestFanChannelCount(final ModelCallback<ChannelInfo> callback) {
        // The same spelling of this name is passed to remove in onResponse below.
        final RequestTag tag = new RequestTag("requestFanCahnnelCount");
        String apiUrl = ApiEndpoints.INSTANCE.getFanChannelCountUrl();
        boolean defaultHost = ApiEndpoints.INSTANCE.isFanChannelCountDefaultHost();
        long likeItModifyTime = PolicyPreferences.getLong(LineTvApplication.getAppContext(), "PREF_KEY_MY_INFO_MODIFY_TIME", 0L);
        // Starts from buildBaseParams(1) and does not call addCommonJsonParams, so only what that
        // helper supplies plus the fields below are sent.
        JSONObject param = RequestUtil.buildBaseParams(1);
        // Both paging values are fixed at 0 for this request.
        RequestUtil.putParam(param, "page", 0);
        RequestUtil.putParam(param, "countPerPage", 0);
        // Same rule as the other reads: lastModifyMills is added only when a positive time is
        // stored.
        if (likeItModifyTime > 0) {
            RequestUtil.putParam(param, "lastModifyMills", likeItModifyTime);
        }
        // The URL is assembled by hand with a literal ?json= prefix instead of a QueryBuilder.
        String queryString = apiUrl + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(param));

        Call<String> call = getFanService(defaultHost).getFanChannelCount(queryString);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(tag.idTag, tag.apiName + "[S]");
                LineLog.debug(tag.idTag, String.valueOf(response.body()));
                tag.remove("requestFanCahnnelCount");
                try {
                    if (callback != null) {
                        if ( response.isSuccessful()) {
                            if (!TextUtils.isEmpty(response.body())) {
                                // Parsed into a channel-info model and delivered through a
                                // ModelCallback rather than the result callbacks the other methods
                                // use.
                                ApiResponseModel<ChannelInfo> res = ModelBuilder.INSTANCE.parseChannelInfo(response.body().toString());
                                ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.idTag, res, false);
                                callback.onResponse(resultCode, res);
                            } else {
                                NetworkUtil.notifyApiRequestSuccess();
                                callback.onResponse( ResultCode.E_API_EMPTY_RESPONSE, null);
                            }
                        } else {
                            callback.onResponse( ResultCode.E_FAIL, null);
                        }
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (tag != null) {
                     tag.remove(tag.idTag);
                }
                try {
                    NetworkUtil.checkCaptiveNetwork();
                    // The failure is logged before the callback here. An ApiException also logs
                    // its HTTP code, its cause and the request URL.
                    logLine(tag.idTag + ": " + ResultCode.E_FAIL);
                    if (t != null && t instanceof ApiException) {
                        int httpCode = ((ApiException) t).code;
                        Throwable cause = ((ApiException) t).cause;
                        LineLog.errorWithTag("requestFanCahnnelCount", "\n onFailure : httpCode :" + httpCode + "\n\n url : " + call.request().url(), cause, "API");
                    }
                    if (callback != null) {
                        callback.onResponse(ResultCode.E_FAIL, null);
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                    // The catch also reports E_FAIL, so an exception from the captive check or the
                    // logging still leaves the caller with a result.
                    if (callback != null) {
                        callback.onResponse(ResultCode.E_FAIL, null);
                    }
                }
            }
        });
        tag.put(tag.idTag, tag);
        // Returns the full request URL string, not the Call that the other methods return.
        return queryString;
    }

    // Adds the locale and carrier parameters shared by the like requests.
    private JSONObject addCommonJsonParams(JSONObject json) {
        // Reads the locale and carrier info from ClientLifecycle each time a request is built.
        CarrierLocale userSession = ClientLifecycle.INSTANCE.getLocaleInfo();
        String language = userSession.getLocaleString();
        String mcc = userSession.getMcc();
        String mnc = userSession.getMnc();
        String countryCode = userSession.getRegion();

        // lang, _ch and the three Y flags are put without any emptiness check.
        RequestUtil.putParam(json, "lang", language);
        RequestUtil.putParam(json, "_ch", "mba");
        RequestUtil.putParam(json, "timeLineShare", "Y");
        RequestUtil.putParam(json, "followSettingValue", "Y");
        RequestUtil.putParam(json, "countCallbackYn", "Y");

        // Carrier and region fields are optional: TextUtils.isEmpty is true for null and for "",
        // so such values are left out rather than sent blank.
        if (!TextUtils.isEmpty(mcc)) {
            RequestUtil.putParam(json, "mcc", mcc);
        }
        if (!TextUtils.isEmpty(mnc)) {
            RequestUtil.putParam(json, "mnc", mnc);
        }
        if (!TextUtils.isEmpty(countryCode)) {
            RequestUtil.putParam(json, "countryCode", countryCode);
        }
        // Returns the same object it was given, so callers can use either reference.
        return json;
    }

    /**
     * Query-string counterpart of addCommonJsonParams for the plain-parameter requests. It adds
     * the same fields except countryCode and returns the same builder.
     */
    private QueryBuilder addCommonQueryParams(QueryBuilder queryBuilder) {
        // Same locale source as the JSON variant, read each time a request is built.
        CarrierLocale userSession = ClientLifecycle.INSTANCE.getLocaleInfo();
        String language = userSession.getLocaleString();
        String mcc = userSession.getMcc();
        String mnc = userSession.getMnc();
        String countryCode = userSession.getRegion();

        queryBuilder.addParam("lang", language)
                .addParam("_ch", "mba")
                .addParam("timeLineShare", "Y")
                .addParam("followSettingValue", "Y")
                .addParam("countCallbackYn", "Y");

        // As in the JSON variant, an empty or null mcc or mnc is left out of the query.
        if (!TextUtils.isEmpty(mcc)) {
            queryBuilder.addParam("mcc", mcc);
        }
        if (!TextUtils.isEmpty(mnc)) {
            queryBuilder.addParam("mnc", mnc);
        }
        return queryBuilder;
    }
}
