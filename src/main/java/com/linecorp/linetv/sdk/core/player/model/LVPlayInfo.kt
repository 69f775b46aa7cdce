package com.linecorp.linetv.sdk.core.player.model

import com.linecorp.linetv.sdk.core.config.LVPlayerPolicy
import com.linecorp.linetv.sdk.core.player.external.convert.ConvertToPlayModel
import com.linecorp.linetv.sdk.core.player.model.vod.LVCaptionInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVClipInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVPreviewThumbnailInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo
import com.linecorp.linetv.sdk.core.player.type.LVType
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager

/**
 * 플레이어에서 필요한 재생 관련 설정 모델
 */
open class LVPlayInfo {
    companion object {
        private const val TAG = "LVPlayInfo"
    }

    open var clipNo: Int = 0
    open var title: String? = null
    var type: LVType.ContentsType = LVType.ContentsType.VOD
    var streamingType: LVType.StreamingType = LVType.StreamingType.HLS
    var initialBitrate: Int = 0
    /**
     * -1 is the starting value, held until a duration is assigned.
     */
    var duration: Float = -1f
    var lastPlayTime: Int = -1
    var adLastPlayTime: Int = -1
    /**
     * -1 means no caption is selected; assigning a non-null captionList moves this to 0.
     */
    var captionIndex: Int = -1
    /**
     * -1 means no quality is selected; it is normally derived when qualityList is assigned.
     */
    var qualityIndex: Int = -1

    var allVideoComplete = false
    var continueWatchTime: Int = 0
    var adultVideo = false
    var captionEnabled = true
    var captionLanguage: String = ""
    var missionStickerUrl: String? = null

    var previewThumbnail: LVPreviewThumbnailInfo? = null
    var sourceType: String? = null
    var adId: String? = null
    var trailerContent = false
    var isReplay: Boolean = false
    var isToPrepareOnResume: Boolean = true
    var proxyMode: Boolean = true // 기본값은 true

    // 자동 화질이면 0, 아니면 270p 화질의 인덱스 (없으면 -1)
    var qualityList: List<LVQualityInfo>? = null
        set(qualityList) {
            // A null assignment is ignored, so once a list is set it can be replaced but never
            // cleared back to null.
            if (qualityList != null) {
                field = qualityList

                // Any earlier qualityIndex is overwritten. If the first entry is auto quality, the
                // index is 0. Otherwise it is the position of the first entry whose policy-mapped
                // height is 270, or -1 if none matches. For example, mapped heights [144, 270,
                // 480] give 1.
                qualityIndex =
                    if (!qualityList.isEmpty() && qualityList[0].isAutoQuality == true) {
                        0
                    } else {
                        qualityList.map { info ->
                            LVPlayerPolicy.getVideoResolutionHeightFromVideoHeight(
                                info
                            )
                        }
                            .indexOf(270)
                    }
            }
        }

    var originalQualityList: List<LVQualityInfo>? = null
        set(qualityList) {
            // Like qualityList, a null assignment is ignored, but nothing else is recalculated
            // here.
            if (qualityList != null) {
                field = qualityList
            }
        }

    var captionList: List<LVCaptionInfo>? = null
        set(captionList) {
            if (captionList != null) {
                field = captionList
                // Any non-null list, even an empty one, resets captionIndex to 0, so a caller's
                // own index must be assigned after the list.
                captionIndex = 0
            }
        }

    var clip: LVClipInfo? = null
    var playModel: ConvertToPlayModel? = null

    //Player Config
    var autoPlay: Boolean = true
    var continuousPlay: Boolean = true
    var thumbnailSeek: Boolean = true
    var backbutton: Boolean = true
    var nextClipPreview: Boolean = true
    var lock: Boolean = true
    var brightness: Boolean = true
    var volume: Boolean = true
    var doubletapPrev: Boolean = true
    var doubletapNext: Boolean = true
    var keepQuality: Boolean = true
    var keepSpeed: Boolean = true
    var keepCaption: Boolean = true
    var timemachineLive: Boolean = true
    var timemachineLiveThumbnailSeek: Boolean = true
    /**
     * A numeric level rather than a flag, unlike the surrounding Boolean config switches.
     */
    var captionSize: Int = 2
    var data3Plan: Boolean = true
    var isDrmContent = false

    /**
     * Only clipNo, title and type are set here; every other field keeps its declared default until
     * assigned.
     */
    constructor(clipNo: Int, title: String?, type: LVType.ContentsType) {
        this.clipNo = clipNo
        this.title = title
        this.type = type
    }

    /**
     * 해당 비디오의 화질 리스트와 화질 인덱스를 설정한다.
     */
    fun setQualityList(qualityIndex: Int, qualityList: ArrayList<LVQualityInfo>) {
        // The list is assigned before the index because the qualityList setter recomputes
        // qualityIndex. Reversing the two lines would discard the caller's index.
        this.qualityList = qualityList
        this.qualityIndex = qualityIndex
    }

    /**
     * 해당 비디오의 자막 리스트와 자막 인덱스를 설정한다.
     */
    fun setCaptionList(captionIndex: Int, lvcaptionList: ArrayList<LVCaptionInfo>) {
        // Same ordering as setQualityList: the captionList setter forces captionIndex to 0, so the
        // index is written second.
        this.captionList = lvcaptionList
        this.captionIndex = captionIndex
    }

    override fun equals(other: Any?): Boolean {
        // Two play infos match when clipNo is equal, type is the same enum constant, and titles
        // are equal, with two null titles also counted as equal. Other fields such as quality and
        // caption state are not compared.
        return if (other is LVPlayInfo) {
            val playInfo = other
            (playInfo.clipNo == clipNo && type === playInfo.type
                    && ((title == null && playInfo.title == null) || (title != null && playInfo.title != null)
                    && title == playInfo.title))
        } else {
            // For any non-LVPlayInfo argument this falls back to the default identity comparison.
            super.equals(other)
        }
    }

    /**
     * 현재 설정된 비디오 퀄리티 (화질) 정보 모델을 얻어온다,
     *
     * @return 현재 비디오 퀄리티 정보
     */
    val currentQualityInfo: LVQualityInfo?
        get() {
            // Reading qualityList[qualityIndex] throws when the index is -1 or past the end. That
            // error is logged and the getter returns null, as it does when no list is set.
            try {
                if (qualityList != null) {
                    return qualityList!![qualityIndex]
                }
            } catch (error: Exception) {
                LVAppLogManager.error(TAG, "LVPlayInfo #getCurrentQuailtyInfo()", error)
            }
            return null
        }

    val playUrlList: Array<String?>
        /**
         * 비디오 재생 URL List 를 얻어온다.
         *
         * @return URL 리스트
         */
        get() {
            val tmpPlayUrlList = ArrayList<String?>()
            // Entries keep the order of qualityList, so position i here pairs with quality index
            // i. A missing playUrl becomes an empty string rather than null, and an unset list
            // gives an empty array.
            qualityList?.map {
                tmpPlayUrlList.add(it.playUrl ?: "")
            }
            return tmpPlayUrlList.toTypedArray()
        }

    val drmPlayUrlList: Map<Int, String>
        /**
         * DRM URL List 를 얻어온다.
         *
         * @return url 리스트
         */
        get() {
            val drmPlayUrlList = HashMap<Int, String>()
            qualityList?.map {
                // Entries are keyed by height, and height 0 is skipped. When two entries share a
                // height, the later one replaces the earlier. A missing drmInfo or source is
                // stored as an empty string.
                if (it.height != 0) {
                    drmPlayUrlList[it.height] = it.drmInfo?.source ?: ""
                }
            }
            return drmPlayUrlList
        }

    override fun toString(): String {
        // Building this string calls currentQualityInfo, so an out-of-range qualityIndex logs an
        // error each time toString runs.
        return """LVPlayInfo(clipNo=$clipNo, title=$title, type=$type, streamingType=$streamingType, initialBitrate=$initialBitrate, duration=$duration, lastPlayTime=$lastPlayTime, adLastPlayTime=$adLastPlayTime, captionIndex=$captionIndex, qualityIndex=$qualityIndex, allVideoComplete=$allVideoComplete, continueWatchTime=$continueWatchTime, adultVideo=$adultVideo, captionEnabled=$captionEnabled, captionLanguage=$captionLanguage, missionStickerUrl=$missionStickerUrl, previewThumbnail=$previewThumbnail, sourceType=$sourceType, adId=$adId, trailerContent=$trailerContent, isReplay=$isReplay, isToPrepareOnResume=$isToPrepareOnResume, proxyMode=$proxyMode, currentQualityInfo=$currentQualityInfo, qualityList=$qualityList, captionList=$captionList, clip=$clip, playModel=$playModel )"""
    }

    /**
     * Each constant bundles the player engine, the controller content type and the streaming
     * protocol used for that kind of playback. All four constants listed here use EXO with HLS.
     */
    enum class Type(
        playerType: LVType.PlayerType,
        ControllerType: LVType.ContentsType,
        streamingType: LVType.StreamingType
    ) {
        ADVERTISEMENT(
            LVType.PlayerType.EXO,
            LVType.ContentsType.ADVERTISEMENT,
            LVType.StreamingType.HLS
        ),
        VOD(LVType.PlayerType.EXO, LVType.ContentsType.VOD, LVType.StreamingType.HLS),
        LIVE(LVType.PlayerType.EXO, LVType.ContentsType.LIVE, LVType.StreamingType.HLS),
        LIVE_TIMEMACHINE(
            LVType.PlayerType.EXO,
            LVType.ContentsType.LIVE_TIMEMACHINE,
            LVType.StreamingType.HLS
        );

        internal var playerType: LVType.PlayerType = LVType.PlayerType.TELVINEX
        /**
         * Taken straight from the constructor argument; unlike playerType it has no separate
         * default that gets replaced.
         */
        var controllerType: LVType.ContentsType = ControllerType
        var streamingType: LVType.StreamingType = streamingType

        /**
         * Runs after the property initializers, so the TELVINEX default is replaced and every
         * entry here ends up with EXO.
         */
        init {
            this.playerType = playerType
        }

    }

}
