/*
 * Wraps android.util.Log with a fixed tag. Each method takes any object and logs "null" for null.
 * A Throwable supplies both the text (its message) and the stack trace. Debug output depends on
 * the NoticeContext debug flag, while error and info depend on Log.isLoggable for the tag.
 */
package jp.quatenex.common.android.notice.http;

import android.util.Log;

import jp.quatenex.common.android.notice.NoticeContext;

public class TagLogger {

    /**
     * Shared logger for code that has no tag of its own.
     */
    public static final TagLogger DEFAULT = new TagLogger("n");

    protected final String tag;

    public TagLogger(String tag) throws NullPointerException, IllegalArgumentException {
        if (tag == null) {
            throw new NullPointerException("tag is null.");
        }
        // Log.isLoggable throws for tags over 23 characters on older Android releases. Checking
        // here makes a bad tag fail when the logger is built, not at the first log call.
        if (23 < tag.length()) {
            throw new IllegalArgumentException("tag's length is over 23. : " + tag);
        }
        this.tag = tag;
    }

    public void debug(Object message) {
        // Unlike error and info, this ignores Log.isLoggable. Debug lines appear exactly when the
        // NoticeContext debug flag is on.
        if (NoticeContext.isDebug()) {
            if (message == null) {
                Log.d(tag, "null");
            } else {
                if (message instanceof Throwable) {
                    Throwable throwable = (Throwable) message;
                    Log.d(tag, throwable.getMessage(), (Throwable) message);
                } else {
                    Log.d(tag, message.toString());
                }
            }
        }
    }

    public void error(Object message) {
        // With no log property set for the tag, isLoggable passes INFO and higher, so by default
        // both error and info output are shown.
        if (Log.isLoggable(tag, Log.ERROR)) {
            if (message == null) {
                Log.e(tag, "null");
            } else {
                if (message instanceof Throwable) {
                    Throwable throwable = (Throwable) message;
                    Log.e(tag, throwable.getMessage(), throwable);
                } else {
                    Log.e(tag, message.toString());
                }
            }
        }
    }

    public void error(Object message, Throwable throwable) {
        if (Log.isLoggable(tag, Log.ERROR)) {
            Log.e(tag, (message == null ? "null" : message.toString()), throwable);
        }
    }

    public void info(Object message) {
        if (Log.isLoggable(tag, Log.INFO)) {
            if (message == null) {
                Log.i(tag, "null");
            } else {
                if (message instanceof Throwable) {
                    Throwable throwable = (Throwable) message;
                    Log.i(tag, throwable.getMessage(), throwable);
                } else {
                    Log.i(tag, message.toString());
                }
            }
        }
    }
}
