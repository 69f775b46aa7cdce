/*
 * Provides the controller overlay shown while an advertisement plays: it inflates its own layout,
 * keeps its top and bottom bars hidden, and shows them once the player reports START. The
 * constructor sets the listener and then calls init, which looks up the views and calls
 * refreshController. refreshController sets the title from an AdvertisementInfo and replays
 * onPrepared and onPlayerStateChanged with the player's current values. Many playback callbacks
 * have empty bodies or only log, so seeking, captions, gestures and orientation changes leave this
 * view unchanged. getAdPlayArea exposes the container view found in the layout.
 */
package com.linecorp.linetv.lvplayer.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.ScreenOrientationUtil;
import com.linecorp.linetv.common.util.ScreenOrientationUtil.ScreenOrientation;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus;
import com.linecorp.linetv.lvplayer.info.AdvertisementInfo;
import com.linecorp.linetv.lvplayer.info.PlayInfo;

public class AdPlayerControllerDfpView extends PlayerViewController {

    /**
     * Top bar that holds the ad title; stays null when inflateChild in init returns false, so
     * every use checks for null.
     */
    private LinearLayout topControllerArea;

    private TextView adTitleView;

    private RelativeLayout bottomControllerArea;

    /**
     * Looked up from R.id.container_area and returned by getAdPlayArea; null until init has
     * inflated the layout.
     */
    private ViewGroup adPlayArea;

    @Override
    public void updateSeekBar(int position, int timeout) {
    }

    @Override
    public void onCaptionUpdate(String title) {
    }

    @Override
    public void onBufferingProgressbarVisibilityChanged(int mode) {
        LineLog.debug("PLAYER_AdPlayerControllerDFPView", "onBufferingProgressbarVisibilityChanged(" + mode + ")");
    }

    @Override
    public void onPrepared(int percent) {
    }

    @Override
    public void onTimeUpdate(int pos) {
    }

    @Override
    public void onBufferingStateChanged(PlayerStatus.BufferingState state, int percent) {
        LineLog.debug("PLAYER_AdPlayerControllerDFPView", "onBufferingStateChanged(" + state + "," + percent + ")");
    }

    @Override
    public void onCaptionStateChanged(PlayerViewController.CaptionState state) {
    }

    @Override
    public void onRendererTypeChanged(PlayerConstants.RendererType type) {
    }

    @Override
    public void onSeek(boolean onOff, boolean userIntended, int pos, int bufferPos, int viewPos) {
    }

    @Override
    public void onGesture(GestureType type, int value) {
    }

    @Override
    public void onFeedbackChanged(FeedbackType type, int value) {
        LineLog.debug("PLAYER_AdPlayerControllerDFPView", "onVisibilityChangedVolumeBrightFeedback(" + type + "," + value + ")");
        if (type != FeedbackType.BRIGHTNESS && type != FeedbackType.VOLUME) {
            FeedbackType fallbackType = FeedbackType.ALL;
        }
    }

    @Override
    public void showFeedback(FeedbackType type) {
    }

    @Override
    public void init(ScreenOrientation currentOrientation) {
        // The views are looked up only when inflateChild returns true. Both controller areas
        // start hidden and are shown only when the player reports START.
        if (inflateChild(currentOrientation, R.layout.lv_player_dfp_ad_view, 0)) {
            topControllerArea = (LinearLayout) findViewById(R.id.AdPlayerController_TopArea);
            adTitleView = (TextView) findViewById(R.id.AdPlayerController_AdTitle);
            bottomControllerArea = (RelativeLayout) findViewById(R.id.AdPlayerController_BottomControllerArea);
            adPlayArea = (RelativeLayout) findViewById(R.id.container_area);
            if (bottomControllerArea != null) {
                bottomControllerArea.setVisibility(View.GONE);
            }
            if (topControllerArea != null) {
                topControllerArea.setVisibility(View.GONE);
            }
            // Runs at the end of init so a view created after playback began picks up the current
            // title and state at once; if the player is already in START, the bars become visible
            // right away.
            refreshController();
        }
    }

    public ViewGroup getAdPlayArea() {
        return adPlayArea;
    }

    /**
     * Returns true regardless of the bars' visibility, and isLockEnabled below always returns
     * false.
     */
    @Override
    public boolean isControllerShown() {
        return true;
    }

    @Override
    public boolean isLockEnabled() {
        return false;
    }

    @Override
    public void onPlayInfoChanged(PlayInfo playInfo) {
        // The view is made visible on every play info change, and refreshController then rewrites
        // the title from the new info.
        setVisibility(View.VISIBLE);
        refreshController();
    }

    @Override
    public void onPlayerStateChanged(PlayerStatus.PlayerState state) {
        LineLog.debug("PLAYER_AdPlayerControllerDFPView", "onPlayerStateChanged(" + state + ")");

        // Only START changes anything: the bars are shown, and no other state hides them, so they
        // stay visible until init hides them again.
        switch (state) {
            case START:
                if (bottomControllerArea != null) {
                    bottomControllerArea.setVisibility(View.VISIBLE);
                }
                if (topControllerArea != null) {
                    topControllerArea.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLandscape() {
    }

    @Override
    public void onPortrait() {
    }

    @Override
    public boolean handleControllerAction(ControllerAction action, PlayInfo playInfo) {
        // Reports every controller action as handled without acting on it.
        return true;
    }

    @Override
    public void onDownloadProgressUpdate(int forward, int rewind) {
    }

    public AdPlayerControllerDfpView(LVPlayerFragment fragment, ScreenOrientation orientation
            , PlayerViewListener controllerListener) {

        // The super call fixes the controller type as ADVERTISEMENT; the listener is set before
        // init because init already calls refreshController and its visibility callback.
        super(fragment, ControllerType.ADVERTISEMENT);

        this.setControllerListener(controllerListener);
        // A null orientation falls back to the device's current screen orientation.
        this.init(orientation == null
                ? ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) : orientation);

        // Not clickable, so a tap on this view is not consumed by the view itself.
        setClickable(false);
    }

    public void refreshController() {
        LineLog.debug("PLAYER_AdPlayerControllerDFPView", "resetController");
        // Reports the controller as visible on every refresh, with "resetController" as the reason
        // string.
        callbackOnControllerVisibilityChanged("resetController", true);

        // Only an AdvertisementInfo sets the title; for any other PlayInfo, or none, the title
        // view keeps its previous text.
        if (getPlayInfo() != null && getPlayInfo() instanceof AdvertisementInfo) {
            final AdvertisementInfo advertisementInfo = (AdvertisementInfo) getPlayInfo();
            if (adTitleView != null) {
                adTitleView.setText(advertisementInfo.contentName);
            }
        }

        // The play time is passed to onPrepared only when it is zero or more; onPrepared has no
        // body in this class.
        if (getCurrentPlayTime() >= 0) {
            onPrepared(getCurrentPlayTime());
        }

        // Replays the current state so the bars match it; a null state is skipped because
        // switching on a null enum throws NullPointerException.
        if (getPlayerState() != null) {
            onPlayerStateChanged(getPlayerState());
        }
    }
}
