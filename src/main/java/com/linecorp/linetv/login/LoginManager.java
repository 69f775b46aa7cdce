/*
 * Coordinates sign-in by pairing one social login, LINE or Facebook, with a VID session, and
 * exposes the combined state through static methods. Login, Facebook login, logout and account
 * update each build a LoginRequest and chain the social step before the VID step with RxJava. They
 * then either save the results or clear the managers and report a failure. A single static
 * requestingLogin flag keeps these flows from overlapping, and notifyLoginListeners clears it and
 * passes each LineLoginResult to registered listeners. The rest covers a shared loading dialog,
 * actions gated on login that open LoginActivity, cookie checks, and advertising targeting data
 * cached in preferences.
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
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;


import com.facebook.login.LoginResult;
import com.fasterxml.jackson.core.JsonParser;
import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.activity.LoginActivity;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.initinfo.AdTargetingInfo;
import com.linecorp.linetv.network.NetworkManager;
import com.linecorp.linetv.network.client.exception.ApiException;
import com.linecorp.linetv.network.client.api2.ModelBuilder;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.ClientLifecycle;
import com.linecorp.linetv.push.PushManager;
import com.linecorp.linetv.push.PushRegistrar;
import com.linecorp.linetv.setting.LineTvSettings;
import com.naver.vid.vo.BaseResponse;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * All state is static, so it is shared by every caller for the life of the process.
 */
public class LoginManager {
    /**
     * When true, the next notifyLoginListeners call skips every listener and resets the flag, so
     * exactly one result is dropped. The loading dialog's cancel handler sets it.
     */
    private static boolean     suppressNextNotification         = false;
    /**
     * Guard shared by loginAccount, loginWithFacebook, logout and updateAccount, each of which
     * returns early while it is set. It is cleared by notifyLoginListeners, by each flow's
     * terminal callbacks and by resetRequestingLogin.
     */
    private static boolean     requestingLogin                  = false;
    
    /**
     * Runs at class load, before the field initializers below it. It only writes userTargeting,
     * which has no initializer, so the loaded value survives; an explicit initializer on that
     * field would overwrite it after this block.
     */
    static
    {
    	loadAdvertisingTargeting();
    }
    
    /**
     * Clears the in-progress guard from outside so the next login, logout or update is not turned
     * away. It does not stop a flow that is still running.
     */
    public static void resetRequestingLogin() {
    	requestingLogin = false;
    }
    
    /**
     * Prefix list that setCookie checks with startsWith. Because of the leading dot, ".line.me"
     * matches but a bare "line.me" does not.
     */
    private static String[] cookieDomains= { ".line.me" };

    /**
     * Called when a login, logout or cancel settles, with SUCCESS, FAILED plus a code, or
     * CANCELLED.
     */
    public interface LoginListener {
        public void onLoginResult(LineLoginResult result);
    }

    /**
     * Registered listeners, kept free of duplicates; every read and write goes through
     * listenerLock.
     */
    private static ArrayList<LoginListener> loginListeners = new ArrayList<LoginListener>();
    private static Object                   listenerLock   = new Object();

    /**
     * Adds the listener only if an equal one is not already present, so registering twice still
     * yields one callback.
     */
    public static void addLoginListener(LoginListener listener) {
        LineLog.debug("AUTH_LoginManager", "addLoginListener:" + listener);
        synchronized (listenerLock) {
            if (!loginListeners.contains(listener))
                loginListeners.add(listener);
        }
    }

    /**
     * Returns true when the listener was present and has been removed, false otherwise.
     */
    public static boolean removeLoginListener(LoginListener listener) {
        LineLog.debug("AUTH_LoginManager", "removeLoginListener:" + listener);
        synchronized (listenerLock) {
            if (loginListeners.contains(listener)) {
                loginListeners.remove(listener);
                return true;
            }
            return false;
        }
    }

    /**
     * Each call refreshes push registration first, even when the notification is then suppressed.
     * Listeners are called from a clone taken under the lock, so a listener may remove itself
     * during the loop, as the one-shot listeners in runWhenLoggedIn do. The guard is cleared at
     * the end in both branches, which is why the early-failure returns in the login flows need no
     * separate reset.
     */
    private static void notifyLoginListeners(LineLoginResult result) {
        LineLog.debug("AUTH_LoginManager", "notifyLoginListener:" + (result != null ? result.getType() : "null"));
        PushRegistrar.updateTvCastPushRegister();
        if (suppressNextNotification) {
            suppressNextNotification = false;
        } else {
            ArrayList<LoginListener> copyList;
            synchronized (listenerLock) {
                copyList = (ArrayList<LoginListener>) loginListeners.clone();
            }
            for (LoginListener listener: copyList)
                listener.onLoginResult(result);
        }
        requestingLogin = false;
        LineLog.debug("AUTH_ExpireTest", "notifyLoginListener() - mRequestingLogin : " + requestingLogin);
    }

    /**
     * Returns false without consulting either SDK unless a login flow is running.
     */
    static public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isRequestingLogin()) {
            return false;
        }
        // The LINE manager sees the result first, and Facebook sees it only if LINE did not
        // consume it, because || short-circuits.
        return LineLoginManager.INSTANCE.onActivityResult(requestCode, resultCode, data) ||
                FacebookLoginManager.INSTANCE.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The XOR requires exactly one social login. LINE alone or Facebook alone, each with VID,
     * counts as logged in. Both at once makes the XOR false, so the user reads as logged out, and
     * that state is logged as an error first.
     */
    public static boolean isLoggedIn() {
        if (isFullyLoggedIn()) { // 이럴 수 없다
            LineLog.error("AUTH_FLOW","AUTH_CHECK - double logged in", new IllegalStateException("double logged in"));
        }
        return ((LineLoginManager.INSTANCE.isLoggedIn() ^ FacebookLoginManager.INSTANCE.isLoggedIn()) &&        // 둘중 하나만 인증되어 있어야 함
                (NaverVidManager.INSTANCE.checkLoggedIn()));                                      // VID 인증
    }

    /**
     * True only in the state that isLoggedIn rejects: LINE, Facebook and VID all signed in.
     */
    public static boolean isFullyLoggedIn() {
        return (LineLoginManager.INSTANCE.isLoggedIn() &&            // LINE Login
                FacebookLoginManager.INSTANCE.isLoggedIn() &&        // Facebook Login
                (NaverVidManager.INSTANCE.checkLoggedIn()));         // VID 인증
    }

    /**
     * Neither this nor isFacebookAndVidLoggedIn excludes the other provider, so when both are
     * signed in both return true. The callers below test the LINE pairing first.
     */
    public static boolean isLineAndVidLoggedIn() {
        return (LineLoginManager.INSTANCE.isLoggedIn() &&            // LINE Login
                (NaverVidManager.INSTANCE.checkLoggedIn()));         // VID 인증
    }

    public static boolean isFacebookAndVidLoggedIn() {
        return (FacebookLoginManager.INSTANCE.isLoggedIn() &&            // Facebook Login
                (NaverVidManager.INSTANCE.checkLoggedIn()));         // VID 인증
    }

    public static boolean isRequestingLogin() {
        return requestingLogin;
    }

    /**
     * Single-account login; multi is false, so the tracking events are sent.
     */
    public static void loginAccount(Activity activity) {
    	loginAccount(activity, false);
    }
    
    /**
     * Starts LINE plus VID login. If the user is already logged in it reports SUCCESS at once; if
     * another flow holds the guard it returns silently without notifying anyone.
     */
    public static void loginAccount(final Activity activity, boolean multi) {
        LineLog.debug("AUTH_LoginManager", "login - multi:" + multi);
        if (isLoggedIn()) {
            notifyLoginListeners(new LineLoginResult(LineLoginResult.ResultType.SUCCESS, 0, null));
            LineLog.debug("AUTH_LoginManager", "login success : already logged");
            return;
        } else if (requestingLogin) {
            LineLog.debug("AUTH_LoginManager", "login return : requestingLogin");
            return;
        }

        // Set before the SDK observables are built, so a second call made during their setup is
        // rejected.
        requestingLogin = true;
        LineLog.debug("AUTH_ExpireTest", "login() - mRequestingLogin : " + requestingLogin);

        // The request carries the caller's simple class name, or a single space when activity is
        // null, for its log.
        final LoginRequest request = new LoginRequest(LoginRequest.RequestType.LINE_LOGIN, activity != null ? activity.getClass().getSimpleName() : (" "));
        Observable<com.linecorp.linesdk.auth.d_2> lineObservable = LineLoginManager.INSTANCE.startLogin(activity, request, multi);
        
        Observable<BaseResponse> vidObservable = NaverVidManager.INSTANCE.login(activity, request);
        // A null observable from either manager reports FAILED, and that notification also clears
        // the guard just set.
        if (lineObservable == null || vidObservable == null) {
            notifyLoginListeners(new LineLoginResult(LineLoginResult.ResultType.FAILED, 0, null));
            return;
        }

        // Tracking here, on success and on VID failure runs only when multi is false.
        if(multi==false)
			NetworkManager.getInstance().getAuthTracker().new LoginTracking().execute();

        
        Observable<Object> zip = null;
        // concat subscribes to the VID observable only after the LINE one completes, so VID login
        // follows LINE login, and a LINE error ends the chain before VID starts.
        zip = Observable.concat(lineObservable, vidObservable);
        // reduceWith seeds the fold with the same request object, copies each emission into it by
        // type, and emits the request once both sources complete. If neither source emits, the
        // seed is still emitted and the success branch runs with whatever the request already
        // holds.
        zip.reduceWith(new Callable<LoginRequest>() {
                    @Override
                    public LoginRequest call() throws Exception {
                        return request;
                    }
                }, new BiFunction<LoginRequest, Object, LoginRequest>() {
                    @Override
                    public LoginRequest apply(LoginRequest request, Object result) throws Exception {
                        if (result instanceof com.linecorp.linesdk.auth.d_2) {
                            request.setLineResult((com.linecorp.linesdk.auth.d_2) result);
                            request.log("LINE login response received");
                        } else if (result instanceof BaseResponse) {
                            request.setVidResult((BaseResponse) result);
                            request.log("VID login response received");
                        }
                        return request;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())       // 결과 UI쓰레드에서 받기.
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        request.log("login start");
                    }
                })
                .subscribe(new Consumer<LoginRequest>() {
                    @Override
                    public void accept(LoginRequest request) throws Exception {
                        LineLog.debug("AUTH_V2_LOGIN", "Login all successful. ");
                        LineLoginManager.INSTANCE.applyLoginResult(request.getLineResult());
                        NaverVidManager.INSTANCE.saveLoginResult(activity, request.getVidResult());
                        if(multi==false)
                        	NetworkManager.getInstance().getAuthTracker().new LoginSuccessTracking().execute();
                        boolean isDebugBuild = !"release".equalsIgnoreCase("release");
                        request.log("login success");
                        if (isDebugBuild)
                            request.dump("AUTH_LoginManager");
                        notifyLoginListeners(new LineLoginResult(LineLoginResult.ResultType.SUCCESS, 0, null));
                        requestingLogin = false;
                        sendAdvertisingTargeting();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LineLog.debug("AUTH_V2_LOGIN", "Login - errorMessage : " + throwable.getMessage());
                        if (throwable instanceof LoginRequest.FailureException) {
                            LoginRequest.FailureException failure = (LoginRequest.FailureException) throwable;
                            switch (failure.getFailureCode()) {
                                case CANCEL:
                                    LineLog.debug("AUTH_V2_LOGIN", "Login cancelled. ");
                                    notifyLoginListeners(new LineLoginResult(LineLoginResult.ResultType.CANCELLED, 0, null));
                                    break;
                                case FAIL_LINE:
                                    request.log("LINE login Failed.");
                                    notifyLoginListeners(new LineLoginResult(LineLoginResult.ResultType.FAILED, -2, null));
                                    break;
                                case FAIL_VID:
                                    request.log("VID login Failed.");
                                    notifyLoginListeners(new LineLoginResult(LineLoginResult.ResultType.FAILED, -5, null));
                                    if(multi==false)
										NetworkManager.getInstance().getUpdateTracker().new VidLoginFailTracking().execute();
                                    break;
                                default:
                                    request.log(" Login Failed. (unknown) ");
                                    notifyLoginListeners(new LineLoginResult(LineLoginResult.ResultType.FAILED, 0, null));
                                    break;
                            }
                            if (failure.getFailureCode() != LoginRequest.FailureCode.CANCEL)
                                logLoginError(request, throwable);
                        } else {
                            request.log(" Login Failed. (unknown) ");
                            logLoginError(request, throwable);
                        }

                        boolean isDebugBuild = !"release".equalsIgnoreCase("release");
                        if (isDebugBuild)
                            request.dump("AUTH_LoginManager");

                        // Both managers are cleared on every failure so no half-finished session
                        // remains.
                        LineLoginManager.INSTANCE.clear();
                        NaverVidManager.INSTANCE.clear(activity);
                        requestingLogin = false;
                    }
                });
    }
    
    /**
     * Facebook counterpart of loginAccount, with the same guard and early returns but without the
     * multi flag or tracking.
     */
    public static void loginWithFacebook(final Activity activity) {
        if (isLoggedIn()) {
            notifyLoginListeners(new LineLoginResult(LineLoginResult.ResultType.SUCCESS, 0, null));
            return;
        } else if (requestingLogin) {
            LineLog.debug("AUTH_LoginManager", "login return : requestingLogin");
            return;
        }

        requestingLogin = true;
        LineLog.debug("AUTH_ExpireTest", "login() - mRequestingLogin : " + requestingLogin);

        final LoginRequest request = new LoginRequest(LoginRequest.RequestType.FACEBOOK_LOGIN, activity != null ? activity.getClass().getSimpleName() : (" "));
        Observable<LoginResult> facebookObservable = FacebookLoginManager.INSTANCE.login(activity, request);
        Observable<BaseResponse> vidObservable = NaverVidManager.INSTANCE.login(activity, request);
        if (facebookObservable == null || vidObservable == null) {
            notifyLoginListeners(new LineLoginResult(LineLoginResult.ResultType.FAILED, 0, null));
            return;
        }

        Observable<Object> zip = null;
        // Facebook first, then VID, so the VID step starts only after Facebook completes.
        zip = Observable.concat(facebookObservable, vidObservable);
        zip.reduceWith(new Callable<LoginRequest>() {
                    @Override
                    public LoginRequest call() throws Exception {
                        return request;
                    }
                }, new BiFunction<LoginRequest, Object, LoginRequest>() {
                    @Override
                    public LoginRequest apply(LoginRequest request, Object result) throws Exception {
                        // Only the Facebook access token string is kept on the request.
                        if (result instanceof LoginResult) {
                            request.setToken(((LoginResult) result).getAccessToken().getToken());
                            request.log("Facebook login response received");
                        } else if (result instanceof BaseResponse) {
                            request.setVidResult((BaseResponse) result);
                            request.log("VID login response received");
                        }
                        return request;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())       // 결과 UI쓰레드에서 받기.

                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        request.log("login start");
                    }
                })
                .subscribe(new Consumer<LoginRequest>() {
                    @Override
                    public void accept(LoginRequest request) throws Exception {
                        LineLog.debug("AUTH_V2_LOGIN", "Login all successful. ");
                        NaverVidManager.INSTANCE.saveLoginResult(activity, request.getVidResult());
                        LineTvSettings.updateUserSettings(true);
                        boolean isDebugBuild = !"release".equalsIgnoreCase("release");
                        request.log("login success");
                        if (isDebugBuild)
                            request.dump("AUTH_LoginManager");
                        notifyLoginListeners(new LineLoginResult(LineLoginResult.ResultType.SUCCESS, 0, null));
                        requestingLogin = false;
                        sendAdvertisingTargeting();
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LineLog.debug("AUTH_V2_LOGIN", "Login - errorMessage : " + throwable.getMessage());
                        if (throwable instanceof LoginRequest.FailureException) {
                            LoginRequest.FailureException failure = (LoginRequest.FailureException) throwable;
                            switch (failure.getFailureCode()) {
                                case CANCEL:
                                    LineLog.debug("AUTH_V2_LOGIN", "Login cancelled. ");
                                    notifyLoginListeners(new LineLoginResult(LineLoginResult.ResultType.CANCELLED, 0, null));
                                    break;
                                case FAIL_FACEBOOK:
                                    request.log("FACEBOOK login Failed.");
                                    notifyLoginListeners(new LineLoginResult(LineLoginResult.ResultType.FAILED, -2, null));
                                    break;
                                case FAIL_VID:
                                    request.log("VID login Failed.");
                                    notifyLoginListeners(new LineLoginResult(LineLoginResult.ResultType.FAILED, -5, null));
                                    break;
                                default:
                                    request.log(" Login Failed. (unknown) ");
                                    notifyLoginListeners(new LineLoginResult(LineLoginResult.ResultType.FAILED, 0, null));
                                    break;
                            }
                            if (failure.getFailureCode() != LoginRequest.FailureCode.CANCEL)
                                logLoginError(request, throwable);
                        } else {
                            request.log(" Login Failed. (unknown) ");
                            logLoginError(request, throwable);
                        }

                        boolean isDebugBuild = !"release".equalsIgnoreCase("release");
                        if (isDebugBuild)
                            request.dump("AUTH_LoginManager");

                        FacebookLoginManager.INSTANCE.clear();
                        NaverVidManager.INSTANCE.clear(activity);
                        requestingLogin = false;
                    }
                });
    }

    /**
     * Picks the provider in the same order as the getters: LINE with VID first, then Facebook with
     * VID. With neither pairing it returns before touching VID or push state.
     */
    public static void logout(final Context context) {
        LineLog.debug("AUTH_LoginManager", "logout");
        final LoginRequest request = new LoginRequest(LoginRequest.RequestType.LOGOUT, context != null ? context.getClass().getSimpleName() : (" "));

        Observable<?> lineObservable = null;
        if (isLineAndVidLoggedIn()) {
            lineObservable = LineLoginManager.INSTANCE.logout(request)
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            request.log("LINE logout start");
                        }
                    });
        } else if (isFacebookAndVidLoggedIn()) {
            lineObservable = FacebookLoginManager.INSTANCE.logout(request)
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            request.log("FACEBOOK logout start");
                        }
                    });
        } else {
            return;
        }

        Observable<BaseResponse> vidObservable = NaverVidManager.INSTANCE.logout(context, request);
        // Push state is cleared before the guard check, so it is cleared even when a running flow
        // makes this call return next.
        PushManager.INSTANCE.clearPushState();
        if (requestingLogin) {
            LineLog.debug("AUTH_V2_LOGOUT", "update return - RequestingLogin");
            return;
        }
        requestingLogin = true;

        // The provider logout runs first, then VID. The completion and error handlers both clear
        // all three managers and report SUCCESS, so the local sign-out happens even when a remote
        // logout step fails.
        Observable<Object> zip = Observable.concat(lineObservable, vidObservable);
        zip.observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        request.log("logout start");
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        // A Boolean comes from the provider logout and a BaseResponse from VID;
                        // any other type is ignored.
                        if (result instanceof Boolean) {
                            request.log("Thirdparty logout response received.");
                        } else if (result instanceof BaseResponse) {
                            request.log("VID logout response received.");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Clearing and notifying happen before the failure is logged, and
                        // notifying already resets the guard before the explicit reset below.
                        LineLoginManager.INSTANCE.clear();
                        FacebookLoginManager.INSTANCE.clear();
                        NaverVidManager.INSTANCE.clear(context);
                        notifyLoginListeners(new LineLoginResult(LineLoginResult.ResultType.SUCCESS, 0, null));

                        if (throwable instanceof LoginRequest.FailureException) {
                            LoginRequest.FailureException failure = (LoginRequest.FailureException) throwable;
                            switch (failure.getFailureCode()) {
                                case FAIL_LINE:
                                    request.log("LINE logout fail.");
                                    break;
                                case FAIL_VID:
                                    request.log("VID logout fail.");
                                    break;
                                case FAIL_FACEBOOK:
                                    request.log("FACEBOOK logout fail.");
                                    break;
                                default:
                                    request.log("Logout fail. (unknown)");
                                    break;
                            }
                        } else {
                            request.log("Logout fail. (unknown)");
                        }
                        requestingLogin = false;

                        boolean isDebugBuild = !"release".equalsIgnoreCase("release");
                        if (isDebugBuild)
                            request.dump("AUTH_LoginManager");
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        LineLog.debug("AUTH_V2_LOGOUT", "Logout all successful. ");
                        LineLoginManager.INSTANCE.clear();
                        FacebookLoginManager.INSTANCE.clear();
                        NaverVidManager.INSTANCE.clear(context);
                        notifyLoginListeners(new LineLoginResult(LineLoginResult.ResultType.SUCCESS, 0, null));
                        requestingLogin = false;

                        boolean isDebugBuild = !"release".equalsIgnoreCase("release");
                        if (isDebugBuild)
                            request.dump("AUTH_LoginManager");
                    }
                });
    }

    /**
     * Clears the VID and LINE sessions directly, without touching Facebook, the guard or
     * listeners.
     */
    public static void clearSession(Context context) {
        LineLog.debug("AUTH_LoginManager", "clear");

        NaverVidManager.INSTANCE.clear(context);
        LineLoginManager.INSTANCE.clear();
    }

    /**
     * Rechecks the signed-in account's token and refreshes VID. It takes the guard first and gives
     * it back on each early return, so the guard is held until the error or completion handler
     * runs.
     */
    public static void updateAccount(final Activity activity) {
        if (requestingLogin) {
            LineLog.debug("AUTH_V2_UPDATE", "update return - RequestingLogin");
            return;
        }
        requestingLogin = true;

        LoginRequest.RequestType requestType;
        if (isLineAndVidLoggedIn()) {
            requestType = LoginRequest.RequestType.LINE_UPDATE;
        } else if (isFacebookAndVidLoggedIn()) {
            requestType = LoginRequest.RequestType.FACEBOOK_UPDATE;
        }
        else {
            requestingLogin = false;
            return;
        }
        final LoginRequest request = new LoginRequest(requestType, activity != null ? activity.getClass().getSimpleName() : (" "));

        // Captured before the check so it can be compared with the token the check emits; it is
        // the current LINE access token or Facebook token string.
        final String previousToken = getUserId();
        // Holds either provider's token check despite the name; each check fires its own tracking
        // event when subscribed.
        Observable<String> lineObservable = null;
        if (isLineAndVidLoggedIn()) {
            lineObservable = LineLoginManager.INSTANCE.verifyToken(request).doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) throws Exception {
                    NetworkManager.getInstance().getUpdateTracker().new LineUpdateTracking().execute();
                }
            });
        } else if (isFacebookAndVidLoggedIn()) {
            lineObservable = FacebookLoginManager.INSTANCE.tokenCheck(request).doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) throws Exception {
                    NetworkManager.getInstance().getUpdateTracker().new FacebookUpdateTracking().execute();
                }
            });
        } else {
            requestingLogin = false;
            return;
        }

        lineObservable.doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        request.log("update start - token check");
                    }
                })
                .flatMap(new Function<String, ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(String newToken) throws Exception {
                        if (previousToken.equals(newToken)) {
                            request.log("token check success - same");
                            return NaverVidManager.INSTANCE.update(activity, request).doOnSubscribe(new Consumer<Disposable>() {
                                @Override
                                public void accept(Disposable disposable) throws Exception {
                                    request.log("after token check - do update");
                                }
                            });
                        } else {
                            request.log("token check success - not same");
                            request.setToken(newToken);

                            return NaverVidManager.INSTANCE.login(activity, request).doOnSubscribe(new Consumer<Disposable>() {
                                @Override
                                public void accept(Disposable disposable) throws Exception {
                                    request.log("after token check - do join");
                                }
                            }).doOnNext(new Consumer<BaseResponse>() {
                                @Override
                                public void accept(BaseResponse response) throws Exception {
                                    if (response.isSuccess()) {
                                        request.log("changed token joined");
                                        // keep the stored LINE access token in sync with the new one
                                        if(request.getRequestType() == LoginRequest.RequestType.LINE_UPDATE) {
                                            LineLoginManager.INSTANCE.setAccessToken(newToken);
                                        }
                                    } else {
                                        request.log("changed token join fail");
                                    }
                                }
                            });
                        }
                    }
                })
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        if (response.isSuccess()) {
                            request.log("update flow success");
                            NaverVidManager.INSTANCE.saveLoginResult(activity, response);
                            // For LINE, the mid is read before the profile refresh so that the
                            // callback can compare it with the mid afterwards.
                            if (isLineAndVidLoggedIn()) {
                                NetworkManager.getInstance().getUpdateTracker().new UpdateSuccessTracking().execute();
                                String mid = LineLoginManager.INSTANCE.getMid();
                                LineLoginManager.INSTANCE.updateProfile(() -> updateIfMidChanged(mid));
                            } else {
                                NetworkManager.getInstance().getUpdateTracker().new UpdateSuccessNoChangeTracking().execute();
                            }
                        } else {
                            request.log("update flow fail");
                            NetworkManager.getInstance().getUpdateTracker().new VidUpdateFailTracking().execute();
                        }
                    }

                    // Re-registers the app's account listener only when the refresh changed the
                    // mid. TextUtils.equals treats two nulls as equal.
                    private void updateIfMidChanged(String beforeMid) {
                        if (!TextUtils.equals(beforeMid, LineLoginManager.INSTANCE.getMid())) {
                            final LineTvApplication application = (LineTvApplication)LineTvApplication.getAppContext();
                            application.registerAccountListener();
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Throwable firstThrowable = throwable;
                        // a composite error is reported by its last cause
                        if (throwable != null && throwable instanceof CompositeException) {
                            CompositeException composite = (CompositeException) throwable;
                            if (composite.getExceptions().size() != 0) {
                                firstThrowable = (Throwable) composite.getExceptions().get(composite.getExceptions().size() - 1);
                            }
                        }

                        // An ApiException keeps the session, and any other error leads to logout
                        // below.
                        if (firstThrowable instanceof ApiException) {
                            request.log("update flow crashed - keep login");
                        } else {
                            request.log("update flow crashed - logout");
                        }

                        NetworkManager.Tracking.UpdateTracker tracker = NetworkManager.getInstance().getUpdateTracker();
                        // Each failure code selects a log line and a tracking event. Codes not
                        // listed here, such as CANCEL, record nothing.
                        if(firstThrowable instanceof LoginRequest.FailureException) {
                            LoginRequest.FailureException failure = (LoginRequest.FailureException) firstThrowable;
                            switch (failure.getFailureCode()) {
                                case FAIL_UNKNOWN:
                                    request.log("Update fail. (unknown)");
                                    tracker.new UnknownUpdateFailTracking().execute();
                                    break;
                                case FAIL_LINE:
                                    request.log("LINE update fail.");
                                    tracker.new LineUpdateFailTracking().execute();
                                    break;
                                case FAIL_VID:
                                    request.log("VID update fail.");
                                    tracker.new VidUpdateFailTracking().execute();
                                    break;
                                case FAIL_FACEBOOK:
                                    request.log("FACEBOOK update fail.");
                                    tracker.new FacebookUpdateFailTracking().execute();
                                    break;
                            }
                        } else {
                            request.log("Unknown fail - " + firstThrowable.getClass().getName());
                            tracker.new UnknownUpdateFailTracking().execute();
                        }
                        // Cleared before logout is called, because logout returns early while the
                        // guard is set.
                        requestingLogin = false;
                        if (!(firstThrowable instanceof ApiException)) {
                            logout(activity);
                        }

                        logLoginError(request, firstThrowable);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        requestingLogin = false;
                    }
                });
    }

    /**
     * The VID cookie serves as the API access token. It is an empty string when isLoggedIn is
     * false.
     */
    public static String getAccessToken() {
        if (!LoginManager.isLoggedIn()) {
            return "";
        }
        return NaverVidManager.INSTANCE.getCookie();
    }

    /**
     * Returns an empty string when logged out and null when neither pairing matches. For Facebook,
     * the square size is the smaller of the two dimensions: 150 px with a 120 px maximum gives a
     * 120 x 120 picture.
     */
    public static String getProfileImageUrl() {
        if (!LoginManager.isLoggedIn()) {
            return "";
        }
        if (isLineAndVidLoggedIn()) {
            return LineLoginManager.INSTANCE.getPictureUrl();
        } else if (isFacebookAndVidLoggedIn()) {
            int profileSize = LineTvApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.facebook_profile_size);
            int profileMaxSize = LineTvApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.facebook_profile_size_max);
            return FacebookLoginManager.INSTANCE.getProfile().getProfilePictureUri(Math.min(profileSize, profileMaxSize),
                    Math.min(profileSize, profileMaxSize)).toString();
        }

        return null;
    }

    /**
     * Returns an empty string when logged out; otherwise the LINE nickname or the Facebook profile
     * name, or null if neither pairing holds.
     */
    public static String getDisplayName() {
        if (!LoginManager.isLoggedIn()) {
            return "";
        }

        if (isLineAndVidLoggedIn()) {
            return LineLoginManager.INSTANCE.getNickname();
        } else if (isFacebookAndVidLoggedIn()) {
            return FacebookLoginManager.INSTANCE.getProfile().getName();
        }
        return null;
    }

    /**
     * Returns the social provider's access token string, not a member id. updateAccount compares
     * this value with the token its check emits.
     */
    public static String getUserId() {
        if (!LoginManager.isLoggedIn()) {
            return null;
        }

        if (isLineAndVidLoggedIn()) {
            return LineLoginManager.INSTANCE.getAccessToken();
        } else if (isFacebookAndVidLoggedIn()) {
            return FacebookLoginManager.INSTANCE.getAccessToken().getToken();
        }
        return null;
    }

    /**
     * VID identifier; an empty string when logged out.
     */
    public static String getVidToken() {
        if (!LoginManager.isLoggedIn()) {
            return "";
        }
        return NaverVidManager.INSTANCE.getNaverId();
    }

    public static String getVidMemberId() {
        if (!LoginManager.isLoggedIn()) {
            return "";
        }
        return NaverVidManager.INSTANCE.getNaverIdNo();
    }

    /**
     * LINE mid or Facebook profile id; null rather than empty when logged out.
     */
    public static String getSocialUserId() {
        if (!LoginManager.isLoggedIn()) {
            return null;
        }

        if (isLineAndVidLoggedIn()) {
            return LineLoginManager.INSTANCE.getMid();
        } else if (isFacebookAndVidLoggedIn()) {
            return FacebookLoginManager.INSTANCE.getProfile().getId();
        }
        return null;
    }

    /**
     * Keeps one dialog for the whole process. With show true it creates the dialog if none exists,
     * or dismisses and reshows the current one; with false it dismisses the dialog and drops the
     * reference. A null or finishing activity makes it a no-op, and show errors are logged rather
     * than thrown.
     */
    public static void showLoadingDialog(Activity activity, boolean show) {
        if (activity == null || activity.isFinishing())
            return;

        if (show) {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(activity);
                loadingDialog.setIndeterminate(true);
                loadingDialog.setMessage(activity.getString(R.string.InApp_Loading));
                // Cancelling sets suppressNextNotification, so the result of the login under the
                // dialog does not reach listeners. It also drops the reference so the next show
                // builds a new dialog.
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        suppressNextNotification = true;
                        dialog.dismiss();
                        loadingDialog = null;
                    }
                });
                try {
                    loadingDialog.show();
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                }
            } else {
                // A reshown dialog keeps the activity it was built with, not the one passed in
                // this call.
                try {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog.show();
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                }
            }
        } else {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                    }
                }
                loadingDialog = null;
            }
        }
    }

    /**
     * Shared by showLoadingDialog and its cancel listener; null when no dialog is held.
     */
    private static ProgressDialog loadingDialog;

    public static AdTargetingInfo getUserTargeting() {
        return userTargeting;
    }

    /**
     * Loaded from preferences at class load and replaced after each successful targeting request;
     * null until one of these succeeds.
     */
    private static AdTargetingInfo userTargeting;

    /**
     * Runs action once login settles, whatever the result, so action must check isLoggedIn itself.
     * If logged in, it runs now; if a flow is running, a one-shot listener runs it on the next
     * notification. Otherwise it listens, turns the login screen's cancel broadcast into a
     * CANCELLED notification, and opens LoginActivity. context must be an Activity for the
     * transition cast.
     */
    public static void runWhenLoggedIn(final Context context, final Runnable action) {
        if (isLoggedIn()) {
            action.run();
        } else if (isRequestingLogin()) {
            addLoginListener(new LoginListener() {
                @Override
                public void onLoginResult(LineLoginResult lineLoginResult) {
                    removeLoginListener(this);
                    action.run();
                }
            });
        } else {

            LoginManager.addLoginListener(new LoginListener() {
                @Override
                public void onLoginResult(LineLoginResult lineLoginResult) {
                    LoginManager.removeLoginListener(this);
                    // The receiver is unregistered before action runs. An already unregistered
                    // receiver throws IllegalArgumentException, which is logged and ignored.
                    if(autoLoginCancelReceiver!=null) {
                        try {
                            context.unregisterReceiver(autoLoginCancelReceiver);
                        }catch (IllegalArgumentException e){
                            LineLog.logCategory(LineLog.LogCategory.ETC, "[LINETVAPP-1465]이미 unregister 된 경우 오류 방지", e);
                        }
                        autoLoginCancelReceiver = null;
                    }
                    action.run();
                }
            });

            // Stored in a static field shared with runWhenLoggedInAndSynced, so only the most
            // recent receiver is tracked.
            autoLoginCancelReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LineLog.debug("AUTH_LoginManager", "onReceive - AUTO_LOGIN_CANCEL");
                    notifyLoginListeners(new LineLoginResult(LineLoginResult.ResultType.CANCELLED, 0, null));
                }
            };
            context.registerReceiver(autoLoginCancelReceiver, new IntentFilter(LoginActivity.Companion.getAutoLoginCancelAction()));

            final Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        }
    }
    private static BroadcastReceiver autoLoginCancelReceiver = null;

    /**
     * Inspects only the first cookie in the header value and logs when its domain fails the check;
     * nothing is stored. It returns early for an empty header, a logged-out state or a cookie
     * without a domain.
     */
    public static synchronized void setCookie(String api, String cookie) {
        if ( TextUtils.isEmpty(cookie) || !isLoggedIn() ) return;
        
        HttpCookie parsedCookie = null;
        List<HttpCookie> parsedCookies = HttpCookie.parse(cookie);
        if ( parsedCookies !=null && parsedCookies.size()>0 ) {
        	parsedCookie = parsedCookies.get(0);
        }
        if (parsedCookie == null || TextUtils.isEmpty(parsedCookie.getDomain())) {
        	return;
		}

        parsedCookie.getDomain().contains("line.me");
		boolean mactchPattern = false;
		try {
			// Stops at the first prefix that matches. An exception in the loop is logged and
			// leaves mactchPattern as last set.
			for ( int i=0;i<cookieDomains.length;i++ ) {
				mactchPattern = parsedCookie.getDomain().startsWith(cookieDomains[i]);
				if ( mactchPattern ) {
					break;
				}
			}
		} catch ( Exception e) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.ETC,e);
		}
        
        // Both branches log the same message. The first covers domains outside "line.me", such as
        // "example.com"; the second covers parts of it, such as "line.me" itself, which fails the
        // ".line.me" prefix. The api text is cut to its first 99 characters when longer than 100.
        if ( !"line.me".contains(parsedCookie.getDomain()) && !mactchPattern ) {
            String m ="setCookie domain error:"+parsedCookie.getDomain()+"\napi:"+(api.length()>100 ? api.substring(0,99) : api)+" | "+"Cookie : "+parsedCookie.getName();
            LineLog.error("AUTH_LoginManager", m, (Throwable)null);
        } else if ( !mactchPattern ) {
            String m ="setCookie domain error:"+parsedCookie.getDomain()+"\napi:"+(api.length()>100 ? api.substring(0,99) : api)+" | "+"Cookie : "+parsedCookie.getName();
            LineLog.error("AUTH_LoginManager", m, (Throwable)null);
        }
       
    }
    
    /**
     * Returns true only when logged in and the header holds both an NID_AUT and an NID_SES entry
     * with non-empty values; names match by substring. "NID_AUT=x; NID_SES=y" gives true, while
     * "NID_AUT=x; NID_SES=" gives false.
     */
    public static boolean hasValidNidCookies(String cookies) {
    	if ( TextUtils.isEmpty(cookies) || !isLoggedIn() ) return false;
    	
    	// Each match is one name=value pair ending at a semicolon, with one optional following
    	// space; values may be empty.
    	Pattern parsePattern= Pattern.compile("([^=]+)=([^\\;]*);?\\s?");
        Matcher matchTarget = parsePattern.matcher(cookies);
        String cookieKey=null;
        String cookieValue=null;
        boolean containValidAut=false, containValidSes=false;
        while(matchTarget.find()) { 
        	cookieKey = matchTarget.group(1);
        	cookieValue = matchTarget.group(2);
        	
        	if ( cookieKey.contains("NID_AUT")  && cookieValue!=null && !"".equals(cookieValue) ) {
        		containValidAut = true;
        	}
        	if ( cookieKey.contains("NID_SES")  && cookieValue!=null && !"".equals(cookieValue) ) {
        		containValidSes = true;
        	}        	
        }
        return (containValidAut == true && containValidSes == true);
    }
    
    /**
     * Sends the request's JSON as the error message with the throwable, or a fixed message if the
     * JSON could not be built.
     */
    private static void logLoginError(LoginRequest request, Throwable throwable) {
        JSONObject json = request.toJson();
        LineLog.error("AUTH_FLOW", json != null ? ("AUTH_JSON - " + json.toString()) : "AUTH_JSON BUILD FAIL", throwable);
    }

    /**
     * Requests targeting data only when preferences hold both the advertising id and block
     * entries. A successful non-empty response replaces userTargeting and is persisted as its
     * toString text, which loadAdvertisingTargeting later parses back.
     */
    public static void sendAdvertisingTargeting() {
        if (PolicyPreferences.contains(LineTvApplication.getAppContext(), "advertising_id")
                && PolicyPreferences.contains(LineTvApplication.getAppContext(), "advertising_block")){
            ClientLifecycle.INSTANCE.requestAdTargetingInfo(new ModelCallback<AdTargetingInfo>() {
                @Override
                public void onResponse(ResultCode resultCode, ApiResponseModel<AdTargetingInfo> responseModel) {
                    if (resultCode.isSuccess() && responseModel.body != null) {
                        userTargeting = responseModel.body;
                        PolicyPreferences.putString(LineTvApplication.getAppContext(), "PREF_KEY_ADVERTISE_USER_TARGETING_TAG", userTargeting.toString());
                    }
                }
            });
        }
    }

    /**
     * Parses the persisted text with the shared JSON factory at class load. Any failure is
     * swallowed and leaves userTargeting unset, so the round trip holds only while
     * AdTargetingInfo.toString writes text its parser constructor accepts.
     */
    private static void loadAdvertisingTargeting() {
        final String userTargetingData = PolicyPreferences.getString(LineTvApplication.getAppContext(),
                "PREF_KEY_ADVERTISE_USER_TARGETING_TAG", null);
        if (!TextUtils.isEmpty(userTargetingData)) {
            try {
                final JsonParser parser = ModelBuilder.INSTANCE.getJsonFactory().createParser(userTargetingData);
                userTargeting = new AdTargetingInfo(parser);
            } catch (Throwable t) {

            }
        }
    }



    /**
     * Same three cases as runWhenLoggedIn. When this call opened the login screen and the result
     * leaves the user logged in, a local "init_left_menu" broadcast is sent before action runs.
     * The in-progress branch sends none.
     */
    public static void runWhenLoggedInAndSynced(final Context context, final Runnable action) {

        if (isLoggedIn()) {
            action.run();
        } else if (isRequestingLogin()) {
            addLoginListener(new LoginListener() {
                @Override
                public void onLoginResult(LineLoginResult lineLoginResult) {
                    removeLoginListener(this);
                    action.run();
                }
            });
        } else {

            LoginManager.addLoginListener(new LoginListener() {
                @Override
                public void onLoginResult(LineLoginResult lineLoginResult) {
                    // The listener and receiver are removed after any result, including a cancel.
                    LoginManager.removeLoginListener(this);
                    if (autoLoginCancelReceiver != null) {
                        try {
                            context.unregisterReceiver(autoLoginCancelReceiver);
                        } catch (IllegalArgumentException e) {
                            LineLog.logCategory(LineLog.LogCategory.ETC, "[LINETVAPP-1465]이미 unregister 된 경우 오류 방지", e);
                        }
                        autoLoginCancelReceiver = null;
                    }
                    if (isLoggedIn()) {
                        Intent intent = new Intent("init_left_menu");
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                    action.run();
                }
            });

            autoLoginCancelReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LineLog.debug("AUTH_LoginManager", "onReceive - AUTO_LOGIN_CANCEL");
                    notifyLoginListeners(new LineLoginResult(LineLoginResult.ResultType.CANCELLED, 0, null));
                }
            };
            context.registerReceiver(autoLoginCancelReceiver, new IntentFilter(LoginActivity.Companion.getAutoLoginCancelAction()));

            final Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
}
