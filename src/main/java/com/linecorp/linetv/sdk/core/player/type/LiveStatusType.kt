/*
 * Enumerates states of a live broadcast and parses a state name without throwing.
 */
package com.linecorp.linetv.sdk.core.player.type

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager

enum class LiveStatusType {

    NOT_AVAILABLE_LIVE,

    UPCOMING,

    LIVE,

    PREPARE_CLIP,

    MOVE_TO_CLIP,

    LIVE_END;


    companion object {
        private const val TAG = "LiveStatusType"

        @JvmStatic
        fun safeParseString(string: String): LiveStatusType {
            // valueOf needs the exact, case-sensitive constant name; any other string is logged
            // and yields NOT_AVAILABLE_LIVE.
            try {
                return LiveStatusType.valueOf(string)
            } catch (e: Exception) {
                LVAppLogManager.error(TAG, "safePareString", e)
                return NOT_AVAILABLE_LIVE
            }
        }
    }
}
