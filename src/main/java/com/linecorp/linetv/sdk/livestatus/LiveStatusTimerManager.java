/*
 * Polls a live broadcast's status by running a repeating message loop on one shared Handler inside
 * a singleton. startLiveTimer stores the listener, cancels any pending tick, and then posts an
 * immediate BEFORE_LIVE or AFTER_LIVE message chosen from the clip status. Each handled message
 * posts the same type again, delayed by the TimerConfig interval, and then notifies the listener.
 * The loop keeps running until stopLiveTimer removes both message codes. The isLive flag is
 * instance state that startLiveTimer sets for each status.
 */
package com.linecorp.linetv.sdk.livestatus;

import android.os.Handler;
import android.os.Message;

import com.linecorp.linetv.sdk.mapping.TimerConfig;
import com.linecorp.linetv.sdk.player.type.ClipStatus;

public enum LiveStatusTimerManager {
    INSTANCE;
    
    public static final LiveStatusCompanion Companion = new LiveStatusCompanion();
    private static final String TAG = "LVLIVEStatusTimerManager";
    
    private boolean isLive = false;
    
    @org.jetbrains.annotations.Nullable()
    private LiveStatusTimerListener liveStatusTimerListener;

    // Re-arms the timer after each tick and reports the fired timer type to the listener.
    private final Handler timeoutCheckHandler = new Handler() {
        @Override
        public void handleMessage(@org.jetbrains.annotations.NotNull() Message msg) {
            // The next tick is posted before the listener runs, so a stopLiveTimer call made from
            // onLiveStatus still removes that new tick and ends the loop.
            sendTimerMessage(TimerType.Companion.getValue(msg.what), false);
            LiveStatusTimerListener listener = getLiveStatusTimerListener();
            if (listener != null) {
                listener.onLiveStatus(TimerType.Companion.getValue(msg.what));
            }
        }
    };
    
    @org.jetbrains.annotations.Nullable()
    public final LiveStatusTimerListener getLiveStatusTimerListener() {
        return liveStatusTimerListener;
    }
    
    private final void setLiveStatusTimerListener(@org.jetbrains.annotations.Nullable()
    LiveStatusTimerListener liveStatusListener) {
        this.liveStatusTimerListener = liveStatusListener;
    }
    
    /**
     * An immediate post starts the first tick at once. Later ticks wait one interval, so each type
     * stays on a fixed polling period.
     */
    private final void sendTimerMessage(TimerType timeoutType, boolean immediate) {
        switch (timeoutType) {
            case AFTER_LIVE: {
                boolean live = this.isLive;
                break;
            }
            default:
                break;
        }
        if (immediate) {
            timeoutCheckHandler.sendEmptyMessage(timeoutType.getWhat());
        } else {
            timeoutCheckHandler.sendEmptyMessageDelayed(timeoutType.getWhat(), TimerConfig.Companion.getLiveStatusTimerInterval());
        }
    }
    
    public final void startLiveTimer(@org.jetbrains.annotations.Nullable()
    ClipStatus liveStatusType, @org.jetbrains.annotations.NotNull()
    LiveStatusTimerListener liveStatusListener, boolean isLiveTimeMachine) {
        // The listener is replaced before stopping, and stopping cancels any earlier chain, so
        // only one tick sequence is live at a time.
        setLiveStatusTimerListener(liveStatusListener);
        stopLiveTimer();
        // With a null status, the listener is still stored and the timer cleared, but nothing is
        // posted and isLive keeps its previous value.
        if (liveStatusType != null) {
            switch (liveStatusType) {
                // UPCOMING falls through to the isLive = false after the switch, then polls
                // BEFORE_LIVE.
                case UPCOMING:
                    sendTimerMessage(TimerType.BEFORE_LIVE, true);
                    break;
                case LIVE:
                    isLive = true;
                    sendTimerMessage(TimerType.AFTER_LIVE, true);
                    return;
                // Ended or clip states poll AFTER_LIVE only for time-machine playback. Otherwise
                // no tick is posted and isLive is left unchanged.
                case NOT_AVAILABLE_LIVE:
                case LIVE_END:
                case MOVE_TO_CLIP:
                case PREPARE_CLIP:
                    if (isLiveTimeMachine) {
                        isLive = false;
                        sendTimerMessage(TimerType.AFTER_LIVE, true);
                        return;
                    }
                    return;
                default:
                    stopLiveTimer();
                    break;
            }
            isLive = false;
        }
    }
    
    /**
     * Only queued ticks are removed. The stored listener stays until the next startLiveTimer.
     */
    public final void stopLiveTimer() {
        timeoutCheckHandler.removeMessages(TimerType.BEFORE_LIVE.getWhat());
        timeoutCheckHandler.removeMessages(TimerType.AFTER_LIVE.getWhat());
    }
    
    /**
     * Called from handleMessage once per tick with the type that fired.
     */
    public static abstract interface LiveStatusTimerListener {
        
        public abstract void onLiveStatus(@org.jetbrains.annotations.NotNull()
        TimerType timeoutType);
    }
    
    public static enum TimerType {
        BEFORE_LIVE(0),
        AFTER_LIVE(1);
        public static final TimerTypeCompanion Companion = new TimerTypeCompanion();
        /**
         * Used directly as Message.what, so each type's value must be distinct.
         */
        private final int what;
        
        public final int getWhat() {
            return what;
        }
        
        TimerType(int what) {
            this.what = what;
        }
        
        public static final class TimerTypeCompanion {
            
            @org.jetbrains.annotations.NotNull()
            public final TimerType getValue(int what) {
                TimerType type;
                if (what == BEFORE_LIVE.getWhat()) {
                    type = BEFORE_LIVE;
                } else {
                    type = AFTER_LIVE;
                }
                return type;
            }
            
            private TimerTypeCompanion() {
                super();
            }
        }
    }

    public static final class LiveStatusCompanion {

        private LiveStatusCompanion() {
            super();
        }
    }
}
