package com.linecorp.linetv.sdk.core.player.external.convert

import com.linecorp.linetv.sdk.core.player.model.ad.LVAdInfo
import com.linecorp.linetv.sdk.core.player.model.live.LVLIVETrailerInfo
import com.linecorp.linetv.sdk.core.player.model.live.LVOliveThumbnailInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVCaptionInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVStreamInfo
import com.linecorp.linetv.sdk.core.player.type.LiveStatusType

/**
 * LVLIVE 재생 이벤트 모델
 *
 * @property liveManagerSystemId 라이브 관리자 시스템 ID
 * @property liveStatus 라이브 상태
 * @property timeMachine TimeMachine 기능 사용 여부
 * @property trailer 트레일러 정보
 * @property timeMachineThumbnail 썸네일 정보
 * @property sourcType 원본 리소스 타입
 * @property title 제목
 * @property liveNo 라이브 시퀀스
 * @property playCount 라이브 재생 카운트
 * @property liveStartDate 라이브 시작 Timestamp
 * @property liveEndDate 라이브 종료 Timestamp
 * @property liveThumbnailUrl 라이브 썸네일
 * @property movetoClipNo 클립시퀀스
 * @property resolutionTemplate 해상도 템플릿
 * @property adInfo 광고 정보
 * @property captionList 자막 목록
 * @property qualityList 품질목록
 * @property originalQualityList 원본 품질목록
 * @property streams 스트림 목록
 */
data class ConvertToLIVEPlayModel(
    var liveManagerSystemId: String?,
    var liveStatus: LiveStatusType?,
    var timeMachine: Boolean?,
    var trailer: LVLIVETrailerInfo?,
    var timeMachineThumbnail: LVOliveThumbnailInfo?,
    var sourcType: String?,
    var title: String?,
    var liveNo: Int,
    var playCount: String?,
    var liveStartDate: String?,
    var liveEndDate: String?,
    var liveThumbnailUrl: String?,
    var movetoClipNo: Int,
    var resolutionTemplate: String?,
    override var adInfo: LVAdInfo?,
    override var captionList: MutableList<LVCaptionInfo>?,
    override var qualityList: MutableList<LVQualityInfo>?,
    override var originalQualityList: MutableList<LVQualityInfo>?,
    override var streams: MutableList<LVStreamInfo>?,
) : ConvertToPlayModel(adInfo, captionList, qualityList, originalQualityList, streams)
