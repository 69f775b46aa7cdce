/*
 * Abstract FrameLayout base for the player's on-screen controller. Construction inflates a fixed
 * layout holding a swappable default area, a gesture area and volume, brightness and double-tap
 * feedback views; subclasses fill the default area per orientation through inflateChild and
 * implement the abstract hooks. Most incoming events first reach the subclass hook and then the
 * optional PlayerViewListener, which is also where the lock state is read. Shown feedback hides
 * itself one second after it was last shown, and the cast button is registered with CastManager on
 * attach and on configuration change and unregistered on detach or when the layout is swapped.
 */
package com.linecorp.linetv.lvplayer.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

import com.linecorp.linetv.R;
import com.linecorp.linetv.cast.CastManager;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.common.util.ScreenOrientationUtil;
import com.linecorp.linetv.lvplayer.AbstractLVPlayer;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.view.ForwardSeekOverlay;
import com.linecorp.linetv.lvplayer.view.LVPlayerFragment;
import com.linecorp.linetv.lvplayer.view.RewindSeekOverlay;
import com.linecorp.linetv.lvplayer.view.component.BrightnessFeedbackController;
import com.linecorp.linetv.lvplayer.view.component.LVGestureView;
import com.linecorp.linetv.lvplayer.view.component.LVSeekBarView;
import com.linecorp.linetv.lvplayer.view.component.LiveChattingInputView;
import com.linecorp.linetv.lvplayer.view.component.PlayerMoreView;
import com.linecorp.linetv.lvplayer.view.component.VolumeFeedbackView;

public abstract class PlayerViewController extends FrameLayout {
    public RelativeLayout controllerLayout;
    /**
     * Container that inflateChild empties and refills with an orientation-specific layout; set
     * once by initLayout.
     */
    private FrameLayout defaultArea;
    /**
     * Cast button found in the current child layout; replaced on each layout swap after the old
     * one is unregistered.
     */
    private MediaRouteButton castButton;

    public abstract boolean isLockEnabled();

    public abstract void onPrepared(int duration);
    public abstract void showFeedback(PlayerViewController.FeedbackType type);
    public abstract void onCaptionUpdate(String title);
    public abstract void onDownloadProgressUpdate(int start, int end);
    public abstract void onCaptionStateChanged(PlayerViewController.CaptionState state);
    public abstract void onSeek(boolean isStartTrackingTouch, boolean isSeeked, int progress, int max, int percent);
    public abstract void updateSeekBar(int current, int max);
    public abstract void onPlayInfoChanged(PlayInfo playInfo);
    public abstract void onPlayerStateChanged(PlayerStatus.PlayerState state);

    public abstract void onFeedbackChanged(PlayerViewController.FeedbackType type, int visibility);
    public abstract void onTimeUpdate(int time);
    public abstract void onLandscape();
    public abstract void onPortrait();
    public abstract void init(ScreenOrientationUtil.ScreenOrientation orientation);
    public abstract void onBufferingProgressbarVisibilityChanged(int visibility);
    public abstract void onRendererTypeChanged(PlayerConstants.RendererType rendererType);
    public abstract boolean isControllerShown();
    public abstract boolean handleControllerAction(PlayerViewController.ControllerAction action, PlayInfo playInfo);

    public abstract void onGesture(PlayerViewController.GestureType type, int percent);
    public abstract void onBufferingStateChanged(PlayerStatus.BufferingState state, int value);

    public void onControllerHidden() {
    }

    /**
     * Set to the constructor's type argument; reported to the listener on visibility changes.
     */
    public PlayerViewController.ControllerType controllerType;

    protected PlayerViewController.ControllerType getControllerType() {
        return this.controllerType;
    }

    private VolumeFeedbackView volumeFeedbackView;
    private BrightnessFeedbackController brightnessFeedbackView;
    public RewindSeekOverlay prevDoubleTabView;
    public ForwardSeekOverlay nextDoubleTabView;
    public LVGestureView gestureView;
    public LVSeekBarView seekBarView;
    public TextView currentTimeView;
    public TextView durationView;
    private PlayerViewController.PlayerViewListener viewListener;
    public PlayInfo playInfo;
    public AbstractLVPlayer player;
    public ScreenOrientationUtil.ScreenOrientation uiOrientation;
    public MoreViewController controllerHelper;
    public PlayerMoreView controllerComponent;
    public FrameLayout overlayLayout;
    public LiveChattingInputView overlayComponent;
    public LVPlayerFragment playerView;

    public PlayInfo getPlayInfo() {
        return this.playInfo;
    }

    /**
     * gestureView must already exist, which the constructor guarantees through initLayout. A null
     * playInfo is logged but still stored and passed to the subclass hook; only the quality report
     * is skipped.
     */
    public final void setPlayInfo(PlayInfo playInfo) {
        LineLog.debug("LVPLAYER_LVPlayerViewController", "setPlayInfo(" + playInfo + ")");
        if (playInfo == null) {
            LineLog.warnMessage("LVPLAYER_LVPlayerViewController", "setPlayInfo() : playInfo is null");
        }

        this.playInfo = playInfo;
        // While locked, only gesture seeking is turned off and the gesture view is not updated for
        // the new content.
        if(this.getLockState() == PlayerViewController.LockState.UNLOCK) {
            this.gestureView.updateForContent(playInfo, this.uiOrientation);
        }else{
            this.gestureView.setGestureSeekingEnabled(false);
        }

        // Subclass hook runs first. When content is present, onQualitySelected then reports the
        // content's current track index to the listener as a selection.
        this.onPlayInfoChanged(playInfo);
        if (playInfo != null) {
            this.onQualitySelected(playInfo, playInfo.trackIndex);
        }
    }

    public final void setControllerListener(PlayerViewController.PlayerViewListener listener) {
        this.viewListener = listener;
    }

    // Hides every volume/brightness/double-tap feedback view
    private Runnable hideFeedbackRunnable = new Runnable() {
        @Override
        public void run() {
            PlayerViewController.this.setFeedbackVisibility(PlayerViewController.FeedbackType.ALL, View.GONE);
        }
    };

    /**
     * Removing the pending runnable before posting restarts the one-second timer, so rapid
     * repeated feedback stays visible until 1000 ms after the last call rather than hiding early.
     */
    protected final void scheduleFeedbackHide() {
        LineLog.debug("LVPLAYER_LVPlayerViewController", "sendVolumeBrightDoubleTabFeedbackControllerHideMessage");
        this.removeCallbacks(this.hideFeedbackRunnable);
        this.postDelayed(this.hideFeedbackRunnable, 1000L);
    }

    /**
     * The subclass decides first: the listener hears the action only when handleControllerAction
     * returns true, so returning false consumes the action locally.
     */
    protected final void dispatchControllerAction(PlayerViewController.ControllerAction action) {
        if (this.handleControllerAction(action, this.playInfo) && this.viewListener != null) {
            this.viewListener.onControllerAction(action, playInfo);
        }
    }

    /**
     * The subclass gets every argument, while the listener only receives isStartTrackingTouch,
     * progress and max.
     */
    public final void callbackOnSeek(boolean isStartTrackingTouch, boolean isSeeked, int progress, int max, int percent) {
        this.onSeek(isStartTrackingTouch, isSeeked, progress, max, percent);
        if (this.viewListener != null) {
            this.viewListener.onSeek(isStartTrackingTouch, progress, max);

        }

    }

    /**
     * Seeking gestures are dropped here and never reach callbackOnGesture; every other type is
     * forwarded with its percent, and posX is not used.
     */
    private LVGestureView.GestureListener gestureListener = new LVGestureView.GestureListener() {
        @Override
        public void onGestureEvent(PlayerViewController.GestureType type, float posX, int percent) {
            LineLog.debug("LVPLAYER_LVPlayerViewController", " onGesture :" + type);
            switch (type) {
                case SEEKING:
                case SEEKING_END:
                    break;
                default:
                    PlayerViewController.this.callbackOnGesture(type, percent);
            }

        }
    };

    /**
     * The subclass hook always runs. The listener is then told about TAB in any lock state, but
     * about any other type only when unlocked; for example VOLUME while LOCK reaches onGesture but
     * not the listener.
     */
    protected final void callbackOnGesture(PlayerViewController.GestureType type, int percent) {
        LineLog.debug("LVPLAYER_LVPlayerViewController", "callbackOnGestrue : " + percent);
        this.onGesture(type, percent);
        if (this.viewListener != null) {
            if (type == PlayerViewController.GestureType.TAB || type != PlayerViewController.GestureType.TAB && this.getLockState() == PlayerViewController.LockState.UNLOCK) {
                this.viewListener.onGesture(type, percent);
            }
        }

    }

    /**
     * Also called from setPlayInfo with the content's trackIndex, so the listener receives a
     * selection on every non-null content change as well as on user choice.
     */
    public final void onQualitySelected(PlayInfo info, int selectedQualityIndex) {
        LineLog.infoMessage("LVPLAYER_LVPlayerViewController", "selectedQualityIndex=" + selectedQualityIndex);
        if (this.viewListener != null) {
            this.viewListener.onQualitySelected(info, selectedQualityIndex);
        }
    }

    public final void onZoomModeSelected(int selectedZoomModeIndex) {
        LineLog.infoMessage("LVPLAYER_LVPlayerViewController", "selectedZoomModeIndex=" + selectedZoomModeIndex);
        if (this.viewListener != null) {
            this.viewListener.onZoomModeSelected(selectedZoomModeIndex);
        }
    }

    /**
     * Same shape as onQualitySelected but routed to the listener's onQualityChanged.
     */
    public final void notifyQualityChanged(PlayInfo info, int selectedQualityIndex) {
        LineLog.infoMessage("LVPLAYER_LVPlayerViewController", "selectedQualityIndex=" + selectedQualityIndex);
        if (this.viewListener != null) {
            this.viewListener.onQualityChanged(info, selectedQualityIndex);
        }

    }

    /**
     * The tag is only used for logging; the listener receives the controller type and the shown
     * flag.
     */
    public final void callbackOnControllerVisibilityChanged(String tag, boolean shown) {
        LineLog.debug("LVPLAYER_LVPlayerViewController", tag + "    callbackOnControllerVisibilityChanged(" + tag + "  " + shown + ")");
        if (this.viewListener != null) {
            this.viewListener.onVisibilityChanged(this.getControllerType(), shown);
        }

    }

    public final void callbackOnPlaySpeedChanged(float speed) {
        LineLog.debug("LVPLAYER_LVPlayerViewController", "callbackOnPlaySpeedChanged");
        if (this.viewListener != null) {
            this.viewListener.onPlaySpeedChanged(speed);
        }

    }

    /**
     * init runs before onLandscape or onPortrait, so the orientation layout exists when the hook
     * runs; orientations other than landscape and portrait are ignored.
     */
    public void setConfiguration(Configuration newConfig) {
        LineLog.debug("LVPLAYER_LVPlayerViewController", "onConfigurationChanged() : ");
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                LineLog.debug("LVPLAYER_LVPlayerViewController", "onConfigurationChanged( ORIENTATION_LANDSCAPE )");
                init(ScreenOrientationUtil.ScreenOrientation.LANDSCAPE);
                onLandscape();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                LineLog.debug("LVPLAYER_LVPlayerViewController", "onConfigurationChanged( ORIENTATION_PORTRAIT )");
                init(ScreenOrientationUtil.ScreenOrientation.PORTRAIT);
                onPortrait();
                break;
        }

    }

    /**
     * A null player is ignored and the previous one kept; use removePlayer to clear it. The
     * subclass is told the engine type of each newly set player.
     */
    public final void setPlayer(AbstractLVPlayer player) {
        if (player != null) {
            this.player = player;
            this.onRendererTypeChanged(this.player.getEngine());
        }
    }

    public final void removePlayer() {
        LineLog.debug("LVPLAYER_LVPlayerViewController", "removePlayer()");
        this.player = null;
    }

    /**
     * Returns -1 when no player is set, so callers must treat negative values as unknown.
     */
    protected final int getCurrentPlayTime() {
        if (this.player != null) {
            return this.player.getCurrentPosition();
        } else {
            LineLog.warnMessage("LVPLAYER_LVPlayerViewController", "getCurrentPlayTime() : mPlayer is null");
            return -1;
        }
    }

    /**
     * Like getCurrentPlayTime, -1 signals that no player is attached.
     */
    protected final int getDuration() {
        if (this.player != null) {
            return this.player.getDuration();
        } else {
            LineLog.warnMessage("LVPLAYER_LVPlayerViewController", "getDuration() : mPlayer is null");
            return -1;
        }
    }

    /**
     * Null when no player is set, unlike the -1 and NONE fallbacks of the neighbouring getters.
     */
    public PlayerConstants.RendererType getPlayerType() {
        return this.player != null ? this.player.getEngine() : null;
    }

    protected final PlayerStatus.PlayerState getPlayerState() {
        if (this.player != null) {
            return this.player.getState();
        } else {
            LineLog.warnMessage("LVPLAYER_LVPlayerViewController", "getPlayerState() : mPlayer is null");
            return PlayerStatus.PlayerState.NONE;
        }
    }

    /**
     * The state is not stored here; it is only sent to the listener, so getLockState reflects it
     * only if the listener keeps it. Gestures are enabled only for landscape and UNLOCK; in
     * portrait or when locked they are disabled.
     */
    protected final void setLockState(PlayerViewController.LockState state) {
        LineLog.debug("LVPLAYER_LVPlayerViewController", "setLockState(" + state + ")");
        if (this.viewListener != null) {
            this.viewListener.onLockStateChanged(state);
        }

        this.gestureView.setGestureEnabled(this.uiOrientation == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE && state == PlayerViewController.LockState.UNLOCK, playInfo, uiOrientation);
    }

    /**
     * Without a listener the controller always reports UNLOCK, which also keeps TAB-independent
     * gestures and content updates active.
     */
    public final PlayerViewController.LockState getLockState() {
        return this.viewListener != null ? this.viewListener.getLockState() : PlayerViewController.LockState.UNLOCK;
    }

    /**
     * Field initializers, including the hide runnable and gesture listener, run before this body,
     * so the gesture listener exists when initLayout attaches it. Inflation runs last, after the
     * type and fragment are stored.
     */
    public PlayerViewController(LVPlayerFragment view, PlayerViewController.ControllerType type) {
        super(view.getContext());
        this.controllerType = PlayerViewController.ControllerType.VOD;
        this.volumeFeedbackView = null;
        this.brightnessFeedbackView = null;
        this.prevDoubleTabView = null;
        this.nextDoubleTabView = null;
        this.gestureView = null;
        this.seekBarView = null;
        this.currentTimeView = null;
        this.durationView = null;
        this.viewListener = null;
        this.playInfo = null;
        this.player = null;
        this.uiOrientation = null;
        this.controllerHelper = null;
        this.controllerComponent = null;
        this.overlayLayout = null;
        this.overlayComponent = null;

        LineLog.debug("LVPLAYER_LVPlayerViewController", "constructor(" + type + ")");
        this.controllerType = type;
        this.playerView = view;
        this.initLayout();
    }

    /**
     * Exactly one view can show at a time: each view takes the given visibility only if the type
     * matches it, otherwise GONE. For example VOLUME with VISIBLE shows only the volume view,
     * schedules the hide and calls onFeedbackChanged; ALL matches no view, so everything becomes
     * GONE.
     */
    public void setFeedbackVisibility(PlayerViewController.FeedbackType type, int visibility) {
        LineLog.debug("LVPLAYER_LVPlayerViewController", "setVisibilityVolumeBrightDoubleTabFeedbackView(" + type + ",  " + visibility + ")");
        int volumeBright;
        if (type == PlayerViewController.FeedbackType.BRIGHTNESS) {
            volumeBright = visibility;
        } else {
            volumeBright = View.GONE;
        }

        this.brightnessFeedbackView.setVisibility(volumeBright);
        if (type == PlayerViewController.FeedbackType.VOLUME) {
            volumeBright = visibility;
        } else {
            volumeBright = View.GONE;
        }

        this.volumeFeedbackView.setVisibility(volumeBright);
        this.prevDoubleTabView.setVisibility(type == PlayerViewController.FeedbackType.DOUBLE_TAB_PREV ? visibility : View.GONE);
        this.nextDoubleTabView.setVisibility(type == PlayerViewController.FeedbackType.DOUBLE_TAB_NEXT ? visibility : View.GONE);
        // Any VISIBLE call, even with ALL, restarts the auto-hide timer.
        if (visibility == View.VISIBLE) {
            this.scheduleFeedbackHide();
        }

        // Only volume and brightness changes reach the subclass hook; double-tap and ALL do not.
        if (type == PlayerViewController.FeedbackType.BRIGHTNESS || type == PlayerViewController.FeedbackType.VOLUME) {
            onFeedbackChanged(type, visibility);
        }
    }

    /**
     * Visibility 0 is View.VISIBLE, so the view shows and auto-hides. The brightness fraction is
     * scaled to a whole percent, for example 0.5 gives 50 and 0.456 truncates to 45.
     */
    public void onBrightnessChanged(float currentBrightness) {
        LineLog.debug("LVPLAYER_LVPlayerViewController", "onBrightnessChanged(" + currentBrightness + ")");
        this.setFeedbackVisibility(PlayerViewController.FeedbackType.BRIGHTNESS, 0);
        this.brightnessFeedbackView.setTargetValue((int)(currentBrightness * 100.0F));
    }

    /**
     * Shows the volume view (0 is View.VISIBLE) and passes the raw stream volume unchanged.
     */
    public void onVolumeChanged(int volume) {
        LineLog.debug("LVPLAYER_LVPlayerViewController", "onVolumeChanged(" + volume + ")");
        this.setFeedbackVisibility(PlayerViewController.FeedbackType.VOLUME, 0);
        this.volumeFeedbackView.setVolume(volume);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The event is always passed on to super, so the key keeps its normal effect; this only
        // adds visual feedback.
        AudioManager audioManager= (AudioManager)this.getContext().getSystemService(Context.AUDIO_SERVICE);
        switch(event.getKeyCode()) {
            // volume up / volume down
            case 24: case 25:
                // Volume feedback is shown only in landscape; in portrait the key is passed on
                // without feedback.
                if(ScreenOrientationUtil.isScreenOrientation(getContext(), ScreenOrientationUtil.ScreenOrientation.LANDSCAPE))
                    this.onVolumeChanged(audioManager.getStreamVolume(3));
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns false and changes nothing when the orientation matches the current one; otherwise it
     * replaces the default area's content and returns true. A null orientation always reinflates
     * and is treated as portrait.
     */
    protected final boolean inflateChild(ScreenOrientationUtil.ScreenOrientation orientation, int resourceId, int seekBarId) {
        LineLog.debug("LVPLAYER_LVPlayerViewController", "inflateChild(" + orientation + ") : mUiOrientation=" + this.uiOrientation);
        if (this.uiOrientation != null && this.uiOrientation == orientation) {
            LineLog.debug("LVPLAYER_LVPlayerViewController", "inflateChild(" + orientation + ") : Same Orientation");
            return false;
        } else {
            this.uiOrientation = orientation;
            // Old child views must be removed before inflating, or both orientation layouts would
            // stack in the default area.
            this.defaultArea.removeAllViews();
            inflate(this.getContext(), resourceId, defaultArea);
            // Landscape enables gestures and reserves a 90 dp bottom margin on the gesture area,
            // presumably for the bottom controls, so taps there are not taken as gestures.
            if (uiOrientation!=null && uiOrientation == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE) {
                gestureView.setGestureEnabled(true, playInfo, uiOrientation);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)gestureView.getLayoutParams();
                params.setMargins(0, 0, 0, DimensionUtils.dpToPx(90.0F));
                gestureView.setLayoutParams(params);

                // Gesture seeking is allowed for VOD content or for content with DRM enabled;
                // other content and a null playInfo leave it off.
                if (this.playInfo != null && (this.playInfo.playType == PlayInfo.PlayType.VOD || this.playInfo.drmInfo != null && this.playInfo.drmInfo.enabled)) {
                    gestureView.setGestureSeekingEnabled(true);
                }else{
                    gestureView.setGestureSeekingEnabled(false);
                }

            } else {
                // Portrait disables gestures, removes the margin, detaches the seek bar from the
                // gesture view and turns seeking off.
                gestureView.setGestureEnabled(false, playInfo, uiOrientation);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)gestureView.getLayoutParams();
                params.setMargins(0, 0, 0, DimensionUtils.dpToPx(0.0F));
                gestureView.setLayoutParams(params);

                gestureView.setSeekBarView(null);
                gestureView.setGestureSeekingEnabled(false);
            }

            // A non-positive seekBarId keeps the previous seekBarView reference, which may point
            // into the removed layout.
            if (seekBarId > 0) {
                seekBarView = (LVSeekBarView)findViewById(seekBarId);
            }

            if (prevDoubleTabView != null)
                prevDoubleTabView.setDisplayInfo(uiOrientation);

            if (nextDoubleTabView != null)
                nextDoubleTabView.setDisplayInfo(uiOrientation);

            // The old button is unregistered before the lookup replaces the reference; the new one
            // is registered on the next attach or configuration change, not here.
            if (castButton != null)
                CastManager.INSTANCE.unregistCastButton((View) castButton);

            castButton = findViewById(R.id.PlayerController_Cast);

            return true;
        }
    }

    private void initLayout() {
        // Inflates into this view itself; the ids looked up next must exist in that layout or
        // later calls on gestureView will fail.
        this.inflate(this.getContext(), R.layout.lv_player_controller, this);
        this.defaultArea = this.findViewById(R.id.PlayerController_DefaultArea);
        this.gestureView = this.findViewById(R.id.PlayerController_GestrueArea);
        this.volumeFeedbackView = new VolumeFeedbackView(this, R.id.PlayerController_VolumeFeedbackViewStub);
        this.brightnessFeedbackView = new BrightnessFeedbackController(this, R.id.PlayerController_BrightFeedbackViewStub);
        this.prevDoubleTabView = new RewindSeekOverlay(this, R.id.PlayerController_DoubleTab_Prev_FeedbackViewStub);
        this.nextDoubleTabView = new ForwardSeekOverlay(this, R.id.PlayerController_DoubleTab_Next_FeedbackViewStub);
        this.gestureView.setGestureListener(this.gestureListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (castButton != null)
            CastManager.INSTANCE.registCastButton(castButton);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (castButton != null)
            CastManager.INSTANCE.unregistCastButton((View) castButton);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (castButton != null)
            CastManager.INSTANCE.registCastButton(castButton);
    }

    /**
     * Callbacks from the controller to its host; the host also holds the lock state, which the
     * controller reads through getLockState.
     */
    public interface PlayerViewListener {
        void onControllerAction(PlayerViewController.ControllerAction action, PlayInfo playInfo);

        void onZoomModeSelected(int zoomModeIndex);

        void onSeek(boolean isStartTrackingTouch, int progress, int max);

        LockState getLockState();

        void onLockStateChanged(LockState state);

        void onPlaySpeedChanged(float speed);

        void onVisibilityChanged(ControllerType type, boolean shown);


        void onGesture(PlayerViewController.GestureType type, int percent);

        void onQualitySelected(PlayInfo playInfo, int qualityIndex);

        void onQualityChanged(PlayInfo playInfo, int qualityIndex);
    }

    /**
     * Stored per controller and passed to the listener's onVisibilityChanged to tell which
     * controller changed visibility.
     */
    public enum ControllerType {
        ADVERTISEMENT,
        VOD,
        LIVE,
        LIVE_TIMEMACHINE,
        CAST
    }

    /**
     * Actions passed through dispatchControllerAction; the subclass's handleControllerAction
     * decides whether each one reaches the listener.
     */
    public enum ControllerAction {
        ADVERTISEMENT_SKIP,
        BACK,
        SCREEN_ROTATE,
        LOCK,
        UNLOCK,
        QUALITY,
        CAPTION,
        PLAY,
        PAUSE,
        STOP,
        CLIP_PREV,
        CLIP_NEXT,
        PREVIEW_NEXT,
        FULL_PLAY_LIST,
        REPLAY
    }

    /**
     * The state itself lives in the listener; with no listener set the controller always reads
     * UNLOCK.
     */
    public enum LockState {
        LOCK,
        UNLOCK
    }

    /**
     * In setFeedbackVisibility ALL matches none of the four views, so any call with it hides all
     * of them.
     */
    public enum FeedbackType {
        ALL,
        VOLUME,
        BRIGHTNESS,
        DOUBLE_TAB_PREV,
        DOUBLE_TAB_NEXT
    }

    /**
     * SEEKING and SEEKING_END are dropped by the gesture listener; TAB is the only type forwarded
     * to the listener while locked.
     */
    public enum GestureType {
        IDEL,
        TAB,
        DOUBLE_TAB_PREV,
        DOUBLE_TAB_NEXT,
        VOLUME,
        BRIGHTNESS,
        SEEKING,
        VOLUME_END,
        BRIGHTNESS_END,
        SEEKING_END
    }

    /**
     * Passed to the subclass's onCaptionStateChanged; this class does not use it further.
     */
    public enum CaptionState {
        CAPTION_NONE,
        CAPTION_DOWNLOADING,
        CAPTION_DISPLAY
    }
}
