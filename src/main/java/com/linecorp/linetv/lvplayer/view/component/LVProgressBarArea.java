/*
 * Shows a loading spinner with the content title, tracks how long loading lasts and reports a
 * timeout to a ProgressBarListener. When the area becomes visible, and playInfo is set and nothing
 * is pending, it schedules two delayed handler messages. One is chosen by play type and by whether
 * the player is still initializing; the other is an AUTO_TIMEOUT message. Hiding the area removes
 * all of them. When a type-specific timeout fires, the listener is told and every pending message
 * is removed; when AUTO_TIMEOUT fires first, the other message stays. Callers should set playInfo
 * and the player state before the area becomes visible, because both decide which timeout is
 * scheduled.
 */
package com.linecorp.linetv.lvplayer.view.component;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogProcessTags;
import com.linecorp.linetv.common.util.ScreenOrientationUtil;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus;
import com.linecorp.linetv.lvplayer.info.PlayInfo;

public class LVProgressBarArea extends LinearLayout {

    private ProgressBar progressBar = null;
    private TextView progressText = null;

    private PlayInfo playInfo = null;
    private PlayerStatus.PlayerState playerState = null;

    private ProgressBarListener progressListener = null;

    /**
     * Each code is used as the handler's Message.what, so the codes must stay distinct for
     * hasMessages and removeMessages to tell the types apart.
     */
    public enum TimeoutType {
        AD_INIT(0),
        AD_PLAYING(1),
        VOD_INIT(2),
        VOD_PLAYING(3),
        LIVE_INIT(4),
        LIVE_PLAYING(5),
        AUTO_TIMEOUT(6),
        ;

        public final int code;

        TimeoutType(int value) {
            this.code = value;
        }

        /**
         * Maps a Message.what back to its type; an unknown code falls back to VOD_PLAYING.
         */
        private static TimeoutType fromCode(int value){
            if(value == AD_INIT.code){
                return AD_INIT;
            } else if(value == AD_PLAYING.code){
                return AD_PLAYING;
            } else if(value == VOD_INIT.code){
                return VOD_INIT;
            } else if(value == VOD_PLAYING.code){
                return VOD_PLAYING;
            } else if(value == LIVE_INIT.code){
                return LIVE_INIT;
            } else if(value == LIVE_PLAYING.code){
                return LIVE_PLAYING;
            } else if(value == AUTO_TIMEOUT.code) {
                return AUTO_TIMEOUT;
            }

            return VOD_PLAYING;
        }
    }

    /**
     * The handler uses the looper of the thread that creates the view, so its messages are handled
     * on that thread.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(progressListener != null) {
                LineLog.debugTagged("LVPLAYER_LVProgressBarArea", LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "mTimeoutCheckHandler() mTimeoutCheckHandler : timeoutType : " + TimeoutType.fromCode(msg.what));
                progressListener.onTimeout(TimeoutType.fromCode(msg.what), playInfo);
            }
            // An AUTO_TIMEOUT leaves the type-specific message pending so it can still fire; any
            // other type clears everything, including the AUTO_TIMEOUT message.
            if(TimeoutType.AUTO_TIMEOUT != TimeoutType.fromCode(msg.what)){
                cancelTimeouts();
            }
        }
    };

    public LVProgressBarArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.lv_player_progressbar, this);
        // Replaces the layout params with full width and content height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        progressBar = (ProgressBar)findViewById(R.id.ControllerProgressBar_PB);
        // On Lollipop and above, the spinner drawable is tinted with the player colour; older
        // versions swap in a separate drawable.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            ((ProgressBar) progressBar).getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.lv_player_progress), PorterDuff.Mode.SRC_IN);
        } else {
            progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.lv_progress));
        }

        progressText = (TextView)findViewById(R.id.ControllerProgressBar_Text);
    }


    public void setOnProgressbarListener(ProgressBarListener listener) {
        progressListener = listener;
    }

    /**
     * The title is shown only when playInfo has a contentName and the screen is landscape;
     * otherwise it is cleared and hidden.
     */
    public void setPlayInfo(PlayInfo playInfo) {
        this.playInfo = playInfo;

        if(this.playInfo!=null && this.playInfo.contentName!=null) {
            ScreenOrientationUtil.ScreenOrientation orientation = ScreenOrientationUtil.getCurrentScreenOrientation(getContext());
            if(orientation == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE){
                progressText.setVisibility(View.VISIBLE);
                progressText.setText(this.playInfo.contentName);
            }else{
                progressText.setText("");
                progressText.setVisibility(View.GONE);
            }
        }
        else {
            progressText.setText("");
            progressText.setVisibility(View.GONE);
        }
    }


    /**
     * Toggles the title by orientation alone, without checking whether it has text; other
     * orientation values change nothing.
     */
    public void setConfiguration(Configuration newConfig) {
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                progressText.setVisibility(View.GONE);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                progressText.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setPlayerState(PlayerStatus.PlayerState playerState) {
        this.playerState = playerState;
    }

    public void startTimeoutCheck() {
        // Nothing is scheduled without playInfo or while any timeout message is still pending.
        if(playInfo != null && !hasPendingTimeout()){
            int timeout = -1;
            TimeoutType timeoutType = null;

            // Each play type picks one ApiEndpoints delay, in milliseconds, for the initializing
            // phase and another for playing. For example, an advertisement that is still opening
            // uses getConnectTimeout with AD_INIT.
            switch (playInfo.playType){
                case ADVERTISEMENT:
                    if(isInitializing()){
                        timeout = ApiEndpoints.INSTANCE.getConnectTimeout();
                        timeoutType = TimeoutType.AD_INIT;
                    }else{
                        timeout = ApiEndpoints.INSTANCE.getReadTimeout();
                        timeoutType = TimeoutType.AD_PLAYING;
                    }
                    break;
                case VOD:
                    if(isInitializing()){
                        timeout = ApiEndpoints.INSTANCE.getWriteTimeout();
                        timeoutType = TimeoutType.VOD_INIT;
                    }else{
                        timeout = ApiEndpoints.INSTANCE.getIdleTimeout();
                        timeoutType = TimeoutType.VOD_PLAYING;
                    }
                    break;
                case LIVE:
                    if(isInitializing()){
                        timeout = ApiEndpoints.INSTANCE.getKeepAliveTimeout();
                        timeoutType = TimeoutType.LIVE_INIT;
                    }else{
                        timeout = ApiEndpoints.INSTANCE.getCallTimeout();
                        timeoutType = TimeoutType.LIVE_PLAYING;
                    }
                    break;
            }

            timeoutHandler.sendEmptyMessageDelayed(timeoutType.code, timeout);
            // AUTO_TIMEOUT is scheduled each time alongside the type-specific message, with its
            // own getLongTimeout delay.
            timeoutHandler.sendEmptyMessageDelayed(TimeoutType.AUTO_TIMEOUT.code, ApiEndpoints.INSTANCE.getLongTimeout());
        }
    }

    /**
     * Checks the code of every type, so one pending message of any type blocks a new schedule.
     */
    private boolean hasPendingTimeout(){
        for(TimeoutType type : TimeoutType.values()){
            if(timeoutHandler.hasMessages(type.code)){
                return true;
            }
        }
        return false;
    }

    /**
     * A null state counts as initializing, so a timeout scheduled before any state arrives uses
     * the INIT delay.
     */
    public boolean isInitializing(){
        if(playerState == null){
            return true;
        }
        switch (playerState){
            case NONE:
            case INIT:
            case OPEN:
            case START:
                return true;
            default:
                return false;
        }
    }

    public void cancelTimeouts(){
        timeoutHandler.removeMessages(TimeoutType.AD_INIT.code);
        timeoutHandler.removeMessages(TimeoutType.AD_PLAYING.code);
        timeoutHandler.removeMessages(TimeoutType.VOD_INIT.code);
        timeoutHandler.removeMessages(TimeoutType.VOD_PLAYING.code);
        timeoutHandler.removeMessages(TimeoutType.LIVE_INIT.code);
        timeoutHandler.removeMessages(TimeoutType.LIVE_PLAYING.code);
        timeoutHandler.removeMessages(TimeoutType.AUTO_TIMEOUT.code);
    }

    @Override
    public void setVisibility(int visibility) {

        LineLog.debug("LVPLAYER_LVProgressBarArea", "setVisibility("+visibility+")");

        // Each VISIBLE call tries to schedule, which does nothing while messages are pending; any
        // other value cancels them.
        if(visibility != View.VISIBLE){
            cancelTimeouts();
        }else {
            startTimeoutCheck();
        }
        // This comparison runs before super.setVisibility, so the listener hears only real
        // changes; moving it below the super call would silence it.
        if(visibility != getVisibility()) {
            if(progressListener != null) progressListener.onVisibilityChanged(visibility);
        }

        super.setVisibility(visibility);
        // The inner spinner mirrors the area's visibility.
        progressBar.setVisibility(visibility);

        if(ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE) {
            if(progressText!=null) {
                // In landscape, the title follows the area's visibility, and stays hidden while it has no text.
                if(progressText.getText().toString().equals("")) visibility = View.GONE;
            }
            progressText.setVisibility(visibility);
        }
        else {
            // In portrait the title stays hidden whatever visibility is requested.
            progressText.setVisibility(View.GONE);
        }
    }

    public interface ProgressBarListener {
        void onVisibilityChanged(int visibility);
        void onTimeout(TimeoutType type, PlayInfo playInfo);
    }

}
