package com.linecorp.linetv.sdk.logging.util;

import d.f.b.aa;
import d.f.b.g_2;
import d.f.b.l;
import d.m;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@m(a = {1, 1, 13}, b = "\u00004\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\u0005\n\u0002\u0010\u000e\n\u0002\b(\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0007\b\u0086\u0001\u0018\0 @2\b\u0012\u0004\u0012\u00020\u00000\u0001:\u0001@B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010/\u001a\u00020\n2\u0006\u00100\u001a\u00020\u0004J\u000e\u00101\u001a\u00020\n2\u0006\u00102\u001a\u000203J\u0010\u00104\u001a\u00020\n2\b\u00105\u001a\u0004\u0018\u00010\nJ\u0010\u00106\u001a\u0002072\b\u00108\u001a\u0004\u0018\u00010\nJ\u0010\u00109\u001a\u00020:2\b\u0010;\u001a\u0004\u0018\u00010\nJ\u0010\u0010<\u001a\u00020:2\b\u0010=\u001a\u0004\u0018\u00010\nJ\u000e\u0010>\u001a\u00020:2\u0006\u0010;\u001a\u00020\nR\u0014\u0010\u0003\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0006R\u0014\u0010\t\u001a\u00020\nX\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u000b\u0010\fR\u0014\u0010\r\u001a\u00020\nX\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u000e\u0010\fR\u0014\u0010\u000f\u001a\u00020\nX\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0010\u0010\fR\u0014\u0010\u0011\u001a\u00020\nX\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0012\u0010\fR\u0014\u0010\u0013\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0014\u0010\u0006R\u0014\u0010\u0015\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0016\u0010\u0006R\u0014\u0010\u0017\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0018\u0010\u0006R\u0014\u0010\u0019\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u001a\u0010\u0006R\u0014\u0010\u001b\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u001c\u0010\u0006R\u0014\u0010\u001d\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u001e\u0010\u0006R\u0014\u0010\u001f\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b \u0010\u0006R\u0014\u0010!\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\"\u0010\u0006R\u0014\u0010#\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b$\u0010\u0006R\u0014\u0010%\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b&\u0010\u0006R\u0014\u0010'\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b(\u0010\u0006R\u0014\u0010)\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b*\u0010\u0006R\u0014\u0010+\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b,\u0010\u0006R\u0014\u0010-\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b.\u0010\u0006j\u0002\b?\u00a8\u0006A", c = {"Lcom/linecorp/linetv/sdk/logging/util/StringUtils;",
        "", "(Ljava/lang/String;I)V", "DAYS_PER_YEAR", "", "getDAYS_PER_YEAR", "()J", "HOURS_PER_DAY",
        "getHOURS_PER_DAY", "HTMLENTRY", "", "getHTMLENTRY", "()Ljava/lang/String;", "HTML_END_TAG", "getHTML_END_TAG",
        "HTML_START_TAG", "getHTML_START_TAG", "HTML_TAG_CLOSING", "getHTML_TAG_CLOSING", "KILLO_NUMBER",
        "getKILLO_NUMBER", "MILLION_NUMBER", "getMILLION_NUMBER", "MILLISECONDS_PER_DAY", "getMILLISECONDS_PER_DAY",
        "MILLISECONDS_PER_HOUR", "getMILLISECONDS_PER_HOUR", "MILLISECONDS_PER_MINUTE", "getMILLISECONDS_PER_MINUTE",
        "MILLISECONDS_PER_SECOND", "getMILLISECONDS_PER_SECOND", "MILLISECONDS_PER_YEAR", "getMILLISECONDS_PER_YEAR",
        "MINUTES_PER_DAY", "getMINUTES_PER_DAY", "MINUTES_PER_HOUR", "getMINUTES_PER_HOUR", "MINUTES_PER_YEAR",
        "getMINUTES_PER_YEAR", "SECONDS_PER_DAY", "getSECONDS_PER_DAY", "SECONDS_PER_HOUR", "getSECONDS_PER_HOUR",
        "SECONDS_PER_MINUTE", "getSECONDS_PER_MINUTE", "SECONDS_PER_YEAR", "getSECONDS_PER_YEAR",
        "getColonSeperatedTimeString_Msec", "milliseconds", "getColonSeperatedTimeString_Sec", "seconds", "",
        "getNullToEmptyString", "text", "getStringToDate", "Ljava/util/Date;", "date", "isEmpty", "", "string",
        "isHtml", "networkResponse", "isNotEmpty", "INSTANCE", "Companion", "lvplayer-logging_release"})
public enum StringUtils {
    INSTANCE;
    
    public static final Companion Companion = new Companion(null);
    private static final String TAG = "StringUtils";
    private final long DAYS_PER_YEAR;
    private final long HOURS_PER_DAY;
    private final String HTMLENTRY;
    private final String HTML_END_TAG;
    private final String HTML_START_TAG;
    private final String HTML_TAG_CLOSING;
    private final long KILLO_NUMBER;
    private final long MILLION_NUMBER;
    private final long MILLISECONDS_PER_DAY;
    private final long MILLISECONDS_PER_HOUR;
    private final long MILLISECONDS_PER_MINUTE;
    private final long MILLISECONDS_PER_SECOND;
    private final long MILLISECONDS_PER_YEAR;
    private final long MINUTES_PER_DAY;
    private final long MINUTES_PER_HOUR;
    private final long MINUTES_PER_YEAR;
    private final long SECONDS_PER_DAY;
    private final long SECONDS_PER_HOUR;
    private final long SECONDS_PER_MINUTE;
    private final long SECONDS_PER_YEAR;

    @m(a = {1, 1, 13}, b = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", c = {"Lcom/linecorp/linetv/sdk/logging/util/StringUtils$Companion;",
            "", "()V", "TAG", "", "lvplayer-logging_release"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }
    }

    public final boolean isNotEmpty(String string) {
        l.b(string, "string");
        return !isEmpty(string);
    }

    public final boolean isEmpty(String string) {
        if (string == null || string.length() == 0) {
            return true;
        }
        return false;
    }

    public final String getColonSeperatedTimeString_Sec(int seconds) {
        long totalSeconds = (long) seconds;
        int hours = (int) (totalSeconds / this.SECONDS_PER_HOUR);
        long secondsPerMinute = this.SECONDS_PER_MINUTE;
        int minutes = (int) ((totalSeconds / secondsPerMinute) % this.MINUTES_PER_HOUR);
        int remainingSeconds = (int) (totalSeconds % secondsPerMinute);
        if (seconds >= 0) {
            if (hours > 0) {
                aa stringCompanion = aa.a;
                Locale locale = Locale.US;
                l.a((Object) locale, "Locale.US");
                Object[] args = {Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(remainingSeconds)};
                String format = String.format(locale, "%02d:%02d:%02d", Arrays.copyOf(args, args.length));
                l.a((Object) format, "java.lang.String.format(locale, format, *args)");
                // Trim characters up to ' ' from both ends.
                int start = 0;
                int end = format.length() - 1;
                while (start <= end && format.charAt(start) <= ' ') {
                    start++;
                }
                while (end >= start && format.charAt(end) <= ' ') {
                    end--;
                }
                return format.substring(start, end + 1);
            }
            aa stringCompanion2 = aa.a;
            Locale locale2 = Locale.US;
            l.a((Object) locale2, "Locale.US");
            Object[] args2 = {Integer.valueOf(minutes), Integer.valueOf(remainingSeconds)};
            String format2 = String.format(locale2, "%02d:%02d", Arrays.copyOf(args2, args2.length));
            l.a((Object) format2, "java.lang.String.format(locale, format, *args)");
            int start = 0;
            int end = format2.length() - 1;
            while (start <= end && format2.charAt(start) <= ' ') {
                start++;
            }
            while (end >= start && format2.charAt(end) <= ' ') {
                end--;
            }
            return format2.substring(start, end + 1);
        }
        aa stringCompanion3 = aa.a;
        Locale locale3 = Locale.US;
        l.a((Object) locale3, "Locale.US");
        Object[] args3 = {Integer.valueOf(0), Integer.valueOf(0)};
        String format3 = String.format(locale3, "%02d:%02d", Arrays.copyOf(args3, args3.length));
        l.a((Object) format3, "java.lang.String.format(locale, format, *args)");
        int start = 0;
        int end = format3.length() - 1;
        while (start <= end && format3.charAt(start) <= ' ') {
            start++;
        }
        while (end >= start && format3.charAt(end) <= ' ') {
            end--;
        }
        return format3.substring(start, end + 1);
    }

    public final Date getStringToDate(String date) {
        try {
            if (date != null) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+9"));
                Date parse = simpleDateFormat.parse(date);
                l.a((Object) parse, "sdf.parse(date)");
                return parse;
            }
            return new Date();
        } catch (ParseException e) {
            throw sneakyThrow(e);
        }
    }

    public final String getColonSeperatedTimeString_Msec(long milliseconds) {
        return getColonSeperatedTimeString_Sec((int) (milliseconds / this.MILLISECONDS_PER_SECOND));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private StringUtils() {
        this.MILLISECONDS_PER_SECOND = 1000;
        this.SECONDS_PER_MINUTE = 60;
        this.MINUTES_PER_HOUR = 60;
        this.HOURS_PER_DAY = 24;
        this.DAYS_PER_YEAR = 365;
        this.MILLISECONDS_PER_MINUTE = this.MILLISECONDS_PER_SECOND * this.SECONDS_PER_MINUTE;
        this.MILLISECONDS_PER_HOUR = this.MILLISECONDS_PER_MINUTE * this.MINUTES_PER_HOUR;
        this.MILLISECONDS_PER_DAY = this.MILLISECONDS_PER_HOUR * this.HOURS_PER_DAY;
        this.MILLISECONDS_PER_YEAR = this.MILLISECONDS_PER_DAY * this.DAYS_PER_YEAR;
        this.SECONDS_PER_HOUR = this.SECONDS_PER_MINUTE * this.MINUTES_PER_HOUR;
        this.SECONDS_PER_DAY = this.SECONDS_PER_HOUR * this.HOURS_PER_DAY;
        this.SECONDS_PER_YEAR = this.SECONDS_PER_DAY * this.DAYS_PER_YEAR;
        this.MINUTES_PER_DAY = this.MINUTES_PER_HOUR * this.HOURS_PER_DAY;
        this.MINUTES_PER_YEAR = this.MINUTES_PER_DAY * this.DAYS_PER_YEAR;
        this.HTML_START_TAG = "\\<\\w+((\\s+\\w+(\\s*\\=\\s*(?:\".*?\"|'.*?'|[^'\"\\>\\s]+))?)+\\s*|\\s*)\\>";
        this.HTML_END_TAG = "\\</\\w+\\>";
        this.HTML_TAG_CLOSING = "\\<\\w+((\\s+\\w+(\\s*\\=\\s*(?:\".*?\"|'.*?'|[^'\"\\>\\s]+))?)+\\s*|\\s*)/\\>";
        this.HTMLENTRY = "&[a-zA-Z][a-zA-Z0-9]+;";
        this.KILLO_NUMBER = 1000;
        this.MILLION_NUMBER = this.KILLO_NUMBER * this.KILLO_NUMBER;
    }
}
