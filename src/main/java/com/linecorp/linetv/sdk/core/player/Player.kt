package com.linecorp.linetv.sdk.core.player

import com.linecorp.linetv.sdk.core.player.type.LVState

/**
 * Playback lifecycle control plus state and position queries. Duration, position and buffer
 * percent may be null.
 */
interface Player {
    // Player 를 생성한다.
    fun createPlayer(isToPrepare: Boolean)

    // Player 를 초기화 하고 prepare 한다.
    fun preparePlayer()

    // Player 를 시작한다.
    fun startPlayer(ready: Boolean)

    // Player 를 멈춘다.
    fun stopPlayer()

    // Player 를 리셋한다.
    fun resetPlayer()

    // Player 를 파괴한다.
    fun releasePlayer()

    // Player 를 잠시 멈춘다.
    fun pausePlayer()

    // Player 를 다시 시작한다.
    fun resumePlayer()

    // Player 를 완전히 종료한다.
    fun closePlayer()

    // Player 의 현재 Playback State 를 반환한다.
    fun playbackState(): Int

    // Player 가 재생중인지 알려준다.
    fun isPlaying(): Boolean

    // Player 가 Pause 상태인지 알려준다.
    fun isPaused(): Boolean

    // Player 의 총 재생시간
    fun getDuration(): Long

    // Player 의 현재 재생 위치를 알려준다.
    fun getCurrentPosition(): Long

    // Player 의 버퍼 위치를 퍼센트로 알려준다.
    fun getContentBufferPercent(): Int?

    fun setSeeking(isSeeking: Boolean)

    /**
     * Seeks within the current window; the overload below takes a window index as well.
     */
    fun seekTo(positionMs: Long)

    /**
     * Reports the flag last set through setSeeking.
     */
    fun isSeeking(): Boolean

    /**
     * Only records the auto-play flag; getAutoPlay returns what was last set here.
     */
    fun setAutoPlay(isAutoPlay: Boolean)

    fun getAutoPlay(): Boolean

    // Player 가 광고 재생중인지 알려준다.
    fun isPlayingAd(): Boolean

    // Player 자체 Exception 이 발생했을 때를 알려준다.
    fun loadError(t: Throwable)

    // Player 가 멀티 광고 로딩 중인지 알려준다.
    fun isMultipleAdUnfilledBuffering(): Boolean

    fun seekTo(windowIndex: Int, positionMs: Long)

    // Surface 를 clear 한다.
    fun clearSurface()

    // Player 의 State 값을 전달한다.
    fun getPlayState(): LVState.PlayerState
}
