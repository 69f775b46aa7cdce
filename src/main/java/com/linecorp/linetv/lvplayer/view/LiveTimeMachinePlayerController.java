/*
 * Live controller variant with a time-machine seek bar that lets the viewer scrub back within a
 * live stream. The constructor stores the stream start date, then init wires seekBarView2 to the
 * gesture view, the time texts and the seek listener. fetchStartLiveDate later replaces the start
 * date when the host's clip data arrives. Seeks from the bar and from gestures both land in
 * onSeek, which hides or restores the top area and comment layout around the seek. Position and
 * duration reach the bar through onPrepared, onTimeUpdate and updateFromPlayInfo, and PAUSE saves
 * them into playInfo so they can be restored.
 */
package com.linecorp.linetv.lvplayer.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.common.util.ScreenOrientationUtil;
import com.linecorp.linetv.common.util.ScreenOrientationUtil.ScreenOrientation;
import com.linecorp.linetv.end.data.PlaybackController;
import com.linecorp.linetv.end.pages.EndTopActivity;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController.ControllerType;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController.LockState;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController.PlayerViewListener;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.view.component.LVAnimateView;
import com.linecorp.linetv.lvplayer.view.component.LVSeekBarView;
import com.linecorp.linetv.lvplayer.view.component.OnSeekBarTouchListener;
import com.linecorp.linetv.clipmodel.ClipInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class LiveTimeMachinePlayerController extends LivePlayerController {
    /**
     * Time-machine seek bar looked up in init; it is null when the inflated layout has no view
     * with that id.
     */
    private LVSeekBarView seekBarView2 = null;
    private LVAnimateView tooltipView;
    /**
     * True while the one-time guide tooltip still has to be shown. It is reloaded from preferences
     * in init and cleared after the first showing.
     */
    private boolean guideTooltipShown = false;

    public RelativeLayout seekPreviewLayout;
    public FrameLayout seekPreviewImageFrame;
    public ImageView seekPreviewImageView;
    public TextView seekPreviewTimeText;


    public LiveTimeMachinePlayerController(LVPlayerFragment playerView, ControllerType controllerType,
                                           Date liveStartDate, ScreenOrientation screenOrientation, PlayerViewListener listener) {
        super(playerView, controllerType);
        // The caller's start date is set before init. fetchStartLiveDate may later replace it with
        // the date parsed from the clip data.
        setStartLiveDate(liveStartDate);
        setControllerListener(listener);
        init(screenOrientation == null ? ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) : screenOrientation);
        // Requires the host activity to be an EndTopActivity; otherwise the cast in
        // fetchStartLiveDate throws ClassCastException.
        fetchStartLiveDate();
    }

    @Override
    public void init(ScreenOrientation sorientation) {
        LineLog.debug("LVPlayer_LiveTimeMachinePlayerController", " init( " + sorientation + " )");
        // The lookups below search the views present after the base init has run, so they must
        // come after this call.
        super.init(sorientation);

        seekBarView2 = (LVSeekBarView) findViewById(R.id.LivePlayerController_SeekBar);

        gestureView.setSeekBarView(seekBarView2);
        tooltipView = (LVAnimateView) findViewById(R.id.LivePlayerController_tooltip);
        // The tooltip is hidden first and the flag is then reloaded, defaulting to true. A fresh
        // init therefore starts with the tip hidden and shows it later only if it has never been
        // shown.
        setGuideTooltipVisibility(View.GONE);
        guideTooltipShown = PolicyPreferences.getBoolean(getContext(), "PREF_KEY_TIMEMACHINE_GUIDE_TOOLTIP_VISIBLE", true);

        currentTimeView = (TextView) findViewById(R.id.ControllerSeekbar_PlayingText);

        // Preview Layout
        seekPreviewLayout = (RelativeLayout) findViewById(R.id.LiveController_SeekPreviewLayout);
        seekPreviewImageFrame = (FrameLayout) findViewById(R.id.LiveController_SeekPreviewImageFrameLayout);
        seekPreviewImageView = (ImageView) findViewById(R.id.LiveController_SeekPreviewImageView);
        seekPreviewTimeText = (TextView) findViewById(R.id.LiveController_Thumb_Preview_TimeText);


        // Seek bar wiring is skipped entirely when the layout has no bar. The listener, controller
        // views, time texts and bar colour are set together.
        if (seekBarView2 != null) {
            seekBarView2.setOnSeekbarChangeListener(seekBarListener);
            seekBarView2.setControllerViews(this, true);
            seekBarView2.setTimeTextViews(currentTimeView, durationView);
            seekBarView2.setProgressBarColor(true);
        }
    }

    @Override
    protected boolean inflateForOrientation(ScreenOrientation orientation) {
        // Inflates the time-machine layout for the given orientation, passing the seek bar id to
        // inflateChild, and returns whether inflateChild reported success.
        return inflateChild(orientation, R.layout.lv_player_live_timemachine_view, R.id.LivePlayerController_SeekBar);
    }

    private OnSeekBarTouchListener seekBarListener = new OnSeekBarTouchListener() {
        // Progress at touch-down, kept so the stop callback can report where the drag began. It is
        // -1 until the first drag starts.
        private int startProgress = -1;

        @Override
        public void onTrackingStop(SeekBar seekBar) {
            LineLog.debug("LVPlayer_LiveTimeMachinePlayerController", " mSeekBarChangeListener.onStopTrackingTouch()");
            // The stop callback reports the stored start, the final progress and the bar maximum
            // with isStart false, which makes onSeek commit the position.
            LiveTimeMachinePlayerController.this.onSeek(false, false, startProgress,
                    seekBar.getProgress(), seekBar.getMax());
        }

        @Override
        public void onTrackingStart(SeekBar seekBar) {
            LineLog.debug("LVPlayer_LiveTimeMachinePlayerController", " mSeekBarChangeListener.onStartTrackingTouch()");
            // At touch-down the start and current progress are equal, so both arguments carry the
            // same value.
            startProgress = seekBar.getProgress();
            LiveTimeMachinePlayerController.this.onSeek(true, false, startProgress, seekBar.getProgress(),
                    seekBar.getMax());
        }
    };

    private void fetchStartLiveDate() {
        ((EndTopActivity) playerView.getHostActivity()).endDataHelper.setCallback(new PlaybackController.ClipChangeListener() {
            @Override
            public void onClipChanged(ClipInfo clip) {
                LineLog.debug("TIMEMACHINE_TEST", "   onLiveTopModelFetched() called. setStartLiveDate()");
                if (clip != null) {
                    try {
                        // The clip date is read as yyyy-MM-dd HH:mm:ss text in the GMT+9 zone. A
                        // parse failure or a null string lands in the catch, is printed, and
                        // leaves the previous start date in place.
                        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        simpledateformat.setTimeZone(TimeZone.getTimeZone("GMT+9"));
                        Date startDate = simpledateformat.parse(clip.liveStartDate);
                        setStartLiveDate(startDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onLandscape() {
        super.onLandscape();
        if(seekBarView2 != null) {
            // After the base orientation handling, clears any gesture-seeking display at the
            // current play time.
            seekBarView2.updateGestureSeeking(false, getCurrentPlayTime());
        }
    }

    @Override
    public void onPortrait() {
        super.onPortrait();
        if(seekBarView2 != null) {
            // Same gesture-seeking reset as in onLandscape.
            seekBarView2.updateGestureSeeking(false, getCurrentPlayTime());
        }
    }

    @Override
    public void resetController() {
        super.resetController();
        LineLog.debug("LVPlayer_LiveTimeMachinePlayerController", " resetController()");
    }

    @Override
    public void updateSeekBar(int currentPlayTime, int duration) {
    }

    @Override
    protected void updateFromPlayInfo(PlayInfo playInfo) {
        if (playInfo != null) {
            if (seekBarView2 != null) {
                seekBarView2.setVisibility(View.VISIBLE);
            }
            try {
                if (seekBarView2 != null) {

                    seekBarView2.setProgressBarColor(true);

                    // PAUSE below stores the duration in startPosition and the play time in
                    // endPosition, so this branch reads them crosswise. For example, a pause at
                    // 120000 of 300000 gives startPosition 300000 and endPosition 120000, which
                    // become a duration of 300000 and a progress of 120000. Otherwise the bar uses
                    // the player's own values and skips each one that is -1.
                    if (playInfo.startPosition > 0 && playInfo.endPosition > 0) {
                        seekBarView2.setDuration(playInfo.startPosition);

                        seekBarView2.setPlaybackProgress(playInfo.endPosition, false);

                    } else {

                        if (getDuration() != -1) {
                            seekBarView2.setDuration(getDuration());
                        }
                        if (getCurrentPlayTime() != -1) {
                            int currentPosition = getCurrentPlayTime();
                            seekBarView2.setPlaybackProgress(currentPosition, false);
                        }
                    }
                }

            } catch (Exception e) {
                // Any failure while updating the bar is logged and the rest of the update is
                // abandoned.
                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            }

        } else {
            LineLog.warnMessage("LVPlayer_LiveTimeMachinePlayerController", " resetController() : playInfo is null");

        }

    }

    @Override
    public void setVisibilityBaseController(final int visibility, boolean lockCheck) {
        super.setVisibilityBaseController(visibility, lockCheck);

        // The tooltip follows the controller's visibility only when unlocked. When locked, a
        // visible tooltip is hidden at once.
        if (getLockState() == LockState.UNLOCK) {

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    setGuideTooltipVisibility(visibility);
                }
            };

            // Showing waits 50 ms, while hiding is posted with no delay. A hide posted within
            // those 50 ms therefore runs first, and the delayed show still applies after it.
            if (visibility == View.VISIBLE) {
                postDelayed(r, 50);

            } else {
                post(r);
            }

        } else {
            if (tooltipView != null && tooltipView.getVisibility() == View.VISIBLE) {
                setGuideTooltipVisibility(View.GONE);
            }
        }
    }

    private void setGuideTooltipVisibility(int visibility) {
        if (tooltipView == null) {
            return;
        }

        // Only the first VISIBLE request while the flag is true shows the tip. False is stored at
        // once, so every later request, and every later init, hides it instead.
        if (visibility == View.VISIBLE && guideTooltipShown) {
            tooltipView.setVisibility(View.VISIBLE);
            PolicyPreferences.putBoolean(getContext(), "PREF_KEY_TIMEMACHINE_GUIDE_TOOLTIP_VISIBLE", false);
            guideTooltipShown = false;
        } else {
            tooltipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSeek(boolean isStart, boolean isSecondTry, int startPosition, int progress, int duration) {
        // The bar's gesture display is updated only when the bar itself is not being touched and
        // the controller is unlocked, so drags on the bar don't redraw it twice.
        if (seekBarView2 != null && !seekBarView2.isTouching() && getLockState() == LockState.UNLOCK) {
            seekBarView2.updateGestureSeeking(isStart, progress);
        }

        if (isStart) {
            // On seek start the pending auto-hide is cancelled, the bottom area is shown and the
            // top area is hidden. The controller layout is hidden only when an overlay component
            // exists.
            removeCallbacks(hideControllerRunnable);

            if (bottomArea != null && bottomArea.getVisibility() == View.GONE) {
                bottomArea.setVisibility(View.VISIBLE);
            }

            if (topArea != null) {
                topArea.setVisibility(View.GONE);
            }
            if (controllerLayout != null && overlayComponent != null) {
                controllerLayout.setVisibility(View.GONE);
            }
        } else {
            if (seekBarView2 != null) {
                // On seek end the final progress is committed to the bar, the top area comes back,
                // and the controller layout returns only if the LIVECOMMENT_ONOFF preference is
                // on; the preference defaults to isLiveCommentDefaultOn.
                seekBarView2.setPlaybackProgress(progress, false);
            }

            if (topArea != null && topArea.getVisibility() == View.GONE) {
                topArea.setVisibility(View.VISIBLE);
            }

            if (controllerLayout != null && controllerLayout.getVisibility() == View.GONE) {
                boolean showActionBar = PolicyPreferences.getBoolean(getContext(), "LIVECOMMENT_ONOFF", isLiveCommentDefaultOn);
                controllerLayout.setVisibility(showActionBar ? View.VISIBLE : View.GONE);
            }

            // If the controller is shown, the auto-hide is restarted. If only the bottom area is
            // still visible, the gesture-seeking controller state is switched on instead.
            if (isControllerShown()) {
                sendBaseControllerHideMessage();
            } else if (!isControllerShown() && bottomArea != null && bottomArea.getVisibility() == View.VISIBLE) {
                setVisibilityBaseControllerGestureSeekingController(View.VISIBLE);
            }
        }
    }

    @Override
    public void onTimeUpdate(int duration) {

        // Negative durations and a missing bar are only logged. Otherwise the bar's length follows
        // the duration passed in.
        if (duration < 0 || seekBarView2 == null) {
            LineLog.warnMessage("LVPlayer_LiveTimeMachinePlayerController", " onPrepared(" + duration + ") , mSeekbarView=" + seekBarView2
                    + ",   can't set Duration");
        } else {
            seekBarView2.setDuration(duration);
        }

    }

    @Override
    public void onPrepared(int msec) {
        if (seekBarView2 != null) {
            LineLog.debug("TIMEMACHINE_TEST",
                    "[ setDuration() called ] onTimeUpdate()  // msec : " + msec + " // duration : " + getDuration() + " [ current > " +
                            "duration ]" +
                            " :" +
                            "" + (msec > getDuration()));
            // A duration of -1 is given to the bar as 0. The position is flagged on-air when it is
            // within 10 s of the end, and the bar then receives the presenter's endData.
            int dration = getDuration() != -1 ? getDuration() : 0;
            seekBarView2.setDuration(dration);
            seekBarView2.setPlaybackProgress(msec, isOnAir(msec));
            seekBarView2.setPlayerInfo(playerView.getPlayerPresenter().endData);
        }
    }

    @Override
    public void onPlayerStateChanged(PlayerStatus.PlayerState playerState) {
        LineLog.debug("LVPlayer_LiveTimeMachinePlayerController", " onPlayerStateChanged(" + playerState + ")");

        switch (playerState) {
            case START:
                // The controller is shown on the first START after INIT or OPEN, or again when it
                // is already shown. A later START while it is hidden leaves it hidden.
                if (!playStarted || isControllerShown()) {
                    playStarted = true;
                    setVisibilityBaseController(View.VISIBLE, true);
                }
                break;

            case PAUSE:
                if (controllerHelper != null) {
                    controllerHelper.hideMoreView(ControllerType.LIVE_TIMEMACHINE);
                }

                // Saves the state crosswise, with the duration in startPosition and the play time
                // in endPosition, for updateFromPlayInfo to read back.
                if (playInfo != null) {
                    playInfo.endPosition = getCurrentPlayTime();
                    playInfo.startPosition = getDuration();
                }
                break;

            case INIT:
            case OPEN:
                // INIT and OPEN reset the first-start flag and hide the controller without the
                // lock check. They also move progress to the duration, flagged on-air.
                playStarted = false;
                setVisibilityBaseController(View.GONE, false);
                if (seekBarView2 != null) {
                    seekBarView2.setPlaybackProgress(getDuration(), true);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onDownloadProgressUpdate(int downloadProgress, int duration) {
        if (seekBarView2 != null) {
            seekBarView2.setDownloadProgress(downloadProgress);
        }
    }

    @Override
    public void onControllerHidden() {
        // A null controllerHelper, or any other throwable, is logged and not rethrown.
        try {
            controllerHelper.hideMoreView(ControllerType.LIVE_TIMEMACHINE);
        } catch (Throwable e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);

        }
    }

    // Within 10 seconds of the live edge counts as on-air.
    private boolean isOnAir(int currTime) {
        // For example, with a duration of 600000, a currTime of 592000 leaves a gap of 8000, which
        // is on-air, while 580000 leaves 20000, which is not. A currTime past the duration gives a
        // negative gap and also counts as on-air.
        if (getDuration() - currTime <= 10 * 1000) {
            LineLog.debug("TIMEMACHINE_TEST", " is playing on-air. " + ((float) currTime / getDuration()) * 100);
            return true;
        } else {
            LineLog.debug("TIMEMACHINE_TEST", " is NOT playing on-air. ");
            return false;
        }
    }
}
