/*
 * Picks a mock response generator by proxy response type; a subclass builds its document from DASH
 * parser data and a quality list and returns a builder, or null.
 */
package com.linecorp.linetv.sdk.httpproxy.mock

import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo
import com.linecorp.linetv.sdk.core.player.type.LVType
import com.linecorp.linetv.sdk.core.player.util.LVDashParser
import com.linecorp.linetv.sdk.httpproxy.mock.mpd.MPDMockResponse

abstract class LVMockResponseFactory {
    companion object {
        /**
         * Only mpd is handled, giving a new MPDMockResponse; any other type throws a plain
         * Exception, so callers must catch it.
         */
        fun getMockResponseDocument(documentType: LVType.ProxyResponse): LVMockResponseFactory{
            when (documentType) {
                LVType.ProxyResponse.mpd -> return MPDMockResponse()

                else -> throw Exception("Invalid document type")
            }
        }
    }

    /**
     * initialBitrate is 0 unless a subclass overrides it.
     */
    abstract fun createMockDocument(dashParser: LVDashParser?, qualityList: MutableList<LVQualityInfo>?): LVBuildListener?
    open val initialBitrate: Int = 0
}
