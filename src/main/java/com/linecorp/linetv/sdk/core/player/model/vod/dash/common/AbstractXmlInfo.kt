package com.linecorp.linetv.sdk.core.player.model.vod.dash.common

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.StringUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import org.w3c.dom.Node

/**
 * Common data importer
 */
abstract class AbstractXmlInfo {

    /**
     * Date & Time Load from dash mpd
     *
     * @param dateFormatPattern
     * @param time
     * @return
     */
    fun parseDate(dateFormatPattern: String?, time: String?): Long {
        // A missing or empty pattern or time returns 0, the same as a parse failure, so callers
        // cannot tell the two apart.
        if (dateFormatPattern == null || time == null ||
            StringUtils.isEmpty(dateFormatPattern) || StringUtils.isEmpty(time)
        )
            return 0

        try {
            // Locale.US makes month and day names parse the same whatever the device locale is.
            val longFormatDate = SimpleDateFormat(dateFormatPattern, Locale.US).parse(time)
            // Time-of-day letters become the literal '0'. The result is the full parse minus this
            // one, in milliseconds.
            val shortFormat = SimpleDateFormat(dateFormatPattern.replace("[HmsS]".toRegex(), "0"), Locale.US)
            val shortFormatDate = shortFormat.parse(shortFormat.format(longFormatDate))
            return longFormatDate.time - shortFormatDate.time
        } catch (e: ParseException) {
            LVAppLogManager.error(TAG, "parseDate", e)
        }

        return 0
    }

    /**
     * Parsing from dash mpd to int
     *
     * @param num
     * @param def
     * @return
     */
    fun parseIntNumber(num: String?, def: Int): Int {
        if (num == null || StringUtils.isEmpty(num))
            return def

        try {
            // Out-of-range input such as "2147483648" also throws NumberFormatException, so it
            // falls back to def too.
            return Integer.parseInt(num)
        } catch (e: NumberFormatException) {
            LVAppLogManager.error(TAG, "parseIntNumber", e)
        }

        return def
    }

    /**
     * Parsing from dash mpd to boolean
     *
     * @param booleanValue
     * @param defaultValue
     * @return
     * @throws Exception
     */
    @Throws(Exception::class)
    fun parseStringToBoolean(booleanValue: String?, defaultValue: Boolean): Boolean {
        if (booleanValue == null || StringUtils.isEmpty(booleanValue))
            return defaultValue

        // This check is case-sensitive: only exactly "true" or "false" pass, and "TRUE", "1" or
        // "yes" throw.
        if (booleanValue.equals("true", ignoreCase = false) || booleanValue.equals("false", ignoreCase = false)) {
            return java.lang.Boolean.parseBoolean(booleanValue)
        } else
            throw Exception()
    }

    /**
     * Load the w3c Node from MPD
     *
     * @param node
     * @throws Exception
     */
    @Throws(Exception::class)
    abstract fun loadXml(node: Node?)

    companion object {
        private val TAG = "XmlInfo"
    }
}
