/*
 * Pairs a live notice message with its numeric identifier.
 */
package com.linecorp.linetv.sdk.core.player.model.live

data class LVLiveNoticeInfo(
        val messageId: Int,
        val message: String
)
