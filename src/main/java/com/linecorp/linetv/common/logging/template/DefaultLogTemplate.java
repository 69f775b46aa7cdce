/*
 * Forwards every LogTemplate call straight to android.util.Log at the matching priority, so output
 * appears only in logcat. Each tag is wrapped in square brackets, and overloads that take a
 * location put it in parentheses before the message. The fatal overloads are written at error
 * priority, the same as the error overloads.
 */
package com.linecorp.linetv.common.logging.template;

import android.util.Log;

/**
 * {@link Log} 클래스의 단순 wrapper
 *
 */
public class DefaultLogTemplate implements LogTemplate {

    @Override
    public void verbose(String tag, String msg) {
        android.util.Log.v("[" + tag + "]", msg);
    }


    @Override
    public void verbose(String tag, String location, String msg) {
        // With tag "Player", location "onStart" and msg "ready", logcat receives tag "[Player]"
        // and message "(onStart) ready".
        android.util.Log.v("[" + tag + "]", "(" + location + ") " + msg);
    }


    @Override
    public void debug(String tag, String msg) {
        android.util.Log.d("[" + tag + "]", msg);

    }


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


    @Override
    public void warn(String tag, String msg) {
        android.util.Log.w("[" + tag + "]", msg);
    }


    @Override
    public void warn(String tag, String location, String msg) {
        android.util.Log.w("[" + tag + "]", "(" + location + ") " + msg);
    }


    @Override
    public void error(String tag, Throwable t) {
        // The message is empty, so the entry consists of the throwable's stack trace under the
        // bracketed tag.
        android.util.Log.e("[" + tag + "]", "", t);
    }


    @Override
    public void error(String tag, String msg) {
        android.util.Log.e("[" + tag + "]", msg);
    }


    @Override
    public void error(String tag, String location, String msg) {
        android.util.Log.e("[" + tag + "]", "(" + location + ") " + msg);
    }


    @Override
    public void error(String tag, String msg, Throwable t) {
        android.util.Log.e("[" + tag + "]", msg, t);
    }


    @Override
    public void error(String tag, String location, String msg, Throwable t) {
        android.util.Log.e("[" + tag + "]", "(" + location + ") " + msg, t);
    }


    @Override
    public void fatal(String tag, String msg) {
        // Fatal goes through Log.e, so in logcat it cannot be told apart from an error call with
        // the same arguments.
        android.util.Log.e("[" + tag + "]", msg);
    }


    @Override
    public void fatal(String tag, String location, String msg) {
        android.util.Log.e("[" + tag + "]", "(" + location + ") " + msg);
    }


    @Override
    public void fatal(String tag, String msg, Throwable t) {
        android.util.Log.e("[" + tag + "]", msg, t);
    }


    @Override
    public void fatal(String tag, String location, String msg, Throwable t) {
        android.util.Log.e("[" + tag + "]", "(" + location + ") " + msg, t);
    }


}
