/*
 * Holds app-wide constants (debug and logging switches, an image cache limit, log-collector
 * settings, service identifiers) and builds the HTTP User-Agent string. getUserAgent joins a
 * device part to a fixed app suffix that carries the version name. The device part comes from
 * WebSettings on API 17 and later, or from Build fields before that. The result is cached in a
 * static field only when it was built without error.
 */
package com.linecorp.linetv.policy;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.common.util.VersionUtil;

public class AppPolicy {

    public static final boolean DEBUG = false;
    public static final boolean DEBUG_NEX = false;
    public static final boolean ENABLE_ERROR_REPORTER = true;
    /* 이미지 로딩 Progress 표시 기능 flag true 로딩 ProgressBar 표시됨.*/
    public static final boolean ENABLE_IMAGE_LOADING_PROGRESS = false;
    public static final int LIVE_STATUS_CHECK_INTERVAL = 60000;
    
    
    /**
     * Logging follows DEBUG, so both switches are off while DEBUG is false.
     */
    public static final boolean LOG_TO_LOGCAT = DEBUG;
    public static final boolean LOG_TO_FILE = DEBUG;
    public class VolleyPolicy {
        /**
         * 300 * 1024 * 1024 = 314,572,800.
         */
        public static final int MAX_IMAGESIZE_FOR_CACHE = 300 * 1024 * 1024; // 300M
    }
    public class NeloPolicy {
        public static final String APP_ID = "YOUR_NELO_APP_ID";
        public static final String ADDRESS = "https://log-collector.example/_store";
        public static final int PORT_NUMBER = 443;
    }

    /**
     * True on API 16 (JELLY_BEAN) and above.
     */
    public static final boolean ENABLE_IMAGE_CHANGE_ANIMATION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? true : false;

    /**
     * Lazily filled caches; mFullUserAgent stays null after a failed build, so the next call tries
     * again.
     */
    private static String mFullUserAgent;
    private static String mPostUserAgent;

    public static String getUserAgent() {
        String userAgent = mFullUserAgent;
        if (userAgent == null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    userAgent = WebSettings.getDefaultUserAgent(LineTvApplication.getContext()) + " " +
                            getPostUserAgent();
                } else {
                    userAgent = getBuiltUserAgent() + " " + getPostUserAgent();
                }
                mFullUserAgent = userAgent;
            } catch (Throwable t) {
                // Logging is wrapped on its own so that a failure while logging cannot escape
                // getUserAgent.
                try {
                    AppLogManager.e(AppLogManager.ErrorType.ETC, "UserAgent generate error", t);
                    AppLogManager.eToServer("USER_AGENT", "UserAgent generate error", t);
                } catch (Throwable logError) {
                    // 로그 전송 실패 시에도 기본 UA를 반환한다.
                }
            }
            // 생성 실패 시 캐시하지 않고 기본 UA를 반환한다.
            return TextUtils.isEmpty(userAgent) ? getBuiltUserAgent() + " " + getPostUserAgent() : userAgent;
        }

        return userAgent;
    }

    /**
     * Built once per process; for example, version name 1.2.3 makes the suffix end with "; 100;
     * 1.2.3)".
     */
    private static String getPostUserAgent() {
        if (mPostUserAgent == null) {
            mPostUserAgent = "LINE(inapp; LINETV_AOS_TV; 100; " + VersionUtil.getVersionName(LineTvApplication.getContext()) + ")";
        }
        return mPostUserAgent;
    }

    /**
     * Fallback device part built from Build.VERSION.RELEASE, MODEL and DISPLAY; it is used before
     * API 17 and whenever the WebSettings path throws or yields an empty string.
     */
    private static String getBuiltUserAgent() {
        return "Mozilla/0.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + " Build/" + Build.DISPLAY + ")";
    }

    public class NaverVidPolicy {
        public static final String SVCNAME = "line_tv";
        public static final String PACKAGE_NAME = "com.linecorp.linetv";
    }
}
