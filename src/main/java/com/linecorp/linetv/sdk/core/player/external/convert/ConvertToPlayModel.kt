/*
 * Bundles a clip's playback resources: ad, captions, streams, and qualityList beside
 * originalQualityList. Each property is open, and ConvertToVODPlayModel overrides all five while
 * passing them back through this constructor.
 */
package com.linecorp.linetv.sdk.core.player.external.convert

import com.linecorp.linetv.sdk.core.player.model.ad.LVAdInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVCaptionInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVStreamInfo

open class ConvertToPlayModel(
    open var adInfo: LVAdInfo?,
    open var captionList: MutableList<LVCaptionInfo>?,
    open var qualityList: MutableList<LVQualityInfo>?,
    open var originalQualityList: MutableList<LVQualityInfo>?,
    open var streams: MutableList<LVStreamInfo>?
)
