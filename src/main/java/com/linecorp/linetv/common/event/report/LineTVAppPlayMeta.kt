package com.linecorp.linetv.common.event.report

import com.linecorp.linetv.sdk.common.meta.LineTVPlayMeta
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo
import com.linecorp.linetv.sdk.core.player.util.LVPlayInfoDataManager

class LineTVAppPlayMeta(val isProxy: Boolean) : LineTVPlayMeta() {
    /**
     * Read once at construction; null when the player SDK holds no play info.
     */
    var playInfo: LVPlayInfo? = LVPlayInfoDataManager.getPlayInfo()?.second
    var currentPlayTime = 0
}
