/*
 * Polls live-broadcast status on a repeating timer held by one enum instance. A caller passes a
 * LiveStatusType and a listener, and the matching TimerType is posted at once to a Handler. Each
 * time the Handler receives the message, it reposts it after
 * LVPlayerPolicy.DEFAULT_LIVE_STATUS_INTERVAL and then calls the listener. This repeats until
 * stopLiveTimer removes the message or a new start call replaces it.
 */
package com.linecorp.linetv.sdk.common.manager

import android.os.Handler
import android.os.Message
import com.linecorp.linetv.sdk.core.config.LVPlayerPolicy
import com.linecorp.linetv.sdk.core.player.type.LiveStatusType
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager

enum class LVLIVEStatusTimerManager {
   
    
    INSTANCE;

    private var isLive: Boolean = false
    var liveStatusTimerListener : LVLiveStatusTimerListener ?= null
    private fun setLVLiveStatusTimerListener(liveStatusListener : LVLiveStatusTimerListener) {
        liveStatusTimerListener = liveStatusListener
    }

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that first touches
     * INSTANCE. The message is requeued before the listener runs, so a listener that stops or
     * restarts the timer also cancels the next tick.
     */
    private val mTimeoutCheckHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            startLiveTimerTimer(TimerType.getValue(msg.what))
            if (null != liveStatusTimerListener) {
                liveStatusTimerListener!!.onLiveStatus(TimerType.getValue(msg.what))
            }
        }
    }

    /**
     * Registers the listener and starts the status timer that fits the given live status.
     */
    fun startLiveTimerTimer(liveStatusType: LiveStatusType?, liveStatusTimerListener: LVLiveStatusTimerListener,  isLiveTimeMachine : Boolean = false) {
        setLVLiveStatusTimerListener(liveStatusTimerListener)
        // Clearing pending messages keeps a single polling chain. For example, switching from
        // UPCOMING to LIVE drops the queued BEFORE_LIVE tick.
        stopLiveTimer()
        when (liveStatusType) {
            LiveStatusType.UPCOMING -> {
                startLiveTimerTimer(TimerType.BEFORE_LIVE, true)
                isLive = false
            }
            LiveStatusType.LIVE -> {
                isLive = true
                startLiveTimerTimer(TimerType.AFTER_LIVE, true)
            }
            LiveStatusType.NOT_AVAILABLE_LIVE, LiveStatusType.LIVE_END, LiveStatusType.MOVE_TO_CLIP, LiveStatusType.PREPARE_CLIP-> {
                // Ended statuses poll only in time-machine mode; otherwise the timers stay stopped
                // from the call above.
                if (isLiveTimeMachine) {
                    isLive = false
                    startLiveTimerTimer(TimerType.AFTER_LIVE, true)
                }
            }
            null -> {
                // no status: timers stay stopped
            }
            else -> {
                stopLiveTimer()
                isLive = false
            }
        }
    }

    fun stopLiveTimer() {
        mTimeoutCheckHandler.removeMessages(TimerType.BEFORE_LIVE.what)
        mTimeoutCheckHandler.removeMessages(TimerType.AFTER_LIVE.what)
    }

    /**
     * Only logs and posts; isLive affects just the log line. Start calls pass immediate for the
     * first tick, while ticks sent from the handler wait the policy interval.
     */
    private fun startLiveTimerTimer(timeoutType: TimerType, immediate: Boolean = false) {
        when (timeoutType) {
            TimerType.BEFORE_LIVE -> LVAppLogManager.debug(TAG,"Before Live")
            TimerType.AFTER_LIVE -> {
                if (isLive) {
                    LVAppLogManager.debug(TAG,"is Live")
                }
            }
        }

        if (immediate) {
            mTimeoutCheckHandler.sendEmptyMessage(timeoutType.what)
        } else {
            mTimeoutCheckHandler.sendEmptyMessageDelayed(timeoutType.what, LVPlayerPolicy.DEFAULT_LIVE_STATUS_INTERVAL)
        }
    }

    interface LVLiveStatusTimerListener {
        fun onLiveStatus(timeoutType: TimerType)
    }

    enum class TimerType(val what: Int) {
        BEFORE_LIVE(0), AFTER_LIVE(1);

        companion object {
            /**
             * Any value other than 0 maps to AFTER_LIVE.
             */
            fun getValue(what: Int): TimerType {
                return if (what == BEFORE_LIVE.what) BEFORE_LIVE else AFTER_LIVE
            }
        }
    }

    companion object {
        private const val TAG = "LVLIVEStatusTimerManager"
    }
}
