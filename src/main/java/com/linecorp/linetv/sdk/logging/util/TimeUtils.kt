package com.linecorp.linetv.sdk.logging.util

object TimeUtils {

    /**
     * sb is cleared first, and a negative input gives "--". Minutes are zero-padded only after an
     * hour field: 3,725,000 gives "1:02:05" and 65,000 gives "1:05".
     */
    fun formatTime(ms: Long, sb: StringBuilder) {
        sb.setLength(0)
        if (ms < 0) {
            sb.append("--")
            return
        }

        val s = ms / 1000
        val m = s / 60
        val h = m / 60

        // append time in H:MM:SS format, the hour part only when there are hours
        val seconds = s - m * 60
        val minutes = m - h * 60

        if (h > 0) {
            sb.append(h)
            sb.append(':')
            if (minutes < 10) {
                sb.append('0')
            }
        }

        // append minute
        sb.append(minutes)
        sb.append(':')

        if (seconds < 10) {
            sb.append('0')
        }

        // append seconds
        sb.append(seconds)
    }

}
