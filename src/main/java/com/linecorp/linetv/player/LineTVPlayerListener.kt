/*
 * Extends LVAOSTVEventListener with one callback that receives a live number and the listener that
 * will get its live status.
 */
package com.linecorp.linetv.player

import com.linecorp.linetv.model.player.TVLiveStatusModel
import com.linecorp.linetv.network.client.parse.LVApiResponseModelListener
import com.linecorp.linetv.sdk.core.player.external.LVAOSTVEventListener

interface LineTVPlayerListener: LVAOSTVEventListener {
    fun onRequestLIVEStatus(liveNo: Int, liveStatusListener: LVApiResponseModelListener<TVLiveStatusModel>)
}
