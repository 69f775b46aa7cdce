/*
 * Sends the app's startup API requests (connection info, blacklist, country and language settings,
 * init data, A/B test scenario and ad targeting) through Retrofit services from the shared network
 * client, and reports each outcome to a listener as a result code plus a model. Each request
 * method creates a log-tracking object, builds either a hand-made query URL or a URL-encoded JSON
 * parameter, queues the call asynchronously, and then registers the log object, which the
 * callbacks remove when the call ends. The two service factories differ in their HMAC flag and in
 * how callers set the default-parameter flag. Bodies are parsed by the shared converter; empty
 * bodies, parse failures and transport failures each map to their own result code.
 */
package com.linecorp.linetv.network.client.api;

import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.common.abtest.ABTestManager;
import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.common.logging.LogTAGConstants;
import com.linecorp.linetv.common.util.DeviceUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.PreferenceManager;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.model.common.CountryLanguageSettings;
import com.linecorp.linetv.model.conninfo.BlackListModel;
import com.linecorp.linetv.model.conninfo.ConnInfoManager;
import com.linecorp.linetv.model.conninfo.ConnInfoModel;
import com.linecorp.linetv.model.linetv.LineTvApiResponseModel;
import com.linecorp.linetv.model.linetv.init.ABScenarioModel;
import com.linecorp.linetv.model.linetv.init.AdvertiseUserTargetingModel;
import com.linecorp.linetv.model.linetv.init.CCHModel;
import com.linecorp.linetv.model.linetv.init.InitModel;
import com.linecorp.linetv.network.client.LVNetworkClient;
import com.linecorp.linetv.network.client.api.init.InitApi;
import com.linecorp.linetv.network.client.error.LVNetworkError;
import com.linecorp.linetv.network.client.parse.LVApiResponseModelListener;
import com.linecorp.linetv.network.client.parse.LVModelConverter;
import com.linecorp.linetv.network.client.parse.LVModelListener;
import com.linecorp.linetv.network.client.parse.LVModelResult;
import com.linecorp.linetv.network.client.parse.MakeUrlUtil;
import com.linecorp.linetv.network.client.parse.ParseUtil;
import com.linecorp.linetv.network.client.util.LVLogInfo;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callbacks use showToast, which this class inherits rather than defines; every request method
 * works through the two service factories below.
 */
public class InitApiRequestor extends ApiRequestor {
    private boolean init = true;
    /**
     * Read only by getConnInfoApiClient; getNormalApiClient passes true for HMAC instead of this
     * field.
     */
    private boolean isHmac  = false;
    /**
     * Passed as the cache flag to both service factories, so every request from this instance uses
     * the same caching setting.
     */
    private boolean cache  = true;

    /**
     * Each tag names its LVLogInfo, keys its entry in the log-tracking list when it is added and
     * removed, and labels reports sent through eToServer.
     */
    private static final String INIT_TAG = "requestInitInfo";
    private static final String ADVERTISE_USER_TARGETING_TAG = "requestAdvertiseUserTargeting";
    private static final String CCH_TAG = "requestCCHModel";
    private static final String AB_TEST_TAG = "requestABTestInfo";
    private static final String CONNINFO_TAG = "requestConnInfo";
    private static final String BLACKLIST_TAG = "requestBlackListInfo";

    /**
     * Serves the connection-info and blacklist requests, which pass false for default parameters
     * because they build the whole query string themselves; HMAC follows the isHmac field, false
     * here.
     */
    public InitApi getConnInfoApiClient(boolean hasDefaultParam) {
        // The retry policy comes from ConnInfoManager, and the current access token from
        // LoginManager is attached on each call.
        return LVNetworkClient.INSTANCE.getService(
                InitApi.class,
                ConnInfoManager.INSTANCE.getLVApiRetryPolicyNetwork(true),
                this.cache,
                this.isHmac,
                hasDefaultParam,
                LoginManager.getAccessToken());
    }

    /**
     * Serves the JSON-parameter requests; HMAC is always on, and every caller here passes true so
     * the client adds its default parameters.
     */
    public InitApi getNormalApiClient(boolean hasDefaultParam) {
        return LVNetworkClient.INSTANCE.getService(
                InitApi.class,
                ConnInfoManager.INSTANCE.getLVApiRetryPolicyNetwork(true),
                this.cache,
                true,
                hasDefaultParam,
                LoginManager.getAccessToken());
    }

    /**
     * A null listener returns before anything is built, sent or logged.
     */
    public void requestCCHInfo(final LVApiResponseModelListener<CCHModel> listener) {
        if (listener == null) {
            return;
        }

        final LVLogInfo logInfo = new LVLogInfo(CCH_TAG);

        // Locale and mobile country code come from the settings ConnInfoManager currently holds;
        // either may be empty.
        final CountryLanguageSettings cls = ConnInfoManager.INSTANCE.getCountryLanguageSettings();
        String locale = cls.getLocaleString();
        String mcc = cls.getMobileCountryCode();

        JSONObject params = new JSONObject();

        // Keys are included by which values exist: both present sends both, only one present sends
        // just that key, and neither present sends both keys with empty strings. For example, a
        // locale with no mcc yields a JSON object holding only "locale", with no "mcc" key at all.
        if (!TextUtils.isEmpty(locale) && !TextUtils.isEmpty(mcc)) {
            MakeUrlUtil.putParam(params, "locale", locale);
            MakeUrlUtil.putParam(params, "mcc", mcc);
        } else {
            if (!TextUtils.isEmpty(locale) && TextUtils.isEmpty(mcc)) {
                MakeUrlUtil.putParam(params, "locale", locale);
            } else {
                if (!TextUtils.isEmpty(mcc) && TextUtils.isEmpty(locale)) {
                    MakeUrlUtil.putParam(params, "mcc", mcc);
                } else {
                    MakeUrlUtil.putParam(params, "locale", "");
                    MakeUrlUtil.putParam(params, "mcc", "");
                }
            }
        }

        // The JSON object is serialized and then URL-encoded, because the service method takes it
        // as a single string argument.
        String param = JsonUtil.toJsonString(params);
        param = MakeUrlUtil.urlEncode(param);

        // Uses the HMAC client with default parameters turned on.
        Call<String> call = getNormalApiClient(true).requestCCHInfo(param);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(final Call<String> call, final Response<String> response) {
                try {

                    // An empty body is reported to the server only while the network is up, so
                    // empty replies caused by being offline are not sent.
                    if ((response == null || TextUtils.isEmpty(response.body().toString())) && NetworkUtil.isNetworkAvailable()) {
                        AppLogManager.eToServer("[CCHINFO]", "cch response is null", null);
                    }

                    AppLogManager.i(logInfo.tag, logInfo.id + "[S]");
                    AppLogManager.d(logInfo.tag, response.body().toString());


                    // Tracking is removed before the listener is notified, so the listener sees
                    // the request as finished.
                    logInfo.removeLogInfo(CCH_TAG);

                    if (listener != null) {

                        // An empty body still counts as a successful request for NetworkUtil, but
                        // the listener gets E_API_EMPTY_RESPONSE and no model.
                        if (TextUtils.isEmpty(response.body().toString())) {
                            NetworkUtil.notifyApiRequestSuccess();
                            showToast(logInfo.tag + ": error :  " + response);
                            listener.onLoadModel(LVModelResult.E_API_EMPTY_RESPONSE, null);
                            return;
                        }

                        LineTvApiResponseModel<CCHModel> connInfoModel = LVModelConverter.INSTANCE.buildCCHModel(response.body().toString());

                        // Whether the body looks like HTML is passed to the result check together
                        // with the parsed model, so a non-JSON page can be graded differently from
                        // a JSON error.
                        boolean isHtml = StringUtil.containsHtml(response.body().toString());
                        LVModelResult result = ParseUtil.checkApiResponseModelResult(logInfo.tag, connInfoModel, isHtml);
                        listener.onLoadModel(result, connInfoModel);

                    }
                } catch (Exception e) {
                    // Any exception while logging, parsing or grading falls back to E_FAIL with a
                    // null model.
                    AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
                    listener.onLoadModel(LVModelResult.E_FAIL, null);
                    showToast(logInfo.tag + ": error :  " + e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable error) {
                try {

                    AppLogManager.i(logInfo.tag, logInfo.id + "[F]", error + "");
                    logInfo.removeLogInfo(CCH_TAG);

                    // After a transport failure the captive-network check runs before the listener
                    // is told.
                    NetworkUtil.checkCaptiveNetwork();
                    showToast(logInfo.tag + ": error : " + error);

                    if (NetworkUtil.isNetworkAvailable()) {
                        AppLogManager.eToServer("[CCHINFO]", "cch response error :  " + error, null);
                    }

                    // error 일 경우 콜백 완료
                    listener.onLoadModel(LVModelResult.E_API_VOLLEY_ERROR, null);
                } catch (Exception e) {
                    // If the failure handling itself throws, the listener is still sent
                    // E_API_VOLLEY_ERROR so the caller is not left waiting.
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e);
                    if (NetworkUtil.isNetworkAvailable()) {
                        AppLogManager.eToServer("[CCHINFO]", "cch response error :  " + error, null);
                    }

                    // error 일 경우 콜백 완료
                    listener.onLoadModel(LVModelResult.E_API_VOLLEY_ERROR, null);
                }
            }
        });
        // 로그관리 리스트 add
        logInfo.addLogInfo(CCH_TAG, logInfo);
    }

    /**
     * A null listener returns before the URL is built or anything is sent.
     */
    public void requestBlackListInfo(String baseUrl, long buildNumber, String deviceType, final LVModelListener<BlackListModel> listener) {
        if (listener == null) {
            return;
        }

        final LVLogInfo logInfo = new LVLogInfo(BLACKLIST_TAG);

        // The query is built by hand: serviceId is always first, deviceType is added only when not
        // empty, and buildDate only when buildNumber is positive. For a base URL B, deviceType
        // "ANDROID" and buildNumber 0, the result is B?serviceId=linetv&deviceType=ANDROID.
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(baseUrl);
        urlBuilder.append("?serviceId=linetv");
        if (!TextUtils.isEmpty(deviceType)) {
            urlBuilder.append("&deviceType=").append(deviceType);
        }
        if (buildNumber > 0) {
            urlBuilder.append("&buildDate=").append(buildNumber);
        }
        String requestUrl = urlBuilder.toString();
        AppLogManager.i(logInfo.tag, logInfo.id + " URL: " + requestUrl);

        // Default parameters are off because the URL already carries the full query.
        Call<String> call = getConnInfoApiClient(false).requestBlackListInfo(requestUrl);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(final Call<String> call, final Response<String> response) {

                AppLogManager.i(logInfo.tag, logInfo.id + "[S]");

                try {
                    logInfo.removeLogInfo(BLACKLIST_TAG);
                    // TextUtils.isEmpty also returns true for a null body, so a missing body and
                    // an empty body both end as E_API_EMPTY_RESPONSE.
                    if (TextUtils.isEmpty(response.body())) {
                        NetworkUtil.notifyApiRequestSuccess();
                        listener.onLoadModel(LVModelResult.E_API_EMPTY_RESPONSE, null);
                        return;
                    }

                    AppLogManager.d(logInfo.tag, response.body().toString());
                    BlackListModel model = LVModelConverter.INSTANCE.buildBlackListModel(response.body().toString());
                    // A null model from the converter is treated as a JSON parse failure; the
                    // captive-network check runs and a toast is shown before the listener is told.
                    if (model == null) {
                        NetworkUtil.checkCaptiveNetwork();
                        showToast(logInfo.tag + ": " + LVModelResult.E_JSON_PARSE_EXCEPTION.name());
                        listener.onLoadModel(LVModelResult.E_JSON_PARSE_EXCEPTION, null);
                        return;
                    }

                    // The raw response text is kept on the model beside the parsed fields.
                    model.json = response.body().toString();

                    // Success is signalled to NetworkUtil only after the body has parsed into a
                    // model.
                    NetworkUtil.notifyApiRequestSuccess();

                    listener.onLoadModel(LVModelResult.S_OK, model);
                } catch (Exception e) {
                    AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
                    listener.onLoadModel(LVModelResult.E_FAIL, null);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable error) {

                AppLogManager.i(logInfo.tag, logInfo.id + "[F]", error + "");

                if (logInfo != null) {
                    logInfo.removeLogInfo(BLACKLIST_TAG);
                }

                try {
                    if (listener != null) {
                        NetworkUtil.checkCaptiveNetwork();
                        showToast(logInfo.tag + ": error : " + error);
                        listener.onLoadModel(LVModelResult.E_API_VOLLEY_ERROR, null);
                    }
                } catch (Exception e) {
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e);
                    listener.onLoadModel(LVModelResult.E_API_VOLLEY_ERROR, null);
                }
            }
        });
        // 로그관리 리스트 add
        logInfo.addLogInfo(BLACKLIST_TAG, logInfo);
    }

    /**
     * A null listener returns before any URL is built or any request is queued.
     */
    public void requestConnInfo(String baseUrl, long buildNumber, String iso, String dcs, String deviceType, String appVersion, final LVModelListener<ConnInfoModel> listener) {
        if (listener == null) {
            return;
        }

        final LVLogInfo logInfo = new LVLogInfo(CONNINFO_TAG);

        // Optional query parts are appended in a fixed order (regionCode, carrierCode, deviceType,
        // appVersion, buildDate), each left out when empty or, for buildNumber, not positive. For
        // example, iso "TH", an empty dcs, deviceType "ANDROID", appVersion "1.0" and buildNumber
        // 0 give B?serviceId=linetv&regionCode=TH&deviceType=ANDROID&appVersion=1.0.
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(baseUrl);

        urlBuilder.append("?serviceId=linetv");
        if (!TextUtils.isEmpty(iso)) {
            urlBuilder.append("&regionCode=").append(iso);
        }
        if (!TextUtils.isEmpty(dcs)) {
            urlBuilder.append("&carrierCode=").append(dcs);
        }
        if (!TextUtils.isEmpty(deviceType)) {
            urlBuilder.append("&deviceType=").append(deviceType);
        }
        if (!TextUtils.isEmpty(appVersion)) {
            urlBuilder.append("&appVersion=").append(appVersion);
        }
        if (buildNumber > 0) {
            urlBuilder.append("&buildDate=").append(buildNumber);
        }

        String requestUrl = urlBuilder.toString();
        AppLogManager.i(logInfo.tag, logInfo.id + " URL: " + requestUrl);

        // Uses the connection-info client without default parameters, the same as the blacklist
        // request.
        Call<String> call = getConnInfoApiClient(false).requestConInfo(requestUrl);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(final Call<String> call, final Response<String> response) {

                try {
                    logInfo.removeLogInfo(CONNINFO_TAG);
                    // A null body and an empty body are both answered with E_API_EMPTY_RESPONSE,
                    // and both are counted as request success.
                    if (response.body() == null || TextUtils.isEmpty(response.body().toString()) ) {
                        NetworkUtil.notifyApiRequestSuccess();
                        listener.onLoadModel(LVModelResult.E_API_EMPTY_RESPONSE, null);
                        return;
                    }

                    // The success marker is logged only after the body check, so empty replies
                    // produce no [S] entry in the log.
                    AppLogManager.i(logInfo.tag, logInfo.id + "[S]");
                    AppLogManager.d(logInfo.tag, response.body().toString());

                    ConnInfoModel model = LVModelConverter.INSTANCE.buildConnInfoModel(response.body().toString());
                    // A null model leads to the captive-network check and E_JSON_PARSE_EXCEPTION;
                    // unlike the blacklist path, no toast is shown.
                    if (model == null) {
                        NetworkUtil.checkCaptiveNetwork();
                        listener.onLoadModel(LVModelResult.E_JSON_PARSE_EXCEPTION, null);
                        return;
                    }
                    // The raw JSON is stored on the model before the listener receives it.
                    model.json = response.body().toString();

                    NetworkUtil.notifyApiRequestSuccess();

                    listener.onLoadModel(LVModelResult.S_OK, model);
                } catch (Exception e) {
                    AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
                    listener.onLoadModel(LVModelResult.E_FAIL, null);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable error) {
                AppLogManager.i(logInfo.tag, logInfo.id + "[F]", error + "");

                try {
                    logInfo.removeLogInfo(CONNINFO_TAG);
                    NetworkUtil.checkCaptiveNetwork();
                    showToast(logInfo.tag + ": error : " + error);
                } catch (Exception e) {
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e);
                }
                // Called outside the try block, so the listener gets E_API_VOLLEY_ERROR even when
                // log removal or the captive-network check throws.
                listener.onLoadModel(LVModelResult.E_API_VOLLEY_ERROR, null);
            }
        });
        // 로그관리 리스트 add
        logInfo.addLogInfo(logInfo.tag, logInfo);
    }

    /**
     * A null listener returns before the parameters are built or the call is queued.
     */
    public void requestInitInfo(final LVApiResponseModelListener<InitModel> listener) {
        if(listener == null) {
            return;
        }

        final LVLogInfo logInfo = new LVLogInfo(INIT_TAG);

        // The init request sends only the common parameter set from MakeUrlUtil, with no extra
        // keys; it is URL-encoded the same way as the other JSON requests.
        JSONObject params = MakeUrlUtil.getCommonParameteredJson(3);

        String param = JsonUtil.toJsonString(params);
        param = MakeUrlUtil.urlEncode(param);

        Call<String> call = getNormalApiClient(true).requestInitInfo(param);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(final Call<String> call, final Response<String> response) {

                AppLogManager.i(logInfo.tag, logInfo.id+"[S]");
                AppLogManager.d(logInfo.tag, String.valueOf(response.body()));

                if (listener != null) {
                    if (logInfo != null) {
                        logInfo.removeLogInfo(INIT_TAG);
                    }
                    try {
                        // An empty or null body is logged locally, not reported to the server, and
                        // ends as E_API_EMPTY_RESPONSE.
                        if (TextUtils.isEmpty(response.body())) {
                            AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, "Init API response is response String null", null);
                            NetworkUtil.notifyApiRequestSuccess();
                            listener.onLoadModel(LVModelResult.E_API_EMPTY_RESPONSE, null);
                            return;
                        }

                        LineTvApiResponseModel<InitModel> initModel = LVModelConverter.INSTANCE.buildInitModel(response.body().toString());

                        // The body is logged a second time under the IMA_PROCESS log tag.
                        AppLogManager.d(INIT_TAG, LogTAGConstants.LogTAG.IMA_PROCESS.getValue(), response.body().toString());

                        boolean isHtml = StringUtil.containsHtml(response.body().toString());
                        // The result code comes from ParseUtil, which looks at the parsed envelope
                        // and the HTML flag; the model is passed on even when the result is not a
                        // success.
                        LVModelResult result = ParseUtil.checkApiResponseModelResult(logInfo.tag, initModel, isHtml);
                        listener.onLoadModel(result, initModel);

                    } catch (Exception e) {
                        AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);

                        if(listener != null) {
                            listener.onLoadModel(LVModelResult.E_FAIL, null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable error) {
                AppLogManager.i(logInfo.tag, logInfo.id+"[F]", error + "");

                try {
                    if (logInfo != null) {
                        logInfo.removeLogInfo(INIT_TAG);
                    }

                    NetworkUtil.checkCaptiveNetwork();
                    showToast(logInfo.tag + ": Error : " + error);
                    AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, error);

                    // Only an LVNetworkError carries the HTTP status, cause and error body, so
                    // only that case is reported to the server with the status code and request
                    // URL.
                    if (error != null && error instanceof LVNetworkError) {
                        int httpStatusCode = ((LVNetworkError) error).httpStatusCode;
                        Throwable throwable = ((LVNetworkError) error).t;

                        AppLogManager.eToServer(INIT_TAG, "\n onFailure : httpCode :" + httpStatusCode + "\n\n url : " + call.request().url(), throwable, "API");

                        // An error body containing the goodbye-exception marker turns the failure
                        // into the GOODBYE result and returns early, so the generic error below is
                        // skipped.
                        if (TextUtils.indexOf(((LVNetworkError) error).errorBody, "LineTvGoodByeException")  >= 0) {
                            listener.onLoadModel(LVModelResult.GOODBYE, null);
                            return;
                        }
                    }

                    // Any other failure, including errors that are not LVNetworkError, reaches the
                    // listener as E_API_VOLLEY_ERROR.
                    listener.onLoadModel(LVModelResult.E_API_VOLLEY_ERROR, null);
                } catch (Exception e) {
                    // If the failure handling throws, both that exception and the original error
                    // are logged before the generic error callback.
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e);
                    AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, error);
                    listener.onLoadModel(LVModelResult.E_API_VOLLEY_ERROR, null);
                }
            }
        });
        // 로그관리 리스트 add
        logInfo.addLogInfo(INIT_TAG, logInfo);
    }

    /**
     * AB 테스트 정보 파라미터 조회 API
     */
    public void requestABTestInfo(final LVApiResponseModelListener<ABScenarioModel> listener){
        // A null listener returns before the A/B test UUID is read or any request is made.
        if(listener == null){
            return;
        }

        // The UUID from ABTestManager is added as userKey on top of the common parameter set.
        String uuid = ABTestManager.INSTANCE.getABTestUUID();

        final LVLogInfo logInfo = new LVLogInfo(AB_TEST_TAG);

        JSONObject params = MakeUrlUtil.getCommonParameteredJson(1);
        MakeUrlUtil.putParam(params, "userKey", uuid);

        String param = JsonUtil.toJsonString(params);
        param = MakeUrlUtil.urlEncode(param);

        Call<String> call = getNormalApiClient(true).requestABTestInfo(param);
        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(final Call<String> call, final Response<String> response) {
                AppLogManager.i(logInfo.tag, logInfo.id+"[S]");
                AppLogManager.d(logInfo.tag, String.valueOf(response.body()));

                if (listener != null) {
                    if (logInfo != null) {
                        logInfo.removeLogInfo(AB_TEST_TAG);
                    }
                    try {
                        // Unlike the init request, an empty body here is reported to the server
                        // before E_API_EMPTY_RESPONSE is returned.
                        if (TextUtils.isEmpty(response.body())) {
                            AppLogManager.eToServer(AB_TEST_TAG, "response is Empty", null, "API");
                            NetworkUtil.notifyApiRequestSuccess();
                            listener.onLoadModel(LVModelResult.E_API_EMPTY_RESPONSE, null);
                            return;
                        }
                        LineTvApiResponseModel<ABScenarioModel> testInfoModel = LVModelConverter.INSTANCE.buildABTestModel(response.body().toString());
                        AppLogManager.d(AB_TEST_TAG, LogTAGConstants.LogTAG.IMA_PROCESS.getValue(), response.body().toString());

                        boolean isHtml = StringUtil.containsHtml(response.body().toString());
                        LVModelResult result = ParseUtil.checkApiResponseModelResult(logInfo.tag, testInfoModel, isHtml);
                        listener.onLoadModel(result, testInfoModel);
                    } catch (Exception e) {
                        AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
                        // Parse exceptions are reported to the server as well as logged locally,
                        // then end as E_FAIL.
                        AppLogManager.eToServer(AB_TEST_TAG, "response Exception failed", e, "API");
                        listener.onLoadModel(LVModelResult.E_FAIL, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable error) {
                AppLogManager.i(logInfo.tag, logInfo.id+"[F]", error + "");
                try {
                    if (logInfo != null) {
                        logInfo.removeLogInfo(AB_TEST_TAG);
                    }
                    NetworkUtil.checkCaptiveNetwork();
                    showToast(logInfo.tag + ": Error : " + error);
                    // The HTTP status and URL are reported for LVNetworkError failures; there is
                    // no goodbye check here, so every failure ends as E_API_VOLLEY_ERROR.
                    if (error != null && error instanceof LVNetworkError) {
                        int httpStatusCode = ((LVNetworkError) error).httpStatusCode;
                        Throwable throwable = ((LVNetworkError) error).t;
                        AppLogManager.eToServer(AB_TEST_TAG, "\n onFailure : httpCode :" + httpStatusCode + "\n\n url : " + call.request().url(), throwable, "API");
                    }
                    listener.onLoadModel(LVModelResult.E_API_VOLLEY_ERROR, null);
                } catch (Exception e) {
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e);
                    AppLogManager.eToServer(AB_TEST_TAG, "onFailure Exception", e);
                    listener.onLoadModel(LVModelResult.E_API_VOLLEY_ERROR, null);
                }
            }
        });
        logInfo.addLogInfo(AB_TEST_TAG, logInfo);
    }

    /**
     * 광고용 사용자 인벤토리 정보
     */
    public void requestAdvertiseUserTargeting(final LVApiResponseModelListener<AdvertiseUserTargetingModel> listener){
        // There is no early return for a null listener here, so the request is always built,
        // queued and logged; the callbacks check the listener before most calls to it.
        final LVLogInfo logInfo = new LVLogInfo(ADVERTISE_USER_TARGETING_TAG);

        String appVersion = DeviceUtil.appVersion(LineTvApplication.getContext());
        // The advertising ID defaults to an empty string and the limit-tracking flag defaults to
        // false when the preferences have no stored value.
        String adId = PreferenceManager.getString(LineTvApplication.getContext(), "advertising_id", "");
        boolean isLimitAdTrackingEnabled = PreferenceManager.getBoolean(LineTvApplication.getContext(), "advertising_block", false);

        int dnt = isLimitAdTrackingEnabled ? 1 : 0;

        JSONObject params = MakeUrlUtil.getCommonParameteredJson(1);
        MakeUrlUtil.putParam(params, "appVersion", appVersion);
        // The device type is a fixed value here, not taken from a caller argument.
        MakeUrlUtil.putParam(params, "deviceType", "ANDROID");
        MakeUrlUtil.putParam(params, "dvid", adId);
        MakeUrlUtil.putParam(params, "dnt", dnt);  // 0: default, 1: adId 차단한 경우

        String param = JsonUtil.toJsonString(params);
        param = MakeUrlUtil.urlEncode(param);

        Call<String> call = getNormalApiClient(true).requestAdvertiseUserTargeting(param);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(final Call<String> call, final Response<String> response) {
                AppLogManager.i(logInfo.tag, logInfo.id+"[S]");
                AppLogManager.d(logInfo.tag, String.valueOf(response.body()));

                // Tracking is removed before the body is checked, so every response path clears
                // it.
                if (logInfo != null) {
                    logInfo.removeLogInfo(ADVERTISE_USER_TARGETING_TAG);
                }

                try {
                    // An empty or null body is reported to the server and ends as
                    // E_API_EMPTY_RESPONSE.
                    if (TextUtils.isEmpty(response.body())) {
                        AppLogManager.eToServer(ADVERTISE_USER_TARGETING_TAG, "response is Empty", null, "API");
                        NetworkUtil.notifyApiRequestSuccess();
                        if (listener != null) {
                            listener.onLoadModel(LVModelResult.E_API_EMPTY_RESPONSE, null);
                        }
                        return;
                    }
                    // The HTML check runs before parsing, and its result goes to ParseUtil
                    // together with the parsed envelope.
                    boolean isHtml = StringUtil.containsHtml(response.body().toString());

                    LineTvApiResponseModel<AdvertiseUserTargetingModel> advertiseUserTargetingModel =  LVModelConverter.INSTANCE.buildAdvertiseUserTargetingModel(response.body().toString());
                    LVModelResult result = ParseUtil.checkApiResponseModelResult(logInfo.tag, advertiseUserTargetingModel, isHtml);

                    listener.onLoadModel(result, advertiseUserTargetingModel);
                } catch (Exception e) {
                    AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
                    AppLogManager.eToServer(ADVERTISE_USER_TARGETING_TAG, "response Exception failed", e, "API");
                    if (listener != null) {
                        listener.onLoadModel(LVModelResult.E_FAIL, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable error) {
                AppLogManager.i(logInfo.tag, logInfo.id + "[F]", error + "");

                try {
                    if (logInfo != null) {
                        logInfo.removeLogInfo(ADVERTISE_USER_TARGETING_TAG);
                    }
                    NetworkUtil.checkCaptiveNetwork();
                    showToast(logInfo.tag + ": Error : " + error);

                    // Only LVNetworkError failures carry the HTTP status and cause that are
                    // reported to the server here.
                    if(error != null && error instanceof  LVNetworkError) {
                        int httpStatusCode = ((LVNetworkError) error).httpStatusCode;
                        Throwable throwable = ((LVNetworkError) error).t;
                        AppLogManager.eToServer(ADVERTISE_USER_TARGETING_TAG, "\n onFailure : httpCode :" + httpStatusCode +"\n\n url : " + call.request().url(), throwable, "API");
                    }

                } catch (Exception e) {
                    AppLogManager.e(AppLogManager.ErrorType.NETWORK, e);
                    AppLogManager.eToServer(ADVERTISE_USER_TARGETING_TAG, "onFailure Exception", e);
                }
                // Called outside the try block, so the listener still gets E_API_VOLLEY_ERROR when
                // the failure logging throws.
                if (listener != null) {
                    listener.onLoadModel(LVModelResult.E_API_VOLLEY_ERROR, null);
                }
            }
        });

        logInfo.addLogInfo(ADVERTISE_USER_TARGETING_TAG, logInfo);
    }

    /**
     * Only Retrofit Call objects are cancelled; any other object, and null, fails the instanceof
     * test and is ignored.
     */
    public void cancelRequest(Object request) {
        if (request instanceof Call) {
            ((Call<String>)request).cancel();
        }
    }

}
