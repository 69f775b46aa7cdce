/*
 * Turns the server's PlayModel into the player SDK's play model, choosing a live or a VOD shape by
 * whether liveStatus is set. convertModelToInfo is the entry point. It maps the raw streams with
 * hlsstreams, builds the model with toConvertToVODPlayInfo or toConvertToLivePlayModel (both call
 * qualityList for the quality entries), and then attaches captions. qualityList copies the first
 * stream's template values into the PlayModel's own playInfo templates, so conversion changes the
 * PlayModel given to the constructor. The other private helpers map fields one to one, using 0 or
 * null where the source has no value.
 */
package com.linecorp.linetv.player.helper

import android.text.TextUtils
import com.linecorp.linetv.model.JsonModelList
import com.linecorp.linetv.model.linetv.ClipModel
import com.linecorp.linetv.clip.response.OliveThumbnailModel
import com.linecorp.linetv.model.linetv.etc.BitrateModel
import com.linecorp.linetv.model.linetv.etc.EncodingOptionModel
import com.linecorp.linetv.model.linetv.etc.HlsTemplateBodyModel
import com.linecorp.linetv.model.linetv.etc.HlsTemplateModel
import com.linecorp.linetv.model.linetv.etc.LiveStatusType
import com.linecorp.linetv.model.linetv.etc.PlayInfoModel
import com.linecorp.linetv.model.linetv.etc.PlayMetaModel
import com.linecorp.linetv.badge.PlayModel
import com.linecorp.linetv.model.linetv.etc.StreamsModel
import com.linecorp.linetv.sdk.mapping.TimerConfig
import com.linecorp.linetv.sdk.core.player.external.convert.ConvertToLIVEPlayModel
import com.linecorp.linetv.sdk.core.listener.convert.ConvertToPlayModel
import com.linecorp.linetv.sdk.core.player.external.convert.ConvertToVODPlayModel
import com.linecorp.linetv.sdk.core.player.model.ad.LVAdInfo
import com.linecorp.linetv.sdk.core.player.model.list.LVPlayListInfo
import com.linecorp.linetv.sdk.core.player.model.live.LVOliveThumbnailInfo
import com.linecorp.linetv.sdk.core.player.model.template.LVHlsTemplateBodyInfo
import com.linecorp.linetv.sdk.core.player.model.template.LVHlsTemplateInfo
import com.linecorp.linetv.sdk.player.quality.CaptionInfo
import com.linecorp.linetv.sdk.core.player.model.vod.KeyValueInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVBitrateInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVClipInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVEncodingOptionInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVPlayMetaInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo
import com.linecorp.linetv.sdk.player.quality.LVStreamInfo
import com.linecorp.linetv.sdk.player.type.PlaybackTypes
import com.linecorp.linetv.sdk.core.player.util.SdkSession
import com.linecorp.linetv.sdk.core.player.type.LiveStatusType as SdkLiveStatusType

/**
 * 서버에서 받은 PlayModel을 외부에서 사용할폼으로 컨버타해준다.
 */
class ApiDataConverter(private val playModel: PlayModel) {

    /**
     * clipModel is used only on the VOD path. The live path takes its clip from
     * playModel.moveClipDetail instead.
     */
    internal fun convertModelToInfo(clipModel: ClipModel?): ConvertToPlayModel? {
        // A null liveStatus means VOD. Any non-null status, including one that SDKObjecToApp maps
        // to LIVE_END, builds a live model.
        val convertToPlayModel: ConvertToPlayModel? = if (playModel.liveStatus == null) {
            toConvertToVODPlayInfo(
                    playModel,
                    playModel.dfpAdTagUrl ?: "",
                    hlsstreams(playModel.streams),
                    playModel.meta,
                    playModel.playInfoList,
                    clipModel,
                    playModel.sortOrder
            )
        } else {
            toConvertToLivePlayModel(
                    playModel,
                    playModel.dfpAdTagUrl ?: "",
                    playModel.resolutionTemplate,
                    hlsstreams(playModel.streams),
                    playModel.oliveThumbnail,
                    playModel.moveClipDetail,
                    playModel.sortOrder
            )
        }


        // Captions are attached only when the server list is non-empty. They replace the empty
        // caption list that the VOD builder sets, so a model without server captions keeps
        // whatever its builder gave it.
        val captionInfos = playModel.captionList
        if (captionInfos != null && !captionInfos.isEmpty()) {
            convertToPlayModel?.captionList = ArrayList()
            // Slot 0 is always a placeholder CaptionInfo carrying only the first server caption's
            // source, whether or not that caption passes isValid. For example, two server captions
            // with only the second valid give a list of two: the placeholder, then the second
            // caption.
            convertToPlayModel?.captionList?.add(0, CaptionInfo())
            val firstCaption = convertToPlayModel?.captionList!!.get(0)
            firstCaption.setSource(captionInfos[0].source)

            // Server order is kept, and entries whose locale and country fail CaptionInfo.isValid
            // are dropped.
            captionInfos.indices.forEach { i ->
                val captionInfo = captionInfos[i]
                if (CaptionInfo.isValid(captionInfo.locale,
                                captionInfo.country)) {
                    convertToPlayModel?.captionList?.add(CaptionInfo(
                            captionInfo.language,
                            captionInfo.displayLabel(),
                            captionInfo.source)
                    )
                }
            }
        }
        return convertToPlayModel
    }

    private fun toConvertToVODPlayInfo(
            playModel: PlayModel,
            dfpAdTagUrl: String,
            streams: MutableList<LVStreamInfo>?,
            metaModel: PlayMetaModel?,
            playInfoList: JsonModelList<PlayInfoModel>?,
            clipModel: ClipModel?,
            sortOrder: Int
    ): ConvertToVODPlayModel {

        // The VOD clip number comes from masterVideoId, not from clipModel.
        val clipNo: String? = playModel.masterVideoId
        val meta = if (metaModel != null) {
            toLVPlayMetaInfo(metaModel)
        } else {
            null
        }

        val clipInfo = if (clipModel != null) {
            toLVClipInfo(clipModel)
        } else {
            null
        }

        val adInfo = LVAdInfo(dfpAdTagUrl)
        // This empty caption list is replaced by convertModelToInfo when the server sent captions.
        val captionInfos = ArrayList<CaptionInfo>()
        val qualityInfoList = qualityList(sortOrder, playInfoList, streams)
        return ConvertToVODPlayModel(
                clipNo,
                "VOD",
                null,
                meta,
                clipInfo,
                false,
                adInfo,
                captionInfos,
                qualityInfoList,
                streams)
    }

    private fun toConvertToLivePlayModel(
            playModel: PlayModel,
            dfpAdTagUrl: String,
            resolutionTemplate: String?,
            streams: MutableList<LVStreamInfo>?,
            oliveThumbnail: OliveThumbnailModel?,
            moveToClipDetail: ClipModel?,
            sortOrder: Int
    ): ConvertToLIVEPlayModel {

        val oliveSystemId = playModel.liveManagerSystemId
        // Null or unmapped statuses become LIVE_END here, through SDKObjecToApp.
        val liveStatus = SDKObjecToApp(playModel.liveStatus)
        val timeMachine = playModel.timeMachine
        val oliveThumbnails: LVOliveThumbnailInfo? = if (oliveThumbnail != null) {
            toConvertOliveThumbnailInfo(oliveThumbnail)
        } else {
            null
        }
        val playerType = "LIVE"
        val withdrawnVideoUrl = ""

        val qualityNo = playModel.qualityLevel
        val cp = ""

        // Without a clip to move to, the clip number is 0.
        val clipNo = if (moveToClipDetail != null) moveToClipDetail.clipNo else 0
        val resolutionInfo: String? = resolutionTemplate
        val adInfo = LVAdInfo(dfpAdTagUrl)
        // The live quality list reads playModel.playInfoList directly, the same list the VOD path
        // receives as a parameter.
        val qualityInfoList = qualityList(sortOrder, playModel.playInfoList, streams)

        return ConvertToLIVEPlayModel(
                oliveSystemId,
                liveStatus,
                timeMachine,
                null,
                oliveThumbnails,
                playerType,
                withdrawnVideoUrl,
                qualityNo,
                cp,
                null,
                null,
                null,
                clipNo,
                resolutionInfo,
                adInfo,
                null,
                qualityInfoList,
                streams)

    }


    /**
     * A null server list gives null, not an empty list, and qualityList treats that like an empty
     * one.
     */
    private fun hlsstreams(streams: JsonModelList<StreamsModel>?): MutableList<LVStreamInfo>? {
        if (streams == null) {
            return null
        }
        // Each stream keeps its order. A missing key gives a KeyValueInfo of nulls, and a missing
        // template still gives a template object, with null type and zero bitrates.
        return streams.map { item ->
            LVStreamInfo(
                    item.type,
                    item.source,
                    KeyValueInfo(
                            item.key?.type,
                            item.key?.name,
                            item.key?.value),
                    toConvertToHlsTemplateInfo(item.template))
        }.toMutableList()
    }

    private fun toConvertOliveThumbnailInfo(model: OliveThumbnailModel): LVOliveThumbnailInfo {
        return LVOliveThumbnailInfo(model.urlTemplate(), model.types())
    }

    private fun toLVPlayMetaInfo(model: PlayMetaModel): LVPlayMetaInfo {
        return LVPlayMetaInfo(null, model.countUrl, model.playTimeUrl, model.shareUrl)
    }

    private fun toLVClipInfo(model: ClipModel): LVClipInfo {
        return LVClipInfo(
                model.clipNo,
                model.clipTitle,
                model.channelId,
                model.thumbnailUrl,
                0,
                model.playCount.toInt(),
                model.adultVideo,
                PlaybackTypes.ContentsType.VOD.name)
    }

    /**
     * Builds quality entries in one of two ways. With at least one stream, entry 0 is the first
     * stream's own source and the playInfo entries follow, so three playInfos give four entries.
     * Without streams, only playInfo entries are returned, or null when playInfoList is null. Only
     * streams[0] is ever read.
     */
    private fun qualityList(
            sortOrder: Int,
            playInfoList: JsonModelList<PlayInfoModel>?,
            streams: MutableList<LVStreamInfo>?): MutableList<LVQualityInfo>? {
        val qualityInfoList = ArrayList<LVQualityInfo>()

        // This is the total count passed to every entry, and it does not count the stream entry
        // inserted at index 0.
        val orderSize = playInfoList?.size ?: 0

        // The session is set up before any LVQualityInfo is built.
        SdkSession.ensureInitialized()

        val externalQualityInfoList: MutableList<LVQualityInfo>?
        if (streams != null && streams.size > 0) {
            var secureKeyPair: Pair<String?, String?>? = null
            if (playInfoList != null) {

                externalQualityInfoList = ArrayList<LVQualityInfo>().apply {
                    playInfoList.forEachIndexed { index, playInfo ->
                        try {
                            if (playInfo.template != null) {
                                // This writes into the PlayModel's own PlayInfoModel objects, so
                                // later readers of playInfoList see the stream's bandwidths, URL
                                // and bitrate limits. It runs only when both templates have a body
                                // and the stream template has a type.
                                if (playInfo.template?.body != null && streams[0].hlsTemplateInfo != null
                                        && streams[0].hlsTemplateInfo!!.body != null
                                        && streams[0].hlsTemplateInfo!!.type != null) {
                                    // 첫 번째 스트림의 템플릿 값으로 재생 정보의 템플릿을 덮어쓴다
                                    playInfo.template?.body?.bandwidths = streams[0].hlsTemplateInfo!!.body!!.bandwidths
                                    playInfo.template?.body?.templateUrl = streams[0].hlsTemplateInfo!!.body!!.templateUrl
                                    playInfo.template?.body?.minBitrate = streams[0].hlsTemplateInfo!!.body!!.minBitrate
                                    playInfo.template?.body?.maxBitrate = streams[0].hlsTemplateInfo!!.body!!.maxBitrate
                                }
                            }
                        } catch (e: Throwable) {
                            // A failed overwrite is only printed, and the entry below is still
                            // added with whatever template values it already had.
                            e.printStackTrace()
                        }
                        // The query suffix is built only when both key name and value are
                        // non-empty. For example, name "n" and value "v" give "?n=v", which is
                        // appended to the stream source for every playInfo entry.
                        val param: String? = if (TextUtils.isEmpty(streams[0].keyValueInfo?.name)
                                || TextUtils.isEmpty(streams[0].keyValueInfo?.value)) {
                            null
                        } else {
                            "?" + streams[0].keyValueInfo!!.name + "=" + streams[0].keyValueInfo!!.value
                        }

                        add(toInfoListToQualityInfo(index, sortOrder, orderSize, streams[0], param, playInfo))
                    }
                }
            } else {
                externalQualityInfoList = null
            }

            if (externalQualityInfoList != null) {
                qualityInfoList.addAll(externalQualityInfoList)
            }

            // The pair is kept even if one side is null, but it is used below only when both sides
            // are non-empty.
            val keyValueInfo = streams[0].keyValueInfo
            if (keyValueInfo != null) {
                secureKeyPair = Pair(keyValueInfo.name, keyValueInfo.value)
            }

            if (TextUtils.isEmpty(streams[0].keyValueInfo?.name)
                    || TextUtils.isEmpty(streams[0].keyValueInfo?.value)) {
                // The stream's own source goes first, as a plain URL with the key pair kept
                // separately rather than appended.
                qualityInfoList.add(0, LVQualityInfo(streams[0].source, null))
            } else {
                qualityInfoList.add(0, LVQualityInfo(streams[0].source, secureKeyPair))
            }
            return qualityInfoList
        } else {
            // With no usable streams, entries have no URL and no stream template, so their
            // template bodies fall back to zero min and max bitrates.
            externalQualityInfoList = if (playInfoList != null) {
                ArrayList<LVQualityInfo>().apply {
                    playInfoList.forEachIndexed { index, playInfo ->
                        add(toInfoListToQualityInfo(
                                index,
                                sortOrder,
                                orderSize,
                                null, null,
                                playInfo))
                    }
                }
            } else {
                null
            }
        }

        return externalQualityInfoList
    }


    /**
     * qualityNo is the playInfo index, starting at 0, and does not count the stream entry that
     * qualityList puts ahead of it. The URL is the stream source plus the optional suffix, or null
     * when there is no stream or source.
     */
    private fun toInfoListToQualityInfo(
            qualityNo: Int,
            sortOrder: Int,
            allQualitySize: Int,
            lvStreamInfo: LVStreamInfo?,
            param: String?,
            playInfo: PlayInfoModel
    ): LVQualityInfo {
        return LVQualityInfo(
                qualityNo,
                allQualitySize,
                toConvertToPlayInfoList(playInfo, sortOrder,
                        lvStreamInfo?.hlsTemplateInfo,
                        playInfo.bitrate,
                        playInfo.encodingOption,
                        playInfo.template),
                lvStreamInfo?.source?.let { it + (param ?: "") },
                TimerConfig.defaultValue())
    }

    private fun toConvertToPlayInfoList(
            playInfo: PlayInfoModel,
            sortOrder: Int,
            lvHlsTemplateInfo: LVHlsTemplateInfo?,
            bitrateModel: BitrateModel?,
            encodingOptionModel: EncodingOptionModel?,
            templateModel: HlsTemplateModel?
    ): LVPlayListInfo {
        // The third argument is always 0 here. Each nested part is converted only when the server
        // sent it.
        return LVPlayListInfo(
                playInfo.id,
                playInfo.name,
                0,
                playInfo.width,
                playInfo.height,
                if (encodingOptionModel != null)
                    toLVEncodingOptionModel(encodingOptionModel)
                else
                    null,
                if (bitrateModel != null) {
                    toLVBitrateInfo(bitrateModel)
                } else {
                    null
                },
                playInfo.size,
                if (templateModel != null) {
                    // templateModel is passed twice, so both the type and the body come from the
                    // playInfo's own template. The stream template supplies the rest.
                    toLVHlsTemplateInfo(templateModel, sortOrder, lvHlsTemplateInfo, templateModel)
                } else null
        )
    }

    private fun toLVEncodingOptionModel(model: EncodingOptionModel): LVEncodingOptionInfo {
        return LVEncodingOptionInfo(model.id, model.name, model.profile)
    }

    private fun toLVBitrateInfo(model: BitrateModel): LVBitrateInfo {
        return LVBitrateInfo(model.video, model.audio)
    }

    /**
     * Always returns an object, even for a null model, so stream templates are never null after
     * hlsstreams.
     */
    private fun toConvertToHlsTemplateInfo(model: HlsTemplateModel?): LVHlsTemplateInfo {
        return LVHlsTemplateInfo(model?.type, toHlsTemplateMasterBodyInfo(model?.body))
    }

    /**
     * Missing numeric fields become 0, and missing text or list fields stay null.
     */
    private fun toHlsTemplateMasterBodyInfo(model: HlsTemplateBodyModel?): LVHlsTemplateBodyInfo {
        return LVHlsTemplateBodyInfo(
                model?.bandwidths,
                model?.initialBitrate ?: 0,
                model?.resolution,
                model?.templateUrl,
                model?.codecs,
                model?.minBitrate ?: 0,
                model?.maxBitrate ?: 0)
    }

    private fun toLVHlsTemplateInfo(
            model: HlsTemplateModel,
            sortOrder: Int,
            lvHlsTemplateInfo: LVHlsTemplateInfo?,
            otherHlsTemplateModel: HlsTemplateModel?
    ): LVHlsTemplateInfo {
        // The body is built from otherHlsTemplateModel, and only the type comes from model.
        return LVHlsTemplateInfo(model.type, toHlsTemplateBodyInfo(sortOrder, lvHlsTemplateInfo, otherHlsTemplateModel?.body))
    }

    // 해상도의 세로 값이 기준값과 다를 때만 템플릿의 비트레이트를 쓰고, 아니면 sortOrder를 쓴다
    private fun toHlsTemplateBodyInfo(
            sortOrder: Int,
            lvHlsTemplateInfo: LVHlsTemplateInfo?,
            bodyModel: HlsTemplateBodyModel?
    ): LVHlsTemplateBodyInfo {

        // Bandwidths, template URL and bitrate limits come from the first stream's template.
        // Resolution, codecs and the initial bitrate come from the playInfo's own template.
        val bandwidthList: ArrayList<Float>? = lvHlsTemplateInfo?.body?.bandwidths
        val resolution = bodyModel?.resolution?.split("x")

        // Expects resolution shaped like "1280x720"; the part after the first "x" is parsed as an
        // integer and compared. A null body, a null resolution, no "x", or a non-numeric second
        // part falls back to sortOrder. When that value differs from TimerConfig.invalidValue()
        // and the template has an initialBitrate, it is used; otherwise sortOrder is used.
        val sizeSortedValue = if (resolution?.getOrNull(1)?.toIntOrNull().let { it != null && it != TimerConfig.invalidValue() }
                && bodyModel?.initialBitrate != null) {
            bodyModel?.initialBitrate!!
        } else {
            sortOrder
        }

        // When there is no stream template, bandwidths and URL are null and both bitrate limits
        // become 0.
        return LVHlsTemplateBodyInfo(
                bandwidthList,
                sizeSortedValue,
                bodyModel?.resolution,
                lvHlsTemplateInfo?.body?.templateUrl,
                bodyModel?.codecs,
                lvHlsTemplateInfo?.body?.minBitrate ?: 0,
                lvHlsTemplateInfo?.body?.maxBitrate ?: 0)
    }

    companion object {
        /**
         * Maps each of the six app live statuses to the SDK value of the same name.
         */
        fun SDKObjecToApp(liveStatusType: LiveStatusType?): SdkLiveStatusType {
            if (liveStatusType != null) {
                when (liveStatusType) {
                    LiveStatusType.LIVE -> return SdkLiveStatusType.LIVE
                    LiveStatusType.NOT_AVAILABLE_LIVE -> return SdkLiveStatusType.NOT_AVAILABLE_LIVE
                    LiveStatusType.UPCOMING -> return SdkLiveStatusType.UPCOMING
                    LiveStatusType.PREPARE_CLIP -> return SdkLiveStatusType.PREPARE_CLIP
                    LiveStatusType.MOVE_TO_CLIP -> return SdkLiveStatusType.MOVE_TO_CLIP
                    LiveStatusType.LIVE_END -> return SdkLiveStatusType.LIVE_END
                    else -> {
                    }
                }
            }
            // Null input, or any status not listed above, ends here as LIVE_END.
            return SdkLiveStatusType.LIVE_END
        }
    }
}
