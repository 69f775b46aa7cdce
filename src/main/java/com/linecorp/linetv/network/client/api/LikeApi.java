/*
 * Sends like and unlike actions for clips and live content and fetches their like counts, each as
 * an asynchronous Retrofit call. Every public method builds its parameters, appends them to an
 * endpoint URL, enqueues the call on a freshly created FormFetchApi service, registers a
 * RequestTag and returns the Call as an Object. Like requests pack their fields into one JSON
 * object sent as a single "json" query parameter, while unlike and count requests use plain query
 * parameters. Responses reach the caller's callback as a ResultCode plus a parsed model, or as
 * E_API_EMPTY_RESPONSE or E_FAIL with a null model. The three flags below are shared by every
 * service this class creates.
 */
package com.linecorp.linetv.network.client.api;

import static com.linecorp.linetv.network.client.api2.ResultCode.E_API_EMPTY_RESPONSE;
import static com.linecorp.linetv.network.client.api2.ResultCode.E_FAIL;

import android.text.TextUtils;

import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.model.CarrierLocale;
import com.linecorp.linetv.like.response.LikeItBodyResponse;
import com.linecorp.linetv.like.response.LikeItContentsListResult;
import com.linecorp.linetv.like.response.LikeItCountResult;
import com.linecorp.linetv.like.response.LikeItResponse;
import com.linecorp.linetv.like.response.LikeItStickerModel;
import com.linecorp.linetv.support.QueryBuilder;
import com.linecorp.linetv.network.client.ApiClient;
import com.linecorp.linetv.network.client.RetryPolicy;
import com.linecorp.linetv.network.client.api.form.FormFetchApi;
import com.linecorp.linetv.network.client.api2.ModelBuilder;
import com.linecorp.linetv.network.client.api2.RequestUtil;
import com.linecorp.linetv.network.client.api2.ResultCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.api2.ResultCodeResolver;
import com.linecorp.linetv.network.client.api2.ResultListCallback;
import com.linecorp.linetv.network.client.util.RequestTag;
import com.linecorp.linetv.network.client.facade.ClientLifecycle;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LikeApi extends AccessLogger {

    /**
     * Passed unchanged to every service built by this class; nothing here ever changes it.
     */
    private boolean isSecure = false;
    /**
     * Passed unchanged to every service built by this class; stays true because no code in this
     * class assigns it.
     */
    private boolean isRetryable = true;
    /**
     * Passed unchanged to every service built by this class; stays false because no code in this
     * class assigns it.
     */
    private boolean isLogging = false;

    /**
     * Builds a service on the main base URL (fetched with false) for the like, unlike and
     * single-item calls. The access token is read at creation time, and each request method calls
     * this once per request, so every request carries the token that is current when it is sent.
     */
    public FormFetchApi createLikeService(boolean isDefaultHost) {
        RetryPolicy apiBaseUrl = ApiEndpoints.INSTANCE.getBaseUrl(false);
        return ApiClient.INSTANCE.createService(FormFetchApi.class,
                apiBaseUrl,
                isSecure,
                isLogging,
                isRetryable,
                isDefaultHost,
                LoginManager.getAccessToken());
    }

    /**
     * Same as createLikeService but on the alternate base URL; only the two like-count list
     * methods use it.
     */
    public FormFetchApi createLikeServiceAlt(boolean isDefaultHost) {
        RetryPolicy apiBaseUrl = ApiEndpoints.INSTANCE.getAltBaseUrl();
        return ApiClient.INSTANCE.createService(FormFetchApi.class,
                apiBaseUrl,
                isSecure,
                isLogging,
                isRetryable,
                isDefaultHost,
                LoginManager.getAccessToken());
    }


    /**
     * 좋아요 보내기. 클립
     */
    public Object likeClip(final int cid, final long timestamp, final String likeItToken, final ResultCallback<LikeItStickerModel> callback) {
        // The tag's apiName keys its own entry: it is put after the call is enqueued and removed
        // in whichever callback runs.
        final RequestTag tag = new RequestTag("requestLikeClip");

        String postUrl = ApiEndpoints.INSTANCE.getDoLikeItUrl();
        boolean isDefaultHost = ApiEndpoints.INSTANCE.isDoLikeItDefaultHost();

        // contentsId is sent as a string, e.g. cid 42 becomes "42", while timestamp goes in as a
        // long.
        JSONObject body = new JSONObject();
        RequestUtil.putParam(body, "serviceId", "TVCAST");
        RequestUtil.putParam(body, "displayId", "LINETV");
        RequestUtil.putParam(body, "contentsId", Integer.toString(cid));
        RequestUtil.putParam(body, "timestamp", timestamp);
        RequestUtil.putParam(body, "likeItToken", likeItToken);

        //공통 파라미터
        addCommonParams(body);

        QueryBuilder query = new QueryBuilder();
        // The whole JSON object is serialized and URL-encoded into the single "json" query
        // parameter, so the server reads every like field from that one value.
        query.addParam("json", RequestUtil.urlEncode(JsonUtil.toJsonString(body)));
        String queryString = query.toString();

        LineLog.debug(tag.apiName, "likeClip: " + queryString);
        // The query is joined with "?", so the endpoint URL is expected to carry no query string
        // of its own.
        postUrl += "?" + queryString;

        // A new service is created for every request, which picks up the current access token; the
        // Call is typed to String, so the body arrives unparsed.
        final Call<String>  call = createLikeService(isDefaultHost).likeClip(postUrl);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The tag is cleared before any callback logic runs, so it is gone even if parsing
                // later throws.
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, String.valueOf(response.body()));
                tag.remove(tag.apiName);

                // Any exception from parsing or from the callback is only logged under DATA_PARSE;
                // in that case the caller's callback is never told the outcome.
                try {
                    // With a null callback the request is still sent and the response is simply
                    // logged and dropped.
                    if (callback != null) {
                        if (response.isSuccessful()) {
                            // TextUtils.isEmpty is true for a null body as well as an empty one;
                            // the request still counts as a network success, but the caller gets
                            // E_API_EMPTY_RESPONSE and no model.
                            if (TextUtils.isEmpty(response.body())) {
                                NetworkUtil.notifyApiRequestSuccess();
                                callback.onResponse(E_API_EMPTY_RESPONSE, null);
                                return;
                            }
                            // The sticker parser wraps the data in LikeItBodyResponse, unlike the
                            // unlike and count calls, which use LikeItResponse.
                            LikeItBodyResponse<LikeItStickerModel> responseObject = ModelBuilder.INSTANCE.parseLikeSticker(response.body().toString());
                            // The result code comes from the parsed body, not the HTTP status, and
                            // the parsed object is passed along with it.
                            ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, responseObject, false);
                            callback.onResponse(resultCode, responseObject);
                        } else {
                            // A non-2xx HTTP status is reported as E_FAIL without reading the
                            // error body.
                            callback.onResponse(E_FAIL, null);
                        }
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (tag != null) {
                    tag.remove(tag.apiName);
                }

                try {
                    // Transport failures first trigger a captive-network check, then the caller
                    // gets E_FAIL with no model.
                    NetworkUtil.checkCaptiveNetwork();
                    if (callback != null) {
                        callback.onResponse(E_FAIL, null);
                    }
                    // logLine is not declared here, so it comes from AccessLogger or one of its
                    // ancestors.
                    logLine(tag.apiName + ": " + E_FAIL);
                } catch (Exception e) {
                    // Failures inside this handler are only logged, under the NETWORK category.
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });
        // Registration happens after enqueue, so the tag is stored under its apiName while the
        // call is in flight.
        tag.put(tag.apiName, tag);
        // The Call is returned as a plain Object; callers must cast it to use it.
        return call;
    }


    /**
     * 좋아요 보내기. 라이브
     */
    public Object likeLive(final int cid, final long timestamp, final String likeItToken, final ResultCallback<LikeItStickerModel> callback) {
        // Same flow as likeClip, except serviceId is TVCAST_LIVE and the common fields come from
        // addLiveCommonParams, which never adds countryCode.
        final RequestTag tag = new RequestTag("requestLikeLive");

        String postUrl = ApiEndpoints.INSTANCE.getDoLikeItUrl();
        boolean isDefaultHost = ApiEndpoints.INSTANCE.isDoLikeItDefaultHost();

        JSONObject body = new JSONObject();
        RequestUtil.putParam(body, "serviceId", "TVCAST_LIVE");
        RequestUtil.putParam(body, "displayId", "LINETV");
        RequestUtil.putParam(body, "contentsId", Integer.toString(cid));
        RequestUtil.putParam(body, "timestamp", timestamp);
        RequestUtil.putParam(body, "likeItToken", likeItToken);

        //공통 파라미터
        addLiveCommonParams(body);

        QueryBuilder query = new QueryBuilder();
        query.addParam("json", RequestUtil.urlEncode(JsonUtil.toJsonString(body)));
        String queryString = query.toString();

        LineLog.debug("requestLikeClip", "likeLive: " + queryString);
        postUrl += "?" + queryString;

        // Reuses the like endpoint URL and host flag; only the service method and serviceId differ
        // from the clip variant.
        final Call<String>  call = createLikeService(isDefaultHost).likeLive(postUrl);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, String.valueOf(response.body()));
                tag.remove(tag.apiName);

                try {
                    if (callback != null) {
                        if (response.isSuccessful()) {
                            if (TextUtils.isEmpty(response.body())) {
                                NetworkUtil.notifyApiRequestSuccess();
                                callback.onResponse(E_API_EMPTY_RESPONSE, null);
                                return;
                            }

                            // Live likes are parsed with the same sticker parser as clip likes.
                            LikeItBodyResponse<LikeItStickerModel> responseObject = ModelBuilder.INSTANCE.parseLikeSticker(response.body().toString());
                            ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, responseObject, false);
                            callback.onResponse(resultCode, responseObject);
                        } else {
                            callback.onResponse(E_FAIL, null);
                        }
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (tag != null) {
                    tag.remove(tag.apiName);
                }

                try {
                    NetworkUtil.checkCaptiveNetwork();
                    if (callback != null) {
                        callback.onResponse(E_FAIL, null);
                    }
                    logLine(tag.apiName + ": " + E_FAIL);
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });
        tag.put(tag.apiName, tag);
        return call;
    }

    /**
     * 좋아요 취소하기. 클립
     */
    public Object unlikeClip(final int cid, final long timestamp, final String likeItToken, final ResultListCallback<LikeItCountResult> callback) {
        // Unlike sends its fields as plain query parameters rather than a JSON blob, and the
        // caller gets a LikeItCountResult through a ResultListCallback.
        final RequestTag tag = new RequestTag("requestUnlikeClip");

        String postUrl = ApiEndpoints.INSTANCE.getCancelLikeItUrl();
        boolean isDefaultHost = ApiEndpoints.INSTANCE.isCancelLikeItDefaultHost();

        QueryBuilder query = new QueryBuilder();
        // pool is fixed to "common"; timestamp uses addLongParam so the long value is kept whole.
        query.addParam("pool", "common")
                .addLongParam("timestamp", timestamp)
                .addParam("likeItToken", likeItToken)
                .addParam("serviceId", "TVCAST")
                .addParam("displayId", "LINETV")
                .addParam("contentsId", Integer.toString(cid));

        //공통 파라미터
        addCommonQuery(query);

        String queryString = query.toString();

        LineLog.debug(tag.apiName, "unlikeClip: " + queryString);
        postUrl += "?" + queryString;

        // The cancel endpoint URL and its own default-host flag are used here, not the like ones.
        final Call<String>  call = createLikeService(isDefaultHost).unlikeClip(postUrl);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, String.valueOf(response.body()));
                tag.remove(tag.apiName);

                try {
                    if (callback != null) {
                        if (response.isSuccessful()) {
                            if (TextUtils.isEmpty(response.body())) {
                                NetworkUtil.notifyApiRequestSuccess();
                                callback.onResponse(E_API_EMPTY_RESPONSE, null);
                                return;
                            }

                            // The body is parsed as a like count, not a sticker model.
                            LikeItResponse<LikeItCountResult> responseObject = ModelBuilder.INSTANCE.parseLikeCount(response.body().toString());
                            ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, responseObject, false);
                            callback.onResponse(resultCode, responseObject);
                        } else {
                            callback.onResponse(E_FAIL, null);
                        }
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (tag != null) {
                    tag.remove(tag.apiName);
                }

                try {
                    NetworkUtil.checkCaptiveNetwork();
                    if (callback != null) {
                        callback.onResponse(E_FAIL, null);
                    }
                    logLine(tag.apiName + ": " + E_FAIL);
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });
        tag.put(tag.apiName, tag);
        return call;
    }

    /**
     * 좋아요 취소하기. 라이브
     */
    public Object unlikeLive(final int cid, final long timestamp, final String likeItToken, final ResultListCallback<LikeItCountResult> callback) {
        // Same as unlikeClip except serviceId is TVCAST_LIVE and the unlikeLive service method is
        // called.
        final RequestTag tag = new RequestTag("requestUnlikeLive");

        String postUrl = ApiEndpoints.INSTANCE.getCancelLikeItUrl();
        boolean isDefaultHost = ApiEndpoints.INSTANCE.isCancelLikeItDefaultHost();

        // Parameter order and values match unlikeClip apart from serviceId.
        QueryBuilder query = new QueryBuilder();
        query.addParam("pool", "common")
                .addLongParam("timestamp", timestamp)
                .addParam("likeItToken", likeItToken)
                .addParam("serviceId", "TVCAST_LIVE")
                .addParam("displayId", "LINETV")
                .addParam("contentsId", Integer.toString(cid));

        //공통 파라미터
        addCommonQuery(query);

        String queryString = query.toString();

        LineLog.debug(tag.apiName, "unlikeLive: " + queryString);
        postUrl += "?" + queryString;

        final Call<String>  call = createLikeService(isDefaultHost).unlikeLive(postUrl);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, String.valueOf(response.body()));
                tag.remove(tag.apiName);

                try {
                    if (callback != null) {
                        if (response.isSuccessful()) {
                            if (TextUtils.isEmpty(response.body())) {
                                NetworkUtil.notifyApiRequestSuccess();
                                callback.onResponse(E_API_EMPTY_RESPONSE, null);
                                return;
                            }

                            // Live unlike responses use the same count parser as clip unlikes.
                            LikeItResponse<LikeItCountResult> responseObject = ModelBuilder.INSTANCE.parseLikeCount(response.body().toString());
                            ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, responseObject, false);
                            callback.onResponse(resultCode, responseObject);
                        } else {
                            callback.onResponse(E_FAIL, null);
                        }
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (tag != null) {
                    tag.remove(tag.apiName);
                }

                try {
                    NetworkUtil.checkCaptiveNetwork();
                    if (callback != null) {
                        callback.onResponse(E_FAIL, null);
                    }
                    logLine(tag.apiName + ": " + E_FAIL);
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });
        tag.put(tag.apiName, tag);
        return call;
    }

    /**
     * 좋아요 정보 가져오기(목록). 클립
     */
    public Object getClipLikeItCountList(int cid, final ResultListCallback<LikeItContentsListResult> callback) {
        // Fetches like data for one clip through the list endpoint, which takes a collection of
        // ids.
        final RequestTag tag = new RequestTag("requestClipLikeItCountList");

        // The single id is wrapped in a list because contentsIds is sent as a collection, e.g. cid
        // 42 becomes [42].
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(cid);

        String postUrl = ApiEndpoints.INSTANCE.getLikeItCountUrl();
        boolean isDefaultHost = ApiEndpoints.INSTANCE.isLikeItCountDefaultHost();

        QueryBuilder query = new QueryBuilder();
        query.addParam("serviceId", "TVCAST")
                .addParam("displayId", "LINETV")
                .addCollection("contentsIds", ids);

        //공통 파라미터
        addCommonQuery(query);

        String queryString = query.toString();

        LineLog.debug(tag.apiName, "getClipLikeItCountList: " + queryString);
        postUrl += "?" + queryString;

        // Count requests are the only ones sent to the alternate base URL.
        final Call<String>  call = createLikeServiceAlt(isDefaultHost).getClipLikeItCount(postUrl);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, String.valueOf(response.body()));
                tag.remove(tag.apiName);

                try {
                    if (callback != null) {
                        if (response.isSuccessful()) {
                            if (TextUtils.isEmpty(response.body())) {
                                NetworkUtil.notifyApiRequestSuccess();
                                callback.onResponse(E_API_EMPTY_RESPONSE, null);
                                return;
                            }

                            // The body is parsed as a contents list, so the caller receives a
                            // per-content result list rather than a single count.
                            LikeItResponse<LikeItContentsListResult> responseObject = ModelBuilder.INSTANCE.parseLikeContents(response.body().toString());
                            ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, responseObject, false);
                            callback.onResponse(resultCode, responseObject);
                        } else {
                            callback.onResponse(E_FAIL, null);
                        }
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (tag != null) {
                    tag.remove(tag.apiName);
                }

                try {
                    NetworkUtil.checkCaptiveNetwork();
                    if (callback != null) {
                        callback.onResponse(E_FAIL, null);
                    }
                    logLine(tag.apiName + ": " + E_FAIL);
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });
        tag.put(tag.apiName, tag);
        return call;
    }

    /**
     * 좋아요 정보 가져오기(목록). 라이브
     */
    public Object getLiveLikeItCountList(int cid, final ResultListCallback<LikeItContentsListResult> callback) {
        // Same as getClipLikeItCountList except serviceId is TVCAST_LIVE and the live count
        // service method is called.
        final RequestTag tag = new RequestTag("requestLiveLikeItCountList");

        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(cid);

        String postUrl = ApiEndpoints.INSTANCE.getLikeItCountUrl();
        boolean isDefaultHost = ApiEndpoints.INSTANCE.isLikeItCountDefaultHost();

        QueryBuilder query = new QueryBuilder();
        query.addParam("serviceId", "TVCAST_LIVE")
                .addParam("displayId", "LINETV")
                .addCollection("contentsIds", ids);

        //공통 파라미터
        addCommonQuery(query);

        String queryString = query.toString();

        LineLog.debug(tag.apiName, "getLiveLikeItCountList: " + queryString);
        postUrl += "?" + queryString;

        // Shares the count URL and host flag with the clip variant; only the service method
        // differs.
        final Call<String>  call = createLikeServiceAlt(isDefaultHost).getLiveLikeItCount(postUrl);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, String.valueOf(response.body()));
                tag.remove(tag.apiName);

                try {
                    if (callback != null) {
                        if (response.isSuccessful()) {
                            if (TextUtils.isEmpty(response.body())) {
                                NetworkUtil.notifyApiRequestSuccess();
                                callback.onResponse(E_API_EMPTY_RESPONSE, null);
                                return;
                            }

                            // Live count responses use the same contents-list parser as clip
                            // counts.
                            LikeItResponse<LikeItContentsListResult> responseObject = ModelBuilder.INSTANCE.parseLikeContents(response.body().toString());
                            ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, responseObject, false);
                            callback.onResponse(resultCode, responseObject);
                        } else {
                            callback.onResponse(E_FAIL, null);
                        }
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (tag != null) {
                    tag.remove(tag.apiName);
                }
                try {
                    NetworkUtil.checkCaptiveNetwork();
                    if (callback != null) {
                        callback.onResponse(E_FAIL, null);
                    }
                    logLine(tag.apiName + ": " + E_FAIL);
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });
        tag.put(tag.apiName, tag);
        return call;
    }

    /**
     * Adds the locale and carrier fields used by clip likes. The locale info is dereferenced
     * without a null check, so it must already be available. mcc, mnc and countryCode are left out
     * entirely when empty rather than sent blank; the body is changed in place, and the returned
     * reference is ignored by its caller.
     */
    private JSONObject addCommonParams(JSONObject body) {
        CarrierLocale carrierLocale = ClientLifecycle.INSTANCE.getLocaleInfo();
        String localeString = carrierLocale.getLocaleString();
        String networkCode = carrierLocale.getMcc();
        String mobileCode = carrierLocale.getMnc();
        String countryCode = carrierLocale.getRegion();

        RequestUtil.putParam(body, "lang", localeString);
        // _ch and the three "Y" flags are fixed values sent with every like, unlike and count
        // request in this class.
        RequestUtil.putParam(body, "_ch", "mba");
        RequestUtil.putParam(body, "timeLineShare", "Y");
        RequestUtil.putParam(body, "followSettingValue", "Y");
        RequestUtil.putParam(body, "countCallbackYn", "Y");

        if (!TextUtils.isEmpty(networkCode)) {
            RequestUtil.putParam(body, "mcc", networkCode);
        }
        if (!TextUtils.isEmpty(mobileCode)) {
            RequestUtil.putParam(body, "mnc", mobileCode);
        }
        // Only this JSON helper adds countryCode; the query and live helpers do not.
        if (!TextUtils.isEmpty(countryCode)) {
            RequestUtil.putParam(body, "countryCode", countryCode);
        }

        return body;
    }

    /**
     * Query-string version of the common fields used by unlike and count requests. It adds lang,
     * the fixed flags, and mcc and mnc only when non-empty. The builder is changed in place and
     * returned; callers ignore the return value.
     */
    private QueryBuilder addCommonQuery(QueryBuilder query) {
        CarrierLocale carrierLocale = ClientLifecycle.INSTANCE.getLocaleInfo();
        String localeString = carrierLocale.getLocaleString();
        String networkCode = carrierLocale.getMcc();
        String mobileCode = carrierLocale.getMnc();
        carrierLocale.getRegion();

        query.addParam("lang", localeString)
                .addParam("_ch", "mba")
                .addParam("timeLineShare", "Y")
                .addParam("followSettingValue", "Y")
                .addParam("countCallbackYn", "Y");

        // An empty or null carrier code is left out, so the server sees no mcc key instead of an
        // empty one.
        if (!TextUtils.isEmpty(networkCode)) {
            query.addParam("mcc", networkCode);
        }
        if (!TextUtils.isEmpty(mobileCode)) {
            query.addParam("mnc", mobileCode);
        }

        return query;
    }

    /**
     * JSON version of the common fields used only by likeLive. It adds the same keys as
     * addCommonQuery, so live likes carry no countryCode, unlike clip likes.
     */
    private JSONObject addLiveCommonParams(JSONObject body) {
        CarrierLocale carrierLocale = ClientLifecycle.INSTANCE.getLocaleInfo();
        String localeString = carrierLocale.getLocaleString();
        String networkCode = carrierLocale.getMcc();
        String mobileCode = carrierLocale.getMnc();
        carrierLocale.getRegion();

        RequestUtil.putParam(body, "lang", localeString);
        RequestUtil.putParam(body, "_ch", "mba");
        RequestUtil.putParam(body, "timeLineShare", "Y");
        RequestUtil.putParam(body, "followSettingValue", "Y");
        RequestUtil.putParam(body, "countCallbackYn", "Y");

        // mcc and mnc follow the same rule as the other helpers: a key is added only when its
        // value is non-empty.
        if (!TextUtils.isEmpty(networkCode)) {
            RequestUtil.putParam(body, "mcc", networkCode);
        }
        if (!TextUtils.isEmpty(mobileCode)) {
            RequestUtil.putParam(body, "mnc", mobileCode);
        }

        return body;
    }


}
