/*
 * Immutable clip settings; only startTime and endTime are non-null, and they default to 0 and
 * 15000.
 */
package com.linecorp.linetv.sdk.core.player.model.vod

data class LVClippingInfo(
    val clippingIndex: Int? = null,
    val clippingNoAd: Boolean? = null,
    val preViewUrl: String? = null,
    val startTime: Int = 0,
    val endTime: Int = 15000,
    val loopCount: Int? = null
)
