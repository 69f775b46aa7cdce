/*
 * Holds app-wide constants: fixed values such as the device type, the restart interval and the
 * tablet size thresholds, plus fields built from LineTvApplication.getContext() and resources when
 * the class is first loaded. Those fields run in the static initializer, so the application
 * context must be ready before any member of this class is touched. The nested classes only group
 * string keys.
 */
package com.linecorp.linetv;

import com.linecorp.linetv.sdk.ui.util.VideoResolution;
import com.linecorp.linetv.setting.Language;

public class LineTvConstant {
    public static final String DEVICE_TYPE = "AOS_TV";
    /**
     * 30 * 60 * 1000 = 1,800,000 milliseconds, and the L suffix makes the product a long.
     */
    public static final long APP_RESTART_TIME_MILLIS = 30 * 60 * 1000L; // 30 minutes;
    /**
     * The float literal is widened to double, so the stored value is about 8.3000002 rather than
     * exactly 8.3.
     */
    public static final double TABLET_MIN_INCH_SIZE = 8.3f; // 기기 판단 주인치 크기
    public static final double TABLET_SQUARE_MIN_INCH_SIZE = 9.0; // 정사각형을 포함한 모든 케이스를 만족하는 기기 판단 주인치 크기
    public static final double TABLET_SQUARE_MIN_RATIO = 1.5; // 정사각형을 구분짓는 경계선 비율

    public static final String MARKET_SCHEME = "market://details?id=";
    /**
     * Both strings are built once from the runtime package name at class load, so they follow the
     * installed application ID rather than a fixed string.
     */
    public static String LINETV_MARKET_URL = "https://play.google.com/store/apps/details?id=" + LineTvApplication.getContext().getPackageName();
    public static String LINETV_PACKAGE_NAME = (LineTvApplication.getContext()).getPackageName();

    /**
     * Takes whatever entry is first in the supported-resolution list at class load, so reordering
     * that list changes this value.
     */
    public static VideoResolution VIDEO_RESOLUTION_AUTO =  VideoResolution.Companion.getSUPPORT_VIDEO_RESOLUTION_LIST().get(0);

    /**
     * Entries come in the order Th, En, Ko, each a code and a display name read from string
     * resources once at class load. The names therefore stay in the locale that was active then.
     */
    public static final Language[] APP_LANGUAGE_LIST = {
            new Language(LineTvApplication.getContext().getResources().getString(R.string.LanguageCode_Th),
                    LineTvApplication.getContext().getResources().getString(R.string.LanguageName_Th)),
            new Language(LineTvApplication.getContext().getResources().getString(R.string.LanguageCode_En),
                    LineTvApplication.getContext().getResources().getString(R.string.LanguageName_En)),
            new Language(LineTvApplication.getContext().getResources().getString(R.string.LanguageCode_Ko),
                    LineTvApplication.getContext().getResources().getString(R.string.LanguageName_Ko))
    };

    public static final String RETROFIT_ERROR_TRACKING = "[RETRFIT_ERROR_TRACKING]";

    /**
     * The string values are what matter, not the field names. Several differ from their field
     * name, such as GA_ADVERTISING_ID and GA_ADVERTISING_BLOCK_CHECK, so look-ups must go through
     * the constant.
     */
    public static class PreferenceString {
        public static final String PREF_KEY_LINE_MID = "PREF_KEY_LINE_MID";

        public static final String PREF_KEY_LINE_NICKNAME = "PREF_KEY_LINE_NICKNAME";
        public static final String PREF_KEY_LINE_PICTURE = "PREF_KEY_LINE_PICTURE";

        public static final String PREF_KEY_TEST_MID = "PREF_KEY_TEST_MID";
        //최근본/삭제리스트 업데이트 시간
        public static final String PREF_KEY_WATCHINGHISTORY_UPDATE = "PREF_KEY_WATCHINGHISTORY_UPDATE";

        public static final String PREF_KEY_SERVER_PHRASE = "PREF_KEY_SERVER_PHRASE";

        public static final String PREF_KEY_LASTDATE_LOGIN_PROMOTION = "PREF_KEY_LASTDATE_LOGIN_PROMOTION";
        public static final String PREF_KEY_NID_COOKIE = "PREF_KEY_NID_COOKIE";
        public static final String STATS_ACTIVE_USER_LOG_TIME = "STATS_ACTIVE_USER_LOG_TIME";
        public static final String PREF_KEY_MY_INFO_MODIFY_TIME = "PREF_KEY_MY_INFO_MODIFY_TIME";
        public static final String PREF_KEY_NO_AD = "PREF_KEY_NO_AD";
        public static final String PREF_KEY_PROXY_ENABLED = "PREF_KEY_RPOXY_ENABLED";
        public static final String CODEC_CAPA_LOG = "CODEC_CAPA_LOG";

        public static final String PREF_KEY_ABTEST_UUID = "PREF_KEY_ABTEST_UUID";


        public static final String PREF_KEY_AD_FREE_POPUP_SKIP_TIME = "PREF_KEY_AD_FREE_POPUP_SKIP_TIME";
        public static final String PREF_KEY_ADVERTISE_USER_TARGETING_TAG = "PREF_KEY_ADVERTISE_USER_TARGETING_TAG";
        public static final String PREF_KEY_AD_FREE_OVER_MAX_PERIOD = "PREF_KEY_AD_FREE_OVER_MAX_PERIOD";// 광고제거 만료 처리 대기 상태

        public static final String GA_ADVERTISING_ID = "advertising_id";
        public static final String GA_ADVERTISING_BLOCK_CHECK = "advertising_block";

        public static final String DEVICE_ID = "DEVICE_ID";
    }

    public static class NeloField {
        public static final String BUILD_FLAVOR = "buildFlavor";
        public static final String BUILD_TYPE = "buildType";
        public static final String BUILD_TIME = "buildTime";
        public static final String BUILD_CODE = "buildCode";
        public static final String BUILD_MAX_MEMORY = "maxMemory";
        public static final String IS_DUBUG = "isDebug";
    }
}
