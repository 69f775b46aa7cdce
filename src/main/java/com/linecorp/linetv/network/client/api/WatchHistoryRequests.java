/*
 * Builds and sends the signed-in user's continue-watching and watch-later requests. Each request
 * is a URL whose single json query parameter carries a URL-encoded JSON object of base parameters
 * plus request-specific fields. The two service getters create Retrofit interfaces with the shared
 * connection flags and the current access token. Every request method uses one of them, registers
 * a RequestTag under a fixed key and usually returns the enqueued Call, which a caller can pass to
 * cancelRequest. Replies are parsed by ModelBuilder and resolved to a ResultCode for a
 * ModelCallback, with empty bodies and transport failures mapped to their own codes. Watch-later
 * add and remove also update the TimeStampDatabase and the stored modify time that the list
 * requests send back, and remove edits the in-memory watchLaterList.
 */
package com.linecorp.linetv.network.client.api;

import android.os.SystemClock;
import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.badge.ClipListResponse;
import com.linecorp.linetv.badge.WatchLaterResponse;
import com.linecorp.linetv.main.response.WatchListResponse;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.localdb.TimeStampDatabase;
import com.linecorp.linetv.model.EmptyModel;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.network.client.ApiClient;
import com.linecorp.linetv.network.client.api.extra.nested.gamma.ExtraGammaApi;
import com.linecorp.linetv.network.client.api.extra.nested.gamma.ExtraGammaSecondApi;
import com.linecorp.linetv.network.client.api2.ApiResponse;
import com.linecorp.linetv.network.client.api2.ModelBuilder;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.RequestUtil;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.api2.ResultCodeResolver;
import com.linecorp.linetv.network.client.facade.MyListFacade;
import com.linecorp.linetv.network.client.util.RequestTag;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each instance holds its own cached watch-later list, so remove and clear only affect the list of
 * the instance they are called on.
 */
public class WatchHistoryRequests extends AccessLogger {

    /**
     * Connection flags passed unchanged to ApiClient.createService by both service getters;
     * nothing in this class changes them after construction.
     */
    private boolean forceRefresh = false;
    private boolean cacheable = true;
    private boolean secureConnection = false;

    /**
     * Cached watch-later list that requestWatchLaterRemove edits after a successful removal and
     * clearWatchLaterList empties; both null-check it, so a null list just skips the local edit.
     */
    private ClipListResponse watchLaterList = null;

    private MyListFacade.MyListListener pendingCall = null;

    /**
     * The access token is read from LoginManager at every call, so each request is built with the
     * token current at that moment; logAccess comes from the caller's endpoint flag.
     */
    public ExtraGammaApi getContinueWatchApi(boolean logAccess) {
        return ApiClient.INSTANCE.createService(ExtraGammaApi.class, ApiEndpoints.INSTANCE.getApiBaseUrl(false)
                , forceRefresh, secureConnection, cacheable, logAccess, LoginManager.getAccessToken());
    }

    /**
     * Same construction as getContinueWatchApi but for the watch-later interface; the list, check,
     * add, remove and more requests all go through it.
     */
    public ExtraGammaSecondApi getWatchLaterApi(boolean logAccess) {
        return ApiClient.INSTANCE.createService(ExtraGammaSecondApi.class, ApiEndpoints.INSTANCE.getApiBaseUrl(false)
                , forceRefresh, secureConnection, cacheable, logAccess, LoginManager.getAccessToken());
    }

    /**
     * Returns a Single that performs the request when subscribed; the network call runs on the io
     * scheduler, and the map and error handlers run on the main thread because observeOn sits
     * before them. Errors never reach the subscriber: onErrorResumeNext, placed after map, turns
     * any throwable, including one thrown while parsing, into an ApiResponse with
     * E_API_VOLLEY_ERROR and a null model.
     */
    public io.reactivex.Single<ApiResponse<WatchListResponse>> requestContinueWatchingModel() {
        final RequestTag tag = new RequestTag("requestMyContinueWatchingModel");
        final String API_URL = ApiEndpoints.INSTANCE.getMyWatchListUrl();
        final boolean LOG_ACCESS = ApiEndpoints.INSTANCE.isMyWatchListEnabled();
        // The page size comes from endpoint configuration, so the count sent follows whatever that
        // configuration returns.
        final int COUNT_PER_PAGE_ADAPT = ApiEndpoints.INSTANCE.getAdaptivePageSize();

        JSONObject json = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(json, "count", COUNT_PER_PAGE_ADAPT);
        // uptimeMillis changes between calls, so the request URL differs each time and a response
        // cached for an earlier URL won't match.
        RequestUtil.putParam(json, "breakCache", SystemClock.uptimeMillis());

        // The whole parameter object travels as one URL-encoded value, so adding a field means
        // putting it into json before this line, not appending to the URL.
        String url = API_URL + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(json));

        io.reactivex.Single<ApiResponse<WatchListResponse>> responseFlowable = getContinueWatchApi(LOG_ACCESS)
                .requestContinueWatchingModel(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Response<String>, ApiResponse<WatchListResponse>>() {
                    @Override
                    public ApiResponse<WatchListResponse> apply(Response<String> stringResponse) throws Exception {
                        // Log lines mark the request id with [S] on the success path and [F] on
                        // the failure path.
                        LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                        LineLog.debug(tag.apiName, stringResponse.body().toString());

                        // The tag is removed before the empty-body early return, so both the empty
                        // and the parsed paths clear it.
                        tag.remove("requestMyContinueWatchingModel");

                        // An empty body is not parsed; network success is still reported, then the
                        // caller gets E_API_EMPTY_RESPONSE with no model.
                        if (TextUtils.isEmpty(stringResponse.body().toString())) {
                            NetworkUtil.notifyApiRequestSuccess();

                            return new ApiResponse<>(ResultCode.E_API_EMPTY_RESPONSE, null);
                        }

                        ApiResponseModel<WatchListResponse> body = ModelBuilder.INSTANCE.parseWatchList(stringResponse.body().toString());
                        // The HTTP status is not checked here; the code comes from
                        // ResultCodeResolver and is returned together with the parsed model
                        // whatever its value.
                        ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, body, false);
                        return new ApiResponse<>(resultCode, body);
                    }
                })
                .onErrorResumeNext(new Function<Throwable, io.reactivex.SingleSource<? extends ApiResponse<WatchListResponse>>>() {
                    @Override
                    public io.reactivex.SingleSource<? extends ApiResponse<WatchListResponse>> apply(Throwable throwable) throws Exception {
                        LineLog.info(tag.apiName, tag.idTag + "[F]", "" + throwable);

                        tag.remove("requestMyContinueWatchingModel");
                        // On failure the captive-network check runs before the error result is
                        // emitted.
                        NetworkUtil.checkCaptiveNetwork();
                        cancelRequest(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());

                        return io.reactivex.Single.just(new ApiResponse<WatchListResponse>(ResultCode.E_API_VOLLEY_ERROR, null));
                    }
                });

        // Registered after the chain is built but before anything subscribes, so the key is in
        // place before the handlers that remove it can run.
        tag.put("requestMyContinueWatchingModel", tag);
        return responseFlowable;
    }

    /**
     * Callback form of requestContinueWatchingModel with the same parameters and key; it returns
     * the enqueued Call so the caller can cancel it, and it also treats a null body as empty.
     */
    public Object requestContinueWatchingCallback(final ModelCallback<WatchListResponse> callback) {
        final RequestTag tag = new RequestTag("requestMyContinueWatchingModel");
        final String API_URL = ApiEndpoints.INSTANCE.getMyWatchListUrl();
        final boolean LOG_ACCESS = ApiEndpoints.INSTANCE.isMyWatchListEnabled();
        final int COUNT_PER_PAGE_ADAPT = ApiEndpoints.INSTANCE.getAdaptivePageSize();

        final JSONObject json = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(json, "count", COUNT_PER_PAGE_ADAPT);
        RequestUtil.putParam(json, "breakCache", SystemClock.uptimeMillis());

        String url = API_URL + "?json=" + RequestUtil.urlEncode(JsonUtil.toJsonString(json));

        Call<String> call = getContinueWatchApi(LOG_ACCESS).requestContinueWatchingCallback(url);
        // enqueue runs the request asynchronously and Retrofit invokes exactly one of onResponse
        // or onFailure; a call canceled through cancelRequest ends in onFailure.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, String.valueOf(response.body()));

                tag.remove("requestMyContinueWatchingModel");

                // Retrofit leaves body() null for a non-2xx response, so that case lands here with
                // empty text and yields E_API_EMPTY_RESPONSE rather than a parse.
                if (response.body() == null || TextUtils.isEmpty(response.body().toString())) {
                    NetworkUtil.notifyApiRequestSuccess();

                    callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                    return;
                }

                ApiResponseModel<WatchListResponse> body = ModelBuilder.INSTANCE.parseWatchList(response.body().toString());
                ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, body, false);
                callback.onResponse(resultCode, body);
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                LineLog.info(tag.apiName, tag.idTag + "[F]", "" + throwable);

                tag.remove("requestMyContinueWatchingModel");
                NetworkUtil.checkCaptiveNetwork();
                cancelRequest(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());

                callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
            }
        });

        // put runs after enqueue, and the callbacks remove the same key string, so renaming the
        // key means changing every occurrence in this method.
        tag.put("requestMyContinueWatchingModel", tag);
        return call;
    }

    /**
     * Sends the playback position for clipNo: latestPlayTime is passed as given, and fullClip goes
     * as the string "false", not a boolean.
     */
    public Object requestContinueWatchMark(final int clipNo, final int time, final ModelCallback<EmptyModel> callback) {
        final RequestTag tag = new RequestTag("requestMyContinueWatchMarkModel");
        final String API_URL = ApiEndpoints.INSTANCE.getMyWatchMarkUrl();
        final boolean LOG_ACCESS = ApiEndpoints.INSTANCE.isMyWatchMarkEnabled();

        final JSONObject json = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(json, "clipNo", clipNo);
        RequestUtil.putParam(json, "latestPlayTime", time);
        RequestUtil.putParam(json, "fullClip", "false");

        String param = RequestUtil.urlEncode(JsonUtil.toJsonString(json));
        // The unencoded JSON is logged here, while the URL carries the encoded form.
        LineLog.debug("ContinueWatchModel", " ContinueWatch : " + json.toString());
        String url = API_URL + "?json=" + param;

        Call<String> call = getContinueWatchApi(LOG_ACCESS).requestContinueWatchMark(url);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, String.valueOf(response.body()));

                tag.remove("requestMyContinueWatchMarkModel");

                if (response.body() == null || TextUtils.isEmpty(response.body().toString())) {
                    NetworkUtil.notifyApiRequestSuccess();

                    callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                    return;
                }

                // The reply is parsed as an EmptyModel, so the caller effectively learns only the
                // result code.
                ApiResponseModel<EmptyModel> body = ModelBuilder.INSTANCE.parseEmpty(response.body().toString());
                ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, body, false);
                callback.onResponse(resultCode, body);
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                LineLog.info(tag.apiName, tag.idTag + "[F]", "" + throwable);

                tag.remove("requestMyContinueWatchMarkModel");
                NetworkUtil.checkCaptiveNetwork();
                cancelRequest(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());

                callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
            }
        });

        tag.put("requestMyContinueWatchMarkModel", tag);
        return call;
    }

    /**
     * Fetches one page of watch-later clips and stamps each clip with a timestamp from timeDb.
     * callback may be null: the request still runs and the tag is still cleared, but the response
     * is dropped.
     */
    public Object requestWatchLaterList(final int page, final TimeStampDatabase timeDb, final ModelCallback<ClipListResponse> callback) {
        final RequestTag tag = new RequestTag("requestMyWatchLaterModel");
        // Time of the last local add or remove, written by requestWatchLaterAdd and
        // requestWatchLaterRemove; the default 0 means none has been stored yet.
        final long myModifyMills = PolicyPreferences.getLong(LineTvApplication.getAppContext(), "PREF_KEY_MY_INFO_MODIFY_TIME", 0L);
        final String API_URL = ApiEndpoints.INSTANCE.getMyWatchLaterListUrl();
        final boolean LOG_ACCESS = ApiEndpoints.INSTANCE.isMyWatchLaterListEnabled();
        final int COUNT_PER_PAGE = ApiEndpoints.INSTANCE.getMyWatchLaterPageSize();

        final JSONObject json = RequestUtil.buildBaseParams(2);
        // Sent only when a time exists, so with the default 0 the myModifyMills field is left out
        // entirely.
        if (myModifyMills > 0) RequestUtil.putParam(json, "myModifyMills", myModifyMills);
        RequestUtil.putParam(json, "page", page);
        RequestUtil.putParam(json, "countPerPage", COUNT_PER_PAGE);

        String param = RequestUtil.urlEncode(JsonUtil.toJsonString(json));
        String url = API_URL + "?json=" + param;

        Call<String> call = getWatchLaterApi(LOG_ACCESS).requestWatchLaterList(url);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, String.valueOf(response.body()));

                tag.remove("requestMyWatchLaterModel");

                if (callback != null) {
                    if (response.body() == null || TextUtils.isEmpty(response.body().toString())) {
                        NetworkUtil.notifyApiRequestSuccess();

                        callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                        return;
                    }

                    ApiResponseModel<ClipListResponse> body = ModelBuilder.INSTANCE.parseClipList(response.body().toString());
                    ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, body, false);

                    // Post-processing runs only on success; on any other code the model goes to
                    // the callback untouched. On success, body.body is dereferenced without a null
                    // check.
                    if (resultCode.isSuccess()) {
                        // A page that claims more but carries no clips has moreYn reset, e.g.
                        // moreYn true with an empty clipList becomes false, so a caller paging on
                        // moreYn stops there.
                        if (body.body.moreYn && (body.body.clipList == null || body.body.clipList.size() == 0)) {
                            body.body.moreYn = false;
                        }

                        if (body.body.clipList != null && body.body.clipList.size() > 0) {
                            for (ClipInfo clipInfo : body.body.clipList) {
                                if (clipInfo != null) {
                                    // Each non-null clip gets the value timeDb.queryOrCreate
                                    // returns for its clipNo; null entries are skipped and stay in
                                    // the list.
                                    clipInfo.timeStamp = timeDb.queryOrCreate(clipInfo.clipNo);
                                }
                            }
                        }
                    }

                    callback.onResponse(resultCode, body);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                LineLog.info(tag.apiName, tag.idTag + "[F]", "" + throwable);

                tag.remove("requestMyWatchLaterModel");
                NetworkUtil.checkCaptiveNetwork();
                cancelRequest(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());

                if (callback != null) {
                    callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                }
            }
        });

        tag.put("requestMyWatchLaterModel", tag);
        return call;
    }

    /**
     * Sends clipNo to the watch-later check endpoint and parses the reply as a WatchLaterResponse;
     * as in the list request, a null callback only drops the result.
     */
    public Object requestWatchLaterCheck(final int clipNo, TimeStampDatabase timeDb, final ModelCallback<WatchLaterResponse> callback) {
        final RequestTag tag = new RequestTag("requestMyWatchLaterCheckModel");
        final String API_URL = ApiEndpoints.INSTANCE.getWatchLaterUrl();
        final boolean LOG_ACCESS = ApiEndpoints.INSTANCE.isWatchLaterEnabled();

        final JSONObject json = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(json, "clipNo", clipNo);

        String param = RequestUtil.urlEncode(JsonUtil.toJsonString(json));
        String url = API_URL + "?json=" + param;

        Call<String> call = getWatchLaterApi(LOG_ACCESS).requestWatchLaterCheck(url);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, String.valueOf(response.body()));

                tag.remove("requestMyWatchLaterCheckModel");

                if (callback != null) {
                    // An empty or null body skips parsing and reports E_API_EMPTY_RESPONSE.
                    if (response.body() == null || TextUtils.isEmpty(response.body().toString())) {
                        NetworkUtil.notifyApiRequestSuccess();

                        callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                        return;
                    }

                    ApiResponseModel<WatchLaterResponse> body = ModelBuilder.INSTANCE.parseWatchLater(response.body().toString());
                    ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, body, false);
                    callback.onResponse(resultCode, body);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                LineLog.info(tag.apiName, tag.idTag + "[F]", "" + throwable);

                tag.remove("requestMyWatchLaterCheckModel");
                NetworkUtil.checkCaptiveNetwork();
                cancelRequest(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());

                if (callback != null) {
                    callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                }
            }
        });

        tag.put("requestMyWatchLaterCheckModel", tag);
        return call;
    }

    /**
     * Sends clipNo to the watch-later add endpoint; on success it also records a local timestamp
     * for that clip.
     */
    public Object requestWatchLaterAdd(final int clipNo, final TimeStampDatabase timeDb, final ModelCallback<EmptyModel> callback) {
        final RequestTag tag = new RequestTag("requestMyWatchLaterAddModel");
        final String API_URL = ApiEndpoints.INSTANCE.getMyWatchLaterAddUrl();
        final boolean LOG_ACCESS = ApiEndpoints.INSTANCE.isMyWatchLaterAddEnabled();

        final JSONObject json = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(json, "clipNo", clipNo);

        String param = RequestUtil.urlEncode(JsonUtil.toJsonString(json));
        String url = API_URL + "?json=" + param;

        Call<String> call = getWatchLaterApi(LOG_ACCESS).requestWatchLaterAdd(url);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, String.valueOf(response.body()));

                tag.remove("requestMyWatchLaterAddModel");

                if (callback != null) {
                    if (response.body() == null || TextUtils.isEmpty(response.body().toString())) {
                        NetworkUtil.notifyApiRequestSuccess();

                        callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                        return;
                    }

                    ApiResponseModel<EmptyModel> body = ModelBuilder.INSTANCE.parseEmpty(response.body().toString());
                    ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, body, false);

                    // The local timestamp is inserted only when the resolved code is a success, so
                    // a rejected add leaves timeDb unchanged.
                    if (resultCode.isSuccess()) {
                        timeDb.insertTimeStamp(clipNo);
                    }

                    // The modify time is written after every parsed reply, success or not, as long
                    // as a callback was given; the next list or more request sends it as
                    // myModifyMills. A failure to write it is logged and doesn't stop the
                    // callback.
                    try {
                        PolicyPreferences.putLong(LineTvApplication.getAppContext(), "PREF_KEY_MY_INFO_MODIFY_TIME", System.currentTimeMillis());
                    } catch (Throwable t) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.COOKIE, t);
                    }

                    callback.onResponse(resultCode, body);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                LineLog.info(tag.apiName, tag.idTag + "[F]", "" + throwable);

                tag.remove("requestMyWatchLaterAddModel");
                NetworkUtil.checkCaptiveNetwork();
                cancelRequest(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());

                if (callback != null) {
                    callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                }
            }
        });

        tag.put("requestMyWatchLaterAddModel", tag);
        return call;
    }

    /**
     * A null clipInfo reports E_INVALID_PARAMETER and returns null without sending a request.
     * callback is dereferenced without a null check on every path, so it must be non-null.
     */
    public Object requestWatchLaterRemove(final ClipInfo clipInfo, final TimeStampDatabase timeDb, final ModelCallback<EmptyModel> callback) {
        final RequestTag tag = new RequestTag("requestMyWatchLaterRemoveModel");

        if (clipInfo == null) {
            callback.onResponse(ResultCode.E_INVALID_PARAMETER, null);
            return null;
        }
        final String API_URL = ApiEndpoints.INSTANCE.getMyWatchLaterRemoveUrl();
        final boolean LOG_ACCESS = ApiEndpoints.INSTANCE.isMyWatchLaterRemoveEnabled();

        final JSONObject json = RequestUtil.buildBaseParams(1);
        RequestUtil.putParam(json, "clipNo", clipInfo.clipNo);

        String param = RequestUtil.urlEncode(JsonUtil.toJsonString(json));
        String url = API_URL + "?json=" + param;

        Call<String> call = getWatchLaterApi(LOG_ACCESS).requestWatchLaterRemove(url);
        call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                        LineLog.debug(tag.apiName, String.valueOf(response.body()));

                        tag.remove("requestMyWatchLaterRemoveModel");

                        if (response.body() == null || TextUtils.isEmpty(response.body().toString())) {
                            NetworkUtil.notifyApiRequestSuccess();

                            callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                            return;
                        }

                        ApiResponseModel<EmptyModel> body = ModelBuilder.INSTANCE.parseEmpty(response.body().toString());
                        ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, body, false);

                        // All local changes depend on success: the cached list edit, the timestamp
                        // deletion and the modify-time write.
                        if (resultCode.isSuccess()) {
                            // Without a display position the entry is looked up by its clip number
                            if (clipInfo.displayOrder == Integer.MAX_VALUE) {
                                // removeIndex starts at 0 and becomes the index of the first entry
                                // whose clipNo matches; e.g. clipNos [5, 9, 12] with clipNo 9 give
                                // index 1.
                                int removeIndex = 0;
                                if (watchLaterList != null && watchLaterList.clipList != null) {
                                    for (int i = 0; i < watchLaterList.clipList.size(); i++) {
                                        ClipInfo clip = watchLaterList.clipList.get(i);
                                        if (clip != null && clip.clipNo == clipInfo.clipNo) {
                                            removeIndex = i;
                                            break;
                                        }
                                    }
                                    // removeIndex is an int, so this calls List.remove(int index),
                                    // not remove(Object).
                                    watchLaterList.clipList.remove(removeIndex);
                                }
                            } else {
                                if (watchLaterList != null && watchLaterList.clipList != null) {
                                    // Here remove(Object) drops the first element equal to
                                    // clipInfo under its equals method; if none matches, the list
                                    // is unchanged.
                                    watchLaterList.clipList.remove(clipInfo);
                                }
                            }

                            // The timestamp is deleted by clip number in both branches, whether or
                            // not the cached list was present.
                            timeDb.deleteTimeStamp(clipInfo.clipNo);

                            try {
                                PolicyPreferences.putLong(LineTvApplication.getAppContext(), "PREF_KEY_MY_INFO_MODIFY_TIME", System.currentTimeMillis());
                            } catch (Throwable t) {
                                LineLog.logCategoryThrowable(LineLog.LogCategory.COOKIE, t);
                            }
                        }

                        // The callback runs after the local updates, so a listener already sees
                        // the edited cached list and cleared timestamp.
                        callback.onResponse(resultCode, body);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable throwable) {
                        LineLog.info(tag.apiName, tag.idTag + "[F]", "" + throwable);

                        tag.remove("requestMyWatchLaterRemoveModel");
                        NetworkUtil.checkCaptiveNetwork();
                        cancelRequest(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());

                        callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
                    }
                });

        tag.put("requestMyWatchLaterRemoveModel", tag);
        return call;
    }

    /**
     * Fetches a later watch-later page from the more endpoint, with the same parameters and
     * post-processing as requestWatchLaterList. Here callback must be non-null, and the stamping
     * loop runs for any non-null list, including an empty one.
     */
    public Object requestWatchLaterMore(final int page, final TimeStampDatabase timeDb, final ModelCallback<ClipListResponse> callback) {
        final RequestTag tag = new RequestTag("requestMyWatchLaterMoreModel");
        final long myModifyMills = PolicyPreferences.getLong(LineTvApplication.getAppContext(), "PREF_KEY_MY_INFO_MODIFY_TIME", 0L);
        final String API_URL = ApiEndpoints.INSTANCE.getMyWatchLaterMoreUrl();
        final boolean LOG_ACCESS = ApiEndpoints.INSTANCE.isMyWatchLaterMoreEnabled();
        final int COUNT_PER_PAGE = ApiEndpoints.INSTANCE.getMyWatchLaterPageSize();

        final JSONObject json = RequestUtil.buildBaseParams(2);
        if (myModifyMills > 0) RequestUtil.putParam(json, "myModifyMills", myModifyMills);
        RequestUtil.putParam(json, "page", page);
        RequestUtil.putParam(json, "countPerPage", COUNT_PER_PAGE);

        String param = RequestUtil.urlEncode(JsonUtil.toJsonString(json));
        String url = API_URL + "?json=" + param;

        Call<String> call = getWatchLaterApi(LOG_ACCESS).requestWatchLaterMore(url);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, String.valueOf(response.body()));

                tag.remove("requestMyWatchLaterMoreModel");

                if (response.body() == null || TextUtils.isEmpty(response.body().toString())) {
                    NetworkUtil.notifyApiRequestSuccess();

                    callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                    return;
                }

                ApiResponseModel<ClipListResponse> body = ModelBuilder.INSTANCE.parseClipList(response.body().toString());
                ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, body, false);

                if (resultCode.isSuccess()) {
                    // Same reset as in the list request: a page claiming more but holding no clips
                    // ends paging.
                    if (body.body.moreYn && (body.body.clipList == null || body.body.clipList.size() == 0)) {
                        body.body.moreYn = false;
                    }

                    if (body.body.clipList != null) {
                        for (ClipInfo clipInfo : body.body.clipList) {
                            if (clipInfo != null) {
                                clipInfo.timeStamp = timeDb.queryOrCreate(clipInfo.clipNo);
                            }
                        }
                    }
                }

                callback.onResponse(resultCode, body);
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                LineLog.info(tag.apiName, tag.idTag + "[F]", "" + throwable);

                tag.remove("requestMyWatchLaterMoreModel");
                NetworkUtil.checkCaptiveNetwork();
                cancelRequest(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());

                callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
            }
        });

        tag.put("requestMyWatchLaterMoreModel", tag);
        return call;
    }

    /**
     * The clips are cleared before the reference is dropped, so any other holder of the same
     * ClipListResponse also sees an empty list.
     */
    public void clearWatchLaterList() {
        if (watchLaterList != null) {
            if (watchLaterList.clipList != null) {
                watchLaterList.clipList.clear();
            }
            watchLaterList = null;
        }
    }

    /**
     * Cancels only when given a Call, such as the object the callback-style request methods
     * return; any other object, including null, is ignored.
     */
    public void cancelRequest(Object requestKey) {
        if (requestKey instanceof Call) {
            ((Call) requestKey).cancel();
        }
    }

}
