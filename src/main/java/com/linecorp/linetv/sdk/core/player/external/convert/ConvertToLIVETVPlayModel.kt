package com.linecorp.linetv.sdk.core.player.external.convert

import com.linecorp.linetv.sdk.core.player.model.ad.LVAdInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVStreamInfo
import com.linecorp.linetv.sdk.core.player.type.LiveStatusType

/**
 * LIVETV 재생 이벤트 모델
 *
 * @property liveNo 라이브 No
 * @property liveManagerSystemId 라이브 담당 시스템 ID
 * @property sourceType 원본 리소스 타입
 * @property liveStatus 라이브 상태
 * @property timeMachine TimeMachine 기능 사용여부
 * @property adInfo 광고 정보
 * @property qualityList 품질목록
 * @property streams 스트림 목록
 *
 * 자막 목록과 원본 품질목록은 null로 전달됨
 */
data class ConvertToLIVETVPlayModel(
    var liveNo: Long,
    var liveManagerSystemId: String?,
    var sourceType: String?,
    var liveStatus: LiveStatusType? = null,
    var timeMachine: Boolean = false,
    override var adInfo: LVAdInfo?,
    override var qualityList: MutableList<LVQualityInfo>?,
    override var streams: MutableList<LVStreamInfo>?
): ConvertToPlayModel(adInfo, captionList = null, qualityList, null, streams)
