/*
 * Keeps the app's push registration token in a single shared enum instance and relays registration
 * results and incoming push payloads. register and unregister store a one-shot callback and start
 * FcmRegistration. The onPushRegistered, onPushUnregistered and onPushError entry points then
 * update the in-memory token, and deliver and clear the stored callbacks on the main thread.
 * onPushMessage parses a payload into PushMessageModel, drops it when push is disabled or a live
 * push has ended, and notifies only while the app is in the background. checkTokenChange compares
 * the value saved under "PUSH_TOKEN" with a freshly built token and asks PushRegistrar to
 * re-register when they differ.
 */
package com.linecorp.linetv.push;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.event.DebugLogger;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogLevel;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.login.LoginManager;
import com.melvirex.fcm.FcmRegistration;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public enum PushManager {
    INSTANCE;

    /**
     * Held until onPushRegistered or onPushError posts a result and sets it back to null, so each
     * stored callback is answered at most once; a second register call before then replaces it.
     */
    private PushCallback registerCallback;
    private PushCallback unregisterCallback;
    /**
     * Lives only in memory: onPushRegistered sets it and onPushUnregistered clears it. Whether it
     * is empty decides isRegistered, independent of the "PUSH_TOKEN" preference.
     */
    private String token;
    /**
     * Read once, when INSTANCE is first initialized; onPushMessage checks it for null before using
     * it.
     */
    private Context appContext = LineTvApplication.getAppContext();
    /**
     * Set to true by checkTokenChange whenever a mismatch triggers re-registration; nothing in
     * this class resets it.
     */
    public boolean tokenChanged;

    /**
     * With a token already present, the callback gets true at once on the calling thread and no
     * new registration starts. Otherwise the result arrives later through onPushRegistered or
     * onPushError.
     */
    public void register(PushCallback callback) {
        if (isRegistered()) {
            callback.onResult(true);
            LineLog.debug("Push_NPushManager", "registerPushToFCMLibrary - already registered");
            return;
        }
        registerCallback = callback;
        FcmRegistration.register(appContext, "YOUR_FCM_SENDER_ID");
    }

    /**
     * Accepts a null callback, as onPushMessage passes; with no token it reports false immediately
     * instead of calling FcmRegistration.
     */
    public void unregister(PushCallback callback) {
        if (!isRegistered()) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        LineLog.debug("Push_NPushManager", "unRegisterPushService");
        unregisterCallback = callback;
        FcmRegistration.unregister(appContext);
    }

    public String getToken() {
        return token;
    }

    /**
     * Null and "" both count as not registered.
     */
    public boolean isRegistered() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * Both pending callbacks are answered false, because the error is not tied to either request.
     * Posting to the main looper makes failures arrive on the same thread as the success paths.
     */
    public void onPushError(String errorMessage) {
        LineLog.releaseMessage("Push_NPushManager", "onPushError errorMessage:" + errorMessage);
        DebugLogger.INSTANCE.log("onPushError errorMessage:" + errorMessage);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (registerCallback != null) {
                    registerCallback.onResult(false);
                    registerCallback = null;
                }

                if (unregisterCallback != null) {
                    unregisterCallback.onResult(false);
                    unregisterCallback = null;
                }

            }
        });

        // 오류 발생 시 저장된 푸시 토큰을 초기화한다.
        if (!TextUtils.isEmpty(PolicyPreferences.getString(LineTvApplication.getAppContext(), "PUSH_TOKEN", null))) {
            // With the saved value null, the next checkTokenChange sees it differ from any
            // non-null built token and re-registers, provided a token is held.
            PolicyPreferences.putString(LineTvApplication.getAppContext(), "PUSH_TOKEN", null);
        }
    }

    /**
     * A disabled push setting means the registration is stale, so it is dropped through unregister
     * with no callback and the message is discarded.
     */
    public void onPushMessage(String payload) {
        LineLog.debug("Push_NPushManager", "onPushMessage payload:" + payload);
        DebugLogger.INSTANCE.log("onPushMessage payload:" + payload);
        if (!PushRegistrar.isPushEnabled()) {
            LineLog.debug("Push_NPushManager", "onPushMessage ### push disabled - unregister push");
            unregister(null);
            return;
        }

        final PushMessageModel pushMessageModel = new PushMessageModel();

        if (!pushMessageModel.parseContent(payload)) {
            LineLog.error("Push_NPushManager", "parse pushMessageModel error payload:" + payload, null);
            return;
        }
        // compareTo below zero means the end date is before now: an end of 10:00 checked at 10:05
        // is dropped. Other push types, and live pushes with no end date, pass.
        if (pushMessageModel.pushType == PushMessageModel.PushType.LIVE_PUSH && pushMessageModel.liveEndDate != null
                && 0 > pushMessageModel.liveEndDate.compareTo((new Date()))) {
            LineLog.logWithLevel(LogLevel.INFO, "Push_NPushManager", String.format("Expired live push (msgNo=%d, clipNo=%d, liveEndDate=%s, now=%s)",
                pushMessageModel.msgNo, pushMessageModel.clipNo, pushMessageModel.liveEndDate.toString(), new Date().toString()));
            return;
        }

        // 앱이 포그라운드가 아닐 때만 알림을 띄운다.
        if (appContext != null && !isAppForeground(appContext, appContext.getPackageName())) {
            LineLog.debug("Push_NPushManager", isAppForeground(appContext, appContext.getPackageName()) + " / mAppContext.getPackageName() = " + appContext.getPackageName());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(appContext != null) {

                        // Catching Throwable as well keeps a failure in showing the notification
                        // or updating the badge from escaping the main-looper task; it is only
                        // logged.
                        try {
                            LineLog.debug("Push_NPushManager", isAppForeground(appContext, appContext.getPackageName()) + " / mAppContext.getPackageName() = " + appContext.getPackageName());
                            if(!isAppForeground(appContext, appContext.getPackageName())) {
                                new PushNotificationHandler().show(pushMessageModel);
                            }

                            BadgeManager.updateBadge(appContext, true);
                        } catch (Exception e) {
                            LineLog.logCategory(LineLog.LogCategory.LAYOUT, "push no viewing ", e);
                            LineLog.error("Push_NPushManager", "push no viewing ", e);
                        } catch (Throwable e) {
                            LineLog.logCategory(LineLog.LogCategory.LAYOUT, "push no viewing ", e);
                            LineLog.error("Push_NPushManager", "push no viewing ", e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Before Lollipop it compares the top activity of the most recent task. From Lollipop on it
     * looks only at the first running process, which must have foreground importance and a name
     * equal to the package. A missing service or an empty list gives false.
     */
    private boolean isAppForeground(Context ctx, String appPackageName) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningTaskInfo> taskInfo = null;
            try {
                // A NullPointerException here leaves taskInfo null, which the next check treats as
                // not foreground.
                taskInfo = am.getRunningTasks(1);
            } catch (NullPointerException e) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            }

            if (taskInfo == null || taskInfo.size() <= 0) {
                return false;
            }
            String packageName = taskInfo.get(0).topActivity.getPackageName();
            if (packageName != null && packageName.equals(appPackageName)) {
                return true;
            }
        } else {
            List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
            if (procInfos == null || procInfos.size() <= 0) {
                return false;
            }
            // 첫 번째 프로세스만 확인한다.
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = am.getRunningAppProcesses().iterator();
            if (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo runningAppProcess = iterator.next();
                return runningAppProcess != null && runningAppProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && runningAppProcess.processName.equals(appPackageName);
            }
        }
        return false;
    }

    /**
     * The token is stored on the calling thread before the post, so isRegistered reflects it at
     * once. The callback gets true only for a non-empty id: null or "" yields false.
     */
    public void onPushRegistered(String registrationId) {
        LineLog.debug("Push_NPushManager", "onPushRegistered registrationId:" + registrationId);
        token = registrationId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (registerCallback != null) {
                    if (!TextUtils.isEmpty(token)) {
                        registerCallback.onResult(true);
                    } else {
                        registerCallback.onResult(false);
                    }
                    registerCallback = null;
                }
            }
        });
    }

    /**
     * The token is cleared whether or not the id matches the held one; a mismatch is only logged.
     * The pending callback always reports true.
     */
    public void onPushUnregistered(String registrationId) {
        LineLog.debug("Push_NPushManager", "onPushUnregistered registrationId:" + registrationId);
        if (token != null && token.equals(registrationId)) {
            token = null;
        } else {
            LineLog.warnMessage("Push_NPushManager", "onPushUnRegistered tokenId error ori:" + token + " new:" + registrationId);
            token = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (unregisterCallback != null) {
                    unregisterCallback.onResult(true);
                    unregisterCallback = null;
                }
            }
        });
    }

    /**
     * Receives one result per register or unregister request; true means the request succeeded.
     */
    public interface PushCallback {
        public void onResult(boolean isSuccess);
    }

    /**
     * Delegates entirely to PushRegistrar and leaves this instance's fields unchanged.
     */
    public void clearPushState() {
        PushRegistrar.stopPushIfRegistered();
    }

    /**
     * Does nothing unless DebugLogger is enabled, and any failure inside is caught and only
     * printed. Re-registration happens only when the in-memory token is non-empty and the saved
     * value differs from the current one.
     */
    public void checkTokenChange() {

        try {

            if (!DebugLogger.INSTANCE.isEnabled()) {
                return;
            }
            if (LoginManager.isLoggedIn()) {
                //로그인 상태이다

                String token = PushManager.INSTANCE.getToken();
                String currentInstanceToken = FirebaseInstanceId.getInstance().getToken();
                String vid = LoginManager.getVidToken();
                String mid = LoginManager.getSocialUserId();
                boolean isLogined = LoginManager.isLoggedIn();
                boolean isResitered = NPushManager.INSTANCE.isRegistered();
                LineLog.debug("Push_NPushManager", "token : " + token);
                LineLog.debug("Push_NPushManager", "currentInstanceToken :" + currentInstanceToken);
                LineLog.debug("Push_NPushManager", "vid : " + vid);
                LineLog.debug("Push_NPushManager", "mid : " + mid);
                LineLog.debug("Push_NPushManager", "isLogined : " + isLogined);
                LineLog.debug("Push_NPushManager", "isResitered : " + isResitered + "\n");

                // For example, vid "abc" and instance token "xyz" give "abcxyz", which must equal
                // the saved value to skip re-registration.
                String currentToken = buildToken(vid, currentInstanceToken);

                String savedToken = PolicyPreferences.getString(LineTvApplication.getAppContext(), "PUSH_TOKEN", null);
                LineLog.debug("Push_NPushManager", "savedToken : " + savedToken);
                LineLog.debug("Push_NPushManager", "currentToken : " + currentToken);
                // 저장된 토큰과 현재 토큰이 다르면 푸시 등록을 갱신한다.
                if(!TextUtils.isEmpty(token) && !TextUtils.equals(savedToken, currentToken)) {
                    tokenChanged = true;
                    PolicyPreferences.putString(LineTvApplication.getAppContext(), "PUSH_TOKEN", null);
                    DebugLogger.INSTANCE.log("not same token");
                    PushRegistrar.updateTvCastPushRegister();
                }

            } else {
                String token = PushManager.INSTANCE.getToken();
                String currentInstanceToken = FirebaseInstanceId.getInstance().getToken();
                boolean isLogined = LoginManager.isLoggedIn();
                boolean isResitered = NPushManager.INSTANCE.isRegistered();
                LineLog.debug("Push_NPushManager", "token : " + token);
                LineLog.debug("Push_NPushManager", "currentInstanceToken : " + currentInstanceToken);
                LineLog.debug("Push_NPushManager", "isLogined : " + isLogined);
                LineLog.debug("Push_NPushManager", "isResitered : " + isResitered + "\n");

                String savedToken = PolicyPreferences.getString(LineTvApplication.getAppContext(), "PUSH_TOKEN", null);
                LineLog.debug("Push_NPushManager", "savedToken : " + savedToken);
                // Logged out, the comparison uses the bare instance token, so a value saved with a
                // non-empty vid prefix while logged in differs here and re-registers after logout.
                if(!TextUtils.isEmpty(token) && !TextUtils.equals(savedToken, currentInstanceToken)) {
                    DebugLogger.INSTANCE.log("ping change Token : " + token + " currentInstanceToken : " + currentInstanceToken);
                    tokenChanged = true;
                    PolicyPreferences.putString(LineTvApplication.getAppContext(), "PUSH_TOKEN", null);
                    PushRegistrar.updateTvCastPushRegister();
                }



            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty vid becomes "", so the result is the instance token alone; a null instance
     * token is appended as the text "null".
     */
    private String buildToken(String vid, String currentInstanceToken) {
        String currentToken = TextUtils.isEmpty(vid) ? "" : vid;
        currentToken += currentInstanceToken;
        return currentToken;
    }


}
