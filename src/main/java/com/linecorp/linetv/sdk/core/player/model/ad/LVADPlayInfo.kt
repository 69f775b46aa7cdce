/*
 * Holds ad playback settings on top of the shared play info, passing the advertisement content
 * type up to the superclass.
 */
package com.linecorp.linetv.sdk.core.player.model.ad

import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo
import com.linecorp.linetv.sdk.core.player.type.LVType

class LVADPlayInfo(clipNumber :Int, title : String) : LVPlayInfo(clipNumber, title, LVType.ContentsType.ADVERTISEMENT) {
    var adTagUrl : String? = null
    var campainId : String? = null
    var clientId : Int = 0
    var fmid : Int = 0
    var pid : Int = 0
    var skippable : Boolean = false
    var replayExposure : Boolean = true

    override fun toString() : String {
        // Ad fields come first, then the superclass text on a new line.
        return "LVADPlayInfo(adTagUrl=$adTagUrl, campainId=$campainId, clientId=$clientId, fmid=$fmid, pid=$pid, skippable=$skippable, replayExposure=$replayExposure)\n${super.toString()}"
    }
}
