/*
 * Runs a repeating timeout for the current content type on a Handler and reports each expiry to
 * one listener. The public startVideoTimeoutTimer cancels any running timer, maps the content type
 * to a TimerType and posts a delayed message whose what code is that type. When the message fires,
 * handleMessage re-posts the same type before notifying the listener, so the timer keeps firing
 * every interval until stopTimer is called. The single INSTANCE holds the listener and isTimer
 * flag that all callers share.
 */
package com.linecorp.linetv.player.util

import android.os.Handler
import android.os.Message
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.sdk.core.player.type.LVType

enum class VideoTimeoutManager {

    INSTANCE ;
    companion object {
        private val TAG = "VideoTimoutManager"
        /**
         * Delay for every post except the first advertisement post made with an explicit interval.
         */
        const val DEFAULT_TIMEOUT_INTERVAL = 10000L
        const val DOUBLE_PRE_TIMEOUT_INTERVAL = 5000L
    }
    /**
     * True from the moment a timer is posted until stopTimer; the public start uses it to cancel
     * the previous timer.
     */
    var isTimer : Boolean = false
    var timeoutListener : VideoTimoutListener? = null
    /**
     * what doubles as the Handler message code, so the values must stay distinct.
     */
    enum class TimerType(val what : Int)  {
        ADVERTISE(0),
        TRAILER(1),
        VOD(2),
        LIVE(3),
        ADVERTISE_DOUBLE_PRE(4) ;
        companion object{
            /**
             * Maps a message code back to its type; any unknown code falls back to ADVERTISE.
             */
            fun getValue(what: Int): TimerType {
                return if (what == ADVERTISE.what) {
                    ADVERTISE;
                } else if (what == TRAILER.what) {
                    TRAILER;
                } else if (what == VOD.what) {
                    VOD;
                } else if (what == LIVE.what) {
                    LIVE;
                } else if (what == ADVERTISE_DOUBLE_PRE.what) {
                    ADVERTISE_DOUBLE_PRE;
                } else {
                    ADVERTISE;
                }
            }
        }
    }
    interface VideoTimoutListener {
        fun onTimeoutStatus(timeoutType: TimerType)
    }

    /**
     * Handler() with no Looper argument binds to the thread that first touches INSTANCE, so that
     * thread needs a Looper.
     */
    private val mTimeoutCheckHandler = object :Handler() {
        override fun handleMessage(msg: Message) {
            AppLogManager.d("@@PlayerBackTimeoutDebug", "timer msg : " + msg)
            // Re-posting before notifying makes the timer periodic. For example, ADVERTISE started
            // with interval 5000 posts code 4 after 5000 ms; when it fires, getValue(4) is
            // ADVERTISE_DOUBLE_PRE, which re-posts code 4 after the 10000 ms default, and the
            // listener receives ADVERTISE_DOUBLE_PRE.
            startVideoTimeoutTimer(TimerType.getValue(msg.what))
            timeoutListener?.onTimeoutStatus(TimerType.getValue(msg.what))
        }
    }


    /**
     * The listener is replaced before the old timer stops. A null or unlisted content type leaves
     * no timer running, and only the advertisement path reads timeoutInterval.
     */
    fun startVideoTimeoutTimer(contentType: LVType.ContentsType?, videoTimerListener: VideoTimoutListener, timeoutInterval: Long? = null) {
        setTimerListener(videoTimerListener)
        if(isTimer) {
            stopTimer("NONE")
        }
        when (contentType) {
            LVType.ContentsType.ADVERTISEMENT -> startVideoTimeoutTimer(TimerType.ADVERTISE, timeoutInterval)
            LVType.ContentsType.VOD -> startVideoTimeoutTimer(TimerType.VOD, timeoutInterval)
            LVType.ContentsType.LIVE -> startVideoTimeoutTimer(TimerType.LIVE, timeoutInterval)
            LVType.ContentsType.TRAILER -> startVideoTimeoutTimer(TimerType.TRAILER, timeoutInterval)
            else -> {}
        }
    }
    private fun startVideoTimeoutTimer(timeoutType: TimerType, interval: Long? = null) {
        AppLogManager.d("@@PlayerBackDebug","timer startVideoTimeoutTimer : " + timeoutType)
        isTimer = true
        when (timeoutType) {
            TimerType.ADVERTISE -> {
                if (interval != null) {
                    mTimeoutCheckHandler.sendEmptyMessageDelayed(TimerType.ADVERTISE_DOUBLE_PRE.what, interval)
                } else {
                    mTimeoutCheckHandler.sendEmptyMessageDelayed(timeoutType.what, DEFAULT_TIMEOUT_INTERVAL)
                }
            }
            else -> {
                mTimeoutCheckHandler.sendEmptyMessageDelayed(timeoutType.what, DEFAULT_TIMEOUT_INTERVAL)
            }
        }
    }
    private fun setTimerListener(videoTimeoutListener: VideoTimoutListener?) {
        timeoutListener = videoTimeoutListener
    }
    /**
     * TAG is only logged. Clears every pending message on this Handler but keeps the listener.
     */
    fun stopTimer(TAG: String) {
        AppLogManager.d("@@PlayerBackTimeoutDebug", "timer stopTimer "+ TAG + " isTimer : " + isTimer )
        mTimeoutCheckHandler.removeMessages(TimerType.ADVERTISE.what)
        mTimeoutCheckHandler.removeMessages(TimerType.TRAILER.what)
        mTimeoutCheckHandler.removeMessages(TimerType.VOD.what)
        mTimeoutCheckHandler.removeMessages(TimerType.LIVE.what)
        mTimeoutCheckHandler.removeMessages(TimerType.ADVERTISE_DOUBLE_PRE.what)
        mTimeoutCheckHandler.removeCallbacksAndMessages(null)
        isTimer = false
    }
}
