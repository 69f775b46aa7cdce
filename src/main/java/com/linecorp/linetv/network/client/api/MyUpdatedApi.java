/*
 * Requests the user's updated-clip list, its later pages and a badge summary, and hands each
 * parsed result to a ModelCallback. Each request reads stored preferences (the modify time and the
 * last shown registration date) and adds them to paging values in a JSON object. That object is
 * URL-encoded into a single json query parameter, and the call is enqueued on a service from
 * buildService. Responses with no body are rerouted to onFailure, and empty bodies yield
 * E_API_EMPTY_RESPONSE. The list requests then flag each clip hidden by comparing its regDate with
 * the stored date, and each request returns its Call as an Object for cancel.
 */
package com.linecorp.linetv.network.client.api;

import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.badge.BadgeConfig;
import com.linecorp.linetv.badge.ClipListResponse;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.network.client.ApiClient;
import com.linecorp.linetv.network.client.api.extra.nested.beta.ExtraBetaApi;
import com.linecorp.linetv.network.client.api2.ModelBuilder;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.RequestUtil;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.api2.ResultCodeResolver;
import com.linecorp.linetv.network.client.facade.MyListFacade.MyListListener;
import com.linecorp.linetv.network.client.util.RequestTag;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyUpdatedApi extends AccessLogger {

    /**
     * These flags go positionally into ApiClient.createService for each service this class builds,
     * and nothing in this class changes them.
     */
    private boolean allowCache = false;
    private boolean allowRetry = true;
    private boolean allowStale = false;
    private MyListListener listener = null;

    /**
     * A fresh ExtraBetaApi is built per request, so the access token is read from LoginManager at
     * request time; the base URL always comes from getBaseUrl(false) while useHttps varies per
     * endpoint.
     */
    public ExtraBetaApi buildService(boolean useHttps) {
        return ApiClient.INSTANCE.createService(
                ExtraBetaApi.class,
                ApiEndpoints.INSTANCE.getBaseUrl(false),
                allowCache,
                allowStale,
                allowRetry,
                useHttps,
                LoginManager.getAccessToken());
    }

    public void setListener(MyListListener listener) {
        this.listener = listener;
    }

    public Object checkMyUpdatedModel(final ModelCallback<ClipListResponse> callback) {
        final RequestTag tag = new RequestTag("requestMyUpdatedModel");

        final String apiUrl = ApiEndpoints.INSTANCE.getMyUpdatedUrl();
        final boolean useHttps = ApiEndpoints.INSTANCE.isMyUpdatedEnabled();
        int countPerPage = ApiEndpoints.INSTANCE.getMyUpdatedMorePageSize();
        // A stored modify time of 0, the default when the preference is unset, leaves
        // myModifyMills out of the request; the regDate read next is captured by the callback and
        // used later to flag clips.
        final long myModifyTime = PolicyPreferences.getLong(LineTvApplication.getAppContext(), "PREF_KEY_MY_INFO_MODIFY_TIME", 0L);
        final String lastShownRegdate = PolicyPreferences.getString(LineTvApplication.getAppContext(), "PREF_KEY_MY_UPDATED_LAST_SHOWN_ITEM_REGDATE", null);
        JSONObject params = RequestUtil.buildBaseParams(2);
        RequestUtil.putParam(params, "countPerPage", countPerPage);
        if (myModifyTime > 0) {
            RequestUtil.putParam(params, "myModifyMills", myModifyTime);
        }
        String jsonStr = JsonUtil.toJsonString(params);
        String encodedJson = RequestUtil.urlEncode(jsonStr);
        // The whole parameter set travels as one URL-encoded JSON string in the json query
        // parameter.
        String url = apiUrl + "?json=" + encodedJson;

        Call<String> call = buildService(useHttps).send(url);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit leaves the body null for non-2xx responses, so those are handled as
                // transport failures: onFailure logs them and reports E_API_VOLLEY_ERROR, with the
                // HTTP code in the exception text.
                if (response.body() == null) {
                    onFailure(call, new IllegalStateException("HTTP " + response.code()));
                    return;
                }
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, response.body().toString());
                tag.remove("requestCheckMyUpdatedModel");
                // An empty body is reported to NetworkUtil as a successful exchange but yields
                // E_API_EMPTY_RESPONSE and a null model.
                if (TextUtils.isEmpty(response.body().toString())) {
                    NetworkUtil.notifyApiRequestSuccess();
                    callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                    return;
                }
                try {
                    ApiResponseModel<ClipListResponse> responseModel = ModelBuilder.INSTANCE.parseClipList(response.body().toString());
                    // The processing below runs whatever code this resolves to, unlike the
                    // later-page request, which only processes on success.
                    ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, responseModel, false);

                    // moreYn is forced to false when the server claims more pages but sent no
                    // clips, so a caller that pages on moreYn does not ask for more after an empty
                    // page.
                    if (responseModel.body.moreYn) {
                        if (responseModel.body.clipList == null || responseModel.body.clipList.size() == 0) {
                            responseModel.body.moreYn = false;
                        }
                    }
                    // Count items registered after the last shown registration date
                    if (responseModel.body.clipList != null) {
                        // Example: with stored date "b" and clips whose regDate is "a" and "c",
                        // only "c" passes, so count grows by 1; with no stored date, every clip
                        // adds 1.
                        for (ClipInfo info : responseModel.body.clipList) {
                            // A clip counts as new if either date is missing, or if its regDate
                            // sorts after lastShownRegdate, ignoring case. This is a plain string
                            // order. count is added to, not reset, so the server's own count
                            // is kept.
                            boolean isNewItem = (TextUtils.isEmpty(lastShownRegdate) || TextUtils.isEmpty(info.regDate)) || lastShownRegdate.compareToIgnoreCase(info.regDate) < 0;
                            if (isNewItem) {
                                responseModel.body.count += 1;
                            }
                        }
                    }
                    // Each clip starts hidden and is shown only when both dates are present and
                    // its regDate sorts at or before the stored date, the exact complement of the
                    // new-item test above, so a clip is hidden exactly when it was counted. With
                    // stored date "b", clips dated "a" or "b" end visible and one dated "c" stays
                    // hidden.
                    for (int i = 0; responseModel.body.clipList != null && i < responseModel.body.clipList.size(); i++) {
                        ClipInfo info = responseModel.body.clipList.get(i);
                        info.hidden = true;
                        if (!TextUtils.isEmpty(lastShownRegdate) && !TextUtils.isEmpty(info.regDate) &&
                                lastShownRegdate.compareToIgnoreCase(info.regDate) >= 0) {
                            info.hidden = false;
                        }
                    }
                    callback.onResponse(resultCode, responseModel);
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                    callback.onResponse(null, null);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // This path also serves body-less responses; checkCaptiveNetwork runs before the
                // callback so network state is probed on each failure.
                LineLog.info(tag.apiName, tag.idTag + "[F]", t + "");
                tag.remove("requestCheckMyUpdatedModel");
                NetworkUtil.checkCaptiveNetwork();
                logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
            }
        });
        // The tag is stored after enqueue under the same key that both callbacks remove.
        tag.put("requestCheckMyUpdatedModel", tag);
        // Returned as Object so callers hold it opaquely and hand it back to cancel.
        return call;
    }

    /**
     * Later pages use the same page size as the first page and also send the page number as given.
     * count is not recomputed here, and there is no try/catch around parsing.
     */
    public Object checkMyUpdatedMoreModel(int page, final ModelCallback<ClipListResponse> callback) {
        final RequestTag tag = new RequestTag("requestMyUpdatedMoreModel");

        final String apiUrl = ApiEndpoints.INSTANCE.getMyUpdatedMoreUrl();
        final boolean useHttps = ApiEndpoints.INSTANCE.isMyUpdatedMoreEnabled();
        int pageViewCount = ApiEndpoints.INSTANCE.getMyUpdatedMorePageSize();
        final long myModifyTime = PolicyPreferences.getLong(LineTvApplication.getAppContext(), "PREF_KEY_MY_INFO_MODIFY_TIME", 0L);
        final String lastShownRegdate = PolicyPreferences.getString(LineTvApplication.getAppContext(), "PREF_KEY_MY_UPDATED_LAST_SHOWN_ITEM_REGDATE", null);
        JSONObject params = RequestUtil.buildBaseParams(2);
        // page is forwarded as given, without range checks; the caller decides which page comes
        // next.
        RequestUtil.putParam(params, "page", page);
        RequestUtil.putParam(params, "countPerPage", pageViewCount);
        if (myModifyTime > 0) {
            RequestUtil.putParam(params, "myModifyMills", myModifyTime);
        }
        String jsonStr = JsonUtil.toJsonString(params);
        String encodedJson = RequestUtil.urlEncode(jsonStr);
        String url = apiUrl + "?json=" + encodedJson;

        Call<String> call = buildService(useHttps).send(url);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() == null) {
                    onFailure(call, new IllegalStateException("HTTP " + response.code()));
                    return;
                }
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, response.body().toString());
                tag.remove("requestMyUpdatedMoreModel");
                if (TextUtils.isEmpty(response.body().toString())) {
                    NetworkUtil.notifyApiRequestSuccess();
                    callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                    return;
                }
                ApiResponseModel<ClipListResponse> responseModel = ModelBuilder.INSTANCE.parseClipList(response.body().toString());
                ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, responseModel, false);

                // Clip flagging and the moreYn correction apply only on a success code; on any
                // other code the model is passed on untouched.
                if (resultCode.isSuccess()) {
                    if (responseModel.body.moreYn) {
                        if (responseModel.body.clipList == null || responseModel.body.clipList.size() == 0) {
                            responseModel.body.moreYn = false;
                        }
                    }

                    // Same hide rule as the first page: a clip stays hidden unless both dates
                    // exist and its regDate sorts at or before the stored date.
                    for (int i = 0; responseModel.body.clipList != null && i < responseModel.body.clipList.size(); i++) {
                        ClipInfo info = responseModel.body.clipList.get(i);
                        info.hidden = true;
                        if (!TextUtils.isEmpty(lastShownRegdate) && !TextUtils.isEmpty(info.regDate) &&
                                lastShownRegdate.compareToIgnoreCase(info.regDate) >= 0) {
                            info.hidden = false;
                        }
                    }
                }

                // Reached for success and failure codes alike, so the callback must check
                // resultCode before trusting the model.
                callback.onResponse(resultCode, responseModel);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LineLog.info(tag.apiName, tag.idTag + "[F]", t + "");
                tag.remove("requestMyUpdatedMoreModel");
                NetworkUtil.checkCaptiveNetwork();
                logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
            }
        });
        tag.put("requestMyUpdatedMoreModel", tag);
        return call;
    }

    /**
     * Asks for badge data only: countPerPage is fixed at 0, and the stored build date and
     * registration date are sent only when present, so a first run omits both.
     */
    public Object checkMyUpdatedBadgeModel(final ModelCallback<BadgeConfig> callback) {
        final RequestTag tag = new RequestTag("requestCheckMyUpdatedBadgeModel");

        final String apiUrl = ApiEndpoints.INSTANCE.getUpdatedBadgeUrl();
        final boolean useHttps = ApiEndpoints.INSTANCE.isUpdatedBadgeEnabled();

        final String lastShownBuildDate = PolicyPreferences.getString(LineTvApplication.getAppContext(), "PREF_KEY_MY_UPDATED_LAST_SHOWN_BUILD_DATE", null);
        final String lastShownRegdate = PolicyPreferences.getString(LineTvApplication.getAppContext(), "PREF_KEY_MY_UPDATED_LAST_SHOWN_ITEM_REGDATE", null);
        final long myModifyTime = PolicyPreferences.getLong(LineTvApplication.getAppContext(), "PREF_KEY_MY_INFO_MODIFY_TIME", 0L);

        JSONObject params = RequestUtil.buildBaseParams(2);
        if (!TextUtils.isEmpty(lastShownBuildDate)) {
            RequestUtil.putParam(params, "buildDate", lastShownBuildDate);
        }
        if (!TextUtils.isEmpty(lastShownRegdate)) {
            RequestUtil.putParam(params, "itemRegDate", lastShownRegdate);
        }
        RequestUtil.putParam(params, "countPerPage", 0);
        if (myModifyTime > 0) {
            RequestUtil.putParam(params, "myModifyMills", myModifyTime);
        }
        String jsonStr = JsonUtil.toJsonString(params);
        String encodedJson = RequestUtil.urlEncode(jsonStr);
        String url = apiUrl + "?json=" + encodedJson;

        Call<String> call = buildService(useHttps).load(url);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() == null) {
                    onFailure(call, new IllegalStateException("HTTP " + response.code()));
                    return;
                }
                LineLog.infoMessage(tag.apiName, tag.idTag + "[S]");
                LineLog.debug(tag.apiName, response.body().toString());
                tag.remove("requestCheckMyUpdatedBadgeModel");
                if (TextUtils.isEmpty(response.body().toString())) {
                    NetworkUtil.notifyApiRequestSuccess();
                    callback.onResponse(ResultCode.E_API_EMPTY_RESPONSE, null);
                    return;
                }
                // Badge responses are passed on as parsed, with no per-item processing and no
                // exception handling around the parse.
                ApiResponseModel<BadgeConfig> responseModel = ModelBuilder.INSTANCE.parseBadgeConfig(response.body().toString());
                ResultCode resultCode = ResultCodeResolver.resolveResultCode(tag.apiName, responseModel, false);
                callback.onResponse(resultCode, responseModel);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LineLog.info(tag.apiName, tag.idTag + "[F]", t + "");
                tag.remove("requestCheckMyUpdatedBadgeModel");
                NetworkUtil.checkCaptiveNetwork();
                logLine(tag.apiName + ": " + ResultCode.E_API_VOLLEY_ERROR.name());
                callback.onResponse(ResultCode.E_API_VOLLEY_ERROR, null);
            }
        });
        tag.put("requestCheckMyUpdatedBadgeModel", tag);
        return call;
    }

    /**
     * Accepts the Object returned by the check methods; anything that is not a Call, including
     * null, is ignored.
     */
    public void cancel(Object call) {
        if (call instanceof Call) {
            ((Call) call).cancel();
        }
    }
}
