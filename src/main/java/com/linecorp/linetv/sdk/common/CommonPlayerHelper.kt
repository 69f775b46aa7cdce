/*
 * Declares a base helper that resolves the ad tag URL and leaves player creation, retry and
 * bitrate choice to module-specific subclasses. The single-pair getPlayer picks the ad URL and
 * passes it to createPlayer. The list overload forwards its arguments unchanged.
 */
package com.linecorp.linetv.sdk.common

import android.text.TextUtils
import com.linecorp.linetv.sdk.common.controller.LVPlayerController
import com.linecorp.linetv.sdk.core.player.Player
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo
import com.linecorp.linetv.sdk.core.player.model.ad.LVADPlayInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo
import com.linecorp.linetv.sdk.core.player.type.LVType
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager

/**
 * Common Implement와 각 Module에 따라 구현되어야 하는 method 분리
 */
abstract class CommonPlayerHelper(
    open val controller: LVPlayerController,
    open val userAgent: String?) {

    companion object {
        private const val TAG = "CommonPlayerHelper"
    }

    /**
     * getPlayer
     * playInfo 로 player 생성
     */
    open fun getPlayer(
        playInfo: Pair<LVPlayInfo?, LVPlayInfo?>?,
        qualityIndex: Int): Player {
        LVAppLogManager.debug(TAG, "getPlayer(qualityIndex : $qualityIndex" +
                " ,  playInfo : $playInfo" +
                " ,  controller AdTagUrl :  " + controller.adTagUrl +
                "  ,  adPlayInfo AdTag Url : " + (playInfo?.first as? LVADPlayInfo)?.adTagUrl)
        // The controller's ad tag wins unless it is null or empty. In that case the pair's first
        // element supplies the tag, but only when it is an LVADPlayInfo, otherwise null. Example:
        // with no controller tag and first = LVADPlayInfo carrying URL A, createPlayer gets A;
        // with first as a plain LVPlayInfo, it gets null.
        return createPlayer(
            if(TextUtils.isEmpty(controller.adTagUrl))
                (playInfo?.first as? LVADPlayInfo)?.adTagUrl
            else controller.adTagUrl,
            qualityIndex,
            playInfo
        )
    }

    /**
     * No ad URL is resolved here, so any ad handling for the list must happen inside the
     * subclass's createPlayer.
     */
    open fun getPlayer(playInfoList: List<Pair<LVPlayInfo, LVPlayInfo>>?,
                  qualityIndex: Int): Player {

        return createPlayer(
            qualityIndex,
            playInfoList
        )
    }

    /**
     * adUrl is already resolved by getPlayer and may be null, as may playInfo and either element
     * of the pair.
     */
    abstract fun createPlayer(
        adUrl: String?,
        qualityIndex: Int,
        playInfo: Pair<LVPlayInfo?, LVPlayInfo?>?): Player


    abstract fun createPlayer(
        qualityIndex: Int,
        playInfoList: List<Pair<LVPlayInfo, LVPlayInfo>>?): Player


    /**
     * retryVideo는 사용되어지는 각 module의 내부 구현체가 다르다.
     */
    abstract fun retryVideo(controller: LVPlayerController)


    /**
     * 사용되어 지는 각 module의 내부 구현체가 다르다.
     */
    abstract fun getBitratePolicyBitrate(
        contentsType: LVType.ContentsType?,
        controller: LVPlayerController,
        adTagUrl: String?,
        qualityList: List<LVQualityInfo>,
        originalQualityList: List<LVQualityInfo>
    ): Pair<Int,Int>
}
