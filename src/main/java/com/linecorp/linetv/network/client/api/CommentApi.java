/*
 * Sends comment requests for live broadcasts and clips (list, create text or sticker comment,
 * delete, report) as asynchronous Retrofit calls, each through a service built by createService.
 * Each request method starts from buildLiveParams or buildCommonParams, adds its own keys,
 * enqueues the Call, stores a RequestTag and returns the Call. All callbacks follow one path: an
 * empty body gives E_API_EMPTY_RESPONSE, a non-2xx status gives E_FAIL, and any other body is
 * parsed into a CommentResponse. That response's text comments are turned from HTML into plain
 * text by stripHtml, and then it goes to the RawCallback with a resolved result code. Transport
 * failures are logged, trigger a captive network check and report E_FAIL. Sticker creations record
 * the sticker id in a per-instance StickerHistoryDatabase, which clear empties.
 */
package com.linecorp.linetv.network.client.api;

import android.text.Html;
import android.text.TextUtils;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.d.comment.Comment;
import com.linecorp.linetv.d.comment.CommentResponse;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.model.CarrierLocale;
import com.linecorp.linetv.localdb.StickerHistoryDatabase;
import com.linecorp.linetv.network.client.ApiClient;
import com.linecorp.linetv.network.client.api.form.FormPostApi;
import com.linecorp.linetv.network.client.api2.ModelBuilder;
import com.linecorp.linetv.network.client.api2.RawCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.api2.ResultCodeResolver;
import com.linecorp.linetv.network.client.facade.ClientLifecycle;
import com.linecorp.linetv.network.client.util.RequestTag;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;

/**
 * Extends AccessLogger, whose logLine every failure callback uses to record the api name; an
 * instance owns one sticker history store and three service flags that no method here reassigns.
 */
public class CommentApi extends AccessLogger {
    /**
     * Written by both sticker create methods before their request is sent and emptied by clear;
     * getStore hands out this same instance.
     */
    private StickerHistoryDatabase store = new StickerHistoryDatabase();
    /**
     * These three flags go unchanged into ApiClient on every createService call, so each request
     * uses secure false, cacheable false and retryable true.
     */
    private boolean secure         = false;
    private boolean retryable      = true;
    private boolean cacheable      = false;

    /**
     * Builds a fresh FormPostApi for each request from the api config ApiEndpoints returns for
     * false, the fields above and the caller's flag; list methods pass isCommentListDefaultHost,
     * create, delete and report pass their own enabled flags. The access token is read from
     * LoginManager at every call, so a token change applies from the next request on.
     */
    public FormPostApi createService(boolean enabled) {
        return ApiClient.INSTANCE.createService(FormPostApi.class, ApiEndpoints.INSTANCE.getApiConfig(false), secure, cacheable, retryable, enabled, LoginManager.getAccessToken());
    }

    //댓글 시작

    /**
     * 실시간 국가별 댓글 조회
     * @param objectId 방송 id
     * @param page 요청 댓글 page
     * @param groupId group id, 비어 있으면 생략
     * @param callback 응답 처리
     */
    public Object listLiveCommentByCountry(final int objectId, final int page, final String groupId, final RawCallback callback) {
        // The tag's apiName and idTag prefix the success and failure log lines; the tag is stored
        // after enqueue and removed again by whichever callback runs.
        final RequestTag requestTag = new RequestTag("requestListLiveCommentByCountry");
        // URL, host flag and page size are read from ApiEndpoints at each call rather than cached,
        // so a config change takes effect on the next request.
        String _url = ApiEndpoints.INSTANCE.getLiveCommentListUrl();
        boolean _default_host = ApiEndpoints.INSTANCE.isCommentListDefaultHost();
        int _pageSize = ApiEndpoints.INSTANCE.getLiveCommentListPageSize();

        // Live requests start from buildLiveParams, which always holds lang, clientType and ticket
        // and holds country and templateId only when they are non-empty.
        HashMap<String, String> _params_map = buildLiveParams();
        _params_map.put("objectId", Integer.toString(objectId));
        _params_map.put("page", Integer.toString(page));
        // The page size is not a parameter of this method; every live list request sends the
        // configured live page size.
        _params_map.put("pageSize", Integer.toString(_pageSize));
        // TextUtils.isEmpty is true for both null and "", so either value leaves the groupId key
        // out instead of sending an empty value.
        if(!TextUtils.isEmpty(groupId)) {
            _params_map.put("groupId", groupId);
        }
        // The service method receives the URL resolved above, not a fixed path, together with the
        // parameter map passed through JsonUtil.toSortedMap.
        Call<String> call = createService(_default_host).listLiveComment(_url, JsonUtil.toSortedMap(_params_map));
        // enqueue returns at once; the result reaches the caller only through the RawCallback from
        // one of the two methods below.
        call.enqueue(new Callback<String>(){

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // String.valueOf makes a null body log as the text null instead of throwing before
                // the try block.
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                // The tag entry is removed before the callback null check, so it is cleared even
                // when no callback was given.
                requestTag.remove("requestListLiveCommentByCountry");
                CommentResponse _response;
                try {
                    // With a null callback a successful response is not parsed at all, and
                    // stripHtml and result code resolution never run.
                    if (callback != null) {
                        if (response.isSuccessful()) {
                            // A 2xx status with a null or empty body is reported to NetworkUtil as
                            // a request success, then passed on as E_API_EMPTY_RESPONSE with a
                            // null model; the early return skips parsing, which would have nothing
                            // to read.
                            if(TextUtils.isEmpty(response.body())) {
                                NetworkUtil.notifyApiRequestSuccess();
                                callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                                return;
                            }

                            // Parsing happens before stripHtml, and stripHtml before the callback,
                            // so the caller always receives text contents already converted to
                            // plain strings.
                            _response = ModelBuilder.INSTANCE.parseCommentResponse(response.body().toString());
                            stripHtml(_response);
                            // The code handed to the caller comes from the resolver's reading of
                            // the parsed body with flag false, not from the HTTP status, so a 200
                            // reply can still carry a failure code.
                            ResultCode _result_code = ResultCodeResolver.resolveResultCode(requestTag.apiName, _response, false);
                            callback.onResponse(_result_code, _response);
                        } else {
                            // Retrofit's isSuccessful is false outside 200 to 299; for example a
                            // 404 or a 500 reaches the caller as E_FAIL with a null model, and the
                            // body is not read.
                            callback.onResponse(ResultCode.E_FAIL, null);
                        }
                    }
                }catch(Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                // Retrofit calls onFailure for transport errors and also when the Call was
                // cancelled, so a cancelled request also ends here.
                try {
                    LineLog.info(requestTag.apiName, requestTag.idTag + "[F]", t+"");
                    if (requestTag != null) {
                        requestTag.remove(requestTag.apiName);
                    }
                    // The captive network check runs before the caller is told about the failure.
                    NetworkUtil.checkCaptiveNetwork();

                    // AccessLogger receives the api name joined with the E_API_VOLLEY_ERROR name,
                    // while the caller below receives E_FAIL.
                    logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                    if (callback != null) {
                        callback.onResponse(ResultCode.E_FAIL, null);
                    }
                }catch(Exception e) {
                    // Exceptions raised inside this failure path, including from the caller's
                    // callback, are logged under NETWORK and not rethrown.
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });
        // The tag is stored under its own apiName only after enqueue has been called.
        requestTag.put(requestTag.apiName, requestTag);
        // The return value is the enqueued Retrofit Call typed as Object; a caller that casts it
        // back and cancels it gets E_FAIL through onFailure.
        return call;
    }

    /**
     * Clip 국가별 댓글 조회
     * @param objectId 클립 id
     * @param page 요청 댓글 page
     * @param groupId group id, 비어 있으면 생략
     * @param callback 응답 처리
     */
    public Object listClipCommentByCountry(final int objectId, final int page, final String groupId, final RawCallback callback) {
        // Clip list request; it follows the live list flow step by step except for the base map,
        // URL, page size and service method.
        final RequestTag requestTag = new RequestTag("requestListClipCommentByCountry");
        // Clip comments have their own list URL and page size, but the host flag is the one the
        // live list methods use.
        String _url = ApiEndpoints.INSTANCE.getClipCommentListUrl();
        boolean _default_host = ApiEndpoints.INSTANCE.isCommentListDefaultHost();
        int _pageSize = ApiEndpoints.INSTANCE.getClipCommentListPageSize();

        // Clip requests start from buildCommonParams, which differs from buildLiveParams only in
        // the ticket value.
        HashMap<String, String> _params_map = buildCommonParams();
        _params_map.put("objectId", Integer.toString(objectId));
        _params_map.put("page", Integer.toString(page));
        _params_map.put("pageSize", Integer.toString(_pageSize));
        if(!TextUtils.isEmpty(groupId)) {
            _params_map.put("groupId", groupId);
        }

        // Calls listClipComment on a service built with the shared list host flag.
        Call<String> call = createService(_default_host).listClipComment(_url, JsonUtil.toSortedMap(_params_map));
        call.enqueue(new Callback<String>(){

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                // Clears this method's tag entry under its literal request name before any
                // parsing.
                requestTag.remove("requestListClipCommentByCountry");
                CommentResponse _response;
                try {
                    if (callback != null) {
                        if (response.isSuccessful()) {
                            // Same empty body rule as the live list: NetworkUtil is told the
                            // request succeeded and the caller gets E_API_EMPTY_RESPONSE.
                            if(TextUtils.isEmpty(response.body())) {
                                NetworkUtil.notifyApiRequestSuccess();
                                callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                                return;
                            }

                            _response = ModelBuilder.INSTANCE.parseCommentResponse(response.body().toString());
                            // Text comments in the clip list are converted to plain text in place
                            // before the result code is resolved.
                            stripHtml(_response);
                            ResultCode _result_code = ResultCodeResolver.resolveResultCode(requestTag.apiName, _response, false);
                            callback.onResponse(_result_code, _response);
                        } else {
                            callback.onResponse(ResultCode.E_FAIL, null);
                        }
                    }
                }catch(Exception e) {
                    // A throw while parsing or inside the caller's handler is logged here and
                    // produces no further callback.
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                try {
                    // idTag followed by [F] marks the failure line, next to the throwable's string
                    // form.
                    LineLog.info(requestTag.apiName, requestTag.idTag + "[F]", t+"");
                    if (requestTag != null) {
                        requestTag.remove(requestTag.apiName);
                    }
                    // Failure handling matches the live list: captive network check, AccessLogger
                    // line, then E_FAIL to the caller.
                    NetworkUtil.checkCaptiveNetwork();

                    logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                    if (callback != null) {
                        callback.onResponse(ResultCode.E_FAIL, null);
                    }
                }catch(Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });
        requestTag.put(requestTag.apiName, requestTag);
        // Returns the clip list Call as Object so a caller can keep it and cancel it.
        return call;
    }

    /**
     * 실시간 국가별 댓글 조회 (current 기준)
     * @param objectId 방송 id
     * @param groupId group id, 비어 있으면 생략
     * @param current 조회 기준 값
     * @param callback 응답 처리
     */
    public Object listLiveCommentByCountryFromCurrent(int objectId, String groupId, int current, final RawCallback callback) {
        // Variant of the live list that selects comments relative to a current value instead of a
        // page number; the response handling is the same.
        final RequestTag requestTag = new RequestTag("requestListLiveCommentByCountryFromCurrent");
        String _url = ApiEndpoints.INSTANCE.getLiveCommentListUrl();
        boolean _default_host = ApiEndpoints.INSTANCE.isCommentListDefaultHost();
        int _pageSize = ApiEndpoints.INSTANCE.getLiveCommentListPageSize();

        // Uses the same live base map, URL, host flag and page size as listLiveCommentByCountry.
        HashMap<String, String> _params_map = buildLiveParams();
        _params_map.put("objectId", Integer.toString(objectId));
        // current takes the place of the page key; this request never sends page.
        _params_map.put("current", Integer.toString(current));
        _params_map.put("pageSize", Integer.toString(_pageSize));
        if(!TextUtils.isEmpty(groupId)) {
            _params_map.put("groupId", groupId);
        }

        // listLiveCommentFromCurrent is a separate service method even though the URL is the same
        // live list URL used by the paged request.
        Call<String> call = createService(_default_host).listLiveCommentFromCurrent(_url, JsonUtil.toSortedMap(_params_map));
        call.enqueue(new Callback<String>(){

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                // The literal name here matches this method's RequestTag name, so the tag of a
                // paged request is left alone.
                requestTag.remove("requestListLiveCommentByCountryFromCurrent");
                CommentResponse _response;
                try {
                    if (callback != null) {
                        if (response.isSuccessful()) {
                            if(TextUtils.isEmpty(response.body())) {
                                NetworkUtil.notifyApiRequestSuccess();
                                callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                                return;
                            }

                            _response = ModelBuilder.INSTANCE.parseCommentResponse(response.body().toString());
                            // Converted contents are what the caller sees; raw HTML from the
                            // server is not kept.
                            stripHtml(_response);
                            ResultCode _result_code = ResultCodeResolver.resolveResultCode(requestTag.apiName, _response, false);
                            callback.onResponse(_result_code, _response);
                        } else {
                            callback.onResponse(ResultCode.E_FAIL, null);
                        }
                    }
                }catch(Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                try {
                    LineLog.info(requestTag.apiName, requestTag.idTag + "[F]", t+"");
                    if (requestTag != null) {
                        requestTag.remove(requestTag.apiName);
                    }
                    // Captive network check and logging happen before the caller's E_FAIL, the
                    // same as in the paged variant.
                    NetworkUtil.checkCaptiveNetwork();

                    logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                    if (callback != null) {
                        callback.onResponse(ResultCode.E_FAIL, null);
                    }
                }catch(Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });
        requestTag.put(requestTag.apiName, requestTag);
        return call;
    }

    /**
     * 실시간 국가별 텍스트 댓글 등록
     * @param objectId 방송 ID
     * @param comment 채팅 문자열
     * @param groupId group id, 비어 있으면 생략
     * @param callback 응답 처리
     */
    public Object createLiveTextComment(int objectId, String comment, String groupId, final RawCallback callback) {
        // Posts a text comment to a live broadcast; it reads locale data itself for mcc and mnc,
        // besides the base map's own locale read.
        final RequestTag requestTag = new RequestTag("requestCreateLiveTextComment");
        // The locale is read here once for mcc and mnc, and buildLiveParams reads it again for
        // language and country.
        CarrierLocale userSession = ClientLifecycle.INSTANCE.getLocaleInfo();
        String mcc = userSession.getMcc();
        String mnc = userSession.getMnc();

        String _url = ApiEndpoints.INSTANCE.getLiveCommentCreateUrl();
        // The service flag comes from isCommentCreateEnabled, which the sticker create methods
        // share.
        boolean _enabled = ApiEndpoints.INSTANCE.isCommentCreateEnabled();

        HashMap<String, String> _params_map = buildLiveParams();
        _params_map.put("objectId", Integer.toString(objectId));
        // objectUrl is built by appending the numeric objectId to a fixed live prefix, so object
        // 123 gives that prefix followed by 123.
        _params_map.put("objectUrl", "http://video.example/special/live/" + objectId);
        // CommentType.txt.name() gives the constant's own name as the commentType value; the
        // sticker methods send stk the same way.
        _params_map.put("commentType", Comment.CommentType.txt.name());
        // contents is sent as given; HTML conversion applies only to responses, not to text sent
        // in requests.
        _params_map.put("contents", comment);
        if(!TextUtils.isEmpty(groupId)) {
            _params_map.put("groupId", groupId);
        }
        // Create requests ask for resultType comment_country, while delete requests send none and
        // report requests send no resultType.
        _params_map.put("resultType", "comment_country");

        // Carrier codes are optional: an empty or null mcc or mnc leaves its key out of the
        // request.
        if (!TextUtils.isEmpty(mcc)) {
            _params_map.put("mcc", mcc);
        }

        if (!TextUtils.isEmpty(mnc)) {
            _params_map.put("mnc", mnc);
        }

        Call<String> call = createService(_enabled).createLiveTextComment(_url, JsonUtil.toSortedMap(_params_map));
        call.enqueue(new Callback<String>(){

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                // The create response is handled by the same path as the list responses, including
                // stripHtml on the returned comment.
                requestTag.remove("requestCreateLiveTextComment");
                CommentResponse _response;
                try {
                    if (callback != null) {
                        if (response.isSuccessful()) {
                            if(TextUtils.isEmpty(response.body())) {
                                NetworkUtil.notifyApiRequestSuccess();
                                callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                                return;
                            }

                            _response = ModelBuilder.INSTANCE.parseCommentResponse(response.body().toString());
                            // stripHtml also covers the single returned comment, so the caller
                            // gets the created comment's contents as plain text.
                            stripHtml(_response);
                            ResultCode _result_code = ResultCodeResolver.resolveResultCode(requestTag.apiName, _response, false);
                            callback.onResponse(_result_code, _response);
                        } else {
                            callback.onResponse(ResultCode.E_FAIL, null);
                        }
                    }
                }catch(Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                try {
                    LineLog.info(requestTag.apiName, requestTag.idTag + "[F]", t+"");
                    if (requestTag != null) {
                        requestTag.remove(requestTag.apiName);
                    }
                    // A failed post is not retried here; the caller gets E_FAIL once.
                    NetworkUtil.checkCaptiveNetwork();

                    logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                    if (callback != null) {
                        callback.onResponse(ResultCode.E_FAIL, null);
                    }
                }catch(Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });
        requestTag.put(requestTag.apiName, requestTag);
        return call;
    }

    /**
     * Clip 국가별 텍스트 댓글 등록
     * @param objectId 클립 ID
     * @param comment 채팅 문자열
     * @param groupId group id, 비어 있으면 생략
     * @param callback 응답 처리
     */
    public Object createClipTextComment(int objectId, String comment, String groupId, final RawCallback callback) {
        // Posts a text comment to a clip using the clip create URL and the common base map.
        final RequestTag requestTag = new RequestTag("requestCreateClipTextComment");
        CarrierLocale userSession = ClientLifecycle.INSTANCE.getLocaleInfo();
        String mcc = userSession.getMcc();
        String mnc = userSession.getMnc();

        String _url = ApiEndpoints.INSTANCE.getClipCommentCreateUrl();
        boolean _enabled = ApiEndpoints.INSTANCE.isCommentCreateEnabled();

        HashMap<String, String> _params_map = buildCommonParams();
        _params_map.put("objectId", Integer.toString(objectId));
        // The clip objectUrl uses a clip prefix that differs from the live one, again with the
        // objectId appended.
        _params_map.put("objectUrl", "http://video.example/v/" + objectId);
        _params_map.put("commentType", Comment.CommentType.txt.name());
        // resultType is added before contents here; key order does not matter because the values
        // go into a HashMap.
        _params_map.put("resultType", "comment_country");
        _params_map.put("contents", comment);
        if(!TextUtils.isEmpty(groupId)) {
            _params_map.put("groupId", groupId);
        }

        if (!TextUtils.isEmpty(mcc)) {
            _params_map.put("mcc", mcc);
        }

        if (!TextUtils.isEmpty(mnc)) {
            _params_map.put("mnc", mnc);
        }

        // createClipTextComment is built with the same create flag as the live create.
        Call<String> call = createService(_enabled).createClipTextComment(_url, JsonUtil.toSortedMap(_params_map));
        call.enqueue(new Callback<String>(){

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                // Clears the clip text tag entry by its literal name before the null callback
                // check.
                requestTag.remove("requestCreateClipTextComment");
                CommentResponse _response;
                try {
                    if (callback != null) {
                        if (response.isSuccessful()) {
                            if(TextUtils.isEmpty(response.body())) {
                                NetworkUtil.notifyApiRequestSuccess();
                                callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                                return;
                            }

                            _response = ModelBuilder.INSTANCE.parseCommentResponse(response.body().toString());
                            // Text contents in the clip create response are converted to plain
                            // text before the caller sees them.
                            stripHtml(_response);
                            ResultCode _result_code = ResultCodeResolver.resolveResultCode(requestTag.apiName, _response, false);
                            callback.onResponse(_result_code, _response);
                        } else {
                            callback.onResponse(ResultCode.E_FAIL, null);
                        }
                    }
                }catch(Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                try {
                    LineLog.info(requestTag.apiName, requestTag.idTag + "[F]", t+"");
                    if (requestTag != null) {
                        requestTag.remove(requestTag.apiName);
                    }
                    // Failure path matches the live text create: captive network check,
                    // AccessLogger line, E_FAIL.
                    NetworkUtil.checkCaptiveNetwork();

                    logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                    if (callback != null) {
                        callback.onResponse(ResultCode.E_FAIL, null);
                    }
                }catch(Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });
        requestTag.put(requestTag.apiName, requestTag);
        return call;
    }

    /**
     * 실시간 국가별 스티커 댓글 등록
     * @param objectId 방송 ID
     * @param stickerId 스티커 ID
     * @param callback 응답 처리
     */
    public Object createLiveStickerComment(int objectId, String stickerId, final RawCallback callback) {
        // Posts a sticker comment to a live broadcast; unlike the text methods it takes no groupId
        // and sends stickerId instead of contents.
        final RequestTag requestTag = new RequestTag("requestCreateLiveStickerComment");
        // The sticker is recorded in the history store before the request is even built, so it
        // stays there when the request later fails or returns an error code.
        getStore().add(stickerId);

        CarrierLocale userSession = ClientLifecycle.INSTANCE.getLocaleInfo();
        String mcc = userSession.getMcc();
        String mnc = userSession.getMnc();

        String _url = ApiEndpoints.INSTANCE.getLiveCommentCreateUrl();
        boolean _enabled = ApiEndpoints.INSTANCE.isCommentCreateEnabled();

        HashMap<String, String> _params_map = buildLiveParams();
        _params_map.put("objectId", Integer.toString(objectId));
        _params_map.put("objectUrl", "http://video.example/special/live/" + objectId);
        // commentType is stk, so stripHtml leaves this comment's contents untouched in the
        // response.
        _params_map.put("commentType", Comment.CommentType.stk.name());
        // stickerId is put as given; the empty checks used for groupId and carrier codes are not
        // applied to it.
        _params_map.put("stickerId", stickerId);
        _params_map.put("resultType", "comment_country");

        if (!TextUtils.isEmpty(mcc)) {
            _params_map.put("mcc", mcc);
        }

        if (!TextUtils.isEmpty(mnc)) {
            _params_map.put("mnc", mnc);
        }

        Call<String> call = createService(_enabled).createLiveStickerComment(_url, JsonUtil.toSortedMap(_params_map));
        call.enqueue(new Callback<String>(){

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                // Removes the live sticker tag by its literal name as soon as any HTTP response
                // arrives.
                requestTag.remove("requestCreateLiveStickerComment");
                CommentResponse _response;
                try {
                    if (callback != null) {
                        if (response.isSuccessful()) {
                            if(TextUtils.isEmpty(response.body())) {
                                NetworkUtil.notifyApiRequestSuccess();
                                callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                                return;
                            }

                            _response = ModelBuilder.INSTANCE.parseCommentResponse(response.body().toString());
                            // stripHtml still runs, but it converts only txt entries, so the
                            // sticker comment passes through unchanged.
                            stripHtml(_response);
                            ResultCode _result_code = ResultCodeResolver.resolveResultCode(requestTag.apiName, _response, false);
                            callback.onResponse(_result_code, _response);
                        } else {
                            callback.onResponse(ResultCode.E_FAIL, null);
                        }
                    }
                }catch(Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                try {
                    LineLog.info(requestTag.apiName, requestTag.idTag + "[F]", t+"");
                    if (requestTag != null) {
                        requestTag.remove(requestTag.apiName);
                    }
                    // A transport failure leaves the sticker history entry from above in place;
                    // nothing here removes it.
                    NetworkUtil.checkCaptiveNetwork();

                    logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                    if (callback != null) {
                        callback.onResponse(ResultCode.E_FAIL, null);
                    }
                }catch(Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });
        requestTag.put(requestTag.apiName, requestTag);
        return call;
    }

    /**
     * Clip 국가별 스티커 댓글 등록
     * @param objectId 클립 ID
     * @param stickerId 스티커 아이디
     * @param callback 응답 처리
     */
    public Object createClipStickerComment(int objectId, String stickerId, final RawCallback callback) {
        // Clip counterpart of createLiveStickerComment: common base map, clip create URL and clip
        // objectUrl prefix.
        final RequestTag requestTag = new RequestTag("requestCreateClipStickerComment");
        // As in the live sticker method, the history entry is written first and regardless of how
        // the request ends.
        getStore().add(stickerId);

        CarrierLocale userSession = ClientLifecycle.INSTANCE.getLocaleInfo();
        String mcc = userSession.getMcc();
        String mnc = userSession.getMnc();

        String _url = ApiEndpoints.INSTANCE.getClipCommentCreateUrl();
        boolean _enabled = ApiEndpoints.INSTANCE.isCommentCreateEnabled();

        HashMap<String, String> _params_map = buildCommonParams();
        _params_map.put("objectId", Integer.toString(objectId));
        _params_map.put("objectUrl", "http://video.example/v/" + objectId);
        // Sticker comments for clips also send stk and comment_country, the same as live sticker
        // comments.
        _params_map.put("commentType", Comment.CommentType.stk.name());
        _params_map.put("stickerId", stickerId);
        _params_map.put("resultType", "comment_country");

        if (!TextUtils.isEmpty(mcc)) {
            _params_map.put("mcc", mcc);
        }

        if (!TextUtils.isEmpty(mnc)) {
            _params_map.put("mnc", mnc);
        }

        Call<String> call = createService(_enabled).createClipStickerComment(_url, JsonUtil.toSortedMap(_params_map));
        call.enqueue(new Callback<String>(){

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                // Clears this request's tag entry by its literal name before any parsing.
                requestTag.remove("requestCreateClipStickerComment");
                CommentResponse _response;
                try {
                    if (callback != null) {
                        if (response.isSuccessful()) {
                            if(TextUtils.isEmpty(response.body())) {
                                NetworkUtil.notifyApiRequestSuccess();
                                callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                                return;
                            }

                            _response = ModelBuilder.INSTANCE.parseCommentResponse(response.body().toString());
                            // Conversion runs on this response too, though a stk comment is not
                            // changed by it.
                            stripHtml(_response);
                            ResultCode _result_code = ResultCodeResolver.resolveResultCode(requestTag.apiName, _response, false);
                            callback.onResponse(_result_code, _response);
                        } else {
                            callback.onResponse(ResultCode.E_FAIL, null);
                        }
                    }
                }catch(Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                try {
                    LineLog.info(requestTag.apiName, requestTag.idTag + "[F]", t+"");
                    if (requestTag != null) {
                        requestTag.remove(requestTag.apiName);
                    }
                    // A captive network check and the AccessLogger line precede E_FAIL to the
                    // caller.
                    NetworkUtil.checkCaptiveNetwork();

                    logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                    if (callback != null) {
                        callback.onResponse(ResultCode.E_FAIL, null);
                    }
                }catch(Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });
        requestTag.put(requestTag.apiName, requestTag);
        return call;
    }

    /**
     * 실시간 국가별 댓글 삭제
     * @param objectId 방송 ID
     * @param commentNo 삭제할 comment 번호
     * @param groupId group id, 비어 있으면 생략
     * @param callback 응답 처리
     */
    public Object deleteLiveComment(String objectId, int commentNo, String groupId, final RawCallback callback) {
        // Deletes one live comment by number; objectId arrives as a String here, unlike the int
        // used by list and create.
        final RequestTag requestTag = new RequestTag("requestDeleteLiveComment");
        String _url = ApiEndpoints.INSTANCE.getLiveCommentDeleteUrl();
        // Delete requests use their own enabled flag, isCommentDeleteEnabled, for the service.
        boolean _enabled = ApiEndpoints.INSTANCE.isCommentDeleteEnabled();

        HashMap<String, String> _params_map = buildLiveParams();
        // The string id is put as given with no empty check, while groupId below is optional.
        _params_map.put("objectId", objectId); // liveId/objectId
        _params_map.put("commentNo", Integer.toString(commentNo));
        // resultType none differs from the comment_country sent by create requests.
        _params_map.put("resultType", "none");
        if(!TextUtils.isEmpty(groupId)) {
            _params_map.put("groupId", groupId);
        }
        Call<String> call = createService(_enabled).deleteLiveComment(_url, JsonUtil.toSortedMap(_params_map));
        call.enqueue(new Callback<String>(){

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                // Removes the live delete tag by its literal name as soon as a response arrives.
                requestTag.remove("requestDeleteLiveComment");
                CommentResponse _response;
                try {
                    if (callback != null) {
                        if (response.isSuccessful()) {
                            // An empty body after a delete is reported as E_API_EMPTY_RESPONSE,
                            // not as a success code.
                            if(TextUtils.isEmpty(response.body())) {
                                NetworkUtil.notifyApiRequestSuccess();
                                callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                                return;
                            }

                            _response = ModelBuilder.INSTANCE.parseCommentResponse(response.body().toString());
                            // Any comment data in a delete reply goes through the same plain-text
                            // conversion.
                            stripHtml(_response);
                            ResultCode _result_code = ResultCodeResolver.resolveResultCode(requestTag.apiName, _response, false);
                            callback.onResponse(_result_code, _response);
                        } else {
                            callback.onResponse(ResultCode.E_FAIL, null);
                        }
                    }
                }catch(Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                try {
                    LineLog.info(requestTag.apiName, requestTag.idTag + "[F]", t+"");
                    if (requestTag != null) {
                        requestTag.remove(requestTag.apiName);
                    }
                    // On transport failure the caller gets E_FAIL and cannot tell whether the
                    // server processed the delete.
                    NetworkUtil.checkCaptiveNetwork();

                    logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                    if (callback != null) {
                        callback.onResponse(ResultCode.E_FAIL, null);
                    }
                }catch(Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });
        requestTag.put(requestTag.apiName, requestTag);
        return call;
    }

    /**
     * Clip 국가별 댓글 삭제
     * @param objectId 클립 ID
     * @param commentNo 삭제할 comment 번호
     * @param groupId group id, 비어 있으면 생략
     * @param callback 응답 처리
     */
    public Object deleteClipComment(String objectId, int commentNo, String groupId, final RawCallback callback) {
        // Deletes one clip comment; the same shape as deleteLiveComment, but with the clip delete
        // URL and the common base map.
        final RequestTag requestTag = new RequestTag("requestDeleteClipComment");
        String _url = ApiEndpoints.INSTANCE.getClipCommentDeleteUrl();
        boolean _enabled = ApiEndpoints.INSTANCE.isCommentDeleteEnabled();

        HashMap<String, String> _params_map = buildCommonParams();
        _params_map.put("objectId", objectId);
        _params_map.put("commentNo", Integer.toString(commentNo));
        // A clip delete also sends resultType none.
        _params_map.put("resultType", "none");
        if(!TextUtils.isEmpty(groupId)) {
            _params_map.put("groupId", groupId);
        }
        Call<String> call = createService(_enabled).deleteClipComment(_url, JsonUtil.toSortedMap(_params_map));
        call.enqueue(new Callback<String>(){

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                // The clip delete tag is removed by its literal name before the callback null
                // check.
                requestTag.remove("requestDeleteClipComment");
                CommentResponse _response;
                try {
                    if (callback != null) {
                        if (response.isSuccessful()) {
                            if(TextUtils.isEmpty(response.body())) {
                                NetworkUtil.notifyApiRequestSuccess();
                                callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                                return;
                            }

                            _response = ModelBuilder.INSTANCE.parseCommentResponse(response.body().toString());
                            // The parsed reply is converted in place before the result code is
                            // resolved from it.
                            stripHtml(_response);
                            ResultCode _result_code = ResultCodeResolver.resolveResultCode(requestTag.apiName, _response, false);
                            callback.onResponse(_result_code, _response);
                        } else {
                            callback.onResponse(ResultCode.E_FAIL, null);
                        }
                    }
                }catch(Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                try {
                    LineLog.info(requestTag.apiName, requestTag.idTag + "[F]", t+"");
                    if (requestTag != null) {
                        requestTag.remove(requestTag.apiName);
                    }
                    // Failure path as in the live delete.
                    NetworkUtil.checkCaptiveNetwork();

                    logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                    if (callback != null) {
                        callback.onResponse(ResultCode.E_FAIL, null);
                    }
                }catch(Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });
        requestTag.put(requestTag.apiName, requestTag);
        return call;
    }

    /**
     * 실시간 댓글 신고
     * @param objectId 방송 ID
     * @param commentNo 신고할 comment 번호
     * @param groupId group id, 비어 있으면 생략
     * @param callback 응답 처리
     */
    public Object reportLiveComment(String objectId, int commentNo, String groupId, final RawCallback callback) {
        // Reports one live comment; the request carries no resultType and no reason field, only
        // object, comment number and optional group.
        final RequestTag requestTag = new RequestTag("requestReportLiveComment");
        // Live and clip reports share this URL, the isCommentReportEnabled flag and the
        // reportComment service method, so only the base map, and through it the ticket value,
        // tells them apart.
        String _url = ApiEndpoints.INSTANCE.getCommentReportUrl();
        boolean _enabled = ApiEndpoints.INSTANCE.isCommentReportEnabled();

        HashMap<String, String> _params_map = buildLiveParams();
        _params_map.put("objectId", objectId); // liveId/objectId
        _params_map.put("commentNo", Integer.toString(commentNo));
        if(!TextUtils.isEmpty(groupId)) {
            _params_map.put("groupId", groupId);
        }
        Call<String> call = createService(_enabled).reportComment(_url, JsonUtil.toSortedMap(_params_map));
        call.enqueue(new Callback<String>(){

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                // Removes the live report tag by its literal name before parsing.
                requestTag.remove("requestReportLiveComment");
                CommentResponse _response;
                try {
                    if (callback != null) {
                        if (response.isSuccessful()) {
                            if(TextUtils.isEmpty(response.body())) {
                                NetworkUtil.notifyApiRequestSuccess();
                                callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                                return;
                            }

                            _response = ModelBuilder.INSTANCE.parseCommentResponse(response.body().toString());
                            // Conversion runs on the report reply like on every other reply in
                            // this class.
                            stripHtml(_response);
                            ResultCode _result_code = ResultCodeResolver.resolveResultCode(requestTag.apiName, _response, false);
                            callback.onResponse(_result_code, _response);
                        } else {
                            callback.onResponse(ResultCode.E_FAIL, null);
                        }
                    }
                }catch(Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                try {
                    LineLog.info(requestTag.apiName, requestTag.idTag + "[F]", t+"");
                    if (requestTag != null) {
                        requestTag.remove(requestTag.apiName);
                    }
                    // A transport failure reports E_FAIL after the captive network check.
                    NetworkUtil.checkCaptiveNetwork();

                    logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                    if (callback != null) {
                        callback.onResponse(ResultCode.E_FAIL, null);
                    }
                }catch(Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });
        requestTag.put(requestTag.apiName, requestTag);
        return call;
    }

    /**
     * Clip 댓글 신고
     * @param objectId 클립 ID
     * @param commentNo 신고할 comment 번호
     * @param groupId group id, 비어 있으면 생략
     * @param callback 응답 처리
     */
    public Object reportClipComment(String objectId, int commentNo, String groupId, final RawCallback callback) {
        // Reports one clip comment; the request matches reportLiveComment except that it starts
        // from buildCommonParams.
        final RequestTag requestTag = new RequestTag("requestReportClipComment");
        String _url = ApiEndpoints.INSTANCE.getCommentReportUrl();
        boolean _enabled = ApiEndpoints.INSTANCE.isCommentReportEnabled();

        HashMap<String, String> _params_map = buildCommonParams();
        _params_map.put("objectId", objectId);
        _params_map.put("commentNo", Integer.toString(commentNo));
        if(!TextUtils.isEmpty(groupId)) {
            _params_map.put("groupId", groupId);
        }
        // The same reportComment service method as the live report, with the common base
        // parameters.
        Call<String> call = createService(_enabled).reportComment(_url, JsonUtil.toSortedMap(_params_map));
        call.enqueue(new Callback<String>(){

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(requestTag.apiName, requestTag.idTag + "[S]");
                LineLog.debug(requestTag.apiName, String.valueOf(response.body()));
                // This tag name differs from the live report's, so the two reports clear separate
                // entries.
                requestTag.remove("requestReportClipComment");
                CommentResponse _response;
                try {
                    if (callback != null) {
                        if (response.isSuccessful()) {
                            if(TextUtils.isEmpty(response.body())) {
                                NetworkUtil.notifyApiRequestSuccess();
                                callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                                return;
                            }

                            _response = ModelBuilder.INSTANCE.parseCommentResponse(response.body().toString());
                            // The clip report reply is converted before the result code is
                            // resolved and before the caller sees it.
                            stripHtml(_response);
                            ResultCode _result_code = ResultCodeResolver.resolveResultCode(requestTag.apiName, _response, false);
                            callback.onResponse(_result_code, _response);
                        } else {
                            callback.onResponse(ResultCode.E_FAIL, null);
                        }
                    }
                }catch(Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                try {
                    LineLog.info(requestTag.apiName, requestTag.idTag + "[F]", t+"");
                    if (requestTag != null) {
                        requestTag.remove(requestTag.apiName);
                    }
                    // Failure path as in the live report.
                    NetworkUtil.checkCaptiveNetwork();

                    logLine(requestTag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                    if (callback != null) {
                        callback.onResponse(ResultCode.E_FAIL, null);
                    }
                }catch(Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });
        requestTag.put(requestTag.apiName, requestTag);
        return call;
    }

    /**
     * Removes every sticker history entry, including those added by the two sticker create
     * methods.
     */
    public void clear() {
        store.clearAll();
    }

    /**
     * Returns the live store field, not a copy, so changes made by a caller are seen by this
     * class.
     */
    public StickerHistoryDatabase getStore() {
        return store;
    }

    /**
     * Builds a new map on every call, so keys added by one request never leak into another. lang
     * is always put, even when the tag is null or empty; country and templateId are skipped when
     * empty. For example, country TH and an empty ad profile give lang, country, clientType and
     * ticket, with no templateId.
     */
    private HashMap<String, String> buildCommonParams() {
        HashMap<String, String> _map = new HashMap<String, String>();
        CarrierLocale userSession = ClientLifecycle.INSTANCE.getLocaleInfo();
        String languageTag = userSession.getLanguageTag();
        String countryIso = userSession.getCountryIso();
        // templateId is taken from the ad profile in ApiEndpoints, not from the locale.
        String templateId = ApiEndpoints.INSTANCE.getAdProfile();

        _map.put("lang", languageTag);
        if (!TextUtils.isEmpty(countryIso)) {
            _map.put("country", countryIso);
        }

        _map.put("clientType", "app-android");
        // This ticket value is the only difference from buildLiveParams; clip requests use this
        // map.
        _map.put("ticket", "linetv");

        if (!TextUtils.isEmpty(templateId)) {
            _map.put("templateId", templateId);
        }

        return _map;
    }

    /**
     * The same rules as buildCommonParams, except for the ticket value; used by the live list,
     * create, delete and report requests.
     */
    private HashMap<String, String> buildLiveParams() {
        HashMap<String, String> _map = new HashMap<String, String>();
        CarrierLocale userSession = ClientLifecycle.INSTANCE.getLocaleInfo();
        String languageTag = userSession.getLanguageTag();
        String countryIso = userSession.getCountryIso();
        String templateId = ApiEndpoints.INSTANCE.getAdProfile();

        _map.put("lang", languageTag);
        if (!TextUtils.isEmpty(countryIso)) {
            _map.put("country", countryIso);
        }

        _map.put("clientType", "app-android");
        // Live requests send this ticket value instead of the clip one.
        _map.put("ticket", "linetvlive");

        if (!TextUtils.isEmpty(templateId)) {
            _map.put("templateId", templateId);
        }

        return _map;
    }

    // 텍스트 댓글 내용의 HTML 을 일반 문자열로 변환
    private void stripHtml(CommentResponse response) {
        if (response == null || response.result == null) {
            return;
        }

        if (response.result.commentList != null) {
            // The size is read once; the loop does not add or remove list entries, so the bound
            // stays valid.
            int size = response.result.commentList.size();

            for (int i = 0; i < size; i++) {
                Comment comment = response.result.commentList.get(i);

                // Only comments whose type is txt are converted; sticker comments and null
                // contents are left as they are.
                if (comment.commentType == Comment.CommentType.txt) {
                    if (comment.contents != null) {
                        // Html.fromHtml parses markup and entities and toString drops the styling,
                        // so the stored value becomes plain text; for example, bold-tagged hi
                        // followed by an encoded ampersand becomes the string hi &. The list entry
                        // is changed in place, so the caller sees it without the original markup.
                        comment.contents = Html.fromHtml(comment.contents).toString();
                    }
                }
            }
        }

        // The single comment field is converted by the same rule as the list entries, so responses
        // that carry one comment get the same treatment.
        if (response.result.comment != null) {
            if (response.result.comment.commentType == Comment.CommentType.txt && response.result.comment.contents != null) {
                response.result.comment.contents = Html.fromHtml(response.result.comment.contents).toString();
            }
        }

    }
}
