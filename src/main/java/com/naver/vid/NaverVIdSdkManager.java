/*
 * Static entry points of a VID login client. init records the context, service name and developer
 * flag and picks server URLs by phase. After that, joinAndLogin, update, blockingUpdate and logout
 * each build a request URL, send it, then store or clear cookies. The asynchronous calls go
 * through RequestManager with a listener that hides the optional progress dialog before passing
 * the result to the caller's listener. Login saves the identity-provider suffix in default shared
 * preferences, and update reads it back so both use the same service name.
 */
package com.naver.vid;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.naver.vid.connection.CommonConnection;
import com.naver.vid.connection.gen.NaverVIdApiQueryGenerator;
import com.naver.vid.data.NaverVIdApiResponse;
import com.naver.vid.data.NaverVIdDefine;
import com.naver.vid.data.NaverVIdString;
import com.naver.vid.network.RequestManager;
import com.naver.vid.network.http.HttpsRequest;
import com.naver.vid.network.request.Request;
import com.naver.vid.network.response.OnRawResponseListener;
import com.naver.vid.network.response.OnResponseListener;
import com.naver.vid.ui.NaverVIdDialogMng;
import com.naver.vid.util.CookieUtil;
import com.naver.vid.util.DeviceAppInfo;
import com.naver.vid.vo.BaseResponse;

import java.util.List;

public class NaverVIdSdkManager {
	private static final String TAG = "NaverVIdSdkManager";

	public static final int ERR_EXCEPTION = -100;
	public static final int ERR_IOEXCEPTION = -101;
	public static final int ERR_HTTP = -102;
	public static final int ERR_UNKNOWN = -1;

	/**
	 * Set only by init; while it is null, isLoggedIn returns false and the preference helpers do
	 * nothing.
	 */
	private static Context mApplicationContext;
	private static NaverVIdHandler mNaverVIdHandler;
	private static String mPhase;

	private NaverVIdSdkManager() {
	}

	public static void init(Context context, String serviceName, boolean developerMode) {
		mApplicationContext = context;
		try {
			// Any failure here, including Errors caught as Throwable, is only printed, so init
			// still goes on to set the service name and phase.
			CookieSyncManager.createInstance(mApplicationContext);
		} catch (Exception e) {
			e.printStackTrace(); 
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// These static fields are read by later calls: SVCNAME starts every login and update
		// service name, and DEVELOPER_VERSION turns on the state logs in isLoggedIn.
		NaverVIdDefine.SVCNAME = serviceName;
		NaverVIdDefine.DEVELOPER_VERSION = developerMode;

		try {
			// metaData is null when the manifest declares none, so the chained call throws and the
			// catch falls back to "gpop", the same value used for an empty entry.
			mPhase = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.nhn.android.navervid.phase");
			if (TextUtils.isEmpty(mPhase)) {
				mPhase = "gpop";
			}
		} catch (Exception e) {
			e.printStackTrace();
			mPhase = "gpop";
		}

		// Always called, even for the default phase, so the three endpoint fields are set before
		// any request.
		switchPhase(mPhase);

		CommonConnection.disableConnectionReuseIfNecessary();
	}

	/**
	 * Sets the three endpoint fields and returns whether the phase was recognized. Matching
	 * ignores case, so "REAL" picks the same URLs as "real". An unknown phase such as "test" still
	 * gets the gateway URLs used by real and gpop, but returns false, and mPhase keeps the unknown
	 * value.
	 */
	public static boolean switchPhase(String phase) {
		mPhase = phase;
		Log.i(TAG, "navervidsdk phase : " + mPhase);
		// The app's setting "vid.server" (a system property; the start and the tests point it at a
		// stand-in on this machine) names another VID server, whose host then also keeps the login
		// cookies (CookieUtil, the app's NaverVidManager).
		String server = System.getProperty("vid.server");
		// A non-empty value wins over every phase and returns true. For a server value S, the
		// login URL becomes S + "/vid/login.json".
		if (!TextUtils.isEmpty(server)) {
			NaverVIdDefine.URL_TOKEN_LOGIN = server + "/vid/login.json";
			NaverVIdDefine.URL_UPDATE = server + "/vid/update.json";
			NaverVIdDefine.URL_LOGOUT = server + "/vid/logout.json";
			return true;
		}
		if ("dev_gpop".equalsIgnoreCase(mPhase)) {
			NaverVIdDefine.URL_TOKEN_LOGIN = "https://dev-gateway.example/vid/login.json";
			NaverVIdDefine.URL_UPDATE = "https://dev-gateway.example/vid/update.json";
			NaverVIdDefine.URL_LOGOUT = "https://dev-gateway.example/vid/logout.json";
			return true;
		} else if ("dev".equalsIgnoreCase(mPhase) || "bate".equalsIgnoreCase(mPhase) || "nid".equalsIgnoreCase(mPhase)) {
			NaverVIdDefine.URL_TOKEN_LOGIN = "https://auth.example/api/vid_login";
			NaverVIdDefine.URL_UPDATE = "https://auth.example/api/vid_update";
			NaverVIdDefine.URL_LOGOUT = "https://auth.example/login/logout";
			return true;
		} else if ("real".equalsIgnoreCase(mPhase) || "gpop".equalsIgnoreCase(mPhase)) {
			NaverVIdDefine.URL_TOKEN_LOGIN = "https://gateway.example/vid/login.json";
			NaverVIdDefine.URL_UPDATE = "https://gateway.example/vid/update.json";
			NaverVIdDefine.URL_LOGOUT = "https://gateway.example/vid/logout.json";
			return true;
		}

		//for unknown.
		NaverVIdDefine.URL_TOKEN_LOGIN = "https://gateway.example/vid/login.json";
		NaverVIdDefine.URL_UPDATE = "https://gateway.example/vid/update.json";
		NaverVIdDefine.URL_LOGOUT = "https://gateway.example/vid/logout.json";

		return false;
	}

	public static void setShowDialog(boolean show) {
		NaverVIdDefine.SHOW_DIALOG = show;
	}

	public static String getPhase() {
		return mPhase;
	}

	private static void applyCookie(String uri, List<String> cookies) {
		// Skips the call when there is no URI or no cookie to store.
		if (!TextUtils.isEmpty(uri) && cookies != null && cookies.size() != 0) {
			try{
				// Any cookie-storage exception is swallowed, so the caller's listener is still
				// notified.
				CookieUtil.setCookie(uri, cookies);
			} catch(Exception e) {}
		}
	}

	private static void saveIdpTypeAppendix(IdpType idpType) {
		if (mApplicationContext == null) return;
		// A null type is stored as an empty suffix, which is the same as the first constant's
		// suffix.
		String typeAppendix = idpType != null ? idpType.getTypeAppendix() : "";

		// commit writes synchronously, so the value is stored before the login listener runs.
		PreferenceManager.getDefaultSharedPreferences(mApplicationContext).edit().putString("idpTypeAppendix", typeAppendix).commit();

	}
	private static String loadIdpTypeAppendix() {

		if (mApplicationContext == null) return "";

		// Returns "" before init or when no login has saved a suffix, so the service name is then
		// SVCNAME alone.
		return PreferenceManager.getDefaultSharedPreferences(mApplicationContext).getString("idpTypeAppendix", "");
	}

	/**
	 * VID 로그인 API를 호출한다.
	 * 
	 * @param accessToken 정상 로그인시 발급된 accesstoken 값
	 * @param listener 호출 결과를 받을 리스너
	 */
	@Deprecated
	public static void joinAndLogin(final Context context, String languageCode, final String accessToken, final OnResponseListener<BaseResponse> listener) {
		// The cast picks the IdpType overload; a bare null would be ambiguous with the deprecated
		// String overload. languageCode is ignored.
		joinAndLogin(context, accessToken, (IdpType) null, listener);
	}
	public static void joinAndLogin(final Context context,final String accessToken, final IdpType idpType, final OnResponseListener<BaseResponse> listener) {
		joinAndLogin(context, accessToken, idpType, null, listener);
	}

	public static void joinAndLogin(final Context context, final String accessToken, final IdpType idpType, final String appidHash, final OnResponseListener<BaseResponse> listener) {
		// With SVCNAME "svc" and a type whose suffix is "_x", the service name is "svc_x".
		final String svcName = NaverVIdDefine.SVCNAME + (idpType != null?idpType.getTypeAppendix():"");
		final String requestUrl = new NaverVIdApiQueryGenerator().generateLoginUrl(context, svcName, accessToken, appidHash);
		Request request = new Request(requestUrl);

		// The manager is created even when the dialog is not shown, because both callbacks call
		// hideProgressDlg without checking.
		final NaverVIdDialogMng dialogMng = new NaverVIdDialogMng();

		if (NaverVIdDefine.SHOW_DIALOG) {
			dialogMng.showProgressDlg(context, NaverVIdString.navervidsdk_string_signing_in.getString(context), null);
		}

		RequestManager<BaseResponse> requestMgr = new RequestManager<BaseResponse>();
		requestMgr.request(request, new OnRawResponseListener<BaseResponse>() {
			@Override
			public void onSuccess(BaseResponse response, List<String> nidCookies) {
				dialogMng.hideProgressDlg();
				// Cookies are stored under the request URL before the listener runs, so isLoggedIn
				// already sees them inside onSuccess.
				applyCookie(requestUrl, nidCookies);
				// The suffix is saved only on success, so a failed login leaves the previous
				// suffix for later updates.
				saveIdpTypeAppendix(idpType);
				if (listener != null) listener.onSuccess(response);
			}

			@Override
			public void onError(int errorCode, String message) {
				dialogMng.hideProgressDlg();
				if (listener != null) listener.onError(errorCode, message);
			}
		}, BaseResponse.class);
	}

	public static BaseResponse blockingUpdate(final Context context) {
		// Uses the suffix saved by the last successful login, so the update goes to the same
		// service name as that login.
		final String svcName = NaverVIdDefine.SVCNAME + loadIdpTypeAppendix();
		final String requestUrl = new NaverVIdApiQueryGenerator().generateUpdateUrl(context, svcName);
		Request request = new Request(requestUrl);
		HttpsRequest<BaseResponse> requestMgr = new HttpsRequest<BaseResponse>();
		requestMgr.setClassOfResponse(BaseResponse.class);
		// Runs on the calling thread with no progress dialog; cookies come from the response and
		// are applied after it returns.
		BaseResponse response = requestMgr.request(request);
		applyCookie(requestUrl, requestMgr.getPostCookies());
		return response;
	}

	/**
	 * VID 정보 갱신 API를 호출한다.
	 * 
	 * @param listener 호출 결과를 받을 리스너
	 */
	@Deprecated
	public static void update(Activity activity, String differLanguage, final OnResponseListener<BaseResponse> listener) {
		// The Activity is used only as a Context, and differLanguage is ignored.
		update(activity, listener);
	}
	public static void update(final Context context, final OnResponseListener<BaseResponse> listener) {

		final String svcName = NaverVIdDefine.SVCNAME + loadIdpTypeAppendix();
		final String requestUrl = new NaverVIdApiQueryGenerator().generateUpdateUrl(context, svcName);
		Request request = new Request(requestUrl);

		final NaverVIdDialogMng dialogMng = new NaverVIdDialogMng();

		if (NaverVIdDefine.SHOW_DIALOG) {
			dialogMng.showProgressDlg(context, NaverVIdString.navervidsdk_string_updating.getString(context), null);
		}

		RequestManager<BaseResponse> requestMgr = new RequestManager<BaseResponse>();
		requestMgr.request(request, new OnRawResponseListener<BaseResponse>() {
			@Override
			public void onSuccess(BaseResponse response, List<String> nidCookies) {
				dialogMng.hideProgressDlg();
				// Unlike login, a successful update stores cookies but leaves the saved suffix
				// unchanged.
				applyCookie(requestUrl, nidCookies);
				if (listener != null) listener.onSuccess(response);
			}

			@Override
			public void onError(int errorCode, String message) {
				dialogMng.hideProgressDlg();
				if (listener != null) listener.onError(errorCode, message);
			}
		}, BaseResponse.class);
	}

	/**
	 * VID 로그아웃 API를 호출한다.
	 * 
	 * @param listener 호출 결과를 받을 리스너
	 */
	public static void logout(final Context context, final OnResponseListener<BaseResponse> listener) {
		// The logout URL is built without a service name or suffix.
		String url = new NaverVIdApiQueryGenerator().generateLogoutUrl(context);
		Request request = new Request(url);

		final NaverVIdDialogMng dialogMng = new NaverVIdDialogMng();
		if (NaverVIdDefine.SHOW_DIALOG) {
			dialogMng.showProgressDlg(context, NaverVIdString.navervidsdk_string_signing_out.getString(context), null);
		}

		RequestManager<BaseResponse> requestMgr = new RequestManager<BaseResponse>();
		requestMgr.request(request, new OnRawResponseListener<BaseResponse>() {
			@Override
			public void onSuccess(BaseResponse response, List<String> nidCookies) {
				dialogMng.hideProgressDlg();
				// The login cookie is removed on both success and error, so the local state reads
				// as logged out even when the server call fails.
				CookieUtil.removeLoginCookie();
				if (listener != null) listener.onSuccess(response);
			}

			@Override
			public void onError(int errorCode, String message) {
				dialogMng.hideProgressDlg();
				CookieUtil.removeLoginCookie();
				if (listener != null) listener.onError(errorCode, message);
			}
		}, BaseResponse.class);
	}

	/**
	 * 결과를 핸들러에 전달한다. 핸들러가 null이면 기본 핸들러를 사용한다.
	 */

	public static void propagationResult(NaverVIdApiResponse naverVIdApiResponse, NaverVIdHandler naverVIdHandler) {

		// With no handler given, the static default handler is used; if that is also null, the
		// result is dropped.
		if(naverVIdHandler == null) {
			naverVIdHandler = mNaverVIdHandler;
		}

		if (naverVIdHandler != null) {
			Message message = new Message();
			message.what = 0;
			message.obj = naverVIdApiResponse;
			naverVIdHandler.sendMessage(message);
		}
	}

	/**
	 * VID 로그인 상태 확인
	 * 
	 * true : 로그인 상태
	 * false : 로그아웃 상태
	 */
	public static boolean isLoggedIn() {

		// Checks run in order: not initialized, then no cookie at all, then no login cookie. Only
		// the last two outcomes are logged in developer mode.
		if (mApplicationContext == null) {
			Log.d(TAG, "need init");
			return false;
		} else if (TextUtils.isEmpty(getCookie())) {
			Log.d(TAG, "need login");
			return false;
		} else {
			if (CookieUtil.isExistLoginCookie()) {
				if (NaverVIdDefine.DEVELOPER_VERSION) Log.d(TAG, "state = ok");
				return true;
			} else {
				if (NaverVIdDefine.DEVELOPER_VERSION) Log.d(TAG, "state = false");
				return false;
			}
		}
	}

	/**
	 * 로그인 쿠키 값을 반환한다.
	 */
	@Deprecated
	public static String getCookie() {
		return CookieUtil.getNidCookie(false);
	}

	/**
	 * User-Agent 값을 반환한다.
	 */
	public static String getUserAgent() {
		return DeviceAppInfo.getBaseInstance().getUserAgent(mApplicationContext);
	}

	/**
	 * SDK 버전 정보
	 */
	public static String getVersion() {
		return "1.0.0";
	}
}
