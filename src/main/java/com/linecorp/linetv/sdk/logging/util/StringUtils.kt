/*
 * Stateless helpers: time unit constants, regex fragments that isHtml joins to detect HTML,
 * duration formatting, file-extension extraction, date parsing and null-safe string checks.
 * Duration formatting first turns milliseconds into whole seconds, then splits them into hours,
 * minutes and seconds.
 */
package com.linecorp.linetv.sdk.logging.util

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

object StringUtils {

        private val TAG = "StringUtils"

    /////////////////////////////////////////////////////////
    // Time Format'
    /////////////////////////////////////////////////////////

    val MILLISECONDS_PER_SECOND: Long = 1000
    val SECONDS_PER_MINUTE: Long = 60
    val MINUTES_PER_HOUR: Long = 60
    val HOURS_PER_DAY: Long = 24
    val DAYS_PER_YEAR: Long = 365


    /**
     * Each value is found by multiplication. For example, one hour is 1000*60*60 = 3,600,000 ms,
     * and one year is 86,400,000*365 = 31,536,000,000 ms, which needs Long.
     */
    val MILLISECONDS_PER_MINUTE = MILLISECONDS_PER_SECOND * SECONDS_PER_MINUTE
    val MILLISECONDS_PER_HOUR = MILLISECONDS_PER_MINUTE * MINUTES_PER_HOUR
    val MILLISECONDS_PER_DAY = MILLISECONDS_PER_HOUR * HOURS_PER_DAY
    val MILLISECONDS_PER_YEAR = MILLISECONDS_PER_DAY * DAYS_PER_YEAR

    val SECONDS_PER_HOUR = SECONDS_PER_MINUTE * MINUTES_PER_HOUR
    val SECONDS_PER_DAY = SECONDS_PER_HOUR * HOURS_PER_DAY
    val SECONDS_PER_YEAR = SECONDS_PER_DAY * DAYS_PER_YEAR

    val MINUTES_PER_DAY = MINUTES_PER_HOUR * HOURS_PER_DAY
    val MINUTES_PER_YEAR = MINUTES_PER_DAY * DAYS_PER_YEAR

    /////////////////////////////////////////////////////////
    // Regular Expressions For html
    /////////////////////////////////////////////////////////
    val HTML_START_TAG = "\\<\\w+((\\s+\\w+(\\s*\\=\\s*(?:\".*?\"|'.*?'|[^'\"\\>\\s]+))?)+\\s*|\\s*)\\>"
    val HTML_END_TAG = "\\</\\w+\\>"
    val HTML_TAG_CLOSING = "\\<\\w+((\\s+\\w+(\\s*\\=\\s*(?:\".*?\"|'.*?'|[^'\"\\>\\s]+))?)+\\s*|\\s*)/\\>"
    val HTMLENTRY = "&[a-zA-Z][a-zA-Z0-9]+;"


    val KILLO_NUMBER: Long = 1000
    val MILLION_NUMBER: Long = 1000 * 1000

    fun isHtml(networkResponse: String?): Boolean {
        var isMatch = false
        if (networkResponse != null) {
            // Any one of three matches counts: a start tag followed later by an end tag (DOTALL
            // lets .* cross newlines), a self-closing tag, or an entity such as &amp;. find()
            // accepts a match anywhere in the text. Null input gives false.
            val pattern = Pattern.compile("(" + HTML_START_TAG + ".*" + HTML_END_TAG + ")" + "|(" + HTML_TAG_CLOSING + ")" + "|(" + HTMLENTRY + ")", Pattern.DOTALL)
            val matcher = pattern.matcher(networkResponse)
            isMatch = matcher.find()
        }

        // Logged at error level on every call, whatever the result.
        LVAppLogManager.error(TAG,"isHtml : $isMatch")

        return isMatch
    }

    /**
     * millisecond(mse)를 시:분:초 형태로 리턴하는 함수
     *
     * @param milliseconds
     * @return
     */
    fun getColonSeperatedTimeStringMsec(milliseconds: Long): String {
        // Integer division truncates, so 1999 ms gives 1 second; toInt wraps for second counts
        // beyond the Int range.
        return getColonSeperatedTimeStringSec((milliseconds / MILLISECONDS_PER_SECOND).toInt())
    }

    /**
     * int형(초)를 시:분:초 형태로 리턴하는 함수
     *
     * @param seconds
     * @return
     */
    fun getColonSeperatedTimeStringSec(seconds: Int): String {
        var ret = ""
        // Example: 3725 s gives hour 1, min 62 % 60 = 2 and second 5, formatted as 01:02:05; 125 s
        // gives 02:05 with no hour part. %02d pads to two digits but allows more, so 100 hours
        // prints as 100, and any negative input prints 00:00.
        val hour = (seconds / SECONDS_PER_HOUR).toInt()
        val min = (seconds / SECONDS_PER_MINUTE % MINUTES_PER_HOUR).toInt()
        val second = (seconds % SECONDS_PER_MINUTE).toInt()
        if (seconds >= 0) {
            if (hour > 0) {
                ret = String.format(Locale.US, "%02d:%02d:%02d", hour, min, second).trim { it <= ' ' }
            } else {
                ret = String.format(Locale.US, "%02d:%02d", min, second).trim { it <= ' ' }
            }
        } else {
            ret = String.format(Locale.US, "%02d:%02d", 0, 0).trim { it <= ' ' }
        }
        return ret
    }




    /**
     * 파일 확장자를 구해온다.
     * @param name
     * @return
     */
    fun getFileExtension(name: String): String {
        // Uses the last dot and keeps it, so archive.tar.gz gives .gz, .bashrc gives the whole
        // name, and a name with no dot gives an empty string.
        val index = name.lastIndexOf(".")

        if (index == -1) {
            return ""
        } else {
            return name.substring(index)
        }
    }



    fun getStringToDate(date: String?): Date {

        val result: Date
        if( date != null) {
            // Input is read as yyyy-MM-dd HH:mm:ss in GMT+9; if its start cannot be parsed,
            // SimpleDateFormat.parse throws ParseException. Null yields the current time instead.
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            formatter.timeZone = TimeZone.getTimeZone("GMT+9")
            result = formatter.parse(date)
        } else
            result = Date()

        return result

    }



    fun isEmpty(string: String?): Boolean {
        // Only null or zero length counts as empty; whitespace-only text does not.
        return string == null || (string.length == 0) || ("" == string)
    }

    fun isNotEmpty(string: String): Boolean {
        return !isEmpty(string)
    }

    fun getNullToEmptyString(text: String?): String {
        return text ?: ""
    }
}
