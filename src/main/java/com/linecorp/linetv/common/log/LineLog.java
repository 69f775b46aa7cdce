/*
 * Static logging facade that every caller goes through, with the shared LogConfig as the state it
 * reads on each call. The level methods (verbose to warn, and releaseDebug) compare a fixed level
 * against the configured one and forward to the configured writer. The error and logWithLevel
 * family skips that check: it formats a timestamped line and hands it to NeloLog, swallowing any
 * failure. The release and category methods evaluate their condition but write nothing. The lower
 * block maps other call forms onto these methods.
 */
package com.linecorp.linetv.common.log;

import android.os.SystemClock;

import com.cyvevik.log.NeloLog;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LineLog {

    
     /**
      * Singleton read on every call; the level it holds is RELEASE (value 5), so each VERBOSE to
      * WARN check fails, e.g. DEBUG gives 1 >= 5, false, and those methods write nothing.
      */
     private static LogConfig config = LogConfig.getInstance();
 
    @SuppressWarnings({"UnusedParameters", "WeakerAccess"})
    public static void verbose(String prefix, String tag, String message) {
        if (LogLevel.VERBOSE.isAtLeast(config.getLevel())) {
            config.getWriter().logVerbose(prefix,tag, message);
        }
    }
    public static void debugTagged(String prefix, String tag,String message) {

        if (LogLevel.DEBUG.isAtLeast(config.getLevel())) {
            config.getWriter().logDebugDetail(prefix,tag,message);
        }

    }

    /**
     * The second argument reaches the writer's second parameter; callers such as d, log and apiLog
     * pass their message in this slot.
     */
    public static void debug(String prefix, String tag) {

        if (LogLevel.DEBUG.isAtLeast(config.getLevel())) {
            config.getWriter().logDebug(prefix, tag);
        }
    }

    public static void info(String prefix, String tag, String message) {

        if (LogLevel.INFO.isAtLeast(config.getLevel())) {
            config.getWriter().logInfoDetail(prefix, tag,message);
        }

    }

    public static void infoMessage(String prefix, String tag) {

        if (LogLevel.INFO.isAtLeast(config.getLevel())) {

            config.getWriter().logInfo(prefix, tag);
        }
    }

    public static void warn(String prefix, String tag, String message) {
        if (LogLevel.WARN.isAtLeast(config.getLevel())) {
            config.getWriter().logWarnDetail(prefix,tag,message);
        }

    }

    public static void warnMessage(String prefix, String tag) {
        if (LogLevel.WARN.isAtLeast(config.getLevel())) {
            config.getWriter().logWarn(prefix,tag);
        }
    }


    // The level is checked, but nothing is written.
    @SuppressWarnings("UnusedParameters")
    public static void releaseTagged(String prefix, String tag, String message) {
        if (LogLevel.RELEASE.isAtLeast(config.getLevel())) {
        }
    }

    @SuppressWarnings("UnusedParameters")
    public static void releaseThrowable(String prefix, Throwable throwable) {
        if (LogLevel.RELEASE.isAtLeast(config.getLevel())) {
        }
    }


    @SuppressWarnings("UnusedParameters")
    public static void releaseMessage(String prefix, String message) {
        if (LogLevel.RELEASE.isAtLeast(config.getLevel())) {
        }
    }

    /**
     * 작은 단위의 로그 카테고리
     *
     * 현재는 아무것도 기록하지 않음.
     */
    @SuppressWarnings({"UnusedParameters", "EmptyMethod"})
    public static void logCategory(LogCategory category, String msg, Throwable e) {

        if (LogCategory.NOTHING != category) {
        }
    }

    /**
     * 작은 단위의 로그 카테고리 (예외)
     * 현재는 아무것도 기록하지 않음.
     */
    @SuppressWarnings({"UnusedParameters", "EmptyMethod"})
    public static void logCategoryThrowable(LogCategory category, Throwable e) {

        if (LogCategory.NOTHING != category) {
        }
    }


    /**
     * Categories taken by logCategory and logCategoryThrowable, whose checks single out only
     * NOTHING.
     */
    public enum LogCategory {
        NETWORK,
        DATA_PARSE,
        COOKIE,
        LOCAL_DB,
        LAYOUT,
        PLAYER,
        INIT_CONTEXT,
        LOGIN_AUTH,
        ETC,
        REQ_PARAM,
        LOADING_AD,
        NOTHING // 적지 않음
    }


    @SuppressWarnings("UnusedParameters")
    public static void releaseWithThrowable(String prefix, String tag, String message,
                                            Throwable throwable) {
        if (LogLevel.RELEASE.isAtLeast(config.getLevel())) {
        }
    }

    @SuppressWarnings("UnusedParameters")
    public static void releaseError(String prefix, String message, Throwable throwable) {
        if (LogLevel.RELEASE.isAtLeast(config.getLevel())) {
        }
    }


    /**
     * Sends an ERROR level message with the "LineVOD" tag.
     */
    public static void error(String tag, String message, Throwable throwable) {
        // Not gated by LogConfig's level, so this reaches NeloLog even when the level methods
        // above are silent; catching Throwable also keeps an Error raised while logging away from
        // the caller.
        try {

             NeloLog.putCustomMessageOrDash(LogLevel.ERROR.name(), buildMessage(LogLevel.ERROR, tag, message,
                     throwable), "LineVOD");
        } catch (Throwable e) {
            // Failures while sending the log are ignored.
        }
    }

    /**
     * Same as error but the caller picks the final tag; LogLevel.ERROR.toString() equals name()
     * because LogLevel does not override toString.
     */
    public static void errorWithTag(String tag, String message, Throwable throwable , String logTag) {
        try {

            NeloLog.putCustomMessageOrDash(LogLevel.ERROR.toString() ,
                    buildMessage(LogLevel.ERROR, tag, message, throwable) ,logTag);
        } catch (Throwable e) {
            // Failures while sending the log are ignored.
        }
    }

    /**
     * 파라미터로 넘어온 레벨에 따라서 로그 레벨을 지정하여 로그 스팅크로 전송한다.
     */
    public static void logWithLevel(LogLevel logLevel, String tag, String message) {
        // A null logLevel makes logLevel.name() throw NullPointerException inside the try, so it
        // is swallowed and nothing is sent.
        try {
            NeloLog.putCustomMessageOrDash(logLevel.name(), buildMessage(logLevel, tag, message,
                    (Throwable) null), "LineVOD");
        } catch (Throwable e) {

            // Failures while sending the log are ignored.
        }
    }
    /**
     * Variant of logWithLevel with a caller-chosen tag in place of "LineVOD".
     */
    public static void logWithLevelTag(LogLevel logLevel, String tag, String message , String logTag) {
        try {
            NeloLog.putCustomMessageOrDash(logLevel.name(), buildMessage(logLevel, tag, message,
                    (Throwable) null), logTag);
        } catch (Throwable e) {

            // Failures while sending the log are ignored.
        }
    }


    public static String getCallStack() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n [CALLSTACK] ");
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        for (int i = 0; i < stack.length; i++) {
            // Every frame is appended, none skipped, so whatever frames the runtime reports for
            // the stack walk itself stay in the text, which starts with a newline and the
            // [CALLSTACK] marker.
            sb.append(stack[i].toString() + "\n");
        }
        return sb.toString();
    }

    /**
     * formats the long as a time stamp
     *
     * @param timeMillis the long representing time in milliseconds
     * @param format     the date time format
     * @return the time stamp
     */
    private static String formatTime(final long timeMillis, final String format) {
        // A new SimpleDateFormat per call, because the class keeps mutable state and is not safe
        // to share across threads; format(Object) takes the boxed Long as epoch milliseconds,
        // Locale.US fixes the digits, and the time zone is the device default.
        return new SimpleDateFormat(format, Locale.US).format(timeMillis) ;
    }


    /**
     * Builds a log message for the given log level, category, message and optional throwable. The
     * message is prefixed with the timestamp (now) and log level.
     *
     * @param logLevel  the log level
     * @param category  the category
     * @param message   the message
     * @param throwable (optional) exception
     * @return the message string
     */
    private static String buildMessage(LogLevel logLevel, String category, String message,
                                       final Throwable throwable) {


        final String logTime = formatTime(System.currentTimeMillis(), "HH:mm:ss.SSS") ;

        // For ERROR, category "Player" and message "stalled" at 09:15:02.041 this gives
        // "[09:15:02.041][ERROR][Player]stalled"; there is no space before the message, and a null
        // message prints as "null".
        String messageOut = String.format(Locale.US, "[%s][%s][%s]%s", logTime, logLevel.name(), category, message) ;
        if (throwable != null) {
            // The trace starts on a new line, so passing a throwable makes the output span several
            // lines.
            messageOut = messageOut + "\n" + formatStackTrace(throwable);
        }
        return messageOut;
    }

    /**
     * Formats the given Throwable as a String of the Throwable's toString(), followed by its stack trace,
     * one element per line.
     *
     * @param throwable the exception to format
     * @return the exception error message
     */
    private static String formatStackTrace(final Throwable throwable) {
        StringBuilder sb = new StringBuilder() ;

        // toString gives the class name plus the message when there is one; causes are not
        // followed, only this throwable's own frames are listed.
        sb.append(throwable.toString()) ;
        sb.append('\n');

        StackTraceElement[] stack = throwable.getStackTrace() ;
        for (StackTraceElement aStack : stack) {
            sb.append(aStack) ;
            sb.append('\n');
        }

        return sb.toString() ;
    }

    /**
     * The only level-gated method here that writes at the RELEASE level, since
     * RELEASE.isAtLeast(RELEASE) is 5 >= 5; both strings go to the writer's logError.
     */
    public static void releaseDebug(String keyRandom, String testString) {

        if (LogLevel.RELEASE.isAtLeast(config.getLevel())) {
            config.getWriter().logError(keyRandom,testString);
        }

    }
    /*
     * The same calls in the other forms that the callers use: category and throwable forms go to
     * logCategoryThrowable, tagged message forms to the level methods above.
     */

    /** The categories under their other name. */
    public static final class Category {
        /**
         * These are the same instances as in LogCategory, so == comparisons agree under either
         * name; only five of the categories have an alias here.
         */
        public static final LogCategory NETWORK = LogCategory.NETWORK;
        public static final LogCategory DATA_PARSE = LogCategory.DATA_PARSE;
        public static final LogCategory LAYOUT = LogCategory.LAYOUT;
        public static final LogCategory INIT_CONTEXT = LogCategory.INIT_CONTEXT;
        public static final LogCategory ETC = LogCategory.ETC;
    }

    /**
     * Forwards to logCategoryThrowable, so, like the other category-and-throwable forms below, it
     * records nothing.
     */
    public static void e(LogCategory category, Throwable e) {
        logCategoryThrowable(category, e);
    }

    public static void e(String tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }

    public static void error(LogCategory category, Throwable e) {
        logCategoryThrowable(category, e);
    }

    public static void debug(LogCategory category, Throwable e) {
        logCategoryThrowable(category, e);
    }

    public static void report(LogCategory category, Throwable e) {
        logCategoryThrowable(category, e);
    }

    public static void exception(LogCategory category, Throwable e) {
        logCategoryThrowable(category, e);
    }

    public static void exception(LogCategory category, String msg, Throwable e) {
        logCategory(category, msg, e);
    }

    public static void logException(LogCategory category, Throwable e) {
        logCategoryThrowable(category, e);
    }

    public static void sendThrowable(LogCategory category, Throwable e) {
        logCategoryThrowable(category, e);
    }

    public static void logCategory(LogCategory category, Throwable e) {
        logCategoryThrowable(category, e);
    }

    public static void logCategoryError(LogCategory category, String msg, Throwable e) {
        logCategory(category, msg, e);
    }

    public static void releaseThrowable(LogCategory category, Throwable e) {
        logCategoryThrowable(category, e);
    }

    public static void releaseWithThrowable(LogCategory category, Throwable e) {
        logCategoryThrowable(category, e);
    }

    public static void reportWithTag(String tag, Throwable e) {
        // An empty message still builds the prefix, giving "[time][ERROR][tag]" followed by the
        // stack trace.
        error(tag, "", e);
    }

    public static void log(LogLevel logLevel, String tag, String message) {
        logWithLevel(logLevel, tag, message);
    }

    public static void log(LogLevel logLevel, String tag, String message, String method) {
        // method is put in front of the message, e.g. "load" and "ok" become "load : ok"; a null
        // method gives "null : ok".
        logWithLevel(logLevel, tag, method + " : " + message);
    }

    public static void log(String tag, String message) {
        // The message lands in debug's second parameter; at the RELEASE level the DEBUG check
        // fails and it is dropped.
        debug(tag, message);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void i(String tag, String message) {
        // INFO (2) is below the RELEASE threshold (5), so this writes nothing under the current
        // config.
        infoMessage(tag, message);
    }

    public static void apiLog(String tag, String message) {
        debug(tag, message);
    }

    public static void apiError(String tag, String id, String message) {
        // id and message are joined by one space; with a null throwable no stack trace is
        // appended.
        error(tag, id + " " + message, null);
    }

    public static void errorMessage(String tag, String message) {
        error(tag, message, null);
    }

    public static void errorMessage(String tag, String subTag, String message) {
        error(tag, subTag + " " + message, null);
    }

    public static void errorTagged(String tag, String subTag, String message) {
        error(tag, subTag + " " + message, null);
    }

    public static void debugThrowable(String tag, Throwable e) {
        // String.valueOf turns a null throwable into "null" instead of failing; only its toString
        // is passed, not its stack trace.
        debugTagged(tag, "", String.valueOf(e));
    }

    public static void debugThrowable(String tag, String message, Throwable e) {
        debugTagged(tag, message, String.valueOf(e));
    }

    public static void logDebug(String tag, String subTag, String message) {
        debugTagged(tag, subTag, message);
    }

    public static void logProcess(String tag, String subTag, String message) {
        debugTagged(tag, subTag, message);
    }

    public static void logWarn(String tag, String subTag, String message) {
        warn(tag, subTag, message);
    }

    public static int uptimeMillis() {
        // The cast keeps the low 32 bits, so once uptime passes Integer.MAX_VALUE ms (about 24.8
        // days) the result wraps to negative values.
        return (int)(SystemClock.uptimeMillis());
    }

}
