/*
 * Describes one VOD clip for playback: its master video id, encoding type, preview thumbnail, meta
 * and clip info, plus the shared resources it inherits from ConvertToPlayModel.
 */
package com.linecorp.linetv.sdk.core.player.external.convert

import com.linecorp.linetv.sdk.core.player.model.ad.LVAdInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVCaptionInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVClipInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVPlayMetaInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVPreviewThumbnailInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVStreamInfo

/**
 * Reads of the five inherited properties go through these overrides, and as a data class its
 * equality and copy() cover all twelve constructor values. isLive is nullable, so null is a third
 * state beside the default false.
 */
data class ConvertToVODPlayModel(
    var masterVideoId: String?,
    var encodeingType: String?,
    var previewThumbnail: LVPreviewThumbnailInfo?,
    var meta: LVPlayMetaInfo?,
    var clip: LVClipInfo?,
    override var adInfo: LVAdInfo?,
    override var captionList: MutableList<LVCaptionInfo>?,
    override var qualityList: MutableList<LVQualityInfo>?,
    override var originalQualityList: MutableList<LVQualityInfo>?,
    override var streams: MutableList<LVStreamInfo>?,
    var secureParam: Pair<String, String>? = null,
    var isLive: Boolean? = false
) : ConvertToPlayModel(adInfo, captionList, qualityList, originalQualityList, streams)
