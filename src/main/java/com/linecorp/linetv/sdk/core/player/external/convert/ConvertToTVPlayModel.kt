/*
 * Holds ad, caption, quality and stream data like ConvertToPlayModel, minus originalQualityList;
 * every argument must be given, even null, and as a plain class it compares by reference.
 */
package com.linecorp.linetv.sdk.core.player.external.convert

import com.linecorp.linetv.sdk.core.player.model.ad.LVAdInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVCaptionInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVStreamInfo

open class ConvertToTVPlayModel(
    open var adInfo: LVAdInfo?,
    open var captionList: MutableList<LVCaptionInfo>?,
    open var qualityList: MutableList<LVQualityInfo>?,
    open var streams: MutableList<LVStreamInfo>?
)
