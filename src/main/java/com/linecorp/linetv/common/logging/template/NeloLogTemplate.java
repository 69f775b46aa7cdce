/*
 * Writes every call to logcat as the default template does, with bracketed tags and a
 * parenthesized location prefix, and also forwards errors and fatals to the NeloLog client. Error
 * overloads send only when Wi-Fi or a wired connection is up and isAvailableSendLog returns true,
 * while fatal overloads send with no check. Throwable overloads use logException and the others
 * sendLogEntry, all under ERROR_CODE. Remote entries carry the message alone; the location reaches
 * only logcat.
 */
package com.linecorp.linetv.common.logging.template;

import android.util.Log;

import com.linecorp.linetv.common.util.NetworkUtil;
import com.cyvevik.log.NeloLog;

public class NeloLogTemplate implements LogTemplate {

    /**
     * Fixed error code attached to every remote entry this class sends.
     */
    private static final String ERROR_CODE = "LINETV_ERROR_LOG";


    /**
     * {@inheritDoc}
     */
    @Override
    public void verbose(String tag, String msg) {
        android.util.Log.v("[" + tag + "]", msg);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void verbose(String tag, String location, String msg) {
        android.util.Log.v("[" + tag + "]", "(" + location + ") " + msg);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void debug(String tag, String msg) {
        android.util.Log.d("[" + tag + "]", msg);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void debug(String tag, String location, String msg) {
        android.util.Log.d("[" + tag + "]", "(" + location + ") " + msg);
    }


    @Override
    public void info(String tag, String msg) {
        android.util.Log.i("[" + tag + "]", msg);
    }


    @Override
    public void info(String tag, String location, String msg) {
        android.util.Log.i("[" + tag + "]", "(" + location + ") " + msg);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void warn(String tag, String msg) {
        android.util.Log.w("[" + tag + "]", msg);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void warn(String tag, String location, String msg) {
        android.util.Log.w("[" + tag + "]", "(" + location + ") " + msg);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void error(String tag, Throwable t) {
        // The network checks run first, and && short-circuits, so isAvailableSendLog is not called
        // when neither connection is up. The logcat write below happens whether or not the send
        // did.
        if ((NetworkUtil.isWifiConnected() || NetworkUtil.isWireConnected()) && isAvailableSendLog()) {
            // This overload has no message, so an empty string is sent and the throwable carries
            // the detail.
            NeloLog.logException(t, ERROR_CODE, "", generateExtraInfo(tag, t));
        }
        android.util.Log.e("[" + tag + "]", "", t);


    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void error(String tag, String msg) {
        if ((NetworkUtil.isWifiConnected() || NetworkUtil.isWireConnected()) && isAvailableSendLog()) {
            // There is no throwable, so the extra info is built with null in its place.
            NeloLog.sendLogEntry(ERROR_CODE, msg, generateExtraInfo(tag, null));
        }
        android.util.Log.e("[" + tag + "]", msg);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void error(String tag, String location, String msg) {
        if ((NetworkUtil.isWifiConnected() || NetworkUtil.isWireConnected()) && isAvailableSendLog()) {
            // Only msg is sent remotely; the location is added just for the logcat line below.
            NeloLog.sendLogEntry(ERROR_CODE, msg, generateExtraInfo(tag, null));
        }
        android.util.Log.e("[" + tag + "]", "(" + location + ") " + msg);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void error(String tag, String msg, Throwable t) {
        if ((NetworkUtil.isWifiConnected() || NetworkUtil.isWireConnected()) && isAvailableSendLog()) {
            NeloLog.logException(t, ERROR_CODE, msg, generateExtraInfo(tag, t));
        }
        android.util.Log.e("[" + tag + "]", msg, t);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void error(String tag, String location, String msg, Throwable t) {
        if ((NetworkUtil.isWifiConnected() || NetworkUtil.isWireConnected()) && isAvailableSendLog()) {
            NeloLog.logException(t, ERROR_CODE, msg, generateExtraInfo(tag, t));
        }
        android.util.Log.e("[" + tag + "]", "(" + location + ") " + msg, t);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void fatal(String tag, String msg) {
        // There is no network or availability check here, so fatal entries are sent whatever the
        // connection state.
        NeloLog.sendLogEntry(ERROR_CODE, msg, generateExtraInfo(tag, null));
        android.util.Log.e("[" + tag + "]", msg);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void fatal(String tag, String location, String msg) {
        NeloLog.sendLogEntry(ERROR_CODE, msg, generateExtraInfo(tag, null));
        android.util.Log.e("[" + tag + "]", "(" + location + ") " + msg);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void fatal(String tag, String msg, Throwable t) {
        NeloLog.logException(t, ERROR_CODE, msg, generateExtraInfo(tag, t));
        android.util.Log.e("[" + tag + "]", msg, t);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void fatal(String tag, String location, String msg, Throwable t) {
        // This overload calls the three-argument logException with no extra info, unlike the other
        // throwable overloads.
        NeloLog.logException(t, ERROR_CODE, msg);
        android.util.Log.e("[" + tag + "]", "(" + location + ") " + msg, t);
    }

    /**
     * Gates every error-level send together with the network check; fatal calls never consult it.
     */
    private boolean isAvailableSendLog() {
        return false;

    }


    /**
     * Gets the tag and the throwable (null for message-only calls); its result is the extra-info
     * argument of every remote call except the fatal overload with both location and throwable.
     */
    private String generateExtraInfo(String tag, Throwable t) {
        return null;
    }


}
