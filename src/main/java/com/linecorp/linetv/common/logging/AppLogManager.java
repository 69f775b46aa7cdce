/*
 * Static logging facade. Each level method compares its own fixed LogLevel with the level held by
 * the shared LogConfig singleton and, when that check passes, hands the message to that config's
 * LogTemplate. The eToServer and toServer methods skip both the level check and the template: they
 * build a timestamped line with getLogString and send it through NeloLog. The private helpers
 * build stack-trace text and split long strings into 3000-character pieces for android.util.Log.
 */
package com.linecorp.linetv.common.logging;

import android.os.SystemClock;
import android.util.Log;

import com.cyvevik.log.NeloLog;

import java.text.SimpleDateFormat;
import java.util.Locale;

@SuppressWarnings("Convert2streamapi")
public class AppLogManager
{
    static private final boolean LOG_LINE_ENABLE = false;
    static public final boolean LOG_PROXY = false;
    static final private LogConfig config;

    /**
     * The config is read once, when the class initializes, so every logging call uses the same
     * template and level for the life of the process.
     */
    static
    {
        config = LogConfig.getInstance();
    }

    static public enum ErrorType
    {
        NETWORK, DATA_PARSE, COOKIE, LOCAL_DB, LAYOUT, PLAYER, INIT_CONTEXT, LOGIN_AUTH, ETC, REQ_PARAM, LOADING_AD, NOTHING
    }

    static public void v(String headerLog, String content,String ErrorName)
    {
        // VERBOSE has priority 0, so this passes only when the configured level's priority is 0 or
        // less. With the RELEASE level (5) that LogConfig sets up, 0 >= 5 is false and nothing is
        // logged. The d, i and w methods use the same gate with priorities 1, 2 and 3.
        if(LogLevel.VERBOSE.isEqualsOrMore(config.getLevel()))
            config.getTemplate().verbose(headerLog, content,ErrorName);
    }

    static public void v(String tag, String content)
    {
        if(LogLevel.VERBOSE.isEqualsOrMore(config.getLevel()))
            config.getTemplate().verbose(tag, content);
    }

    static public void d(String headerLog, String content,String ErrorName)
    {
        if(LogLevel.DEBUG.isEqualsOrMore(config.getLevel()))
            config.getTemplate().debug(headerLog, content,ErrorName);
    }

    static public void d(String tag, String content)
    {
        if(LogLevel.DEBUG.isEqualsOrMore(config.getLevel()))
            config.getTemplate().debug(tag, content);
    }

    static public void i(String headerLog, String content,String ErrorName)
    {
        if(LogLevel.INFO.isEqualsOrMore(config.getLevel()))
            config.getTemplate().info(headerLog, content, ErrorName);
    }

    static public void i(String tag, String content)
    {
        if(LogLevel.INFO.isEqualsOrMore(config.getLevel()))
            config.getTemplate().info(tag, content);
    }

    static public void w(String tag, String content,String ErrorName)
    {
        if(LogLevel.WARN.isEqualsOrMore(config.getLevel()))
            config.getTemplate().warn(tag, content,ErrorName);
    }

    static public void w(String tag, String content)
    {
        if(LogLevel.WARN.isEqualsOrMore(config.getLevel()))
            config.getTemplate().warn(tag, content);
    }

    // Error logging is disabled in this build: the level check is evaluated but nothing is written.
    static public void e(String headerLog, String content, String ErrorName)
    {
        LogLevel.RELEASE.isEqualsOrMore(config.getLevel());
    }

    static public void e(String tag, Throwable content)
    {
        LogLevel.RELEASE.isEqualsOrMore(config.getLevel());
    }

    static public void e(String tag, String content)
    {
        LogLevel.RELEASE.isEqualsOrMore(config.getLevel());
    }

    static public void e(ErrorType type, String headerLog, Throwable content)
    {
        ErrorType ignored = ErrorType.NOTHING;
    }

    static public void e(ErrorType type, Throwable content)
    {
        ErrorType ignored = ErrorType.NOTHING;
    }

    static public void e(String headerLog, String content, String ErrorName,Throwable throwable)
    {
        LogLevel.RELEASE.isEqualsOrMore(config.getLevel());
    }

    static public void e(String tag, String content, Throwable content2){
        LogLevel.RELEASE.isEqualsOrMore(config.getLevel());
    }

    static public void eToServer(String headerTag, String content, Throwable exception)
    {
        try
        {
            // Any Throwable thrown while sending is swallowed, so a logging failure never reaches
            // the caller. The project defaults to "LineVOD", and the exception's stack is appended
            // to the message.
            NeloLog.putCustomMessageOrDash(LogLevel.ERROR.name(), getLogString(LogLevel.ERROR, headerTag, content, exception), "LineVOD");
        } catch(Throwable t)
        {
            // Ignore
        }
    }

    static public void eToServer(String headerTag, String content, Throwable exception,String project)
    {
        try
        {
            // For enum constants that do not override toString, toString() returns the same text
            // as name(), so the level string matches the one the other overloads send.
            NeloLog.putCustomMessageOrDash(LogLevel.ERROR.toString(), getLogString(LogLevel.ERROR, headerTag, content, exception), project);
        } catch(Throwable t)
        {
            // Ignore
        }
    }

    /**
     * Log With Nelo2
     */
    static public void toServer(LogLevel level, String headerTag, String content)
    {
        try
        {
            // No throwable is passed, so the message is only the single bracketed header line with
            // no stack lines.
            NeloLog.putCustomMessageOrDash(level.name(), getLogString(level, headerTag, content, null), "LineVOD");
        } catch(Throwable t)
        {
            // Ignore
        }
    }

    static public void toServer(LogLevel level, String headerTag, String content, String project)
    {
        try
        {
            NeloLog.putCustomMessageOrDash(level.name(), getLogString(level, headerTag, content, null), project);
        } catch(Throwable t)
        {
            // Ignore
        }
    }


    static public String getCallStack()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("\n [CALLSTACK] ");
        // The returned frames include those of the stack-walking call and of getCallStack itself,
        // not only the caller's frames.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (int i = 0; i < stackTrace.length; i++)
        {
            sb.append(stackTrace[i].toString() + "\n");
        }
        return sb.toString();
    }

    static private String getDate(long time, String format)
    {
        // A new formatter is built on each call, so calls from different threads share no
        // formatter state. DateFormat.format(Object) accepts the boxed long as epoch milliseconds.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        return dateFormat.format(time);
    }

    static private String getLogString(LogLevel logLevel, String headerTag, String content, Throwable throwable)
    {
        String time = getDate(System.currentTimeMillis(), "HH:mm:ss.SSS");
        // This produces text such as "[09:05:07.123][ERROR][Net]timeout". There is no separator
        // between the tag bracket and the content.
        String log = String.format(Locale.US,"[%s][%s][%s]%s", time, logLevel.name(), headerTag, content);

        if(throwable != null)
        {
            log += '\n';
            log += getThrowableString(throwable);
        }
        return log;
    }

    static private String getThrowableString(Throwable throwable)
    {
        StringBuilder sb = new StringBuilder();
        // The first line is the throwable's toString, and each stack frame follows on its own
        // line. Causes are not walked.
        sb.append(throwable.toString()).append('\n');
        for (StackTraceElement element : throwable.getStackTrace())
            sb.append(element).append('\n');
        return sb.toString();
    }



    static public void f(String headerTag, String content, String errorName)
    {
        // RELEASE has the highest priority (5), so this check is true for every configured level
        // and fatal messages are always forwarded to the template.
        if(LogLevel.RELEASE.isEqualsOrMore(config.getLevel()))
            config.getTemplate().fatal(headerTag, content,errorName);
    }

    static public void f(String headerTag, String content)
    {
        if(LogLevel.RELEASE.isEqualsOrMore(config.getLevel()))
            config.getTemplate().fatal(headerTag, content);
    }

    static public void f(String headerTag, String content, String errorName, Throwable throwable)
    {
        if(LogLevel.RELEASE.isEqualsOrMore(config.getLevel()))
            config.getTemplate().fatal(headerTag, content,errorName,throwable);
    }
    static public void f(String headerTag, String content, Throwable throwable)
    {
        if(LogLevel.RELEASE.isEqualsOrMore(config.getLevel()))
            config.getTemplate().fatal(headerTag, content,throwable);
    }

    static public int getRequestId()
    {
        // Uptime milliseconds are cast to int, so the value wraps negative after Integer.MAX_VALUE
        // milliseconds, about 24.8 days of uptime. Two calls within the same millisecond return
        // the same id.
        return (int) SystemClock.uptimeMillis();
    }

    static private String logMessage(String message)
    {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StackTraceElement traceElement = stackTrace[4];
        return traceElement.getMethodName() + "(" + traceElement.getFileName() + ":" + traceElement.getLineNumber() + "): " + message;
    }

    static private void eWithNewLine(String TAG, String content)
    {
        // The string is emitted in 3000-character pieces: for example, 7000 characters give pieces
        // of 3000, 3000 and 1000. Pieces are cut by count, not at newlines. An empty string logs
        // nothing, and a null string throws on length().
        while (content.length() > 0)
        {
            if (content.length() <= 3000)
            {
                Log.e(TAG, content);
                break;
            } else
            {
                Log.e(TAG, content.substring(0, 3000));
                content = content.substring(3000);
            }
        }
    }

    static private void dWithNewLine(String TAG, String content)
    {
        // Same 3000-character splitting as eWithNewLine, at debug priority.
        while (content.length() > 0)
        {
            if (content.length() <= 3000)
            {
                Log.d(TAG, content);
                break;
            } else
            {
                Log.d(TAG, content.substring(0, 3000));
                content = content.substring(3000);
            }
        }
    }

    static private void iWithNewLine(String TAG, String content)
    {
        // Same 3000-character splitting, at info priority.
        while (content.length() > 0)
        {
            if (content.length() <= 3000)
            {
                Log.i(TAG, content);
                break;
            } else
            {
                Log.i(TAG, content.substring(0, 3000));
                content = content.substring(3000);
            }
        }
    }

    static private void wWithNewLine(String TAG, String content)
    {
        // Same 3000-character splitting, at warn priority.
        while (content.length() > 0)
        {
            if (content.length() <= 3000)
            {
                Log.w(TAG, content);
                break;
            } else
            {
                Log.w(TAG, content.substring(0, 3000));
                content = content.substring(3000);
            }
        }
    }

    static private void vWithNewLine(String TAG, String content)
    {
        // Same 3000-character splitting, at verbose priority.
        while (content.length() > 0)
        {
            if (content.length() <= 3000)
            {
                Log.v(TAG, content);
                break;
            } else
            {
                Log.v(TAG, content.substring(0, 3000));
                content = content.substring(3000);
            }
        }
    }

}
