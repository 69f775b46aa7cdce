package com.naver.vid.data;

/**
 * The SDK's settings: service name and modes from init(), endpoint URLs from switchPhase(), and
 * the URL prefixes the in-app browser tests.
 */
public class NaverVIdDefine {
	public static String SVCNAME = "";
	public static boolean DEVELOPER_VERSION = false;
	public static boolean SHOW_DIALOG = true;

	public static String URL_TOKEN_LOGIN = "https://gateway.example/vid/login.json";
	public static String URL_UPDATE = "https://gateway.example/vid/update.json";
	public static String URL_LOGOUT = "https://gateway.example/vid/logout.json";

	/** Pages under this prefix stay in the in-app browser; others open outside the app. */
	public static String URLCOND_WEBVIEW_PERMITTED = "https://auth.example/";
	/** Reaching a URL under this prefix ends the in-app browser. */
	public static String URLCOND_FINISH = "https://auth.example/login/finish";
}
