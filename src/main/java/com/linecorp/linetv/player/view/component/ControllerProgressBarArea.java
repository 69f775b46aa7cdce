/*
 * Shows the player's loading progress bar and runs a watchdog while it is visible. Making it
 * visible posts one content-specific timeout plus a general auto timeout on a Handler, and hiding
 * it cancels them all. The content-specific timeout depends on the PlayInfo content type and on
 * whether the last player state counts as initialising, so setPlayInfo and setPlayerState should
 * be called before the view is shown. When a timeout fires, the listener gets its TimeoutType and
 * the current PlayInfo.
 */
package com.linecorp.linetv.player.view.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.AppLogger2;
import com.linecorp.linetv.model.config.PlayerConfig;
import com.linecorp.linetv.model.playback.PlayInfo;
import com.linecorp.linetv.player.PlayerConstants;

public class ControllerProgressBarArea extends LinearLayout {

    private ControllerProgressBar progressBar = null;
    private PlayInfo playInfo = null;
    private PlayerConstants.PlayState playerState = null;

    private ProgressbarListener progressbarListener = null;

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the view,
     * so timeout callbacks arrive on that thread; each message's what field holds a TimeoutType
     * code.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressbarListener != null) {
                AppLogger2.log(AppLogger2.LogType.PLAYER_LOG, "EndTopActivity", "mTimeoutCheckHandler()", "mTimeoutCheckHandler : timeoutType : " + TimeoutType.fromCode(msg.what), null);
                progressbarListener.onTimeout(TimeoutType.fromCode(msg.what), playInfo);
            }

            // When the auto timeout fires, the content-specific timeout stays pending. When a
            // content-specific timeout fires, it also removes the auto timeout that is still
            // queued.
            if (TimeoutType.AUTO_TIMEOUT != TimeoutType.fromCode(msg.what))
                cancelTimeouts();
        }
    };

    public ControllerProgressBarArea(Context context) {
        super(context);
        init();
    }

    public ControllerProgressBarArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * inflate attaches controller_progressbar under this layout, which must contain
     * ControllerProgressBar_PB because setVisibility uses progressBar directly.
     */
    private void init() {
        inflate(getContext(), R.layout.controller_progressbar, this);

        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);

        progressBar = (ControllerProgressBar) findViewById(R.id.ControllerProgressBar_PB);
    }

    public void setOnProgressbarListener(ProgressbarListener progressbarListener) {
        this.progressbarListener = progressbarListener;
    }

    public void setPlayInfo(PlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    public void setPlayerState(PlayerConstants.PlayState state) {
        this.playerState = state;
    }

    /**
     * @description 진행바 시간초과 작업예약 (초기화/실행 등 내부조건 검증)
     */
    public void scheduleTimeout() {
        // Without PlayInfo there is no content type to pick a timeout from, so nothing is posted.
        if (playInfo == null) return;

        // If any timeout, including the auto one, is still pending, the existing schedule is kept;
        // repeated VISIBLE calls therefore do not push the deadlines back.
        for (TimeoutType type : TimeoutType.values())
            if (timeoutHandler.hasMessages(type.code)) return;

        int timeout = -1;
        TimeoutType timeoutType = null;
        // Example: a LIVE item whose last state is OPENING counts as initialising, so LIVE_INIT is
        // posted after getLiveInitTimeout() milliseconds.
        switch (playInfo.contentType) {
            case ADVERTISEMENT:
                if (isInitState()) {
                    timeout = PlayerConfig.INSTANCE.getAdInitTimeout();
                    timeoutType = TimeoutType.AD_INIT;
                } else {
                    timeout = PlayerConfig.INSTANCE.getAdPlayingTimeout();
                    timeoutType = TimeoutType.AD_PLAYING;
                }
                break;
            case LIVE:
                if (isInitState()) {
                    timeout = PlayerConfig.INSTANCE.getLiveInitTimeout();
                    timeoutType = TimeoutType.LIVE_INIT;
                } else {
                    timeout = PlayerConfig.INSTANCE.getLivePlayingTimeout();
                    timeoutType = TimeoutType.LIVE_PLAYING;
                }
                break;
            case VOD:
                if (isInitState()) {
                    timeout = PlayerConfig.INSTANCE.getVodInitTimeout();
                    timeoutType = TimeoutType.VOD_INIT;
                } else {
                    timeout = PlayerConfig.INSTANCE.getVodPlayingTimeout();
                    timeoutType = TimeoutType.VOD_PLAYING;
                }
                break;
        }

        // Two messages are always posted together, the chosen type and AUTO_TIMEOUT, each with its
        // own delay from PlayerConfig.
        timeoutHandler.sendEmptyMessageDelayed(timeoutType.code, timeout);
        timeoutHandler.sendEmptyMessageDelayed(TimeoutType.AUTO_TIMEOUT.code, PlayerConfig.INSTANCE.getAutoTimeout());
    }

    /**
     * @description 플레이어 상태가 초기화 단계(None/Init/Opening/Opened/Starting)이거나 상태가 없으면 true
     */
    public boolean isInitState() {
        boolean result = true;
        if (playerState != null)
            switch (playerState) {
                case NONE:
                case INIT:
                case OPENING:
                case OPENED:
                case STARTING:
                    break;
                // Any state not listed above selects the playing-phase timeouts in
                // scheduleTimeout.
                default:
                    result = false;
                    break;
            }
            return result;
    }

    /**
     * @description 진행바 시간초과 작업취소
     */
    public void cancelTimeouts() {
        // Pending messages are removed code by code, so a TimeoutType added to the enum must also
        // be removed here and mapped in fromCode.
        timeoutHandler.removeMessages(TimeoutType.AD_INIT.code);
        timeoutHandler.removeMessages(TimeoutType.AD_PLAYING.code);
        timeoutHandler.removeMessages(TimeoutType.VOD_INIT.code);
        timeoutHandler.removeMessages(TimeoutType.VOD_PLAYING.code);
        timeoutHandler.removeMessages(TimeoutType.LIVE_INIT.code);
        timeoutHandler.removeMessages(TimeoutType.LIVE_PLAYING.code);
        timeoutHandler.removeMessages(TimeoutType.AUTO_TIMEOUT.code);
    }

    /**
     * @description 표시/취소 작업에 따른 진행바 시간초과(초기화/실행 등) 작업예약/취소 한다.
     */
    @Override
    public void setVisibility(int visibility) {
        LineLog.debug("PLAYER_ControllerProgressBarArea", "setVisibility(" + visibility + ")");

        // Any value other than VISIBLE (INVISIBLE or GONE) cancels the watchdog; VISIBLE schedules
        // it, subject to the checks in scheduleTimeout.
        if (visibility != View.VISIBLE) {
            cancelTimeouts();
        } else {
            scheduleTimeout();
        }

        // getVisibility() still returns the old value here because super.setVisibility runs
        // afterwards. The listener is therefore told only on a real change, before it is applied.
        if (visibility != getVisibility() && progressbarListener != null) progressbarListener.onVisibilityChanged(visibility);
        super.setVisibility(visibility);
        // The inner bar is kept at the same visibility as the area.
        progressBar.setVisibility(visibility);
    }


    /**
     * Each code doubles as a Handler message what value, so the codes must stay distinct.
     */
    public static enum TimeoutType {
        AD_INIT(0),
        AD_PLAYING(1),
        VOD_INIT(2),
        VOD_PLAYING(3),
        LIVE_INIT(4),
        LIVE_PLAYING(5),
        AUTO_TIMEOUT(6),
        ;

        public final int code;

        TimeoutType(int code) {
            this.code = code;
        }

        @SuppressWarnings("ConstantConditions")
        private static TimeoutType fromCode(int code) {
            // Unknown codes fall back to VOD_PLAYING, so this never returns null.
            return code == AD_INIT.code ? AD_INIT :
                    code == AD_PLAYING.code ? AD_PLAYING :
                    code == VOD_INIT.code ? VOD_INIT :
                    code == VOD_PLAYING.code ? VOD_PLAYING :
                    code == LIVE_INIT.code ? LIVE_INIT :
                    code == LIVE_PLAYING.code ? LIVE_PLAYING :
                    code == AUTO_TIMEOUT.code ? AUTO_TIMEOUT :
                    VOD_PLAYING;
        }
    }

    /**
     * onTimeout receives the PlayInfo held when the message runs, not the one held when it was
     * scheduled.
     */
    public static interface ProgressbarListener {

        public void onVisibilityChanged(int visibility);

        public void onTimeout(TimeoutType timeoutType, PlayInfo playInfo);
    }

}
