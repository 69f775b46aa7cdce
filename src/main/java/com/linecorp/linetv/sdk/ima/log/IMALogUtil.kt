/*
 * Turns integer state and reason codes from ad and player callbacks into bracketed labels for log
 * lines. The enum's single `INSTANCE` works as a singleton holder for the lookup methods. Each
 * method is a plain `when` lookup with no state. Any code that is not listed returns `NOT_REASON`
 * rather than throwing.
 */
package com.linecorp.linetv.sdk.ima.log

enum class IMALogUtil {
    /**
     * The only constant, so callers reach the methods as `IMALogUtil.INSTANCE.getImaState(...)`.
     */
    INSTANCE;

    companion object {
        /**
         * Shared fallback label for any code that a method does not map.
         */
        const val NOT_REASON = "[Not Reason]"
    }

    fun getImaState(imaState : Int) : String {
        return when (imaState) {
            0 -> {
                "[IMA_AD_STATE_NONE]"
            }
            1 -> {
                "[IMA_AD_STATE_PLAYING]"
            }
            2 -> {
                "[IMA_AD_STATE_PAUSED]"
            }
            else -> NOT_REASON
        }
    }

    /**
     * Player states here start at 1, so `getPlayerState(0)` returns `NOT_REASON`.
     */
    fun getPlayerState(state : Int) : String {
       return  when (state) {
            1 -> {
                "[STATE_IDLE]"
            }
            2 -> {
                "[STATE_BUFFERING]"
                // 준비
            }
            3 -> {
                "[STATE_READY]"
                // 준비 완료
            }
            4 -> {
                "[STATE_ENDED]"
            }
           else -> NOT_REASON
        }
    }

    /**
     * Maps codes 0 to 4, for example `getOnPositionDiscontinuity(3)` returns
     * `"[DISCONTINUITY_REASON_AD_INSERTION]"`.
     */
    fun getOnPositionDiscontinuity(reason : Int) : String {
        return when(reason) {
            0 -> {
                "[DISCONTINUITY_REASON_PERIOD_TRANSITION]"
            }
            1 -> {
                "[DISCONTINUITY_REASON_SEEK]"
            }
            2 -> {
                "[DISCONTINUITY_REASON_SEEK_ADJUSTMENT]"
            }
            3 -> {
                "[DISCONTINUITY_REASON_AD_INSERTION]"
            }
            4 -> {
                "[DISCONTINUITY_REASON_INTERNAL]"
            }
            else -> {
                NOT_REASON
            }
        }
    }

    /**
     * Only codes 0 to 2 are mapped, so a reason of 3 is logged as `NOT_REASON`.
     */
    fun getTimeLineChangeReason(reason: Int) : String {
        return when(reason) {
            0 -> {
                "[TIMELINE_CHANGE_REASON_PREPARED]"
            }
            1 -> {
                "[TIMELINE_CHANGE_REASON_RESET]"
            }
            2 -> {
                "[TIMELINE_CHANGE_REASON_DYNAMIC]"
            }
            else -> NOT_REASON
        }
    }
}
