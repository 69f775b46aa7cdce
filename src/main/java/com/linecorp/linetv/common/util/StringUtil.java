package com.linecorp.linetv.common.util;

import com.linecorp.linetv.common.log.LineLog;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isEmpty(String str) {
        return (str == null) || (str.length() == 0);
    }

    /**
     * 입력받은 초를 시/분/초 형태의 시간으로 반환한다.
     *
     * @param second
     * @return 시간 문자열
     */
    public static String formatTime(int second) {
        // Example: 3725 gives "01:02:05" and 125 gives "02:05". Hours are not capped, so 90000
        // gives "25:00:00". Negative input gives "00:00".
        long hour = second / 3600;

        long min = second / 60 % 60;
        long sec = second % 60;

        if (second >= 0) {
            if (hour > 0) {
                return String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec).trim();
            } else {
                return String.format(Locale.US, "%02d:%02d", min, sec).trim();
            }
        } else {
            return String.format(Locale.US, "%02d:%02d", 0, 0).trim();
        }
    }

    public static String formatTimeMillis(final long millis) {
        // Milliseconds are truncated to whole seconds, so 1999 shows as "00:01".
        return formatTime((int) (millis / 1000L));
    }

    /**
     * Returns whether the string contains HTML tags or entities.
     *
     * @param str the String to parse
     **/
    public static boolean containsHtml(String str) {
        // Matches a tag with a closing tag, a self-closing tag, or a named entity such as &amp;. A
        // lone "<br>" or a numeric entity like &#39; does not match, and null gives false.
        final Pattern tag_regex = Pattern.compile("(\\<\\w+((\\s+\\w+(\\s*\\=\\s*(?:\".*?\"|'.*?'|[^'\"\\>\\s]+))?)+\\s*|\\s*)\\>.*\\</\\w+\\>)|" + // paired
                "(\\<\\w+((\\s+\\w+(\\s*\\=\\s*(?:\".*?\"|'.*?'|[^'\"\\>\\s]+))?)+\\s*|\\s*)/\\>)|" + // self-closing
                "(&[a-zA-Z][a-zA-Z0-9]+;)", // HTML entities like &nbsp;
                Pattern.DOTALL);
        final Matcher tag_matcher;

        boolean found = false;
        if (str != null) {
            tag_matcher = tag_regex.matcher(str);
            found = tag_matcher.find();
        }

        LineLog.debug("StringUtil", "isHtml  = " + found);

        return found;
    }

    public static String formatCount(long count) {
        DecimalFormat decimalFormat;
        // Examples: 1500 gives "1.5K", 15300 gives "15K", 1340000 gives "1.3M", and 999999 gives
        // "1000K". One decimal is shown only below 10K or 10M. Negative counts give "". The
        // decimal separator follows the default locale.
        if (count >= 1000000) {
            double cnt2 = (double) count / 1000000;
            String str = "#####";

            if (count < 10000000) {
                str = "#####.#";
            }

            decimalFormat = new DecimalFormat(str);
            return decimalFormat.format(cnt2) + "M";
        } else if (count >= 1000) {
            double cnt2 = (double) count / 1000;
            String str = "#####";

            if (count < 10000) {
                str = "#####.#";
            }

            decimalFormat = new DecimalFormat(str);
            return decimalFormat.format(cnt2) + "K";
        } else if (count >= 0) {
            return String.valueOf(count);
        }

        return "";
    }

    public static String formatNumberWithComma(long number) {
        // The grouping separator follows the default locale: 1234567 gives "1,234,567" in US
        // English.
        DecimalFormat df = new DecimalFormat("#,###");
        return df.format(number);
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}
