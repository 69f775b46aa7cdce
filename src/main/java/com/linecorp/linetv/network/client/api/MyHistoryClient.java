/*
 * Sends the signed-in user's viewing-history requests (first page, further pages, add one clip,
 * remove one clip) and turns each reply into a result code and model for a ModelCallback. Each
 * request method reads its URL and host policy from ApiEndpoints, serializes its parameters to
 * JSON, URL-encodes them into a single "json" query parameter, and enqueues the call through a
 * service made by createService. The stored "PREF_KEY_MY_INFO_MODIFY_TIME" ties the calls
 * together: add and remove write the current time, and both list requests send it back whenever it
 * is above zero. Each request returns its Retrofit Call as an Object, which cancelCall can later
 * stop.
 */
package com.linecorp.linetv.network.client.api;

import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.model.EmptyModel;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.badge.ClipListResponse;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.network.client.ApiClient;
import com.linecorp.linetv.network.client.api.extra.nested.alpha.ExtraAlphaApi;
import com.linecorp.linetv.network.client.api2.ModelBuilder;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.RequestUtil;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.api2.ResultCodeResolver;
import com.linecorp.linetv.network.client.facade.MyListFacade;
import com.linecorp.linetv.network.client.util.RequestTag;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONObject;

public class MyHistoryClient  extends AccessLogger {

    /**
     * These three flags are passed unchanged to every service that createService builds, and
     * nothing in this class assigns them afterwards.
     */
    private boolean useSandbox = false;

    private boolean useCache = true;

    private boolean forceRefresh = false;

    /**
     * Cached history page; when it is set, a successful removeFromHistory drops the removed clip
     * from its clipList, and clearHistoryModel empties the list and releases it.
     */
    private ClipListResponse historyModel = null;

    private MyListFacade.MyListListener pendingRequest = null;

    /**
     * Builds a new service for every request, so the access token from LoginManager is read at
     * call time and a login change applies to the next request. The isDefaultPolicy flag comes
     * from each endpoint's own host setting in ApiEndpoints.
     */
    public ExtraAlphaApi createService(boolean isDefaultPolicy) {
        return ApiClient.INSTANCE.createService(ExtraAlphaApi.class,
                ApiEndpoints.INSTANCE.getServerInfo(false),
                useSandbox,
                forceRefresh,
                useCache,
                isDefaultPolicy,
                LoginManager.getAccessToken()
        );
    }

    /**
     * Asks asynchronously for one page of history; the page size comes from ApiEndpoints rather
     * than the caller, and the result reaches the caller only through callback. The returned
     * object is the enqueued Call, meant for cancelCall.
     */
    public Object requestMyHistory(final int pageNumber, final ModelCallback<ClipListResponse> callback) {
        final RequestTag requestTag = new RequestTag("requestMyHistoryModel");

        // Defaults to 0 when nothing is stored, and a value of 0 or less leaves the myModifyMills
        // key out of the request entirely.
        long myModifiedMills = PolicyPreferences.getLong(LineTvApplication.getAppContext(), "PREF_KEY_MY_INFO_MODIFY_TIME", 0L);

        String url = ApiEndpoints.INSTANCE.getHistoryUrl();
        boolean isDefaultPolicy = ApiEndpoints.INSTANCE.isHistoryDefaultHost();

        int countPerPage = ApiEndpoints.INSTANCE.getHistoryPageSize();

        JSONObject params = RequestUtil.buildBaseParams(2);
        if (myModifiedMills > 0) {
            RequestUtil.putParam(params, "myModifyMills", myModifiedMills);
        }
        RequestUtil.putParam(params, "page", pageNumber);
        RequestUtil.putParam(params, "countPerPage", countPerPage);
        String encodedJson = JsonUtil.toJsonString(params);
        // The whole parameter object travels as one encoded query value, so a page of 3 with an
        // assumed page size of 20 becomes a JSON text holding "page":3 and "countPerPage":20,
        // which is then percent-encoded after "?json=".
        url += "?json=" + RequestUtil.urlEncode(encodedJson);
        Call<String> call = createService(isDefaultPolicy).requestMyHistory(url);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag+"[S]");
                LineLog.debug(requestTag.apiName, String.valueOf(response.body()));

                requestTag.remove("requestMyHistoryModel");

                // Retrofit gives a null body for non-2xx replies, and TextUtils.isEmpty treats
                // null like "", so HTTP errors end up here as E_API_EMPTY_RESPONSE with a null
                // model, not in onFailure.
                if (TextUtils.isEmpty(response.body())) {
                    NetworkUtil.notifyApiRequestSuccess();
                    callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                    return;
                }

                ApiResponseModel<ClipListResponse> resModel = ModelBuilder.INSTANCE.parseClipList(response.body().toString());
                ResultCode resultCode = ResultCodeResolver.resolveResultCode(requestTag.apiName, resModel, false);

                // A reply that claims more pages but carries no clips would keep a pager asking
                // for the next page indefinitely. For example, moreYn=true with an empty clipList
                // is rewritten to moreYn=false before the callback sees it.
                if (resultCode.isSuccess() && resModel.body.moreYn
                        && (resModel.body.clipList == null || resModel.body.clipList.size() == 0)) {
                    resModel.body.moreYn = false;
                }
                callback.onResponse(resultCode, resModel);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LineLog.info(
                        requestTag.apiName,
                        requestTag.idTag+"[F]",
                        t+""
                );
                requestTag.remove("requestMyHistoryModel");

                // Only transport failures get here, including a cancel through cancelCall, because
                // Retrofit reports a cancelled enqueued call through onFailure; every such failure
                // maps to E_API_VOLLEY_ERROR with a null model.
                NetworkUtil.checkCaptiveNetwork();
                logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());

                callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
            }
        });

        // The tag is registered under the same name that both callbacks remove, so it stays
        // registered only while the request is in flight.
        requestTag.put("requestMyHistoryModel", requestTag);
        return call;
    }

    /**
     * Works the same way as requestMyHistory, including the moreYn correction and the optional
     * myModifyMills, but uses the "more" URL, its own host policy and its own tag name. It uses
     * the same page size.
     */
    public Object requestMyHistoryMore(final int pageNumber, final ModelCallback<ClipListResponse> callback) {

        final RequestTag requestTag = new RequestTag("requestMyHistoryMoreModel");

        long myModifiedMills = PolicyPreferences.getLong(LineTvApplication.getAppContext(),
                "PREF_KEY_MY_INFO_MODIFY_TIME", 0L);

        String url = ApiEndpoints.INSTANCE.getHistoryMoreUrl();
        boolean isDefaultPolicy = ApiEndpoints.INSTANCE.isHistoryMoreDefaultHost();

        int countPerPage = ApiEndpoints.INSTANCE.getHistoryPageSize();

        JSONObject params = RequestUtil.buildBaseParams(2);
        if (myModifiedMills > 0) {
            RequestUtil.putParam(params, "myModifyMills", myModifiedMills);
        }
        RequestUtil.putParam(params, "page", pageNumber);
        RequestUtil.putParam(params, "countPerPage", countPerPage);
        String encodedJson = JsonUtil.toJsonString(params);
        url += "?json=" + RequestUtil.urlEncode(encodedJson);
        Call<String> call = createService(isDefaultPolicy).requestMyHistoryMore(url);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag+"[S]");
                LineLog.debug(requestTag.apiName, String.valueOf(response.body()));

                requestTag.remove("requestMyHistoryMoreModel");

                if (TextUtils.isEmpty(response.body())) {
                    NetworkUtil.notifyApiRequestSuccess();
                    callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                    return;
                }

                ApiResponseModel<ClipListResponse> resModel = ModelBuilder.INSTANCE.parseClipList(response.body().toString());
                ResultCode resultCode = ResultCodeResolver.resolveResultCode(requestTag.apiName, resModel, false);

                if (resultCode.isSuccess() && resModel.body.moreYn
                        && (resModel.body.clipList == null || resModel.body.clipList.size() == 0)) {
                    resModel.body.moreYn = false;
                }
                callback.onResponse(resultCode, resModel);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LineLog.info(
                        requestTag.apiName,
                        requestTag.idTag+"[F]",
                        t+""
                );
                requestTag.remove("requestMyHistoryMoreModel");

                NetworkUtil.checkCaptiveNetwork();
                logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
            }
        });

        requestTag.put("requestMyHistoryMoreModel", requestTag);

        return call;
    }

    /**
     * Records one clip as viewed by sending only its clipNo, and passes a null callback through
     * without failing. When the callback is null the whole reply is ignored, so the stored modify
     * time is not updated either.
     */
    public Object addToHistory(final ClipInfo clipInfo, final ModelCallback<EmptyModel> callback) {

        final RequestTag requestTag = new RequestTag("requestMyHistoryAddModel");

        // Rejects a null clip right away, calling back synchronously, and returns null, which
        // cancelCall ignores because null is not a Call.
        if (clipInfo == null) {
            if (callback != null) {
                callback.onResponse(ResultCode.E_INVALID_PARAMETER, null);
            }
            return null;
        }

        String url = ApiEndpoints.INSTANCE.getHistoryAddUrl();
        boolean isDefaultPolicy = ApiEndpoints.INSTANCE.isHistoryAddDefaultHost();

        JSONObject param = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(param, "clipNo", clipInfo.clipNo);
        String encodedJson = JsonUtil.toJsonString(param);
        url += "?json=" + RequestUtil.urlEncode(encodedJson);
        Call<String> call = createService(isDefaultPolicy).addToHistory(url);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag+"[S]");
                LineLog.debug(requestTag.apiName, String.valueOf(response.body()));

                requestTag.remove("requestMyHistoryAddModel");

                // Everything after the log and tag removal depends on having a callback, so
                // parsing and the preference write are skipped without one.
                if (callback != null) {
                    if (TextUtils.isEmpty(response.body())) {
                        NetworkUtil.notifyApiRequestSuccess();
                        callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                        return;
                    }

                    ApiResponseModel<EmptyModel> resModel = ModelBuilder.INSTANCE.parseEmpty(response.body().toString());
                    ResultCode resultCode = ResultCodeResolver.resolveResultCode(requestTag.apiName, resModel, false);
                    // The timestamp is written whether or not resultCode is a success, so the next
                    // list request sends this time as myModifyMills. A failure of the preference
                    // write is only logged and does not block the callback.
                    try {
                        // Update modifyTime
                        PolicyPreferences.putLong(LineTvApplication.getAppContext(), "PREF_KEY_MY_INFO_MODIFY_TIME", System.currentTimeMillis());
                    }
                    catch(Throwable throwable) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, throwable);
                    }
                    callback.onResponse(resultCode, resModel);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LineLog.info(
                        requestTag.apiName,
                        requestTag.idTag+"[F]",
                        t+""
                );
                requestTag.remove("requestMyHistoryAddModel");

                NetworkUtil.checkCaptiveNetwork();
                logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                if (callback != null) {
                    callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                }
            }
        });

        requestTag.put("requestMyHistoryAddModel", requestTag);

        return call;
    }

    /**
     * Deletes one clip from the server-side history by clipNo and, on success, also from the
     * cached historyModel list. A null callback is tolerated once the request is sent.
     */
    public Object removeFromHistory(final ClipInfo clipInfo, final ModelCallback<EmptyModel> callback) {

        final RequestTag requestTag = new RequestTag("requestMyHistoryRemoveModel");

        // Unlike addToHistory, this path calls callback without a null check, so callers that may
        // pass a null clip must supply a callback.
        if (clipInfo == null) {
            callback.onResponse(ResultCode.E_INVALID_PARAMETER, null);
            return null;
        }

        String url = ApiEndpoints.INSTANCE.getHistoryRemoveUrl();
        boolean isDefaultPolicy = ApiEndpoints.INSTANCE.isHistoryRemoveDefaultHost();

        JSONObject param = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(param, "clipNo", clipInfo.clipNo);
        String encodedJson = JsonUtil.toJsonString(param);
        url += "?json=" + RequestUtil.urlEncode(encodedJson);
        Call<String> call = createService(isDefaultPolicy).removeFromHistory(url);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag+"[S]");
                LineLog.debug(requestTag.apiName, String.valueOf(response.body()));

                requestTag.remove("requestMyHistoryRemoveModel");
                if (callback != null) {
                    if (TextUtils.isEmpty(response.body())) {
                        NetworkUtil.notifyApiRequestSuccess();
                        callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                        return;
                    }
                    ApiResponseModel<EmptyModel> resModel = ModelBuilder.INSTANCE.parseEmpty(response.body().toString());
                    ResultCode resultCode = ResultCodeResolver.resolveResultCode(requestTag.apiName, resModel, false);

                    // List.remove(Object) matches by equals, so the cached entry is removed only
                    // if ClipInfo equality matches the instance passed in. A failed result leaves
                    // the cache untouched.
                    if (resultCode.isSuccess() && (historyModel != null) && (historyModel.clipList != null)) {
                        historyModel.clipList.remove(clipInfo);
                    }

                    // As in addToHistory, the modify time is refreshed regardless of resultCode,
                    // so the next history fetch carries the new value.
                    try {
                        PolicyPreferences.putLong(LineTvApplication.getAppContext(), "PREF_KEY_MY_INFO_MODIFY_TIME", System.currentTimeMillis());
                    } catch (Throwable throwable) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.COOKIE, throwable);
                    }

                    callback.onResponse(resultCode, resModel);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LineLog.info(
                        requestTag.apiName,
                        requestTag.idTag+"[F]",
                        t+""
                );
                requestTag.remove("requestMyHistoryRemoveModel");

                NetworkUtil.checkCaptiveNetwork();
                logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                if (callback != null) {
                    callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                }
            }
        });

        requestTag.put("requestMyHistoryRemoveModel", requestTag);

        return call;
    }

    /**
     * Clears the list before dropping the reference, so any other holder of that same list object
     * also sees it empty. Calling this when nothing is cached does nothing.
     */
    public void clearHistoryModel() {
        if (historyModel != null) {
            if (historyModel.clipList != null) {
                historyModel.clipList.clear();
            }
            historyModel = null;
        }
    }

    /**
     * Takes the Object returned by the request methods; null or any non-Call value is ignored.
     * Cancelling an enqueued call makes its onFailure run, so the caller's callback still receives
     * E_API_VOLLEY_ERROR.
     */
    public void cancelCall(Object call) {
        if (call instanceof Call) {
            ((Call)call).cancel();
        }

    }
}
