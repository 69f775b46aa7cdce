/*
 * Keeps a single shared VID session (common cookie, naverId, naverIdNo) and wraps the
 * callback-based NaverVIdSdkManager calls for login, update and logout in RxJava Observables. The
 * constructor restores a saved session from PolicyPreferences, but only if the login cookie is
 * still present. login and update emit the SDK response only after checking the result code, the
 * cookie and the SDK's logged-in state; otherwise they fail. Storing the session is left to
 * saveLoginResult, and clear erases it. The requesting flag is set by login and logout and is
 * reset only by saveLoginResult and clear.
 */
package com.linecorp.linetv.login;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.AsyncSubject;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;


import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.event.BatteryQualityReporter;
import com.linecorp.linetv.common.event.EventType;
import com.linecorp.linetv.common.event.LoginType;
import com.linecorp.linetv.common.event.report.LoginErrorReport;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.network.client.exception.ApiException;
import com.linecorp.linetv.network.client.facade.ClientLifecycle;
import com.naver.vid.IdpType;
import com.naver.vid.NaverVIdSdkManager;
import com.naver.vid.data.NaverVIdErrorCode;
import com.naver.vid.network.response.OnResponseListener;
import com.naver.vid.util.CookieUtil;
import com.naver.vid.vo.BaseResponse;

/**
 * A single-constant enum, so INSTANCE is the one holder of the session fields, and its constructor
 * runs once, when the enum is first used.
 */
enum NaverVidManager {
    INSTANCE;

    /**
     * Set as soon as login or logout is called, before anything subscribes, so it reads true even
     * while the Observable is still unsubscribed.
     */
    private boolean requesting = false;
    /**
     * Uptime stamp taken on each login call and used here only to tag that attempt's log line.
     */
    private int loginRequestId;
    /**
     * Snapshot of the common cookie, taken only by the constructor and saveLoginResult;
     * checkLoggedIn treats null or empty as logged out.
     */
    private String cookie;
    private String naverId;
    private String naverIdNo;

    NaverVidManager() {
        // Runs once, on first use of INSTANCE, before any login, update or logout call goes
        // through this manager.
        NaverVIdSdkManager.setShowDialog(false);

        String tempcookie = null;
        // Both Exception and Throwable are caught because an escaping error here would break the
        // enum's initialization; a failure only logs and leaves tempcookie null, so the manager
        // starts logged out.
        try {
            tempcookie = CookieManager.getInstance().getCookie(commonCookieUrl());
        } catch (Exception e) {
            LineLog.logCategory(LineLog.LogCategory.COOKIE, "CookieManager 접근 중 exception", e);
        } catch (Throwable e) {
            LineLog.logCategory(LineLog.LogCategory.COOKIE, "CookieManager 접근 중 throwable", e);
        }

        // restore the saved session only while the login cookie still exists
        if(!TextUtils.isEmpty(tempcookie)){
            String tempnaverid = PolicyPreferences.getString(LineTvApplication.getAppContext(), "LOGIN_NAVER_VID", null);
            String tempnaveridno = PolicyPreferences.getString(LineTvApplication.getAppContext(), "LOGIN_NAVER_IDNO", null);

            // Only the stored id decides the restore; naverIdNo is copied even when absent. For
            // example, a cookie plus a stored id "a" with no stored idno gives cookie and naverId
            // set and naverIdNo null.
            if(!TextUtils.isEmpty(tempnaverid)) {
                cookie = tempcookie;
                naverId = tempnaverid;
                naverIdNo = tempnaveridno;
            }
        }
    }

    /**
     * The cached cookie and the SDK's own state must both agree, so a cached cookie after an
     * SDK-side logout still yields false.
     */
    boolean checkLoggedIn() {
        return !TextUtils.isEmpty(cookie) && NaverVIdSdkManager.isLoggedIn();
    }

    public boolean isRequesting() {
        return requesting;
    }

    /**
     * Returns a cold Observable: the SDK call happens only on subscribe, but requesting and
     * loginRequestId change as soon as this method runs. On success it emits the response once and
     * completes; otherwise it ends with an error and stores nothing.
     */
    Observable<BaseResponse> login(final Activity activity, final LoginRequest request) {
        LineLog.debug("AUTH_V2_LOGIN", "VID login start ");
        loginRequestId = LineLog.uptimeMillis();
        LineLog.infoMessage("AUTH_NID", "[id_" + loginRequestId + "]login");
        requesting = true;

        // Because of the subscribeOn(mainThread) at the end of the chain, joinAndLogin and its
        // Activity use start on the Android main thread, whichever thread subscribes.
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(final ObservableEmitter emitter) throws Exception {
                IdpType idpType = null;
                // Request types other than the four listed leave idpType null, and that null is
                // passed to the SDK unchanged.
                switch (request.getRequestType()) {
                    case LINE_LOGIN:
                    case LINE_UPDATE:
                        idpType = IdpType.Line;
                        break;
                    case FACEBOOK_LOGIN:
                    case FACEBOOK_UPDATE:
                        idpType = IdpType.Facebook;
                        break;
                }
                String idpToken = request.getIdpToken();
                String langCode = request.getLangCode();
                // Only whether the token is empty is logged, never its value.
                LineLog.debug("AUTH_V2_LOGIN", "VID - received line token : " + (TextUtils.isEmpty(idpToken) ? "empty" : "****"));

                request.addLog("VID login start");
                NaverVIdSdkManager.joinAndLogin(activity, idpToken, idpType, langCode, new OnResponseListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        boolean glue_loginSuccess = false;
                        String logMessage = "VID login() - unknown error.";
                        String loginFailLogging = "";

                        if (response != null) {
                            String responseCode = response.getRtnCd();

                            // Success needs code NONE, a non-empty common cookie, a non-empty
                            // naverid and the SDK reporting logged in. Here naverIdNo is only
                            // reported in the failure text, while update requires it too.
                            if (NaverVIdErrorCode.NONE.getCode().equals(responseCode)) {
                                String tempCookie = CookieManager.getInstance().getCookie(commonCookieUrl());
                                String tempNaverId = response.getRtnData().getNaverid();

                                // The cookie is re-read from CookieManager after the SDK call,
                                // because the SDK is expected to have set it by the time it
                                // reports success.
                                if (!TextUtils.isEmpty(tempCookie) && !TextUtils.isEmpty(tempNaverId)) {
                                    if (!NaverVIdSdkManager.isLoggedIn()) {
                                        logMessage = "VID login() - ERROR in sdk - Invalid Cookies. vid login state false.";
                                        loginFailLogging = "sdk not loggedin ";

                                        request.addLog("VID login response is good but not loggedin");
                                    } else {
                                        glue_loginSuccess = true;
                                        request.addLog("VID login success");
                                    }
                                } else {
                                    logMessage = "VID login() - ERROR - Cookies are not set all.";
                                    // Builds flags such as "value not correct - c:false | v:true |
                                    // i:false", meaning the cookie was present but naverid was
                                    // empty; each flag is true when that value is empty.
                                    StringBuilder sb = new StringBuilder()
                                            .append("value not correct");
                                    sb.append(" - c:")
                                            .append(TextUtils.isEmpty(tempCookie));
                                    sb.append(" | v:")
                                            .append(TextUtils.isEmpty(tempNaverId));
                                    sb.append(" | i:")
                                            .append(TextUtils.isEmpty(response.getRtnData().getNaverIdNo()));
                                    loginFailLogging = sb.toString();

                                    request.addLog("VID " + loginFailLogging);
                                }
                            } else {
                                loginFailLogging = "error - " + response.getRtnMsg();

                                // ERROR_NO_CATAGORIZED always fails. Any other non-NONE code
                                // counts as success when LoginManager already reports a login, so
                                // an error returned for an existing session does not fail the
                                // flow.
                                if (NaverVIdErrorCode.ERROR_NO_CATAGORIZED.getCode().equals(responseCode)) {
                                    request.addLog("VID login fail - code : " + responseCode);
                                    logMessage = "VID login() - " + response.getRtnMsg();
                                } else {
                                    if (LoginManager.isLoggedIn()) {
                                        glue_loginSuccess = true;
                                        request.addLog("VID login already loggedin");
                                    } else {
                                        request.addLog("VID login fail. not logged in. - code : " + responseCode);
                                    }
                                }
                            }

                            // an invalid token always fails and is reported
                            if(NaverVIdErrorCode.SERVER_ERROR_INVALID_TOKEN.getCode().equals(responseCode)){
                                // Runs after the branches above and overrides them, so an invalid
                                // token fails even when LoginManager reported a login.
                                glue_loginSuccess = false;
                                logMessage = "VID login() - SERVER_ERROR_INVALID_TOKEN";

                                try {
                                    LoginErrorReport loginErrorReportData = new LoginErrorReport();
                                    // Integer.parseInt can throw on a non-numeric code; the catch
                                    // below only logs it, so the report is skipped but the login
                                    // still fails.
                                    loginErrorReportData.errorCode = response != null ? Integer.parseInt(responseCode) : -1;
                                    loginErrorReportData.errorMessage = response != null ? response.getRtnMsg() : "null";
                                    loginErrorReportData.mid = response != null ? response.getRtnData().getMid(): "null";
                                    loginErrorReportData.naverId = response != null ? response.getRtnData().getNaverid() : "null";
                                    loginErrorReportData.pictureUrl = response != null ? response.getRtnData().getPictureUrl() : "null";
                                    loginErrorReportData.nickname = response != null ? response.getRtnData().getNickname() : "null";
                                    loginErrorReportData.rtnData = response != null ? response.getRtnData().toString() : "null";
                                    BatteryQualityReporter.INSTANCE.reportLoginBatteryStatus(EventType.Login, LoginType.NaverLogin.name(), loginErrorReportData, null);
                                } catch (Exception e) {
                                    LineLog.logCategory(LineLog.LogCategory.DATA_PARSE, "NaverLogin", e);
                                } catch (Throwable tr) {
                                    LineLog.logCategory(LineLog.LogCategory.DATA_PARSE, "NaverLoginError", tr);
                                }
                            }
                        } else {
                            // With a null response, the failure detail and the release log message
                            // are the same text.
                            loginFailLogging = "VID response is null";
                            request.addLog(loginFailLogging);
                            logMessage = loginFailLogging;
                        }

                        // Each callback ends in exactly one terminal path: onNext then onComplete
                        // on success, or one onError carrying a FAIL_VID error with
                        // loginFailLogging as its detail.
                        if (glue_loginSuccess) {
                            emitter.onNext(response);
                            emitter.onComplete();
                        } else {
                            LineLog.releaseMessage("AUTH_V2_LOGIN", logMessage);
                            emitter.onError(request.createError(LoginRequest.FailureCode.FAIL_VID, loginFailLogging ,null));
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        // SDK transport errors skip the FAIL_VID path; the SDK's integer code
                        // becomes the ApiException code, and the message s is dropped.
                        emitter.onError(new ApiException(i));
                    }
                });
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the cookie again from CookieManager instead of taking it from the response, so it
     * belongs after a successful login or update while that cookie is set. response.getRtnData()
     * must be non-null. The stored ids are what the constructor restores on the next start.
     */
    public void saveLoginResult(Activity activity, BaseResponse response){
        cookie = CookieManager.getInstance().getCookie(commonCookieUrl());
        naverId = response.getRtnData().getNaverid();
        naverIdNo = response.getRtnData().getNaverIdNo();
        requesting = false;

        // Turns on auto-login whenever a VID result is saved.
        PolicyPreferences.putBoolean(activity, "LOGINMANAGER_SET_AUTO_LOGIN", true);
        PolicyPreferences.putString(activity, "LOGIN_NAVER_VID", naverId);
        PolicyPreferences.putString(activity, "LOGIN_NAVER_IDNO", naverIdNo);

        // reset the clients when a different account logs in
        String lastSuccessedNaverId = PolicyPreferences.getString(activity, "LOGIN_LAST_SUCCESSED_NAVER_VID", null);
        if (lastSuccessedNaverId != null && !lastSuccessedNaverId.equals(naverId)) {
            ClientLifecycle.INSTANCE.reset();
        }
        PolicyPreferences.putString(activity, "LOGIN_LAST_SUCCESSED_NAVER_VID", naverId);
    }

    /**
     * Unlike login, it sets neither requesting nor loginRequestId and sends no idp token.
     * Otherwise it follows the same result rules, with two additions: naverIdNo must be present,
     * and a connection error becomes ApiException(-1).
     */
    Observable<BaseResponse> update(final Activity activity, final LoginRequest request) {

        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(final ObservableEmitter emitter) throws Exception {
                request.addLog("VID update start");
                NaverVIdSdkManager.update(activity, new OnResponseListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        boolean glue_loginSuccess = false;
                        String logMessage = "VID update() - unknown error.";
                        String loginFailLogging = "";

                        if (response == null) {
                            request.addLog("VID update response is null");
                            logMessage = "VID update() - response is null.";
                            loginFailLogging = "response is null";
                        } else {
                            String responseCode = response.getRtnCd();

                            if (NaverVIdErrorCode.NONE.getCode().equals(responseCode)) {
                                //common cookie
                                String tempCookie = CookieManager.getInstance().getCookie(commonCookieUrl());
                                //update info
                                String tempNaverId = response.getRtnData().getNaverid();
                                String tempNaverIdNo = response.getRtnData().getNaverIdNo();

                                // Stricter than login: a missing naverIdNo alone fails the update.
                                if (!TextUtils.isEmpty(tempCookie) && !TextUtils.isEmpty(tempNaverId) && !TextUtils.isEmpty(tempNaverIdNo)) {
                                    if (!NaverVIdSdkManager.isLoggedIn()) {
                                        request.addLog("VID update response success but not loggedin");
                                        logMessage = "VID update() - ERROR in sdk - Invalid Cookies. vid login state false.";
                                        loginFailLogging = "sdk not loggedin ";
                                    } else {
                                        glue_loginSuccess = true;
                                        request.addLog("VID update success");
                                    }
                                } else {
                                    logMessage = "VID update() - ERROR - Cookies are not set all.";
                                    StringBuilder sb = new StringBuilder()
                                            .append("value not correct");
                                    sb.append(" - c:")
                                            .append(TextUtils.isEmpty(tempCookie));
                                    sb.append(" | v:")
                                            .append(TextUtils.isEmpty(tempNaverId));
                                    sb.append(" | i:")
                                            .append(TextUtils.isEmpty(tempNaverIdNo));
                                    loginFailLogging = sb.toString();

                                    request.addLog("VID update response success but " + loginFailLogging);
                                }
                            } else {
                                loginFailLogging = "error - " + response.getRtnMsg();

                                if (NaverVIdErrorCode.ERROR_NO_CATAGORIZED.getCode().equals(responseCode)) {
                                    request.addLog("VID update fail - code : " + responseCode);
                                    logMessage = "VID update() - " + response.getRtnMsg();
                                } else {
                                    // As in login, a non-NONE code other than ERROR_NO_CATAGORIZED
                                    // is accepted while LoginManager reports a login.
                                    if (LoginManager.isLoggedIn()) {
                                        glue_loginSuccess = true;
                                        request.addLog("VID update already loggedin");
                                    } else {
                                        request.addLog("VID login fail. not logged in. - code : " + responseCode);
                                    }
                                }
                            }

                            // an invalid token always fails and is reported
                            if(NaverVIdErrorCode.SERVER_ERROR_INVALID_TOKEN.getCode().equals(responseCode)){
                                glue_loginSuccess = false;
                                logMessage = "VID update() - SERVER_ERROR_INVALID_TOKEN";

                                try {
                                    LoginErrorReport loginErrorReportData = new LoginErrorReport();
                                    loginErrorReportData.errorCode = response != null ? Integer.parseInt(responseCode) : -1;
                                    loginErrorReportData.errorMessage = response != null ? response.getRtnMsg() : "null";
                                    loginErrorReportData.mid = response != null ? response.getRtnData().getMid(): "null";
                                    loginErrorReportData.naverId = response != null ? response.getRtnData().getNaverid() : "null";
                                    loginErrorReportData.pictureUrl = response != null ? response.getRtnData().getPictureUrl() : "null";
                                    loginErrorReportData.nickname = response != null ? response.getRtnData().getNickname() : "null";
                                    loginErrorReportData.rtnData = response != null ? response.getRtnData().toString() : "null";
                                    BatteryQualityReporter.INSTANCE.reportLoginBatteryStatus(EventType.Login, LoginType.NaverLogin.name(), loginErrorReportData, null);
                                } catch (Exception e) {
                                    LineLog.logCategory(LineLog.LogCategory.DATA_PARSE, "NaverLogin", e);
                                } catch (Throwable tr) {
                                    LineLog.logCategory(LineLog.LogCategory.DATA_PARSE, "NaverLoginError", tr);
                                }
                            }

                            // Checked after the invalid-token block and returns early, so a
                            // connection error always surfaces as ApiException(-1) rather than
                            // FAIL_VID, even if glue_loginSuccess had been set true.
                            if (NaverVIdErrorCode.CLIENT_ERROR_CONNECTION_ERROR.getCode().equals(responseCode)) {
                                emitter.onError(new ApiException(-1));
                                return;
                            }
                        }

                        if (glue_loginSuccess) {
                            emitter.onNext(response);
                            emitter.onComplete();
                        } else {
                            LineLog.releaseMessage("AUTH_V2_LOGIN", logMessage);
                            emitter.onError(request.createError(LoginRequest.FailureCode.FAIL_VID, loginFailLogging, null));
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        emitter.onError(new ApiException(i));
                    }
                });
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Logs out only at the SDK level. The cached cookie and ids stay until clear runs, and
     * requesting stays true until saveLoginResult or clear resets it.
     */
    Observable<BaseResponse> logout(final Context context, final LoginRequest request) {
        LineLog.debug("AUTH_NID", "logout");
        requesting = true;
        LineLog.debug("AUTH_ExpireTest", "[VID] logout() - isRequestingNetwork : " + isRequesting());

        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(final ObservableEmitter emitter) throws Exception {
                request.addLog("VID logout start");
                NaverVIdSdkManager.logout(context, new OnResponseListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // Passes the SDK's response through unchanged; no result code is checked
                        // on logout.
                        emitter.onNext(baseResponse);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(int i, String s) {
                        // a failed logout still completes with an empty result
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Erases the in-memory session, the stored VID id and the SDK's login cookie. Clearing
     * LOGIN_NAVER_VID alone is enough to stop the constructor's restore. LOGIN_NAVER_IDNO and
     * LOGIN_LAST_SUCCESSED_NAVER_VID remain, so saveLoginResult can still detect an account change
     * after a logout.
     */
    public void clear(Context context) {
        LineLog.debug("AUTH_V2_LOGIN", "NaverVidManager - clear()");
        cookie = null;
        naverId = null;
        naverIdNo = null;
        requesting = false;
        PolicyPreferences.putString(context, "LOGIN_NAVER_VID", null);
        CookieUtil.removeLoginCookie();

        // API 21 and later use CookieManager.flush to write the cookie removal to storage; older
        // releases use CookieSyncManager.sync for the same purpose.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager cookieManger = CookieManager.getInstance();
            cookieManger.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Returns the cached snapshot, not a fresh CookieManager read, so it can lag behind the
     * WebView cookie store between saves.
     */
    String getCookie() {
        return cookie;
    }

    /** The host of the VID common cookie; the app's setting "vid.server" moves it with the VID server (NaverVIdSdkManager.switchPhase). */
    private static String commonCookieUrl() {
        // Reads the host from the "vid.server" system property and falls back to the fixed default
        // when the property is unset.
        return System.getProperty("vid.server", "accounts.example");
    }

    /**
     * Null until a session is restored or saved, and null again after clear.
     */
    String getNaverId() {
        return naverId;
    }

    /**
     * Can be null even while naverId is set, because the restore path copies it without checking
     * it.
     */
    String getNaverIdNo() {
        return naverIdNo;
    }
}
