/*
 * Casting placeholder controller that shows in the player while video plays on a cast device. It
 * inflates its own layout with the connected device name and a back button that dispatches BACK
 * through the controller listener. Other player callbacks are ignored or only logged.
 * isLockEnabled and isControllerShown always return true, and handleControllerAction accepts every
 * action without acting on it.
 */
package com.linecorp.linetv.lvplayer.view;

import android.view.View;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.cast.CastManager;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.ScreenOrientationUtil;
import com.linecorp.linetv.common.util.ScreenOrientationUtil.ScreenOrientation;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus;
import com.linecorp.linetv.lvplayer.info.PlayInfo;

public class LVPlayerCastView extends PlayerViewController {
    private TextView connectedText;

    public LVPlayerCastView(LVPlayerFragment playerFragment, ScreenOrientation screenOrientation,
                            PlayerViewListener listener) {
        super(playerFragment, ControllerType.CAST);
        // A null orientation falls back to the device's current one. init runs before the listener
        // is set, which is fine because the back button only dispatches later, on a click.
        init(screenOrientation == null ? ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) : screenOrientation);
        setControllerListener(listener);
        // The controller root takes no clicks itself; only the back button inside it gets a click
        // listener.
        setClickable(false);
    }

    @Override
    public boolean isLockEnabled() {
        // Lock is reported as enabled whatever the playback state.
        return true;
    }

    @Override
    public void init(ScreenOrientation screenOrientation) {
        // Views are looked up only when inflateChild reports success. The connected-device name
        // is set once here, so a later name change shows only after init runs again.
        if (inflateChild(screenOrientation, R.layout.lv_player_cast_view, 0)) {
            connectedText = (TextView) findViewById(R.id.PlayerController_Connected);
            connectedText.setText(getContext().getString(R.string.Casting_connected, CastManager.INSTANCE.getConnectedName()));

            findViewById(R.id.PlayerController_BackButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchControllerAction(ControllerAction.BACK);
                }
            });
        }
    }

    @Override
    public void onBufferingProgressbarVisibilityChanged(int zoomMode) {
        // Buffering-indicator changes are only logged, since this view shows no buffering
        // progress.
        LineLog.debug("PLAYER_LVPlayerCastView", "onBufferingProgressbarVisibilityChanged" + "(" + zoomMode + ")");
    }

    @Override
    public void onBufferingStateChanged(PlayerStatus.BufferingState state, int percent) {
        LineLog.debug("PLAYER_LVPlayerCastView", "onBufferingStateChanged" + "(" + state + "," + percent + ")");
    }

    /**
     * This controller keeps no playback position, so preparation needs no handling.
     */
    @Override
    public void onPrepared(int percent) {
    }

    @Override
    public void onFeedbackChanged(FeedbackType feedbackType, int i) {
        LineLog.debug("PLAYER_LVPlayerCastView", "onVisibilityChangedVolumeBrightFeedback" + "(" + feedbackType + "," + i + ")");
    }

    @Override
    public void onSeek(boolean isStart, boolean isSecondTry, int startPosition, int progress, int duration) {

    }

    @Override
    public void onGesture(GestureType type, int value) {

    }

    @Override
    public void onDownloadProgressUpdate(int buffered, int duration) {

    }

    @Override
    public void onCaptionStateChanged(CaptionState captionState) {

    }

    @Override
    public void showFeedback(FeedbackType type) {

    }

    @Override
    public void onLandscape() {
    }

    @Override
    public void onPortrait() {
    }

    @Override
    public boolean isControllerShown() {
        // Always reports the controller as shown, so callers never treat this view as hidden.
        return true;
    }

    @Override
    public boolean handleControllerAction(ControllerAction action, PlayInfo playInfo) {
        // Returns true for every action but does nothing with the action or with playInfo.
        return true;
    }

    @Override
    public void onPlayInfoChanged(PlayInfo info) {
    }

    @Override
    public void updateSeekBar(int currentPlayTime, int duration) {
    }

    @Override
    public void onPlayerStateChanged(PlayerStatus.PlayerState playerState) {
    }

    @Override
    public void onRendererTypeChanged(PlayerConstants.RendererType type) {
    }

    @Override
    public void onCaptionUpdate(String title) {
    }

    @Override
    public void onTimeUpdate(int duration) {
    }
}
