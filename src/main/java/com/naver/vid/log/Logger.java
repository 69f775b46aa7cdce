/*
 * Static logging facade that forwards every v, d, i and e call to one shared ILogger, which is
 * created lazily as a RealLogger on first use. setForceLogger replaces that shared instance with a
 * RealLogger or a DevLogger, and later calls go to the new one. The Exception and Throwable
 * overloads first reduce the error to its localized message, or to a fixed placeholder when the
 * error is null or its message is empty, and then forward it the same way.
 */
package com.naver.vid.log;

import android.text.TextUtils;

public class Logger {

    private static ILogger instance;

    private Logger() {
        // Throwing here stops even a reflective call from producing an instance, so the class can
        // only be used through its static methods.
        throw new IllegalStateException("Logger class");
    }

    /**
     * Synchronized so that concurrent first calls agree on one lazily created RealLogger. A logger
     * already installed by setForceLogger is returned unchanged.
     */
    private static synchronized ILogger getInstance() {
        if (Logger.instance == null)
            Logger.instance = (new RealLogger());
        return Logger.instance;
    }

    /**
     * Overwrites the shared instance unconditionally: true installs a RealLogger and false a
     * DevLogger.
     */
    public static void setForceLogger(boolean forceRealLogger) {
        if (forceRealLogger)
            Logger.instance = (new RealLogger());
        else
            Logger.instance = (new DevLogger());
    }

    /*
     * v | d | i | e
     */
    public static void v(String Tag, String message) {
        getInstance().v(Tag, message);
    }

    public static void d(String Tag, String message) {
        getInstance().d(Tag, message);
    }

    public static void i(String Tag, String message) {
        getInstance().i(Tag, message);
    }

    public static void e(String Tag, String message) {
        getInstance().e(Tag, message);
    }

    /*
     * v | d | i | e | for Exception
     */
    public static void v(String Tag, Exception e) {
        getInstance().v(Tag, getExceptionMessage(e));
    }

    public static void d(String Tag, Exception e) {
        getInstance().d(Tag, getExceptionMessage(e));
    }

    public static void i(String Tag, Exception e) {
        getInstance().i(Tag, getExceptionMessage(e));
    }

    public static void e(String Tag, Exception e) {
        getInstance().e(Tag, getExceptionMessage(e));
    }

    private static String getExceptionMessage(Exception e) {
        if (null != e) {
            String msg = e.getLocalizedMessage();
            // TextUtils.isEmpty covers both null and "", so the underlying logger always receives
            // non-empty text.
            return (!TextUtils.isEmpty(msg)) ? msg : "Unknown Exception!";
        }

        return "Unknown Exception!";
    }

    /*
     * v | d | i | e | for Throwables
     */
    public static void v(String Tag, Throwable e) {
        getInstance().v(Tag, getThrowableMessage(e));
    }

    public static void d(String Tag, Throwable e) {
        getInstance().d(Tag, getThrowableMessage(e));
    }

    public static void i(String Tag, Throwable e) {
        getInstance().i(Tag, getThrowableMessage(e));
    }

    public static void e(String Tag, Throwable e) {
        getInstance().e(Tag, getThrowableMessage(e));
    }

    /**
     * For arguments whose static type is Exception, Java overload resolution picks the Exception
     * versions above. Other throwables, such as an Error with a null message, are logged as
     * Unknown Throwable!.
     */
    private static String getThrowableMessage(Throwable e) {
        if (null != e) {
            String msg = e.getLocalizedMessage();
            return (!TextUtils.isEmpty(msg)) ? msg : "Unknown Throwable!";
        }

        return "Unknown Throwable!";
    }

}
