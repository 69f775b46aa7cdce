package jp.quatenex.common.android.notice;

import android.content.Context;

import java.util.Locale;

/**
 * The app's settings for the notice library (app id, market, user, locale, listener), set through
 * NoticeApi and read by the library's support classes.
 */
public final class NoticeConfig {

    private static String appId;
    private static String inquiryAppId;
    private static String marketId = "googleplay";
    private static String userId;
    private static String language;
    private static String country;
    private static boolean userInfoEncodingDisabled;
    private static NoticeListener listener;

    private NoticeConfig() {
    }

    /** The application context (from NoticeContext; throws when the library was not set up). */
    public static Context getContext() {
        return NoticeContext.getContext();
    }

    public static void setContext(Context context) {
        NoticeContext.setContext(context);
    }

    public static boolean isDebug() {
        return NoticeContext.isDebug();
    }

    public static void setDebug(boolean debug) {
        NoticeContext.setDebug(debug);
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String value) {
        appId = value;
    }

    /** The app id of the inquiry form; the app id when none was set. */
    public static String getInquiryAppId() {
        return inquiryAppId != null ? inquiryAppId : appId;
    }

    public static void setInquiryAppId(String value) {
        inquiryAppId = value;
    }

    public static String getMarketId() {
        return marketId;
    }

    public static void setMarketId(String value) {
        marketId = value;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String value) {
        userId = value;
    }

    /** The language sent to the notice server; the device's when none was set. */
    public static String getLanguage() {
        return language != null ? language : Locale.getDefault().getLanguage();
    }

    public static void setLanguage(String value) {
        language = value;
        NoticeContext.setLanguage(value);
    }

    /** The country sent to the notice server; the device's when none was set. */
    public static String getCountry() {
        return country != null ? country : Locale.getDefault().getCountry();
    }

    public static void setCountry(String value) {
        country = value;
        NoticeContext.setRegion(value);
    }

    public static boolean isUserInfoEncodingDisabled() {
        return userInfoEncodingDisabled;
    }

    public static void setUserInfoEncodingDisabled(boolean value) {
        userInfoEncodingDisabled = value;
    }

    public static NoticeListener getListener() {
        return listener;
    }

    public static void setListener(NoticeListener value) {
        listener = value;
    }
}
