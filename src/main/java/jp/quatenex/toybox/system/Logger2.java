/*
 * Android logger writing through Log.println under a fixed tag. A message is written only when its
 * level passes both the static global level and this instance's level, and either one being null
 * suppresses everything. Formatted variants fill MessageFormat patterns, while plain variants may
 * prefix the calling frame's file, line, class and method. A throwable, given separately or as the
 * message itself, is appended as a stack trace.
 */
package jp.quatenex.toybox.system;

import android.util.Log;

import java.text.MessageFormat;

import jp.quatenex.toybox.common.util.StringBuilderPool;

public class Logger2
{
    protected final String tag;

    protected LogLevel level;

    protected static volatile LogLevel globalLevel;
    
    public Logger2(String tag)
    {
        this(tag, null);
    }

    public Logger2(String tag, LogLevel level)
    {
        // A null tag, or one longer than 23 characters, is rejected at construction.
        if (tag == null) throw new NullPointerException("tag is null.");
        if (23 < tag.length()) throw new IllegalArgumentException("tag's length is over 23. : " + tag);
        this.tag = tag;
        this.level = level;
    }
    
    /**
     * A level not named in the switch maps to VERBOSE and FATAL maps to Log.ASSERT; a null level
     * throws NullPointerException from the switch.
     */
    protected static int toAndroidPriority(LogLevel level)
    {
        switch (level) {
            case VERBOSE:
            default:
                return Log.VERBOSE;
            case DEBUG:
                return Log.DEBUG;
            case INFO:
                return Log.INFO;
            case WARN:
                return Log.WARN;
            case ERROR:
                return Log.ERROR;
            case FATAL:
                return Log.ASSERT;
        }
    }

    /**
     * INFO レベルでログを出力します。有効になるには、global/localの両方で有効設定になっている必要があります。
     */
    public void info(final Object msg, Throwable t)
    {
        if (isLoggable(LogLevel.INFO)) log(LogLevel.INFO, msg, t, true);
    }

    /**
     * INFO レベルで整形したログを出力します。有効になるには、global/localの両方で有効設定になっている必要があります。
     */
    public void infoFormatted(Throwable t, String pattern, Object... arguments)
    {
        if (isLoggable(LogLevel.INFO)) {
            String formatted = format(pattern, arguments);
            log(LogLevel.INFO, formatted, t, false);
        }
    }

    /**
     * Global DEBUG (ordinal 1) with local INFO (2): VERBOSE (0) fails the global check, DEBUG (1)
     * passes it but fails the local one, and WARN (3) passes both.
     */
    public final boolean isLoggable(final LogLevel level)
    {
        {
            final int lv = level.ordinal();
            LogLevel current = Logger2.globalLevel;
            // 無効設定ならとりあえず出力NG
            if (current == null || current.ordinal() > lv) return false;
            current = this.level;
            return current != null && current.ordinal() <= lv;
        }
    }

    public void debug(final Object msg, Throwable t)
    {
        if (isLoggable(LogLevel.DEBUG)) log(LogLevel.DEBUG, msg, t, true);
    }

    public void debug(final Object msg)
    {
        debug(msg, null);
    }

    public void debugFormatted(String pattern, Object... arguments)
    {
        if (isLoggable(LogLevel.DEBUG)) log(LogLevel.DEBUG, format(pattern, arguments), null, false);
    }

    public void debugWithoutStack(final Object msg, Throwable t)
    {
        if (isLoggable(LogLevel.DEBUG)) log(LogLevel.DEBUG, msg, t, false);
    }

    public void verbose(final Object msg, Throwable t)
    {
        if (isLoggable(LogLevel.VERBOSE)) log(LogLevel.VERBOSE, msg, t, true);
    }

    public void verbose(final Object msg)
    {
        verbose(msg, null);
    }

    public void verboseWithoutStack(final Object msg, Throwable t)
    {
        if (isLoggable(LogLevel.VERBOSE)) log(LogLevel.VERBOSE, msg, t, false);
    }

    public void verboseWithoutStack(final Object msg)
    {
        verboseWithoutStack(msg, null);
    }

    public void verboseFormatted(String pattern, Object... arguments)
    {
        verboseFormatted(null, pattern, arguments);
    }

    public void verboseFormatted(Throwable t, String pattern, Object... arguments)
    {
        if (isLoggable(LogLevel.VERBOSE)) {
            String formatted = format(pattern, arguments);
            log(LogLevel.VERBOSE, formatted, t, false);
        }
    }

    public void warnFormatted(String pattern, Object... arguments)
    {
        warnFormatted(null, pattern, arguments);
    }

    public void warnFormatted(Throwable t, String pattern, Object... arguments)
    {
        if (isLoggable(LogLevel.WARN)) {
            String formatted = format(pattern, arguments);
            log(LogLevel.WARN, formatted, t, true);
        }
    }

    /**
     * A bad pattern never throws: a null pattern gives "null", null arguments return the pattern
     * untouched, and a MessageFormat failure returns a marked string quoting the pattern.
     * MessageFormat treats single quotes as escapes, so an apostrophe can hide the placeholders
     * after it.
     */
    protected String format(String pattern, Object... arguments)
    {
        if (pattern == null) {
            return "null";
        } else if (arguments == null) {
            return pattern;
        } else {
            try {
                return MessageFormat.format(pattern, arguments);
            } catch (Exception mEx) {
                return "*** (formatting fail : " + mEx.toString()
                        + ") \"" + pattern + "\" ***";
            }
        }
    }

    /**
     * Scans the current stack from index 5 for the first frame whose class differs from this
     * logger's runtime class and renders it like "(Foo.java:42) at pkg.Foo.bar"; with no such
     * frame it returns an empty string.
     */
    protected String buildCallerLocation()
    {
        StackTraceElement[] stackTraceArray = Thread.currentThread().getStackTrace();
        if (stackTraceArray == null) {
            return "";
        }

        String myClassName = Logger2.this.getClass().getName();
        StackTraceElement caller = null;
        for (int idx = 5; idx < stackTraceArray.length; idx++) {
            if (!myClassName.equals(stackTraceArray[idx].getClassName())) {
                caller = stackTraceArray[idx];
                break;
            }
        }

        if (caller != null) {
            StringBuilder locAsString = StringBuilderPool.getInstance().obtain();
            locAsString.append('(').append(caller.getFileName()).append(':')
                    .append(caller.getLineNumber()).append(')').append(" at ")
                    .append(caller.getClassName()).append('.').append(caller.getMethodName());
            String result = locAsString.toString();
            StringBuilderPool.getInstance().release(locAsString);
            return result;
        } else {
            return "";
        }
    }

    protected String getStackTraceString(Throwable t)
    {
        return android.util.Log.getStackTraceString(t);
    }

    /**
     * Does not test the level itself; callers check isLoggable first. useLocation is true only for
     * info, debug, verbose and warnFormatted.
     */
    protected void log(final LogLevel level, final Object msg, Throwable t, final boolean useLocation)
    {
        // msg が例外で t が未指定なら、msg を例外として扱う
        if (t == null && msg instanceof Throwable) {
            t = (Throwable)msg;
        }
        final StringBuilder message = StringBuilderPool.getInstance().obtain();
        if (useLocation) message.append(this.buildCallerLocation()).append('\n');
        message.append((msg == null) ? "null" : msg.toString());
        if (t != null) {
            message.append('\n').append(getStackTraceString(t));
        }
        // The string is taken before the builder is released, so nothing depends on the builder
        // afterwards.
        String strmessage = message.toString();
        StringBuilderPool.getInstance().release(message);
        println(toAndroidPriority(level), tag, strmessage);
    }

    /**
     * Every message passes through here, so overriding it redirects all output.
     */
    protected void println(int priority, String tag, String msg)
    {
        Log.println(priority, tag, msg);
    }

    /**
     * Sets only this instance's level; the global level must still allow a message.
     */
    public void setLevel(final LogLevel level)
    {
        this.level = level;
    }
}
