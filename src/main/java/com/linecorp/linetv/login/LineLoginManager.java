/*
 * Keeps the app's single LINE session: access token, user id, nickname and picture URL, with the
 * token, nickname and picture mirrored into PolicyPreferences so the constructor can restore them
 * in a new process. startLogin launches the LINE SDK login activity and returns an Observable
 * backed by an AsyncSubject parked in pendingTransaction; the host Activity must forward its
 * results to onActivityResult, which calls onLineLoginComplete to complete or fail that subject.
 * applyLoginResult then stores token and profile from a login result. logout, updateProfile,
 * refreshToken2 and verifyToken call the SDK api client on the io scheduler and create it on first
 * use, and verifyToken falls back to refreshToken2 when verification fails.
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
import android.content.Intent;
import android.text.TextUtils;


import com.linecorp.linesdk.k;
import com.linecorp.linesdk.m;
import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.network.NetworkManager;
import com.linecorp.linetv.network.client.exception.ApiException;

import java.util.Arrays;

/**
 * LINE계정 연결 정보를 관리
 */
enum LineLoginManager {
	/**
	 * The enum's only constant, so the JVM builds the manager once, when the enum class is first
	 * initialized.
	 */
	INSTANCE;
	/**
	 * Restores the session saved by saveAccessToken and applyLoginResult. The token stays null
	 * when nothing is stored, but nickname and picture become "" instead of null, so right after a
	 * restore isLoggedIn depends only on the token.
	 */
	LineLoginManager() {
		init();
		accessToken = PolicyPreferences.getString(LineTvApplication.getAppContext(), "LAST_ACCESS_TOKEN", null);
		nickname = PolicyPreferences.getString(LineTvApplication.getAppContext(), "LOGIN_NICKNAME", null);
		imgMid = PolicyPreferences.getString(LineTvApplication.getAppContext(), "LOGIN_PICTURE_URL", null);
		if(TextUtils.isEmpty(nickname)) nickname = "";
		if(TextUtils.isEmpty(imgMid)) imgMid = "";
	}

	/**
	 * Has no body; the constructor calls it before any field is read.
	 */
	public void init(){
	}

    /**
     * Login request whose subject is waiting for the SDK activity result. It is set when the
     * startLogin Observable is subscribed, read by onLineLoginComplete, and cleared by
     * startLogin's doFinally or when a newer login replaces it.
     */
    private LoginRequest pendingTransaction;
    private String accessToken;
    private String userMid;
    private String nickname;
    private String imgMid;

    /**
     * Null until initApiClient runs; each method that calls the SDK creates it on first use
     * instead of at construction.
     */
    public com.linecorp.linesdk.a.a_2 apiClient;

    public void initApiClient(){
        // Built from the application context and the same channel id string that startLogin passes
        // to its login intents.
        apiClient = new com.linecorp.linesdk.a.b_2(LineTvApplication.getAppContext(), "YOUR_LINE_CHANNEL_ID").a();
    }

    /**
     * Needs a non-empty token and non-null nickname and picture URL. clear nulls all three, so
     * this stays false until a login or restore sets them again.
     */
    boolean isLoggedIn() {
        return !TextUtils.isEmpty(accessToken) && nickname != null && imgMid != null;
    }

    /**
     * Line 로그인 절차 시작
     */
    Observable<com.linecorp.linesdk.auth.d_2> startLogin(final Activity activity, final LoginRequest request, final boolean switchAccount){
        LineLog.infoMessage("AUTH_Line", "login() - 라인 로그인 시작.");
        LineLog.debug("AUTH_V2_LOGIN", "LINE login start");

        // An earlier login whose subject has not completed is failed with DO_NOTHING, so its
        // subscriber ends instead of waiting forever. It is then dropped before the new one is set
        // up.
        if (pendingTransaction != null && !((AsyncSubject) pendingTransaction.getSubject()).hasComplete()) {
            ((AsyncSubject) pendingTransaction.getSubject()).onError(request.createError(LoginRequest.FailureCode.DO_NOTHING, "pending login canceled", null));
            pendingTransaction = null;
            request.log("clear old login transaction");
        }

        Observable<com.linecorp.linesdk.auth.d_2> flowable = null;
        // An AsyncSubject emits only its last value and only after onComplete, so a subscriber
        // gets one login result even if it subscribes after the activity returned.
        final AsyncSubject<com.linecorp.linesdk.auth.d_2> subject = AsyncSubject.create();
        try {
            flowable = subject
            .doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) throws Exception {
                    // switchAccount picks both the intent factory and the request code (99 or 98);
                    // onActivityResult accepts either code.
                    if (!switchAccount){
                        LineLog.infoMessage("AUTH_Line", "login() - 라인 App to App 로그인.");
                        Intent loginIntent = com.linecorp.linesdk.auth.c_2.a(activity, "YOUR_LINE_CHANNEL_ID", new com.linecorp.linesdk.auth.b_2.b_3()
                                .a(Arrays.asList(m.a, m.b))
                                .a());
                        activity.startActivityForResult(loginIntent, LINE_APP_TO_APP_REQ_CODE);
                    }else {
                        LineLog.infoMessage("AUTH_Line", "login() - 라인 다른 계정으로 로그인.");
                        Intent loginIntent = com.linecorp.linesdk.auth.c_2.b(activity, "YOUR_LINE_CHANNEL_ID", new com.linecorp.linesdk.auth.b_2.b_3()
                                .a(Arrays.asList(m.a, m.b))
                                .a());
                        activity.startActivityForResult(loginIntent, LINE_ANOTHER_ACOUNT_REQ_CODE);
                    }

                    // The subject is attached and the request parked only after launch, inside the
                    // subscribe callback, so onLineLoginComplete finds them when the result
                    // arrives.
                    request.setSubject(subject);
                    pendingTransaction = request;
                    request.log("launch login sdk activity - isAppToApp : " + !switchAccount);
                }
            })
            .doFinally(new Action() {
                @Override
                public void run() throws Exception {
                    // The identity check stops this login's termination from clearing a newer
                    // request that has already replaced it in pendingTransaction.
                    if (pendingTransaction == request){
                        pendingTransaction = null;
                    }
                    request.log("line transaction cleared");
                }
            });
        } catch (Exception exception){
            LineLog.logCategory(LineLog.LogCategory.LOGIN_AUTH, "Login failed", exception);
            // exception 발생 Log
        }
        return flowable;
    }

    /**
     * Copies the token and user id from the SDK result and persists the token only when it
     * changed. Nickname and picture are then saved with null mapped to "", the picture stored as
     * the toString of its value.
     */
    public void applyLoginResult(com.linecorp.linesdk.auth.d_2 loginResult){
        accessToken = loginResult.c().a().a();
        userMid = loginResult.b().b();
        // 토큰 update 시 / 로그인시, 마지막 토큰이 변경된 토큰과 다를 경우 업데이트
        String currentToken = PolicyPreferences.getString(LineTvApplication.getAppContext(), "LAST_ACCESS_TOKEN", null);
        String newAccessToken = accessToken;
        // Example: stored "abc" and new "abc" gives no write; stored null or "" and new "abc"
        // writes "abc".
        if(TextUtils.isEmpty(currentToken) || !currentToken.equals(newAccessToken)) {
            saveAccessToken(newAccessToken);
        }

        /**
         * 프로필 정보 save
         */
        LineLog.infoMessage("AUTH_Line", "GetProfile is success.");

        if (loginResult.b().a() == null) {
            nickname = "";
        } else {
            nickname = loginResult.b().a();
        }

        if (loginResult.b().c() == null) {
            imgMid = "";
        } else {
            imgMid = loginResult.b().c().toString();
        }

        userMid = loginResult.b().b();

        PolicyPreferences.putString(LineTvApplication.getAppContext(), "LOGIN_NICKNAME", nickname);
        PolicyPreferences.putString(LineTvApplication.getAppContext(), "LOGIN_PICTURE_URL", imgMid);
    }

    /**
     * Same compare-and-save as applyLoginResult, but leaves the profile fields alone. With a
     * stored "x" and a null argument, !"x".equals(null) is true, so null is written to
     * preferences.
     */
    public void setAccessToken(String accessToken){
        this.accessToken = accessToken;
        // 토큰 update 시 / 로그인시, 마지막 토큰이 변경된 토큰과 다를 경우 업데이트
        String currentToken = PolicyPreferences.getString(LineTvApplication.getAppContext(), "LAST_ACCESS_TOKEN", null);
        String newAccessToken = this.accessToken;
        if(TextUtils.isEmpty(currentToken) || !currentToken.equals(newAccessToken)) {
            saveAccessToken(newAccessToken);
        }
    }

    /**
     * 로그아웃을 요청.
     */
    Observable<Boolean> logout(final LoginRequest request) {
        LineLog.infoMessage("AUTH_Line", "logout()");

        if(!isLoggedIn()) {
            LineLog.infoMessage("AUTH_Line", "logout failed - 로그인 되어있지 않음.");
            return null;
        }

        return Observable
        .create(new ObservableOnSubscribe<com.linecorp.linesdk.e_2>() {
            @Override
            public void subscribe(ObservableEmitter<com.linecorp.linesdk.e_2> emitter) throws Exception {
                if(apiClient == null){
                    initApiClient();
                    request.log("LINE logout init api client");

                }
                request.log("LINE logout start");

                // Blocking SDK call; subscribeOn(Schedulers.io()) keeps it off the caller's
                // thread.
                com.linecorp.linesdk.e_2 res = apiClient.a();

                // Both a null response and a failed response end in a FAIL_LINE error; onNext is
                // reached only on success.
                if(res == null) {
                    request.log("LINE logout response null");

                    emitter.onError(request.createError(LoginRequest.FailureCode.FAIL_LINE, "ERROR LINE logout response is null", null));
                } else if (res.a()) {

                    request.log("LINE logout response success");

                    emitter.onNext(res);
                    emitter.onComplete();
                } else {

                    request.log("LINE logout response fail - code : " + res.c().name());

                    String errMsg = "ERROR LINE logout fail : " + describeError(res);
                    emitter.onError(request.createError(LoginRequest.FailureCode.FAIL_LINE, errMsg, null));
                }
            }
        })
        .map(new Function<com.linecorp.linesdk.e_2, Boolean>() {
            @Override
            public Boolean apply(com.linecorp.linesdk.e_2 res) throws Exception {
                return res.a();
            }
        })
        .subscribeOn(Schedulers.io());
    }

    /**
     * Nulls the four session fields and their preferences and turns off the auto-login flag.
     * pendingTransaction and apiClient are not touched, so a login in flight can still complete.
     */
    public void clear() {
        LineLog.debug("AUTH_Line", "LineLoginManager - clear()");
        LineLog.debug("AUTH_V2_LOGIN", "LineLoginManager - clear()");
        accessToken = null;
        userMid = null;
        nickname = null;
        imgMid = null;
        PolicyPreferences.putBoolean(LineTvApplication.getAppContext(), "LOGINMANAGER_SET_AUTO_LOGIN", false);
        PolicyPreferences.putString(LineTvApplication.getAppContext(), "LAST_ACCESS_TOKEN", null);
        PolicyPreferences.putString(LineTvApplication.getAppContext(), "LOGIN_NICKNAME", null);
        PolicyPreferences.putString(LineTvApplication.getAppContext(), "LOGIN_PICTURE_URL", null);
    }

	String getAccessToken() {
		return accessToken;
	}

	String getMid() {
		return userMid;
	}

	String getNickname() {
		return nickname;
	}

	String getPictureUrl() {
		return imgMid;
	}

	/**
	 * 프로필 정보 업데이트
	 */
	public void updateProfile(final Runnable callback) {
		LineLog.debug("AUTH_V2_UPDATE", "LINE - updateProfile()");
        Observable
        .create(new ObservableOnSubscribe<com.linecorp.linesdk.e_2<k>>() {
            @Override
            public void subscribe(ObservableEmitter<com.linecorp.linesdk.e_2<k>> emitter) throws Exception {
                if(apiClient == null){
                    initApiClient();
                }
                com.linecorp.linesdk.e_2 res = apiClient.d();

                if(res == null) {
                    emitter.onError(new NullPointerException("ERROR LINE update response is null"));
                } else if (res.a()) {
                    emitter.onNext(res);
                    emitter.onComplete();
                } else {
                    emitter.onError(new IllegalAccessError("code - "+((com.linecorp.linesdk.e_2)res).e().a()));
                }
            }
        })
        .subscribeOn(Schedulers.io())
        .subscribe(new Consumer<com.linecorp.linesdk.e_2<k>>() {
            @Override
            public void accept(com.linecorp.linesdk.e_2<k> res) throws Exception {

                // The ping goes out before saveProfile and callback, so it is sent even if saving
                // then throws.
                NetworkManager.getInstance().getLinePing().new ProfileUpdatedPing().send();

                saveProfile(res);
                callback.run();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {

                NetworkManager.getInstance().getLinePing().new PingSender().send();

            }
        }, new Action() {
            @Override
            public void run() throws Exception {

            }
        });
	}

	/**
	 * 토큰 업데이트
	 */
	public Observable<com.linecorp.linesdk.e_2<com.linecorp.linesdk.c_2>> refreshToken2(final LoginRequest request) {
		LineLog.debug("AUTH_V2_UPDATE", "LINE - refreshToken()");

        Observable<com.linecorp.linesdk.e_2<com.linecorp.linesdk.c_2>> flowable = Observable
        .create(new ObservableOnSubscribe<com.linecorp.linesdk.e_2<com.linecorp.linesdk.c_2>>() {
            @Override
            public void subscribe(ObservableEmitter<com.linecorp.linesdk.e_2<com.linecorp.linesdk.c_2>> emitter) throws Exception {
                if(apiClient == null){
                    initApiClient();
                    request.log("LINE refreshToken init api client");
                }
                request.log("LINE refreshToken start");
                // Blocking SDK call, run on the io thread chosen by subscribeOn below.
                com.linecorp.linesdk.e_2<com.linecorp.linesdk.c_2> res = apiClient.b();

                if(res == null) {

                    request.log("LINE refreshToken response is null");
                    emitter.onError(request.createError(LoginRequest.FailureCode.FAIL_LINE, "ERROR LINE refreshToken response is null", null));
                } else if (res.a()) {

                    request.log("LINE refreshToken response is success");
                    emitter.onNext(res);
                    emitter.onComplete();
                } else {

                    request.log("LINE refreshToken response is fail - error : " + describeError(res));

                    String errMsg = "ERROR LINE refreshToken fail : " + describeError(res);
                    emitter.onError(request.createError(LoginRequest.FailureCode.FAIL_LINE, errMsg, null));
                }
            }
        })
        .subscribeOn(Schedulers.io());
        return flowable;
    }

    /**
     * The api client is created when verifyToken is called, not when the Observable is subscribed.
     * On success it emits the string taken from the verify response.
     */
    public Observable<String> verifyToken(final LoginRequest request){
        if(apiClient == null){
            initApiClient();
            request.log("LINE refreshToken init api client");
        }

        return Observable
        .create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                com.linecorp.linesdk.e_2<com.linecorp.linesdk.g_2> apiResult = apiClient.c();
                if(apiResult.a()){
                    request.log("LINE verify token success");
                    emitter.onNext(apiResult.d().a().a());
                    emitter.onComplete();
                } else {
                    // A network failure becomes an ApiException built from the error part; any
                    // other failure becomes a FAIL_LINE error with the error part's message.
                    if(apiResult.b()){
                        // network error
                        request.log("LINE verify token network error");

                        emitter.onError(new ApiException(apiResult.e().a()));
                    } else{
                        // verify token fail
                        emitter.onError(request.createError(LoginRequest.FailureCode.FAIL_LINE, apiResult.e().b(), null));
                    }
                }
            }
        })
        .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
            @Override
            public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                request.log("LINE verify token fail - " + throwable.getClass().getName());
                // access token verify fail --> refresh access token

                NetworkManager.getInstance().getLinePing().new TokenVerifyFailedPing().send();

                // The refresh result replaces the failed verification, so subscribers see either
                // the refreshed string or the refresh failure.
                return refreshToken2(request).map(new Function<com.linecorp.linesdk.e_2<com.linecorp.linesdk.c_2>, String>() {
                    @Override
                    public String apply(com.linecorp.linesdk.e_2<com.linecorp.linesdk.c_2> refreshTokenApiResult) throws Exception {
                        if(refreshTokenApiResult.a()) {

                            NetworkManager.getInstance().getLinePing().new TokenRefreshedPing().send();

                            // Only the string is passed on; as in refreshToken2, nothing here
                            // updates accessToken or the stored token.
                            return refreshTokenApiResult.d().a();
                        } else {
                            if(refreshTokenApiResult.b()) throw new ApiException(refreshTokenApiResult.e().a());
                            else throw request.createError(LoginRequest.FailureCode.FAIL_LINE, refreshTokenApiResult.e().b(), null);
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        // Sends a ping only; the error still reaches the subscriber.
                        NetworkManager.getInstance().getLinePing().new TokenRefreshFailedPing().send();

                    }
                });
            }
        })
        .subscribeOn(Schedulers.io());
    }

    /**
     * Takes the profile from the response's data part and updates nickname, picture and user id. A
     * null nickname or picture becomes "", and both are persisted like in applyLoginResult.
     */
    public void saveProfile(com.linecorp.linesdk.e_2<k> loginResult){
        LineLog.infoMessage("AUTH_Line", "GetProfile is success.");

        /**
         * 프로필 정보 save
         */
        if (loginResult.d() == null) {
            LineLog.releaseMessage("AUTH_Line", "프로필 가져오기 실패. responseData is null.");
        }

        if (loginResult.d().a() == null) {
            nickname = "";
        } else {
            nickname = loginResult.d().a();
        }

        if (loginResult.d().c() == null) {
            imgMid = "";
        } else {
            imgMid = loginResult.d().c().toString();
        }

        userMid = loginResult.d().b();

        PolicyPreferences.putString(LineTvApplication.getAppContext(), "LOGIN_NICKNAME", nickname);
        PolicyPreferences.putString(LineTvApplication.getAppContext(), "LOGIN_PICTURE_URL", imgMid);
    }

    /**
     * Builds log text for a failed SDK response: fixed text for a null response, only the call
     * stack when there is no error message, otherwise the message followed by the call stack.
     */
    private String describeError(com.linecorp.linesdk.e_2 result){
        if (result == null) {
            return "LineApiResponse is null.";
        }
        if (result.e() == null || result.e().b() == null) {
            return LineLog.getCallStack();
        }
        return result.e().b() + LineLog.getCallStack();
    }

    /**
     * Resolves the subject parked by startLogin and is ignored when nothing is pending. It does
     * not clear pendingTransaction itself; that is left to startLogin's doFinally once the
     * subscriber terminates.
     */
    public void onLineLoginComplete(com.linecorp.linesdk.auth.d_2 loginResult){
        LineLog.infoMessage("AUTH_Line", "onLineLoginComplete()");
        if (pendingTransaction == null) {
            LineLog.debug("AUTH_Line", "onLineLoginComplete() no pending login request.");
            return;
        }

        AsyncSubject<com.linecorp.linesdk.auth.d_2> subject = (AsyncSubject<com.linecorp.linesdk.auth.d_2>) pendingTransaction.getSubject();
        pendingTransaction.log("login sdk activity completed - responseCode : " + loginResult.a());

        // SUCCESS with a non-empty token completes the subject. SUCCESS without a token, and the
        // error codes, fail it with FAIL_LINE. CANCEL and AUTHENTICATION_AGENT_ERROR fail it with
        // CANCEL.
        switch (loginResult.a()){
            case SUCCESS:
                try {
                    com.linecorp.linesdk.c_2 lineToken = loginResult.c().a();
                    if (lineToken == null || TextUtils.isEmpty(lineToken.a())){
                        subject.onError(pendingTransaction.createError(LoginRequest.FailureCode.FAIL_LINE, "token empty", null));
                    }else {
                        subject.onNext(loginResult);
                        subject.onComplete();
                        LineLog.infoMessage("AUTH_Line", "라인 로그인 성공. mid : " + userMid);
                    }
                } catch (Exception e) {
                    LineLog.logCategory(LineLog.LogCategory.LOGIN_AUTH, "Login response : success, Exception 발생.", e);
                    subject.onError(e);
                }
                break;
            case CANCEL:
                LineLog.debug("AUTH_Line", "onLineLoginComplete() Login cancelled");
                subject.onError(pendingTransaction.createError(LoginRequest.FailureCode.CANCEL, "login cancel - " + loginResult.a().name(), null));
                break;

            case AUTHENTICATION_AGENT_ERROR:
                // An authentication-agent error is reported to the subscriber with the same CANCEL
                // code as a user cancel and differs only in the log and message text.
                LineLog.debugTagged(LineLog.LogCategory.LOGIN_AUTH.name(), "onLineLoginComplete() Login failed. authentication-agent error. ", (String)null);
                subject.onError(pendingTransaction.createError(LoginRequest.FailureCode.CANCEL, "login cancel - " + loginResult.a().name(), null));
                break;
            case SERVER_ERROR:
            case INTERNAL_ERROR:
            case NETWORK_ERROR:
                String errorMsg;
                // The error part may be null. Then the message says "null" and no error message is
                // set on the request.
                if(loginResult.d() != null){
                    errorMsg = "ERROR LINE login fail - " + loginResult.a().name() + pendingTransaction.describe() + " onLineLoginComplete() Login failed : " + loginResult.a().toString() + " errorMessage : " + loginResult.d().b();
                    pendingTransaction.setErrorMessage(loginResult.d().b());
                } else {
                    errorMsg = "ERROR LINE login fail - " + loginResult.a().name() + pendingTransaction.describe() + " onLineLoginComplete() Login failed : " + loginResult.a().toString() + " errorMessage : null ";
                }
                subject.onError(pendingTransaction.createError(LoginRequest.FailureCode.FAIL_LINE, errorMsg, null));

                break;
            default:
                String unknownErrorMsg;
                if(loginResult.d() != null){
                    unknownErrorMsg = "unknown ERROR LINE login fail - " + loginResult.a().name() + pendingTransaction.describe() + " onLineLoginComplete() Login failed. : " + loginResult.a().toString() + " errorMessage : " + loginResult.d().b();
                    pendingTransaction.setErrorMessage(loginResult.d().b());
                } else {
                    unknownErrorMsg = "unknown ERROR LINE login fail - " + loginResult.a().name() + pendingTransaction.describe() + " onLineLoginComplete() Login failed. : " + loginResult.a().toString() + " errorMessage : null ";
                }
                subject.onError(pendingTransaction.createError(LoginRequest.FailureCode.FAIL_LINE, unknownErrorMsg, null));
                break;
        }
    }



	/**
	 * Writes only the preference, never the accessToken field. Callers set the field first, then
	 * call this after their changed-value check.
	 */
	private void saveAccessToken(String newAccessToken) {
		LineLog.debug("AUTH_V2_LOGIN", "토큰 기록 완료.");

		PolicyPreferences.putString(LineTvApplication.getAppContext(), "LAST_ACCESS_TOKEN", newAccessToken);
    }

    /**
     * Request codes for the two login intents; the host Activity must not use 98 or 99 for its own
     * requests, because onActivityResult claims both.
     */
    static final int LINE_APP_TO_APP_REQ_CODE = 99;
    static final int LINE_ANOTHER_ACOUNT_REQ_CODE = 98;

    /**
     * Handles both login request codes and returns true for them even when the result is null, so
     * the caller should not pass these codes on. A null result is only logged, and
     * onLineLoginComplete is not called.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode == LINE_APP_TO_APP_REQ_CODE||
                requestCode == LINE_ANOTHER_ACOUNT_REQ_CODE){
            com.linecorp.linesdk.auth.d_2 loginResult = com.linecorp.linesdk.auth.c_2.a(data);
            if (loginResult == null){
                LineLog.debug("AUTH_Line", "Login result is null.");
            }else {
                // Pings are sent only for the app-to-app flow; a success sends none, and
                // switch-account results skip them.
                if (requestCode == LINE_APP_TO_APP_REQ_CODE) {
                    switch (loginResult.a()){
                        case SUCCESS:
                            break;
                        case AUTHENTICATION_AGENT_ERROR:
                            NetworkManager.getInstance().getAuthPing().new AgentErrorPing().send();
                            break;
                        default:
                            NetworkManager.getInstance().getLinePing().new LoginFailedPing().send();
                            break;
                    }
                }

                // The subject is resolved after the pings, so the failure pings have already been
                // sent when the subscriber reacts.
                onLineLoginComplete(loginResult);

                LineLog.debug("AUTH_Line", "Login responseCode : " + loginResult.a());
            }
            return true;
        }

        return false;
    }
}
