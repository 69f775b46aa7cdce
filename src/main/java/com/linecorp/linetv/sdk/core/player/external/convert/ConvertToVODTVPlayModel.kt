/*
 * Holds the fields for playing a VOD clip in one mutable data class, and shares its ad, caption,
 * quality and stream lists with the ConvertToPlayModel parent through overridden properties.
 */
package com.linecorp.linetv.sdk.core.player.external.convert

import com.linecorp.linetv.sdk.core.player.model.ad.LVAdInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVCaptionInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVPlayMetaInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVPreviewThumbnailInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVStreamInfo

/**
 * Every property is nullable and writable except isLive, which defaults to false; since the
 * parameters after it have no defaults, a caller can skip isLive only by naming the later
 * arguments. The parent constructor gets null as its fourth argument and the four overriding
 * properties for the rest, so equals, hashCode and copy include those lists.
 */
data class ConvertToVODTVPlayModel(var clipNo: Long?,
                                   var playlistNo: Int?,
                                   var enCodingType: String?,
                                   var masterVideoId: String?,
                                   var adultVideo: Boolean?,
                                   var clipNos: List<Long>?,
                                   var previewThumbnail: LVPreviewThumbnailInfo?,
                                   var thumbnailUrl: String?,
                                   var channelId: String?,
                                   var title: String?,
                                   var meta: LVPlayMetaInfo?,
                                   var isLive: Boolean = false,
                                   override var adInfo: LVAdInfo?,
                                   override var captionList: MutableList<LVCaptionInfo>?,
                                   override var qualityList: MutableList<LVQualityInfo>?,
                                   override var streams: MutableList<LVStreamInfo>?) : ConvertToPlayModel(adInfo, captionList, qualityList, null, streams)
