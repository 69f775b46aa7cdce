package com.linecorp.linetv.sdk.core.player.model.vod

import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo
import com.linecorp.linetv.sdk.core.player.type.LVType

/**
 * Class to define VOD contents
 *
 * @property clipNumber Number of the VOD contents.
 * @property title The title of VOD contents.
 */
data class LVVODPlayInfo(val clipNumber: Int, override var title: String?) : LVPlayInfo(clipNumber, title, LVType.ContentsType.VOD) {
    /**
     * Replaces the generated data class toString; the parent's description follows on a second
     * line.
     */
    override fun toString(): String {
        return "LVVODPlayInfo(clipNumber=$clipNumber, title=$title)\n${super.toString()}"
    }
}
