package jp.quatenex.common.android.notice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Process-wide settings of the notice library: the application context, debug switch, locale used for
 * its bundled texts, and the HTTP timeout/retry policy.
 */
public final class NoticeContext {

    private static Context context;
    private static java.lang.ref.WeakReference<Activity> currentActivity;
    private static Application tracked;
    private static boolean debug;
    private static String language;
    private static String region;
    private static String resourceRoot = "jp/quatenex/common/android/notice/";
    private static int connectTimeout = 20000;
    private static int retryCount = 3;
    private static boolean useRetryPolicy = true;
    private static final Set<Class<?>> retryExceptions = Collections.synchronizedSet(new HashSet<Class<?>>());
    private static final Set<Class<?>> nonRetryExceptions = Collections.synchronizedSet(new HashSet<Class<?>>());

    private NoticeContext() {
    }

    public static void setContext(Context value) {
        context = value == null ? null : value.getApplicationContext() != null ? value.getApplicationContext() : value;
        if (context instanceof Application && context != tracked) {
            tracked = (Application) context;
            tracked.registerActivityLifecycleCallbacks(new ActivityTracker());
        }
    }

    /** The activity in front (notices are shown over it), or null when none is resumed. */
    public static Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    /** Keeps the resumed activity of the application. */
    private static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new java.lang.ref.WeakReference<Activity>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (getCurrentActivity() == activity) {
                currentActivity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** The application context; throws IllegalStateException when the library was not set up. */
    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("NoticeContext: context is not set");
        }
        return context;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    /** The language code of the texts; the device's when none was set. */
    public static String getLanguage() {
        return language != null ? language : Locale.getDefault().getLanguage();
    }

    public static void setLanguage(String value) {
        language = value;
    }

    /** The region (country) code of the texts; the device's when none was set. */
    public static String getRegion() {
        return region != null ? region : Locale.getDefault().getCountry();
    }

    public static void setRegion(String value) {
        region = value;
    }

    /** Class-path folder of the library's bundled resources (ends with '/'). */
    public static String getResourceRoot() {
        return resourceRoot;
    }

    public static void setResourceRoot(String value) {
        resourceRoot = value;
    }

    /** Opens a bundled resource from the class path; IOException when it is not there. */
    public static InputStream getResourceAsStream(String path) throws IOException {
        InputStream in = NoticeContext.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new IOException("resource not found: " + path);
        }
        return in;
    }

    public static int getConnectTimeout() {
        return connectTimeout;
    }

    public static void setConnectTimeout(int millis) {
        connectTimeout = millis;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static void setRetryCount(int value) {
        retryCount = value;
    }

    public static boolean isUseRetryPolicy() {
        return useRetryPolicy;
    }

    public static void setUseRetryPolicy(boolean value) {
        useRetryPolicy = value;
    }

    /** Exception classes after which a request is retried. */
    public static Set<Class<?>> getRetryExceptions() {
        return retryExceptions;
    }

    /** Exception classes after which a request is never retried. */
    public static Set<Class<?>> getNonRetryExceptions() {
        return nonRetryExceptions;
    }
}
