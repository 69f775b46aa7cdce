package com.linecorp.linetv.common.event.report

import com.linecorp.linetv.sdk.common.meta.LineTVPlayMeta
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo
import com.linecorp.linetv.sdk.core.player.util.PlayInfoHolder

class LineTVAppPlayMeta(val isProxy: Boolean) : LineTVPlayMeta() {
    /**
     * Read once at construction; null when no proxy source is held.
     */
    var playInfo: LVPlayInfo? = PlayInfoHolder.getProxySource()?.second
    var currentPlayTime = 0
}
