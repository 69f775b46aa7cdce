/*
 * Converts a player API play model into the SDK's playback model, taking the live builder when a
 * live status is present and the VOD builder otherwise, then adding captions. The stream list is
 * mapped first by hlsStreams and passed to both builders. The builders turn each play info entry
 * into an LVQualityInfo, either through qualityList, which also copies the first stream's master
 * HLS template fields into it, or through drmQualityList for DRM content. Both quality builders
 * put a synthetic entry at index 0. The object keeps no state of its own, but qualityList clears
 * the shared HLSManifestSwitchManager cache and writes into the input play info templates.
 */
package com.linecorp.linetv.player.util

import android.text.TextUtils
import com.linecorp.linetv.model.common.JsonModelList
import com.linecorp.linetv.model.conninfo.ConnInfoManager
import com.linecorp.linetv.model.player.TVBitrateModel
import com.linecorp.linetv.model.player.TVCaptionModel
import com.linecorp.linetv.model.player.TVClipPreviewThumbnailModel
import com.linecorp.linetv.model.player.TVDRMModel
import com.linecorp.linetv.model.player.TVEncodingOptionModel
import com.linecorp.linetv.model.player.TVHlsTemplateBodyModel
import com.linecorp.linetv.model.player.TVHlsTemplateModel
import com.linecorp.linetv.model.player.TVPlayInfoModel
import com.linecorp.linetv.model.player.TVPlayMetaModel
import com.linecorp.linetv.model.player.TVPlayModel
import com.linecorp.linetv.model.player.TVStreamsModel
import com.linecorp.linetv.sdk.core.config.LVPlayerPolicy
import com.linecorp.linetv.sdk.core.player.external.convert.ConvertToLIVETVPlayModel
import com.linecorp.linetv.sdk.core.player.external.convert.ConvertToPlayModel
import com.linecorp.linetv.sdk.core.player.external.convert.ConvertToVODTVPlayModel
import com.linecorp.linetv.sdk.core.player.model.ad.LVAdInfo
import com.linecorp.linetv.sdk.core.player.model.list.LVPlayListInfo
import com.linecorp.linetv.sdk.core.player.model.template.LVHlsTemplateBodyInfo
import com.linecorp.linetv.sdk.core.player.model.template.LVHlsTemplateInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVBitrateInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVCaptionInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVDRMInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVEncodingOptionInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVPlayMetaInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVPreviewThumbnailInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVStreamInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVStreamsKeyInfo
import com.linecorp.linetv.sdk.core.player.type.LVType
import com.linecorp.linetv.sdk.core.player.type.LiveStatusType
import com.linecorp.linetv.sdk.core.player.util.HLSManifestSwitchManager

object ApiTVDataConverter {

    /**
     * Returns null only when the input is null. Otherwise it returns the chosen VOD or live model,
     * and when the API sends captions its caption list is rebuilt here.
     */
    fun convertModelToInfo(playModel: TVPlayModel?): ConvertToPlayModel? {
        if (playModel != null) {
            // A null liveStatus is the only signal that selects the VOD path, so a live response
            // must always carry a status.
            var model : ConvertToPlayModel?
            if (playModel.liveStatus == null) { //  VOD
                model = toConvertToVODPlayInfo(
                    playModel,
                    playModel.drm,
                    playModel.clipNo,
                    playModel.playListNo,
                    playModel.encodingType,
                    playModel.masterVideoId,
                    playModel.dfpAdTagUrl,
                    hlsStreams(playModel.streams),
                    playModel.adultVideo,
                    playModel.clipNos,
                    playModel.previewThumbnailInfo,
                    playModel.title,
                    playModel.thumbnailUrl,
                    playModel.channelId ?: "",
                    playModel.meta,
                    playModel.playInfoList,
                    false
                )
            } else {// LIVE
                model = toConvertToLivePlayModel(
                    playModel, playModel.dfpAdTagUrl, playModel.clipNo,
                    playModel.liveManagerSystemId,
                    playModel.liveStatus,
                    playModel.timeMachine,
                    hlsStreams(playModel.streams),
                    playModel.playInfoList
                )
            }
            // Whatever caption list the builder set is replaced. Slot 0 is an empty LVCaptionInfo
            // holding only the first API caption's source URL, and the converted captions are
            // appended after it, so caption data starts at index 1.
            val captionTVModelList = playModel.captionList
            if (captionTVModelList != null && captionTVModelList.isNotEmpty()) {
                model?.captionList = ArrayList()
                model?.captionList?.add(LVCaptionInfo())
                model?.captionList?.let {
                    it[0].url = captionTVModelList[0].source
                }
                model?.captionList?.let {
                    convertCaptionModelListToCaptionInfoList(captionTVModelList, it)
                }
            }

            return model
        }
        return null
    }

    /**
     * DRM content always reports the DASH encoding type whatever the API sent, and it gets its
     * quality list from drmQualityList instead of qualityList. The caption list starts empty and
     * is filled later by convertModelToInfo. The ad info object is created even when the ad tag
     * URL is null.
     */
    private fun toConvertToVODPlayInfo(
        playModel: TVPlayModel,
        drm: Boolean,
        clipNo: Long,
        playListNo: Int,
        enCodingType: String,
        masterVideoId: String?,
        dfpAdUrl: String?,
        streamsModel: List<LVStreamInfo>?,
        adultVideo: Boolean,
        clipNos: List<Long>?,
        previewThumbnailModel: TVClipPreviewThumbnailModel?,
        title: String,
        thumbnailUrl: String?,
        channelId: String,
        metaModel: TVPlayMetaModel?,
        playInfoList: JsonModelList<TVPlayInfoModel>?,
        isLive: Boolean
    ): ConvertToVODTVPlayModel {
        //if it is drm contents, return StreamingType.DASH value.
        val encodeType = if (drm == false) enCodingType else LVType.StreamingType.DASH.name

        var lvPlayMetaInfo: LVPlayMetaInfo? = null

        metaModel?.let { lvPlayMetaInfo = toLVPlayMetaInfo(it) }

        var lvAdInfo: LVAdInfo? = null

        lvAdInfo = LVAdInfo(dfpAdUrl)

        var captionList = ArrayList<LVCaptionInfo>()

        val qualityInfoList: List<LVQualityInfo>?
        if (drm == false) {
            qualityInfoList = qualityList(playInfoList, streamsModel)
        } else {
            qualityInfoList = drmQualityList(playInfoList)
        }

        var lvPreviewThumbnailInfo: LVPreviewThumbnailInfo? = null

        previewThumbnailModel?.let { lvPreviewThumbnailInfo = toLVPreviewThumbnailInfo(it) }

        return ConvertToVODTVPlayModel(
            clipNo,
            playListNo,
            encodeType,
            masterVideoId,
            adultVideo,
            clipNos,
            lvPreviewThumbnailInfo,
            thumbnailUrl,
            channelId,
            title,
            lvPlayMetaInfo,
            isLive,
            lvAdInfo,
            captionList,
            qualityInfoList?.toMutableList(),
            streams = streamsModel?.toMutableList(),
        )
    }

    /**
     * A live model always has the literal encoding type "LIVE". Its quality list is always built
     * by the non-DRM qualityList, so DRM data on live play infos is passed on per entry but no DRM
     * auto entry is made.
     */
    private fun toConvertToLivePlayModel(
        playModel: TVPlayModel,
        dfpAdUrl: String?,
        liveNo: Long,
        liveManagerSystemId: String?,
        liveStatus: LiveStatusType?,
        timeMachine: Boolean,
        streams: List<LVStreamInfo>?,
        playInfoList: JsonModelList<TVPlayInfoModel>?
    ): ConvertToLIVETVPlayModel {
        var lvAdInfo: LVAdInfo? = null

        lvAdInfo = LVAdInfo(dfpAdUrl)

        return ConvertToLIVETVPlayModel(
            liveNo,
            liveManagerSystemId,
            "LIVE",
            liveStatus,
            timeMachine,
            lvAdInfo,
            qualityList(playInfoList, streams)?.toMutableList(),
            streams = streams?.toMutableList()
        )
    }

    /**
     * Every stream gets a key info and a template info object even when its key or template model
     * is null; only their fields are then null or zero. The result keeps the API order, and only
     * element 0 is read later for the master URL and template.
     */
    private fun hlsStreams(streams: JsonModelList<TVStreamsModel>?): List<LVStreamInfo>? {
        if (streams == null) return null

        return streams.map { tvModel ->
            LVStreamInfo(
                tvModel.type,
                tvModel.source,
                LVStreamsKeyInfo(
                    tvModel.streamKeyModel?.type,
                    tvModel.streamKeyModel?.name,
                    tvModel.streamKeyModel?.value
                ),
                toConvertToHlsTemplateInfo(tvModel.hlsTemplateModel)
            )
        }.toMutableList()
    }

    /**
     * Builds one selectable quality: index is its 0-based position among the play infos, and size
     * is the total play info count. The sorting or display value comes from
     * LVPlayerPolicy.tvInitialScreen.
     */
    private fun toInfoListToQualityInfo(
        index: Int,
        size: Int,
        streams: LVStreamInfo?,
        infoModel: TVPlayInfoModel
    ): LVQualityInfo {
        val playInfoList : LVPlayListInfo?=toConvertToPlayInfoList(
            infoModel,
            streams?.hlstemplateInfo, infoModel.bitrate,
            infoModel.encodingOption, infoModel.template, infoModel.drm)

        // The key is appended only when both name and value are non-empty. For example, name
        // "token" and value "abc" give "?token=abc", while a missing value gives no query at all.
        val query = (if ((!TextUtils.isEmpty(streams?.streamKeyModel?.name) &&
                    !TextUtils.isEmpty(streams?.streamKeyModel?.value)
                )
            ) "?" + streams?.streamKeyModel?.name + "=" + streams?.streamKeyModel?.value else ""
                )

        // The stream URL takes precedence over the per-quality source. With neither present the
        // URL is just the query, or an empty string.
        val playUrl = (streams?.source ?: infoModel.source ?: "") + query

        return LVQualityInfo(
            index,
            size,
            playInfoList,
            playUrl,
            LVPlayerPolicy.tvInitialScreen
        )
    }

    /**
     * DRM qualities have no play URL of their own; playback goes through the DRM source. Their
     * policy value is tvInitialBitrate, not the tvInitialScreen used for non-DRM entries.
     */
    private fun toDrmInfoListToQualityInfo(
        index: Int,
        playInfoListSize : Int,
        infoModel: TVPlayInfoModel
    ): LVQualityInfo {
        val playInfoList = toConvertToDrmPlayInfoList(infoModel,
            infoModel.bitrate,
            infoModel.encodingOption)

        return LVQualityInfo(
            index,
            playInfoListSize,
            playInfoList,
            "",
            LVPlayerPolicy.tvInitialBitrate
        )
    }

    /**
     * Width and height fall back to 0 without an encoding option, and no source or HLS template is
     * set for DRM entries.
     */
    private fun toConvertToDrmPlayInfoList(
        playInfoModel: TVPlayInfoModel,
        bitrateModel: TVBitrateModel?,
        encodingOptionModel: TVEncodingOptionModel?
    ): LVPlayListInfo? {
        val drm = playInfoModel.drm
        return LVPlayListInfo(
            playInfoModel.id,
            playInfoModel.duration,
            encodingOptionModel?.width ?: 0,
            encodingOptionModel?.height ?: 0,
            encodingOptionModel?.let { toLVEncodingOptionModel(it) },
            bitrateModel?.let { toLVBitrateInfo(it) },
            null,
            template = null,
            drm = drm?.let { toDrmInfo(it) }
        )
    }

    private fun qualityList(
        playInfoList: JsonModelList<TVPlayInfoModel>?,
        streams: List<LVStreamInfo>?
    ): List<LVQualityInfo>? {
        val qualityList: MutableList<LVQualityInfo> = ArrayList()
        // Size counts play infos only, so the prepended master entry is not included in it.
        val size = playInfoList?.size ?: 0
        //Cleanup for Quality List
        HLSManifestSwitchManager.clearCache()

        // Only the first stream is used, both for the template fields and for the master URL.
        if (streams != null && streams.size > 0) {
            val tempValue = (playInfoList?.mapIndexed { index, model ->
                try {
                    // The master playlist's extInfos, version, media sequence and target duration
                    // are written into this play info's own template body, which changes the
                    // caller's model. The copy needs both template bodies and the master template
                    // type to be present.
                    if (model.template?.bodyModel != null &&
                        streams[0].hlstemplateInfo?.bodyModel != null
                        && streams[0].hlstemplateInfo?.type != null){

                        model.template.bodyModel.extInfos = streams[0].hlstemplateInfo?.bodyModel?.extInfos
                        model.template.bodyModel.version = streams[0].hlstemplateInfo?.bodyModel?.version
                        model.template.bodyModel.mediasequence = streams[0].hlstemplateInfo?.bodyModel?.mediasequence ?: 0
                        model.template.bodyModel.targetDuration = streams[0].hlstemplateInfo?.bodyModel?.targetDuration ?: 0
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                // Any exception thrown while copying is printed and ignored, so this entry is
                // still built, possibly without the master fields.
                toInfoListToQualityInfo(index, size, streams[0], model)
            })?.toMutableList()

            if (tempValue != null) {
                qualityList.addAll(tempValue)
            }

            val metaUrl = streams[0].source
            val metaQueryInfo = streams[0].streamKeyModel?.let {
                Pair(it.name ?: "", it.value ?: "")
            }
            // The master entry goes in after the loop at index 0, so per-quality entries sit at
            // list positions 1..n while their own index stays 0-based. For example, 3 play infos
            // give a list of 4, and the entry at position 1 carries index 0 and size 3.
            qualityList.add(0, LVQualityInfo(metaUrl, metaQueryInfo))
        }else{
            // Without streams there is no master entry, and a null play info list yields null
            // instead of an empty list.
            return playInfoList?.mapIndexed { index, model ->
                toInfoListToQualityInfo(index,size,null, model)
            }?.toMutableList()
        }
        return qualityList
    }

    private fun getQuery(playUrl: String): Pair<String, String> {
        val endOfPath = playUrl.split('?').last()
        val equalIndex = endOfPath.indexOf('=')
        return if (equalIndex < 0 || equalIndex >= endOfPath.length) {
            "" to ""
        } else {
            val tokenKey = endOfPath.substring(0, equalIndex)
            val tokenValue = endOfPath.substring(equalIndex, endOfPath.length)
            tokenKey to tokenValue
        }
    }

    /**
     * Never returns null: even with no play infos the list holds one auto entry, whose source and
     * DRM info are then null.
     */
    private fun drmQualityList(playInfoList: JsonModelList<TVPlayInfoModel>?): List<LVQualityInfo> {
        val qualityList: MutableList<LVQualityInfo> = ArrayList()
        val size = playInfoList?.size ?: 0

        val tempValue = playInfoList?.mapIndexed { index, model ->
            toDrmInfoListToQualityInfo(index, size, model)
        }?.toMutableList()
        if (tempValue != null) {
            qualityList.addAll(tempValue)
        }

        // The auto entry's DRM info is picked before that entry is prepended, so the search sees
        // only the per-quality entries.
        val drmInfo = getAutoQulityDrmInfo(qualityList)
        val autoQuality = LVQualityInfo(drmInfo?.source, null)
        autoQuality.drmInfo = drmInfo
        qualityList.add(0, autoQuality)
        return qualityList
    }

    /**
     * LVPlayerPolicy 에 설정된 초기 화질의 DRM 정보를 가져옵니다.
     * 해당 값과 같은 정보가 없으면 DRM 정보가 있는 첫 번째 값을 가져옵니다.
     * @param qualityInfoList Quality 정보들
     */
    private fun getAutoQulityDrmInfo(qualityInfoList: MutableList<LVQualityInfo>): LVDRMInfo? {
        // drmInfo records a match for the policy's initial screen, while defaultQualityInfo
        // records the first entry with any DRM info as a fallback.
        var drmInfo: LVDRMInfo? = null
        var defaultQualityInfo: LVDRMInfo? = null
        val initScreen = LVPlayerPolicy.tvInitialScreen
        val qName = "${initScreen}P"
        for (i in qualityInfoList.indices) {
            // An entry matches either by height or by a name such as "720P" when the policy value
            // is 720. A match without DRM info does not stop the search.
            if (initScreen == qualityInfoList[i].height || (qualityInfoList[i].qualityName == qName)) {
                if (qualityInfoList[i].drmInfo != null) {
                    drmInfo = qualityInfoList[i].drmInfo
                    break
                }
            }

            //Init screen 정보를 가져오지 못했을 때 대비
            if (defaultQualityInfo == null && qualityInfoList[i].drmInfo != null) {
                defaultQualityInfo = qualityInfoList[i].drmInfo
            }
        }
        // Example with initial screen 720 and entries [480 with DRM A, 720 with DRM B]: B is
        // returned. If no 720 entry exists, A is returned. If no entry has DRM info, null is
        // returned.
        return drmInfo ?: defaultQualityInfo
    }

    /**
     * model 의 정보와 같은 정보를 가지고 있는 LVCaptionInfo 가 있는지 확인합니다.
     * @param compare 비교할 대상
     * @param target 자막 정보 Model
     */
    private fun isCaptionDuplicate(compare: LVCaptionInfo, target: TVCaptionModel): Boolean {
        // The language is compared ignoring case against the existing entry's display language
        // code, and any difference in language means the two are not duplicates.
        if (compare.subtitleLanguage.languageCodeToDisplay.equals(target.language, true)) {
            //type 이 다를 때 USER, NONE 조합이 아니면 false
            if (compare.registerType != target.type) {
                //Type USER 과 NONE 은 같은 취급을 합니다.
                if (arrayOf(
                        LVCaptionInfo.CaptionRegisterType.USER,
                        LVCaptionInfo.CaptionRegisterType.NONE)
                        .contains(target.type) &&
                    arrayOf(
                        LVCaptionInfo.CaptionRegisterType.USER,
                        LVCaptionInfo.CaptionRegisterType.NONE
                    ).contains(compare.registerType)) {
                    // For example, a USER caption and a NONE caption in the same language count as
                    // duplicates, but a USER caption and a FAN caption do not.
                    return true
                }
                return false
            }
            //register type fan 일 때 fan name 을 비교합니다.
            return when (target.type) {
                // Two FAN captions in the same language are duplicates only when their fan names
                // match ignoring case. Any other shared type in the same language is always a
                // duplicate.
                LVCaptionInfo.CaptionRegisterType.FAN -> {
                    //type FAN 경우 FAN 이름이 같지 않을 때 false.
                    compare.fanName.equals(target.fanName, true)
                }
                else ->{
                    true
                }
            }
        } else {
            return false
        }
    }

    /**
     * TVCaptionModel 을 LVCaptionInfo 로 변환합니다.
     * @param source 자막 정보를 가지고 있는 리스트
     * @param target 자막 정보 가져올 대상
     */
    private fun convertCaptionModelListToCaptionInfoList(
        source: JsonModelList<TVCaptionModel>,
        target: MutableList<LVCaptionInfo>
    ) {
        // finalIndex is the number suffix given to the next duplicate label. It grows with each
        // duplicate in a row and goes back to 1 whenever a non-duplicate caption is added.
        var finalIndex = 1
        for (i in 0 until source.size) {
            //label 과 language 가 유효하지 않은 자막은 건너뜁니다.
            if (!LVCaptionInfo.validateCaptionModel(source[i].label, source[i].language)) continue

            // The check runs against everything already in target: what the caller put there
            // first, plus the captions added earlier in this loop.
            val compareList = target.filter { c ->
                isCaptionDuplicate(c, source[i])
            }
            // For example, three English USER captions labelled "English" become "English",
            // "English 1" and "English 2". A fourth caption that is not a duplicate resets the
            // counter, so later duplicates start again at 1.
            val temp = if (compareList.isNotEmpty()) {
                LVCaptionInfo(
                    source[i].locale,
                    source[i].displayLabel + " $finalIndex",
                    source[i].source,
                    source[i].type,
                    source[i].fanName
                )
                .also{
                    finalIndex++
                }
            } else {
                finalIndex = 1
                LVCaptionInfo(
                    source[i].locale,
                    source[i].displayLabel,
                    source[i].source,
                    source[i].type,
                    source[i].fanName
                )
            }
            target.add(
                temp
            )
        }
    }

    /**
     * Always returns a template object. A null model gives a null type and a body whose numeric
     * fields are 0.
     */
    private fun toConvertToHlsTemplateInfo(model: TVHlsTemplateModel?): LVHlsTemplateInfo {
        return LVHlsTemplateInfo(model?.type, toHlsTemplateMasterBodyInfo(model?.bodyModel))
    }

    /**
     * The type comes from the per-quality template model. tvHlsTemplateModel supplies only the
     * body's bandwidth, resolution and format.
     */
    private fun toLVHlsTemplateInfo(
        model: TVHlsTemplateModel,
        hlstemplateV2Info: LVHlsTemplateInfo?,
        tvHlsTemplateModel: TVHlsTemplateModel?
    ): LVHlsTemplateInfo {
        return LVHlsTemplateInfo(
            model.type,
            toHlsTemplateBodyInfo(hlstemplateV2Info, tvHlsTemplateModel?.bodyModel)
        )
    }

    private fun toHlsTemplateBodyInfo(
        masterhlstemplateV2Info: LVHlsTemplateInfo?,
        bodyModelTV: TVHlsTemplateBodyModel?
    ): LVHlsTemplateBodyInfo {
        // The playlist-level fields (extInfos, version, media sequence, target duration) come from
        // the master stream template. The variant fields (bandwidth, resolution, format) come from
        // the per-quality body. Missing numbers become 0.
        return LVHlsTemplateBodyInfo(
            masterhlstemplateV2Info?.bodyModel?.extInfos,
            bodyModelTV?.bandWidth ?: 0,
            bodyModelTV?.resolution,
            masterhlstemplateV2Info?.bodyModel?.version,
            bodyModelTV?.format,
            masterhlstemplateV2Info?.bodyModel?.mediasequence ?: 0,
            masterhlstemplateV2Info?.bodyModel?.targetDuration ?: 0
        )
    }

    /**
     * Copies all seven body fields from one model, with 0 for missing numbers. This is the form
     * used for the stream's own master template.
     */
    private fun toHlsTemplateMasterBodyInfo(bodyModelTV: TVHlsTemplateBodyModel?): LVHlsTemplateBodyInfo {
        return LVHlsTemplateBodyInfo(
            bodyModelTV?.extInfos,
            bodyModelTV?.bandWidth ?: 0,
            bodyModelTV?.resolution,
            bodyModelTV?.version,
            bodyModelTV?.format,
            bodyModelTV?.mediasequence ?: 0,
            bodyModelTV?.targetDuration ?: 0
        )
    }

    /**
     * The HLS template is built only when the play info has one; it then merges that template with
     * the first stream's master template.
     */
    private fun toConvertToPlayInfoList(
        playInfoModel: TVPlayInfoModel,
        hlstemplateV2Info: LVHlsTemplateInfo?,
        tvBitrateModel: TVBitrateModel?,
        encodingOptionModel: TVEncodingOptionModel?,
        templateModelTV: TVHlsTemplateModel?,
        drmModel: TVDRMModel?
    ): LVPlayListInfo? {
        return LVPlayListInfo(
            playInfoModel.id,
            playInfoModel.duration,
            encodingOptionModel?.width ?: 0,
            encodingOptionModel?.height ?: 0,
            encodingOptionModel?.let { toLVEncodingOptionModel(it) },
            tvBitrateModel?.let { toLVBitrateInfo(it) },
            playInfoModel.source,
            templateModelTV?.let {
                // The same template model is passed twice, as both the type source and the body
                // source.
                toLVHlsTemplateInfo(
                    it,
                    hlstemplateV2Info,
                    it
                )
            },
            drmModel?.let { toDrmInfo(it) }
        )
    }

    /**
     * The preview URL is passed through ConnInfoManager.getThumbNailSeekingWebPUrl, not copied as
     * sent. The sizes and counts are copied unchanged.
     */
    private fun toLVPreviewThumbnailInfo(model: TVClipPreviewThumbnailModel): LVPreviewThumbnailInfo {
        return LVPreviewThumbnailInfo(
            previewThumbnailUrl = ConnInfoManager.getThumbNailSeekingWebPUrl(model.previewThumbnailUrl),
            thumbnailWidth  = model.thumbnailWidth,
            thumbnailHeight = model.thumbnailHeight,
            thumbnailCount = model.thumbnailCount,
            panelWidth = model.panelWidth
        )
    }

    /**
     * The API model has no values for apiList and pcTID, so both are always null.
     */
    private fun toLVPlayMetaInfo(model: TVPlayMetaModel) : LVPlayMetaInfo{
        return LVPlayMetaInfo(
            apiList = null,
            playCount = model.playCount,
            pcTID = null,
            playTime = model.playTime,
            share = model.share
        )
    }

    private fun toLVBitrateInfo(model: TVBitrateModel): LVBitrateInfo {
        return LVBitrateInfo(
            video = model.video,
            audio = model.audio
        )
    }

    private fun toLVEncodingOptionModel(model: TVEncodingOptionModel): LVEncodingOptionInfo {
        return LVEncodingOptionInfo(
            name = model.name,
            id = model.id,
            profile = model.profile
        )
    }

    private fun toDrmInfo(model : TVDRMModel) : LVDRMInfo {
        return LVDRMInfo(
            type = model.type,
            contentId = model.contentId,
            certificationUrl = model.certificationUrl,
            licenseUrl = model.licenseUrl,
            source = model.source
        )
    }
}
