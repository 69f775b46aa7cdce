/*
 * Static entry point for vid login, update and logout. init must run first: it keeps the context,
 * stores the service name and debug flag in NaverVIdDefine, reads the phase from manifest
 * meta-data and lets switchPhase choose the endpoint URLs. Each operation has a blocking form that
 * calls NaverVIdLoginConnection directly on the calling thread. It also has an asynchronous form
 * that runs an AsyncTask, can show a progress dialog, and posts the response through
 * propagationResult to a NaverVIdHandler. isLoggedIn checks the cookie state.
 */
package com.nhn.android.navervid;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.nhn.android.navervid.connection.CommonConnection;
import com.nhn.android.navervid.connection.NaverVIdLoginConnection;
import com.nhn.android.navervid.data.NaverVIdApiResponse;
import com.nhn.android.navervid.data.NaverVIdDefine;
import com.nhn.android.navervid.data.NaverVIdString;
import com.nhn.android.navervid.ui.NaverVIdDialogMng;
import com.nhn.android.navervid.util.CookieUtil;

/**
 *  vid 로그인 모듈을 이용하기 위한 필요한 함수들을 제공합니다.
 */
public class NaverVIdSdkManager {
    private static final String TAG = "NaverVIdSDK|NaverVIdSdkManager";
    /**
     * Set only by init; isLoggedIn treats null as meaning init has not run. The Context passed in
     * is held in a static field for the life of the process.
     */
    private static Context mApplicationContext = null;
    /**
     * Current phase string, written by init and switchPhase and returned by getPhase.
     */
    private static String mPhase;
    /**
     * Handler of the most recent asynchronous call. propagationResult falls back to it when a task
     * has no handler of its own, so each new call replaces the fallback for earlier ones.
     */
    private static NaverVIdHandler mNaverVIdHandler = null;

    private NaverVIdSdkManager() {

    }

    /**
     * vid 로그인 모듈을 사용하기 위해서는 최초 호출하여 초기화 해야 한다.
     *
     * @param context
     * @param svcName
     * @param isDebug
     */
    public static void init(Context context, String svcName, boolean isDebug) {
        mApplicationContext = context;

        // Creating the CookieSyncManager instance is attempted here; any Exception or Error is
        // only printed, and init carries on.
        try {
            CookieSyncManager.createInstance(mApplicationContext);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // SVCNAME is read by the login and update calls, and DEVELOPER_VERSION controls cookie
        // logging in isLoggedIn.
        NaverVIdDefine.SVCNAME = svcName;
        NaverVIdDefine.DEVELOPER_VERSION = isDebug;

        // If metaData is null, getString throws, and a missing package also throws. Both go to the
        // catch, which, like an empty value, selects "gpop".
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            mPhase = bundle.getString("com.nhn.android.navervid.phase");
            if (TextUtils.isEmpty(mPhase)) {
                mPhase = "gpop";
            }
        } catch (Exception e) {
            e.printStackTrace();
            mPhase = "gpop";
        }

        // Applies the chosen phase so the endpoint URLs match it; the false result for an unknown
        // phase is ignored here.
        switchPhase(mPhase);

        CommonConnection.disableConnectionReuseIfNecessary();
    }

    /**
     * 세팅을 통한 phase를 사용할 수 없을 경우 직접 세팅한다.
     *
     * @param phase
     * @return 성공시 true, flase
     */
    public static boolean switchPhase(String phase) {
        // The phase is stored even when it is not recognised, so getPhase returns exactly what was
        // passed.
        mPhase = phase;

        Log.i(TAG, "navervidsdk phase : " + mPhase);

        // Matching ignores case. For example "Dev", "bate" or "NID" select the development
        // endpoints, and "real" or "GPOP" select the production ones.
        if ("dev".equalsIgnoreCase(mPhase) || "bate".equalsIgnoreCase(mPhase) || "nid".equalsIgnoreCase(mPhase)) {
            NaverVIdDefine.URL_TOKEN_LOGIN = "https://login-dev.example/api/vid_login";
            NaverVIdDefine.URL_UPDATE = "https://login-dev.example/api/vid_update";
            NaverVIdDefine.URL_LOGOUT = "https://login-dev.example/login/logout";
        } else if ("real".equalsIgnoreCase(mPhase) || "gpop".equalsIgnoreCase(mPhase)) {
            NaverVIdDefine.URL_TOKEN_LOGIN = "https://login.example/vid/vidLogin.json";
            NaverVIdDefine.URL_UPDATE = "https://login.example/vid/vidUpdate.json";
            NaverVIdDefine.URL_LOGOUT = "https://login.example/vid/vidLogout.json";
        } else {
            NaverVIdDefine.URL_TOKEN_LOGIN = "https://login.example/vid/vidLogin.json";
            NaverVIdDefine.URL_UPDATE = "https://login.example/vid/vidUpdate.json";
            NaverVIdDefine.URL_LOGOUT = "https://login.example/vid/vidLogout.json";
            return false;
        }

        return true;
    }

    /**
     * Dialog를 보여줄지 말지 결정한다.
     *
     * @param isShowDialog true : 보여줌, false : 안보여줌
     */
    public static void setShowDialog(boolean isShowDialog) {
        NaverVIdDefine.SHOW_DIALOG = isShowDialog;
    }

    /**
     * 현재 phase 값을 얻어온다
     */
    public static String getPhase() {
        return mPhase;
    }

    /**
     * (blocking)vid 로그인을 수행한다. UI동작이 수행되지 않으므로 ui쓰레드에서는 사용할 수 없다.
     *
     * @param context context
     * @param token id token
     */
    public static NaverVIdApiResponse blockingJoinAndLogin(Activity context, String token) {
        // Runs the request on the calling thread and returns its response; it shows no dialog and
        // does not use any handler.
        return NaverVIdLoginConnection.tokenLogin(context, NaverVIdDefine.SVCNAME, token);
    }

    @Deprecated
    public static void joinAndLogin(Activity context, String svcName, String token, NaverVIdHandler naverVidHandler) {
        joinAndLogin(context, token, naverVidHandler);
    }

    /**
     * vid 로그인을 수행한다. 다른 액티비티로부터 현재의 Activity가 분리된 이후에는 이 함수를 사용할 수 없습니다.
     *
     * @param context context
     * @param token id token
     * @param handler 핸들러
     */
    public static void joinAndLogin(Context context, String token, NaverVIdHandler handler) {
        // The handler is stored globally as well as in the task, so this caller also becomes the
        // fallback receiver in propagationResult.
        mNaverVIdHandler = handler;

        NaverVIdLoginTask task = new NaverVIdLoginTask();
        task.setNaverVIdLoginTask(context, NaverVIdDefine.SVCNAME, token, mNaverVIdHandler);
        // From API 11 on, the task runs on the shared thread pool executor instead of going
        // through execute.
        if (Build.VERSION.SDK_INT >= 11)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            task.execute();
    }

    /**
     * (blocking)vid 로그인 정보 업데이트를 위해 호출한다. UI동작이 수행되지 않으므로 ui쓰레드에서는 사용할 수 없다. 현재 사용자의 로그인은 유지된 상태이어야 합니다.
     *
     * @param context context
     */
    public static NaverVIdApiResponse blockingUpdate(Context context) {
        return NaverVIdLoginConnection.update(context, NaverVIdDefine.SVCNAME);
    }

    @Deprecated
    public static void update(Activity context, String svcName, NaverVIdHandler naverVidHandler) {
        update(context, naverVidHandler);
    }

    /**
     * vid 로그인 정보 업데이트를 위해 호출한다. 현재 사용자의 로그인은 유지된 상태이어야 합니다.
     *
     * @param context context
     * @param handler 핸들러
     */
    public static void update(Context context, NaverVIdHandler handler) {
        mNaverVIdHandler = handler;

        NaverVIdUpdateTask task = new NaverVIdUpdateTask();
        task.setNaverVIdUpdateTask(context, NaverVIdDefine.SVCNAME, mNaverVIdHandler);
        if (Build.VERSION.SDK_INT >= 11)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            task.execute();
    }

    /**
     * (blocking) vid 로그아웃을 수행한다. UI동작이 수행되지 않으므로 ui쓰레드에서는 사용할 수 없다.
     *
     * @param context context
     */
    public static NaverVIdApiResponse blockingLogout(Context context) {
        // The login cookie is cleared after the server call returns, whatever the response says.
        NaverVIdApiResponse response = NaverVIdLoginConnection.logout(context);
        CookieUtil.removeLoginCookie();
        return response;
    }


    /**
     * vid 로그아웃을 수행한다. 다른 액티비티로부터 현재의 Activity가 분리된 이후에는 이 함수를 사용할 수 없습니다.
     *
     * @param context context
     * @param handler 핸들러
     */
    public static void logout(Context context, NaverVIdHandler handler) {
        mNaverVIdHandler = handler;

        NaverVIdLogoutTask task = new NaverVIdLogoutTask();
        task.setNaverVIdLogoutTask(context, handler);
        if (Build.VERSION.SDK_INT >= 11)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            task.execute();
    }

    /**
     * One-shot task. setNaverVIdLoginTask must be called before execution, because doInBackground
     * and onPostExecute read the fields it sets.
     */
    public static class NaverVIdLoginTask extends AsyncTask<Void, Void, NaverVIdApiResponse> {
        private Context mContext;
        private String mSvcName;
        private String mAccessToken;
        private NaverVIdHandler mHandler;
        /**
         * Each task has its own dialog manager, used by both onPreExecute and onPostExecute.
         */
        private NaverVIdDialogMng mDialogMng = new NaverVIdDialogMng();

        public void setNaverVIdLoginTask(Context context, String svcName, String accessToken, NaverVIdHandler handler) {
            mContext = context;
            mSvcName = svcName;
            mAccessToken = accessToken;
            mHandler = handler;
        }

        @Override
        protected void onPreExecute() {
            if (NaverVIdDefine.SHOW_DIALOG) {
                mDialogMng.showProgressDlg(mContext, NaverVIdString.navervidsdk_string_signing_in.getString(mContext), null);
            }

            super.onPreExecute();
        }

        @Override
        protected NaverVIdApiResponse doInBackground(Void... params) {
            NaverVIdApiResponse apiResponse = null;
            // Any exception from the connection is printed and becomes a null response, so
            // handlers must accept null as a failed result.
            try {
                apiResponse = NaverVIdLoginConnection.tokenLogin(mContext, mSvcName, mAccessToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return apiResponse;
        }

        @Override
        protected void onPostExecute(NaverVIdApiResponse response) {
            super.onPostExecute(response);

            // The flag is read again here, not remembered from onPreExecute, so hiding follows its
            // current value.
            if (NaverVIdDefine.SHOW_DIALOG) {
                mDialogMng.hideProgressDlg();
            }

            // The response, or null, reaches the handler only after the dialog has been hidden.
            propagationResult(response, mHandler);
        }
    }

    /**
     * vid 로그인 정보 업데이트를 위해 호출한다.
     */
    public static class NaverVIdUpdateTask extends AsyncTask<Void, Void, NaverVIdApiResponse> {
        private Context mContext;
        private String mSvcName;
        private NaverVIdHandler mHandler;
        private NaverVIdDialogMng mDialogMng = new NaverVIdDialogMng();

        public void setNaverVIdUpdateTask(Context context, String svcName, NaverVIdHandler handler) {
            mContext = context;
            mSvcName = svcName;
            mHandler = handler;
        }

        @Override
        protected void onPreExecute() {
            if (NaverVIdDefine.SHOW_DIALOG) {
                mDialogMng.showProgressDlg(mContext, NaverVIdString.navervidsdk_string_updating.getString(mContext), null);
            }

            super.onPreExecute();
        }

        @Override
        protected NaverVIdApiResponse doInBackground(Void... params) {
            NaverVIdApiResponse apiResponse = null;
            try {
                apiResponse = NaverVIdLoginConnection.update(mContext, mSvcName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return apiResponse;
        }

        @Override
        protected void onPostExecute(NaverVIdApiResponse response) {
            super.onPostExecute(response);

            if (NaverVIdDefine.SHOW_DIALOG) {
                mDialogMng.hideProgressDlg();
            }

            // Same delivery as the login task; a null mHandler means the global handler from the
            // latest call is used.
            propagationResult(response, mHandler);
        }
    }


    /**
     * Unlike the other tasks it sends no service name. onPostExecute clears the login cookie
     * before reporting, even when the response is null.
     */
    public static class NaverVIdLogoutTask extends AsyncTask<Void, Void, NaverVIdApiResponse> {
        private Context mContext;
        private NaverVIdHandler mHandler;
        private NaverVIdDialogMng mDialogMng = new NaverVIdDialogMng();

        public void setNaverVIdLogoutTask(Context context, NaverVIdHandler handler) {
            mContext = context;
            mHandler = handler;
        }

        @Override
        protected void onPreExecute() {
            if (NaverVIdDefine.SHOW_DIALOG) {
                mDialogMng.showProgressDlg(mContext, NaverVIdString.navervidsdk_string_signing_out.getString(mContext), null);
            }

            super.onPreExecute();
        }

        @Override
        protected NaverVIdApiResponse doInBackground(Void... params) {
            NaverVIdApiResponse apiResponse = null;
            try {
                apiResponse = NaverVIdLoginConnection.logout(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return apiResponse;
        }

        @Override
        protected void onPostExecute(NaverVIdApiResponse response) {
            super.onPostExecute(response);

            if (NaverVIdDefine.SHOW_DIALOG) {
                mDialogMng.hideProgressDlg();
            }

            // This runs before propagationResult, so the handler runs only after the cookie has
            // already been cleared.
            CookieUtil.removeLoginCookie();

            propagationResult(response, mHandler);
        }

    }

    /**
     * Wraps the response, which may be null, as obj of a Message with what set to 0. It sends the
     * message to the given handler, or, if none is given, to the last handler stored by
     * joinAndLogin, update or logout. With neither, the result is dropped.
     */
    public static void propagationResult(NaverVIdApiResponse apiResponse, NaverVIdHandler mHandler) {
        if (mHandler == null) {
            mHandler = mNaverVIdHandler;
        }

        if (mHandler != null) {
            // NaverVIdHandler.handleMessage casts obj back to NaverVIdApiResponse and passes it to
            // run.
            Message message = new Message();
            message.what = 0;
            message.obj = apiResponse;

            mHandler.sendMessage(message);
        }
    }


    /**
     * vid 로그인 상태를 확인한다.
     *
     * @return vid 로그인 상태값
     */
    public static boolean isLoggedIn() {
        // Before init the context is null, so the method returns false without touching any
        // cookie.
        if (mApplicationContext == null) {
            Log.d(TAG, "need init");
            return false;
        }

        String cookie = getCookie();
        //쿠키 상태를 확인하고 없으면 false로 리턴한다.
        if (TextUtils.isEmpty(cookie)) {
            Log.d(TAG, "need login");
            return false;
        }

        // A non-empty cookie string is not enough; CookieUtil must also find the login cookie for
        // the result to be true.
        if (CookieUtil.isExistLoginCookie()) {
            // The full cookie value is logged only when init was called with isDebug set to true.
            if (NaverVIdDefine.DEVELOPER_VERSION) Log.d(TAG, "state = ok : " + cookie);
            return true;
        } else {
            if (NaverVIdDefine.DEVELOPER_VERSION) Log.d(TAG, "state = false : " + cookie);
            return false;
        }
    }

    /**
     * 로그인 쿠키를 얻는다.
     */
    @Deprecated
    public static String getCookie() {
        // Passes false to CookieUtil.getNidCookie; isLoggedIn checks the returned string for
        // emptiness.
        return CookieUtil.getNidCookie(false);
    }

    /**
     * vid sdk 버전을 조회한다.
     **/
    public static String getVersion() {
        return "0.1.3";
    }

}
