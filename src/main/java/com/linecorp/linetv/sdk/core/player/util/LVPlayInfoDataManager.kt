/*
 * Keeps the player's current content state in one process-wide object: the ad and content pair
 * built from a converted play model, its quality and caption lists, and paged playlist data used
 * to step between clips. createPlayInfo drops the previous pair, then makePlayInfo turns the model
 * into a VOD or live info object and copies the quality and caption lists into it. For the two TV
 * model variants it also writes clip, live and playlist numbers back into this object's fields.
 * createPlayInfoList stores one page of clips under a page number, and the next and previous
 * methods read that page through pageIndex and requestTrackIndex. clearAllData and dataClear reset
 * different, overlapping sets of fields, so a caller picks the one whose fields must be reset.
 */
package com.linecorp.linetv.sdk.core.player.util

import com.linecorp.linetv.sdk.core.player.external.convert.ConvertToLIVEPlayModel
import com.linecorp.linetv.sdk.core.player.external.convert.ConvertToLIVETVPlayModel
import com.linecorp.linetv.sdk.core.player.external.convert.ConvertToPlayListModel
import com.linecorp.linetv.sdk.core.player.external.convert.ConvertToPlayModel
import com.linecorp.linetv.sdk.core.player.external.convert.ConvertToVODPlayModel
import com.linecorp.linetv.sdk.core.player.external.convert.ConvertToVODTVPlayModel
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo
import com.linecorp.linetv.sdk.core.player.model.ad.LVADPlayInfo
import com.linecorp.linetv.sdk.core.player.model.live.LVLIVEPlayInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVCaptionInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVClipInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVVODPlayInfo
import com.linecorp.linetv.sdk.core.player.type.LVPlaybackSpeedType
import com.linecorp.linetv.sdk.core.player.type.LVType
import com.linecorp.linetv.sdk.core.player.type.LVVideoZoomModeType
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.StringUtils

internal object LVPlayInfoDataManager {

        private val TAG = "LVPlayInfoDataManager"

    /**
     * PlayInfo 에서 사용되는 Manager 변수 선언
     */
    private var playInfo: Pair<LVPlayInfo?, LVPlayInfo?>? = null
    /**
     * Last model passed to createPlayInfo, stored even when it is null.
     */
    private var playModel: ConvertToPlayModel? = null
    /**
     * Clip pages keyed by page number, one entry per createPlayInfoList call; a later call with
     * the same page number replaces that page.
     */
    private var playList: MutableMap<Int, MutableList<LVClipInfo>>? = null
    private var qualityList: MutableList<LVQualityInfo>? = null
    private var captionList: MutableList<LVCaptionInfo>? = null

    /**
     * 플레이인포, 플레이모델, 클립번호 리스트 데이터 초기화
     */
    private fun clearPlayInfo() {
        // clipNos is emptied in place rather than set to null, so a previously set list stays
        // non-null.
        playInfo = null
        playModel = null
        clipNos?.clear()
    }

    /**
     * 광고플레이 정보 data Set
     */
    private fun makeAdPlayInfo(playModel: ConvertToPlayModel?): LVADPlayInfo {
        // Uses a fixed id and title; only the ad tag URL comes from the model, and it is null when
        // the model or its ad info is null.
        return LVADPlayInfo(0, "AD Title").apply {
            adTagUrl = playModel?.adInfo?.adUrl
        }
    }

    /**
     * Clip 정보 data Set
     */
    private fun makePlayInfo(apiPlayModel: ConvertToPlayModel?): LVPlayInfo? {
        qualityList?.clear()
        captionList?.clear()
        qualityList = ArrayList()
        captionList = ArrayList()
        // Both fields end up holding the lists the model returns, which are null when the model or
        // its lists are null; only the quality list is sorted, in place.
        qualityList = apiPlayModel?.qualityList
        qualityList?.sort()

        // Takes the first quality, in sorted order, whose duration is positive and converts
        // seconds to milliseconds. Example: durations 0.0 and 12.5 give 12500; no positive
        // duration gives 0.
        durationMs = ((qualityList?.firstOrNull { quality -> quality.duration > 0 }
            ?.run { duration }
            ?: 0.0) * 1000).toLong()

        captionList = apiPlayModel?.captionList
        // Only the four converted model types build an info object; any other type, or a null
        // model, yields null.
        return when (apiPlayModel) {
            is ConvertToVODPlayModel -> {
                LVAppLogManager.debug(TAG, "encodingType : ${apiPlayModel.encodeingType}, sourceType : ${apiPlayModel.clip?.sourceType}")
                // Compared case-insensitively with the VOD enum name, so "vod" also matches; a
                // null source type never matches and goes to the error branch.
                if (apiPlayModel.clip?.sourceType.equals(LVType.ContentsType.VOD.name, false)) {
                    apiPlayModel.clip
                        ?.let {
                            LVVODPlayInfo(it.clipNo, it.clipTitle ?: "").apply {
                                previewThumbnail = apiPlayModel.previewThumbnail
                                clip = apiPlayModel.clip
                                sourceType = apiPlayModel.clip?.sourceType
                                // Requires encodeingType to be non-null for VOD sources, because
                                // the !! operator throws on null.
                                streamingType =
                                    LVType.StreamingType.convertStringToStreamingType(
                                        apiPlayModel.encodeingType!!
                                    )
                            }
                        }
                } else {
                    LVAppLogManager.error(TAG, "source Type is Not VOD or null")
                    null
                }
            }

            is ConvertToLIVEPlayModel -> {
                LVLIVEPlayInfo(apiPlayModel.liveNo, apiPlayModel.title ?: "no title").apply {
                    sourceType = apiPlayModel.sourcType
                    liveStatus = apiPlayModel.liveStatus
                    trailer = apiPlayModel.trailer
                    isLiveTimeMachine = apiPlayModel.timeMachine ?: false
                    oliveThumbnailModel = apiPlayModel.timeMachineThumbnail
                    liveStartDate = StringUtils.getStringToDate(apiPlayModel.liveStartDate)
                    liveThumbnailUrl = apiPlayModel.liveThumbnailUrl
                    moveToClipNo = apiPlayModel.movetoClipNo
                    resolutionTemplate = apiPlayModel.resolutionTemplate
                }
            }

            is ConvertToVODTVPlayModel -> {
                // The constructor receives the clip number stored by the previous call; clipNo is
                // then overwritten from the model, and the stored number is updated further down.
                LVVODPlayInfo(currentClipNo.toInt(), apiPlayModel.title ?: "").apply {
                    previewThumbnail = apiPlayModel.previewThumbnail
                    clipNo = apiPlayModel.clipNo?.toInt() ?: 0
                    type = LVType.ContentsType.VOD
                    playModel = apiPlayModel

                    // These writes copy the new VOD TV model into the manager's own fields;
                    // missing values fall back to 0, false, "HLS" or an empty id.
                    this@LVPlayInfoDataManager.currentClipNo = apiPlayModel.clipNo ?: 0L
                    this@LVPlayInfoDataManager.playlistNo = apiPlayModel.playlistNo ?: 0
                    this@LVPlayInfoDataManager.clipNos = apiPlayModel.clipNos?.toMutableList()
                    this@LVPlayInfoDataManager.adultVideo = apiPlayModel.adultVideo ?: false
                    this@LVPlayInfoDataManager.enCodingType = apiPlayModel.enCodingType ?: "HLS"
                    this@LVPlayInfoDataManager.thumbNailUrl = apiPlayModel.thumbnailUrl
                    this@LVPlayInfoDataManager.vodChannelId = apiPlayModel.channelId
                    this@LVPlayInfoDataManager.masterVideoId = apiPlayModel.masterVideoId ?: ""
                }
            }

            is ConvertToLIVETVPlayModel -> {
                // The constructor gets the live number from the model, and the stored live number
                // is updated below.
                LVLIVEPlayInfo(apiPlayModel.liveNo.toInt(), "").apply {
                    sourceType = apiPlayModel.sourceType
                    liveStatus = apiPlayModel.liveStatus
                    isLiveTimeMachine = apiPlayModel.timeMachine
                    // Chosen from the model's time machine flag. Example: timeMachine true gives
                    // LIVE_TIMEMACHINE, false gives LIVE.
                    type =
                        if (isLiveTimeMachine)
                            LVType.ContentsType.LIVE_TIMEMACHINE
                        else
                            LVType.ContentsType.LIVE
                    playModel = apiPlayModel
                    this@LVPlayInfoDataManager.currentLiveNo = apiPlayModel.liveNo.toInt()
                    this@LVPlayInfoDataManager.masterVideoId = apiPlayModel.liveManagerSystemId ?: ""
                }
            }


            else -> {
                null
            }
        }.apply {
            // For the two TV models, playModel was already set inside their branch and
            // originalQualityList is left unset. Other models get a new sorted list of their
            // original qualities and the model itself. The ?. calls skip all of this when the
            // result is null.
            if (apiPlayModel is ConvertToVODTVPlayModel || apiPlayModel is ConvertToLIVETVPlayModel) {
                this?.qualityList = this@LVPlayInfoDataManager.qualityList
                this?.captionList = this@LVPlayInfoDataManager.captionList
            } else {
                this?.qualityList = this@LVPlayInfoDataManager.qualityList
                this?.originalQualityList = apiPlayModel?.originalQualityList?.sorted()
                this?.captionList = this@LVPlayInfoDataManager.captionList
                this?.playModel = apiPlayModel
            }
        }
    }

    /**
     * Resets content fields and the shared lists, but leaves the paging state (requestTrackIndex,
     * pageIndex, moreYN, totalClipCount) and the speed and quality selection to dataClear.
     */
    fun clearAllData() {
        playList?.clear()
        playList = null

        qualityList?.clear()
        qualityList = null

        captionList?.clear()
        captionList = null

        playInfo = null
        playModel = null

        playlistNo = 0
        duration = 0f
        masterVideoId = ""
        currentCaptionIndex = -1
        currentClipNo = 0
        currentLiveNo = 0
        currentPlayListNo = 0
        currentEpisodeId = 0
        currentClipIndex = 0
        seekingTime = 0

        clipNos?.clear()
        adultVideo = false
        enCodingType = "HLS"
        thumbNailUrl = null
        vodChannelId = null
        nextEpisodeId = 0
        nextPlaylistNo = 0
        nextClipNos = null
        hasMore = false
        startOver = false
    }

    /**
     * With a null model this returns null and builds nothing, though the old pair is still dropped
     * and the lists replaced. Otherwise the pair holds ad info first, omitted on replay, and
     * content info second, and the current quality index is copied from the content info.
     */
    fun createPlayInfo(playModel: ConvertToPlayModel?, replay: Boolean): Pair<LVPlayInfo?, LVPlayInfo?>? {
        clearPlayInfo()
        qualityList = ArrayList()
        captionList = ArrayList()

        this.playModel = playModel

        return playModel?.run {
            playInfo = Pair(if (!replay) makeAdPlayInfo(this) else null, makePlayInfo(this))
            playInfo?.second?.let { currentQualityIndex = it.qualityIndex }
            playInfo
        }
    }

    /**
     * Index into the current page's clip list; createPlayInfoList sets it and getPrevClip moves it
     * back.
     */
    var requestTrackIndex = 0

    /**
     * Key of the current page in playList; it starts at 1, and dataClear sets it to 0.
     */
    var pageIndex = 1

    /**
     * Copied from the playlist model; while true, isNextClip reports a next clip whatever the page
     * size.
     */
    var moreYN = true

    var totalClipCount = 0

    var currentPlaybackSpeed = ContinuityContent.DEFAULT_PLAYBACK_SPEED

    var currentQualityIndex = 0

    /**
     * -1 is the value that both reset methods restore.
     */
    var currentCaptionIndex: Int = -1

    var seekingTime: Int = 0

    var masterVideoId: String = ""

    /**
     * PlaylistModel 정보 Set
     */
    fun createPlayInfoList(requestIndex: Int, model: ConvertToPlayListModel?):Int {
        // The map is created on first use and kept across calls, so pages accumulate until
        // dataClear or clearAllData drops it.
        if (playList == null)
        playList = mutableMapOf()

        model?.run {
            LVAppLogManager.debug(TAG, "requestIndex : $requestIndex currentTrackIndex : $currentTrackIndex")
            this@LVPlayInfoDataManager.playlistNo = this.playlistNo
            requestTrackIndex = requestIndex
            this@LVPlayInfoDataManager.pageIndex = pageIndex
            moreYN = this.moreYn
            totalClipCount = this.clipCount
            // Stored under the page number just set, replacing any page already stored under that
            // number.
            this@LVPlayInfoDataManager.playList?.put(this@LVPlayInfoDataManager.pageIndex,this.clipList as MutableList<LVClipInfo>)
            LVAppLogManager.debug(TAG, "playList size :::   ${this@LVPlayInfoDataManager.playList?.get(this@LVPlayInfoDataManager.pageIndex)?.size ?: 0}")
            // This is a non-local return out of createPlayInfoList itself, giving back the
            // requested index; a null model skips the block and yields 0.
            return requestTrackIndex
        }
        return 0
    }

    /**
     * PlaylistModel 데이터 초기화
     */
    fun dataClear() {
        // Also drops the play info, model and lists; unlike clearAllData it leaves clip, live and
        // episode numbers untouched.
        LVAppLogManager.debug(TAG, "dataClear()")
        playList?.clear()
        qualityList?.clear()
        captionList?.clear()
        playInfo = null
        playModel = null
        playList = null
        qualityList = null
        captionList = null
        playlistNo = 0
        requestTrackIndex = 0
        pageIndex = 0
        moreYN = false
        totalClipCount = 0
        currentPlaybackSpeed = ContinuityContent.DEFAULT_PLAYBACK_SPEED
        currentQualityIndex = 0
        currentCaptionIndex = -1
    }

    var currentClipIndex = 0

    fun getNextClip(): LVClipInfo? {
        // Reads the clip at requestTrackIndex on the current page without moving any index; gives
        // null when the page is missing, is empty or is too short. Example: a page of 3 clips with
        // requestTrackIndex 3 gives null.
        return if (playList?.get(pageIndex)?.size ?: 0 > 0) {
            if (playList?.get(pageIndex)?.size ?: 0 > requestTrackIndex) {
                playList?.get(pageIndex)?.get(requestTrackIndex)
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Same bounds checks with an index the caller gives; requestTrackIndex is not updated.
     */
    fun getNextClip(nextIndex: Int): LVClipInfo? {
        return if (playList?.get(pageIndex)?.size ?: 0 > 0) {
            if (playList?.get(pageIndex)?.size ?: 0 > nextIndex) {
                playList?.get(pageIndex)?.get(nextIndex)
            } else {
                null
            }
        } else {
            null
        }
    }

    fun isNextClip(): Boolean {
        val size = playList?.get(pageIndex)?.size ?: 0
        LVAppLogManager.debug(TAG, "isNextClip(requestTrackIndex $requestTrackIndex size : $size)")
        // Without more pages, a next clip exists only if one follows the current index. Example:
        // with 5 clips, index 3 gives true (5 > 4) and index 4 gives false.
        return if (moreYN) {
            true
        } else if (size > requestTrackIndex + 1) {
            playList?.get(pageIndex)?.get(requestTrackIndex) != null
        } else {
            false
        }
    }

    /**
     * Returns the clip number at requestIndex paired with moreYN, or null when the page is
     * missing, is empty or is shorter than the index.
     */
    fun requestClip(requestIndex: Int):Pair<Int?, Boolean>? {
        val size = playList?.get(pageIndex)?.size ?: 0
        LVAppLogManager.debug(TAG, "size : $size")
        return if (playList?.get(pageIndex)?.size ?: 0 > 0) {
            if (playList?.get(pageIndex)?.size ?: 0 > requestIndex) {
                Pair(playList?.get(pageIndex)?.get(requestIndex)?.clipNo,moreYN)
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Steps back one clip, moving requestTrackIndex and currentIndex together, and crosses to the
     * previous page's last clip when at index 0 on a page above 1. Example: on page 2 at index 0,
     * with page 1 holding 20 clips, both indexes become 19 and clip 19 of page 1 is returned. On
     * page 1 at index 0 nothing moves and null is returned.
     */
    fun getPrevClip(): LVClipInfo? {
        LVAppLogManager.debug(TAG, "getPrevClip(pageIndex : $pageIndex)")
        var result: LVClipInfo? = null
        if (pageIndex > 1) {
            if (requestTrackIndex > 0) {
                LVAppLogManager.debug(TAG, "getPrevClip(size : ${playList?.get(pageIndex)?.size ?: 0} currentIndex $currentIndex requestTrackIndex $requestTrackIndex)")
                currentIndex--
                requestTrackIndex--
                result = playList?.get(pageIndex)?.get(requestTrackIndex)
            } else {
                // 이전 페이지의 마지막 트랙으로 이동
                --pageIndex
                if (pageIndex > 0) {
                    requestTrackIndex = (playList?.get(pageIndex)?.size ?: 0) - 1
                    currentIndex = (playList?.get(pageIndex)?.size ?: 0) - 1
                    LVAppLogManager.debug(TAG, "getPrevClip else(size : ${playList?.get(pageIndex)?.size ?: 0} pageIndex $pageIndex requestTrackIndex $requestTrackIndex)")
                    // The result stays null when the previous page's last index is -1 for a
                    // missing or empty page.
                    if (requestTrackIndex >= 0) {
                        result = playList?.get(pageIndex)?.get(requestTrackIndex)
                    }
                }
            }
        } else if (requestTrackIndex > 0) {
            currentIndex--
            requestTrackIndex--
            if ((playList?.get(pageIndex)?.size ?: 0) > currentIndex) {
                LVAppLogManager.debug(TAG, "getPrevClip(size : ${playList?.get(pageIndex)?.size ?: 0} currentpageIndex :  $pageIndex ,requestTrackIndex : $requestTrackIndex)")
                result = playList?.get(pageIndex)?.get(requestTrackIndex)
            }
        }
        return result
    }

    fun isPrevClip(): Boolean {
        // False only on page 1 at index 0; any other page, including 0, gives true.
        return pageIndex != 1 || requestTrackIndex != 0
    }

    fun getPlayInfo(): Pair<LVPlayInfo?, LVPlayInfo?>? = playInfo

    fun setPlayInfo(playInfo: Pair<LVPlayInfo?, LVPlayInfo?>?) {
        // A null argument is ignored and leaves the stored pair unchanged, so resetting it goes
        // through the clear methods.
        playInfo?.run {
            this@LVPlayInfoDataManager.playInfo = this
        }
    }

    fun getPlayInfoList(): Map<Int, List<LVClipInfo>>? = playList

    /**
     * Also gives true when no map exists.
     */
    fun getPlayListEmpty(): Boolean? = playList?.isEmpty() ?: true

    fun getPlayTotalCount(): Int {
        var result = 0
        // 페이지 번호는 1부터 시작
        for (i in 0 until (playList?.size ?: 0)) {
            // Sums pages keyed 1 to n, where n is the number of stored pages. Example: pages 1 and
            // 2 holding 20 and 7 clips give 27.
            result += playList?.get(i + 1)?.size ?: 0
        }
        return result
    }

    fun getSupportedCaptionOptionList(): List<LVCaptionInfo> = captionList ?: ArrayList()

    fun getSupportedQualityOptionList(): List<LVQualityInfo> = qualityList ?: ArrayList()

    /**
     * Speed options are offered only when the content info is VOD; live content gets an empty
     * list.
     */
    fun getSupportedSpeedOptionList(): List<LVPlaybackSpeedType> = if (playInfo?.second is LVVODPlayInfo) {
        LVPlaybackSpeedType.values().toMutableList()
    } else {
        ArrayList()
    }

    /**
     * QUALITY and RATIO are always present, CAPTION only when captions exist, SPEED only for VOD.
     * Example: VOD with captions gives CAPTION, QUALITY, SPEED, RATIO; live without captions gives
     * QUALITY, RATIO.
     */
    fun getSupportedOptionMenu(): List<String> {
        val result = mutableListOf<String>().apply {
            try {
                if (captionList?.size ?: 0 > 0) {
                    add("CAPTION")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            add("QUALITY")
            if (playInfo?.second is LVVODPlayInfo) {
                add("SPEED")
            }
            add("RATIO")
        }
        return result
    }

    /**
     * Every zoom mode is offered, whatever the content type.
     */
    fun getSupportedRatioOptionList(): List<LVVideoZoomModeType> = LVVideoZoomModeType.values().toMutableList()

    /**
     * 컨텐츠별 필요한 데이터 Set
     */
    var currentClipNo: Long = 0

    /**
     * Set from the live TV model in makePlayInfo and reset to 0 by clearAllData.
     */
    var currentLiveNo: Int = 0

    var currentPlayListNo: Long = 0

    var currentEpisodeId: Long = 0

    var hasMore: Boolean = false

    var duration: Float = 0F

    /**
     * Derived in makePlayInfo from the first positive quality duration; neither clear method
     * resets it.
     */
    var durationMs: Long = 0

    var isTemplateBased = false

    /**
     * A copy of the VOD TV model's clip numbers; clearPlayInfo and clearAllData empty it but do
     * not set it to null.
     */
    var clipNos: MutableList<Long>? = null

    var playlistNo: Int = 0

    var adultVideo: Boolean = false

    /**
     * "HLS" is the fallback used in makePlayInfo and restored by clearAllData.
     */
    var enCodingType: String = "HLS"

    var thumbNailUrl: String? = null

    var vodChannelId: String? = null

    var nextEpisodeId: Long = 0

    var nextPlaylistNo: Int = 0

    var nextClipNos: List<Int>? = null

    var startOver: Boolean = false

    /**
     * getPrevClip moves it together with requestTrackIndex; neither clear method resets it.
     */
    var currentIndex: Int = 0
}
