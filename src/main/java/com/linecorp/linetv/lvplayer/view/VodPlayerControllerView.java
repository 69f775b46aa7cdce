/*
 * Runs the on-screen controls of a video-on-demand player. It inflates the top, center and bottom
 * bars, the seek bar and the caption and tutorial layers, then turns player events, gestures, taps
 * and key presses into visibility changes and actions for the base class. Visibility changes go
 * through one of two paths: setVisibilityBaseControllerWithoutAnimation applies immediate resets
 * from init, and setVisibilityBaseController applies posted, partly animated changes. Both paths
 * branch on the lock state: unlocked moves the three bars, and locked moves only the unlock button
 * area. One hideControllerRunnable is posted by scheduleHide and removed by cancelHide and several
 * visibility paths, and it clears the controls after a delay. nextClipPreview must be set through
 * setNextPreViewLayer before onPlayerStateChanged receives OPEN, ERROR, START or PAUSE, because
 * those branches use it directly.
 */
package com.linecorp.linetv.lvplayer.view;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.common.util.ScreenOrientationUtil;
import com.linecorp.linetv.common.util.ScreenOrientationUtil.ScreenOrientation;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.common.util.VersionUtil;
import com.linecorp.linetv.common.util.ViewUtil;
import com.linecorp.linetv.lvplayer.ads.MoreViewController;
import com.linecorp.linetv.lvplayer.ads.PanelController;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants.RendererType;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus.BufferingState;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus.PlayerState;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.info.PlayInfo.PlayType;
import com.linecorp.linetv.lvplayer.view.component.ControllerCaptionView;
import com.linecorp.linetv.lvplayer.view.component.ControllerTutorialView;
import com.linecorp.linetv.lvplayer.view.component.LVAnimateView;
import com.linecorp.linetv.lvplayer.view.component.LVNextClipPreviewView;
import com.linecorp.linetv.lvplayer.view.component.LVSeekBarView;
import com.linecorp.linetv.lvplayer.view.component.OnSeekBarTouchListener;
import com.linecorp.linetv.player.params.TrackOption;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.network.NetworkManager;

/**
 * Member views may be absent from the inflated layout, so most uses are null-checked. Seek
 * positions, durations and gaps handled here are in milliseconds, as the 500, 1000, 4000 and 10000
 * values show.
 */
public class VodPlayerControllerView extends PlayerViewController {

    private static final String TAG = "PLAYER_VodPlayerControllerView";

    /**
     * The top, bottom and center-button bars make up the unlocked controller. isControllerShown
     * treats it as shown only when all three are VISIBLE.
     */
    public LVAnimateView topArea;
    public LVAnimateView bottomArea;
    public LVAnimateView centerButtonArea;
    /**
     * onSeek hides this area when a seek-bar drag begins and restores it when the drag ends.
     */
    private RelativeLayout centerArea; // 중앙영역

    // 맨위의 컨트롤러 컨트롤
    private Button lockButton;
    /**
     * The unlock button area (below) takes the place of the three bars while the lock state is
     * LOCK. isControllerShown reads that area instead of the bars in that state.
     */
    private Button unlockButton;
    private LVAnimateView unlockButtonArea;
    private ImageButton backButton;
    private Button fullPlayerButton;

    private Button moreButton;

    // 회전 버튼관련
    private Button rotationButton;
    private LinearLayout rotationButtonLayout;

    // 탑 컨트롤러 제목
    private TextView titleView;

    // 가이드 팝업관련
    public ControllerTutorialView tutorialView = null;

    // 자막관련 선언
    private ControllerCaptionView captionView = null;

    // 센터
    private View prevPlayButton;
    private View nextPlayButton;
    private View centerPlayButton;

    private LVNextClipPreviewView nextClipPreview = null;

    // 시크바 컨트롤 관련
    private LVSeekBarView seekBarView3 = null;
    /**
     * The seek-preview layout, thumbnail frame, image and time label are looked up in init and
     * exposed as public fields.
     */
    public RelativeLayout seekPreviewLayout;
    public FrameLayout seekPreviewImageFrame;
    public ImageView seekPreviewImageView;
    public TextView thumbPreviewTimeText;

    /**
     * Set when a START state has shown the controller. It is cleared on OPEN or ERROR unless the
     * next-clip preview is showing, so a new clip shows its controls on its first START.
     */
    private boolean startHandled = false;

    /**
     * The center bar's hide animation uses this adapter. When the animation ends it reports the
     * controller hidden, unless controllerComponent exists and is INVISIBLE.
     */
    private LVAnimateView.AnimationAdapter animationEndListener = new LVAnimateView.AnimationAdapter() {

        @Override
        public void onAnimationEnd(Animation animation) {
            if (controllerComponent == null || controllerComponent.getVisibility() != View.INVISIBLE)
                callbackOnControllerVisibilityChanged("mSystemUIFadeout", false);
        }

    };

    /**
     * setVisibilityBaseControllerGestureSeekingController reads and writes this flag around its
     * 1000 ms delayed hide.
     */
    boolean delayScheduled = false;

    /**
     * scheduleHide posts this runnable, and several visibility paths remove it. While the player
     * is paused it returns at once, so the controls stay up for as long as playback is paused.
     */
    public Runnable hideControllerRunnable = new Runnable() {
        @Override
        public void run() {
            if (getPlayerState() == PlayerState.PAUSE)
                return;
            // The hide passes false for the schedule flag, so it never queues another hide.
            setVisibilityBaseController("mBaseControllerHideRunnable", View.GONE, false);
        }
    };

    /**
     * Reports seek-bar drags together with the progress the drag began from. The receiver
     * therefore gets the origin, the current position and the maximum. Both callbacks pass
     * isScroll false, which is how they differ from gesture and double-tap seeks.
     */
    private OnSeekBarTouchListener seekBarListener = new OnSeekBarTouchListener() {

        // Holds -1 until the first drag starts. After that it keeps the last drag's starting
        // progress.
        private int startProgress = -1;

        @Override
        public void onTrackingStop(SeekBar bar) {
            LineLog.debug(TAG, " mSeekBarChangeListener.onStopTrackingTouch()");
            callbackOnSeek(false, false, startProgress, bar.getProgress(), bar.getMax());
        }

        @Override
        public void onTrackingStart(SeekBar bar) {
            LineLog.debug(TAG, " mSeekBarChangeListener.onStartTrackingTouch()");
            // Captured before the begin callback so that the stop callback reports the same
            // origin. For example, a drag from 20000 to 45000 reports 20000 both times.
            startProgress = bar.getProgress();
            callbackOnSeek(true, false, startProgress, bar.getProgress(), bar.getMax());
        }
    };

    /**
     * Set by a play tap and cleared by a pause tap. A pause tap is sent for statistics only when a
     * play tap came before it.
     */
    boolean playTriggered = false;

    /**
     * The listener is installed before init runs. A null orientation falls back to the current
     * screen orientation of the holder's context.
     */
    public VodPlayerControllerView(LVPlayerFragment holder, ControllerType controllerType, ScreenOrientation screenOrientation, PlayerViewListener listener) {
        super(holder, controllerType);

        setControllerListener(listener);
        init((screenOrientation == null) ? ScreenOrientationUtil.getCurrentScreenOrientation(holder.getViewContext()) : screenOrientation);
    }

    @Override
    public void init(ScreenOrientation orientation) {
        LineLog.debug(TAG, " init( " + orientation + " )");

        // Captured before inflation so that a repeated init keeps hidden controls hidden. On the
        // first call titleView is still null, so the computed visibility is VISIBLE whatever
        // isControllerShown returns.
        boolean isControllerShown = isControllerShown();

        int visibility = (isControllerShown == false && titleView != null) ? View.GONE : View.VISIBLE;

        // Views are looked up and listeners wired only when inflateChild returns true. Otherwise
        // the existing references stay, and only the visibility and reset steps below run.
        if (inflateChild(orientation, R.layout.lv_player_vod_view, R.id.VodPlayerController_SeekBar)) {
            this.seekBarView3 = (LVSeekBarView) findViewById(R.id.VodPlayerController_SeekBar);
            // The gesture view gets the same seek bar so that gesture seeks move this bar.
            this.gestureView.setSeekBarView(this.seekBarView3);

            durationView = (TextView) findViewById(R.id.ControllerSeekbar_DurationText);
            currentTimeView = (TextView) findViewById(R.id.ControllerSeekbar_PlayingText);

            // 시크바 section preview
            seekPreviewLayout = (RelativeLayout) findViewById(R.id.VodController_SeekPreviewLayout);
            seekPreviewImageFrame = (FrameLayout) findViewById(R.id.VodController_SeekPreviewImageFrameLayout);
            seekPreviewImageView = (ImageView) findViewById(R.id.VodController_SeekPreviewImageView);
            thumbPreviewTimeText = (TextView) findViewById(R.id.VodController_Thumb_Preview_TimeText);

            // 맨위의 button Area
            backButton = (ImageButton) findViewById(R.id.VodPlayerController_BackButton);
            lockButton = (Button) findViewById(R.id.VodPlayerController_LockButton);
            unlockButton = (Button) findViewById(R.id.VodPlayerController_UnLockButton);
            unlockButtonArea = (LVAnimateView) findViewById(R.id.VodPlayerController_UnLockButtonArea);
            fullPlayerButton = (Button) findViewById(R.id.VodPlayerController_FullPlayerButton);
            moreButton = (Button) findViewById(R.id.VodPlayerController_MoreButton_Button);
            rotationButton = (Button) findViewById(R.id.VodPlayerController_RotationButton);
            rotationButtonLayout = (LinearLayout) findViewById(R.id.VodPlayerController_RotationButtonLayout);

            // 타이틀 뷰
            titleView = (TextView) findViewById(R.id.VodPlayerController_TitleTextView);

            // 센터버튼
            prevPlayButton = findViewById(R.id.VodPlayerController_PrevPlayButton);
            nextPlayButton = findViewById(R.id.VodPlayerController_NextPlayButton);
            centerPlayButton = findViewById(R.id.VodPlayerController_CenterPlayButton);

            // 애니메이션 뷰
            topArea = (LVAnimateView) findViewById(R.id.VodPlayerController_TopArea);
            bottomArea = (LVAnimateView) findViewById(R.id.VodPlayerController_BottomArea);
            centerButtonArea = (LVAnimateView) findViewById(R.id.VodPlayerController_CenterButtonArea);
            centerArea = (RelativeLayout) findViewById(R.id.VodPlayerController_CenterArea);
            // The caption view is built from a view stub in this controller's layout.
            captionView = new ControllerCaptionView(this, R.id.VodPlayerController_CaptionViewStub);

            // Landscape creates or shows the tutorial view. Any other orientation drops the
            // reference to it.
            setTutorialView(orientation);

            // more_layout 관련 입력 레이어
            overlayLayout = (FrameLayout) findViewById(R.id.VodPlayerController_MoreButtonArea);

            /* 팝업 touch 일경우 하이드 되도록한다. */
            if (overlayLayout != null) {
                // Any touch on the overlay closes the more-view. The listener returns false, so
                // the touch still reaches the views beneath it.
                overlayLayout.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (controllerHelper != null) {
                            controllerHelper.hideMoreView(ControllerType.VOD);
                        }

                        return false; // 걍 pass through 이다.
                    }
                });
            }
            if (centerPlayButton != null && prevPlayButton != null && nextPlayButton != null) {
                // 태블릿 가로화면에서는 센터 버튼 크기와 간격을 조정한다.
                if (ScreenUtils.getTablet()) {
                    // On tablets in landscape, all three center buttons become 69 dp square. The
                    // play button gets 98.5 dp left and 96.5 dp right margins to space it from
                    // prev and next. The casts assume the buttons sit in a LinearLayout.
                    LinearLayout.LayoutParams paramsCenter = (LinearLayout.LayoutParams) centerPlayButton.getLayoutParams();
                    LinearLayout.LayoutParams paramsLeft = (LinearLayout.LayoutParams) prevPlayButton.getLayoutParams();
                    LinearLayout.LayoutParams paramsRight = (LinearLayout.LayoutParams) nextPlayButton.getLayoutParams();
                    if (uiOrientation != null && uiOrientation == ScreenOrientation.LANDSCAPE) {
                        paramsCenter.width = DimensionUtils.dpToPx(69.0f);
                        paramsCenter.height = DimensionUtils.dpToPx(69.0f);
                        paramsCenter.setMargins(DimensionUtils.dpToPx(98.5f), 0, DimensionUtils.dpToPx(96.5f), 0);
                        paramsLeft.width = DimensionUtils.dpToPx(69.0f);
                        paramsLeft.height = DimensionUtils.dpToPx(69.0f);
                        paramsRight.width = DimensionUtils.dpToPx(69.0f);
                        paramsRight.height = DimensionUtils.dpToPx(69.0f);

                        prevPlayButton.setLayoutParams(paramsLeft);
                        nextPlayButton.setLayoutParams(paramsRight);
                        centerPlayButton.setLayoutParams(paramsCenter);
                    }
                }
            }

            // Every clickable control shares clickListener, which chooses its action by view id.
            if (backButton != null)
                backButton.setOnClickListener(clickListener);

            if (lockButton != null)
                lockButton.setOnClickListener(clickListener);

            if (unlockButton != null)
                unlockButton.setOnClickListener(clickListener);

            if (fullPlayerButton != null)
                fullPlayerButton.setOnClickListener(clickListener);

            if (moreButton != null)
                moreButton.setOnClickListener(clickListener);

            if (rotationButtonLayout != null)
                rotationButtonLayout.setOnClickListener(clickListener);

            if (rotationButton != null)
                rotationButton.setOnClickListener(clickListener);

            if (prevPlayButton != null)
                prevPlayButton.setOnClickListener(clickListener);

            if (nextPlayButton != null)
                nextPlayButton.setOnClickListener(clickListener);

            if (centerPlayButton != null)
                centerPlayButton.setOnClickListener(clickListener);

            if (this.seekBarView3 != null) {
                this.seekBarView3.setOnSeekbarChangeListener(seekBarListener);

                // The seek bar gets this controller as its parent and the two time labels it
                // updates.
                this.seekBarView3.setParentController(this);

                this.seekBarView3.setTimeTextViews(currentTimeView, durationView);
            }

            // captionView is created above; this call dereferences it without a null check for
            // TELVINEX, so it has to stay after that creation.
            onRendererTypeChanged(getPlayerType());

            // The more-view helper is created again on each successful inflation. Overlay touches,
            // orientation changes, the more button and onControllerHidden all go through it.
            controllerHelper = new MoreViewController(playerView, this);
        }
        // Before playback has begun, or after an error, the controls are reset to hidden with no
        // auto-hide. Otherwise the visibility captured above is applied, and an auto-hide is
        // scheduled only while the state is START.
        switch (getPlayerState()) {
            case INIT:
            case NONE:
            case OPEN:
            case ERROR:
                setVisibilityBaseControllerWithoutAnimation(View.GONE, false);
                break;
            default:
                setVisibilityBaseControllerWithoutAnimation((visibility == View.VISIBLE) ? View.VISIBLE : View.GONE, (getPlayerState() == PlayerState.START) ? true : false);
                break;
        }

        // Runs on every init, including one that skips inflation, so title, captions, buttons and
        // seek bar follow the current PlayInfo.
        resetController();

    }

    @Override
    public void onRendererTypeChanged(RendererType setterScreen) {
        LineLog.debug(TAG, " onPlayerSetted(" + setterScreen + ")");

        // A null renderer type is ignored. Only TELVINEX changes the caption type; others keep the
        // current one.
        if (setterScreen == null)
            return;

        switch (setterScreen) {
            case TELVINEX:
                captionView.setCaptionType(ControllerCaptionView.CaptionType.DEFAULT);
                break;
        }
    }

    @Override
    public void onLandscape() {
        LineLog.debug(TAG, " onOrientationLandscape()");
        boolean isShown = PolicyPreferences.getBoolean(getContext(), "IS_EXPOSED_VOD_TUTORIAL_VIEW_V3.5", false);
        if (isShown == false) {
            if (tutorialView != null) {
                PolicyPreferences.putBoolean(getContext(), "IS_EXPOSED_VOD_TUTORIAL_VIEW_V3.5", true);
                tutorialView.setVisibility(View.VISIBLE);

                setVisibilityBaseControllerGestureSeekingController(true);
            }
        }

        if (controllerHelper != null) {
            controllerHelper.hideMoreView(ControllerType.VOD);
        }
        if (nextClipPreview != null && nextClipPreview.isOnceClipPreview()) {
            setVisibilityBaseControllerGestureSeekingController(true);
        }

        if (null != seekBarView3) {
            seekBarView3.updateGestureSeeking(false, this.getCurrentPlayTime());
        }
    }

    @Override
    public void onPortrait() {
        LineLog.debug(TAG, " onOrientationPortrait()");

        if (controllerHelper != null) {
            controllerHelper.hideMoreView(ControllerType.VOD);

        }

        if (nextClipPreview != null && nextClipPreview.isOnceClipPreview()) {
            setVisibilityBaseControllerGestureSeekingController(true);
        }

        if (null != seekBarView3) {
            seekBarView3.updateGestureSeeking(false, this.getCurrentPlayTime());
        }
    }

    /**
     * Refreshes the controls from getPlayInfo(): play-button selection, title, caption visibility
     * and option, prev, next and seek-bar visibility, seek-bar duration and position, and the
     * full-player button. It widens touch areas last. With no PlayInfo only the button state and
     * touch areas are updated.
     */
    public void resetController() {
        LineLog.debug(TAG, " resetController()");

        setPlayButtonImage(getPlayerState());
        PlayInfo playInfo = getPlayInfo();

        if (playInfo != null) {
            if (titleView != null) {
                titleView.setText(playInfo.contentName);
            }

            try {
                if (captionView != null && playInfo.tracks != null && playInfo.tracks.size() > 0) {
                    // tracks.get(trackIndex) throws when trackIndex is outside the list, for
                    // example -1. The catch below then logs the error and hides the caption.
                    captionView.setVisibility(playInfo.tracks.get(playInfo.trackIndex).type != TrackOption.Mode.OFF ? View.VISIBLE : View.GONE);
                    if (playInfo.tracks.get(playInfo.trackIndex).type != TrackOption.Mode.OFF) {
                        captionView.setCaptionOption(playInfo.tracks.get(playInfo.trackIndex).option);
                    }
                }
            } catch (Exception e) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                if (captionView != null)
                    captionView.setVisibility(View.GONE);
            }

            if (prevPlayButton != null) {
                // Prev, next and the seek bar are shown only when the play type is VOD.
                prevPlayButton.setVisibility((playInfo.playType == PlayType.VOD) ? View.VISIBLE : View.GONE);
            }

            if (nextPlayButton != null) {
                nextPlayButton.setVisibility((playInfo.playType == PlayType.VOD) ? View.VISIBLE : View.GONE);
            }

            if (seekBarView3 != null) {
                seekBarView3.setVisibility((playInfo.playType == PlayType.VOD) ? View.VISIBLE : View.GONE);
            }

            // PlayInfo values are used only when both are positive. Otherwise the player's values
            // are used, each skipped when it is -1. For example, duration 0 and endPosition 5000 fall
            // back to getDuration() and getCurrentPlayTime().
            if (playInfo.duration > 0 && playInfo.endPosition > 0) {
                if (seekBarView3 != null) {
                    seekBarView3.setDuration(playInfo.duration);
                    seekBarView3.setCurrentPlayTime(playInfo.endPosition);
                }
            } else {
                if (getDuration() != -1) {
                    if (seekBarView3 != null) {
                        seekBarView3.setDuration(getDuration());
                    }
                }

                if (getCurrentPlayTime() != -1) {
                    if (seekBarView3 != null) {
                        seekBarView3.setCurrentPlayTime(getCurrentPlayTime());
                    }
                }
            }

            // The full-player button appears only when PlayInfo carries a ClipInfo whose playlist
            // is not disabled. If the ClipInfo is missing, the button is hidden.
            if (fullPlayerButton != null) {
                if (playInfo != null && playInfo.clipInfo != null) {
                    fullPlayerButton.setVisibility(playInfo.clipInfo.playlistDisabled == false ? (View.VISIBLE)
                            : (View.GONE));
                } else {
                    fullPlayerButton.setVisibility(View.GONE);
                }
            }
        } else {
            LineLog.warnMessage(TAG, " resetController() : playInfo is null");
        }

        // expandTouchArea is called again on each reset. The lock and unlock buttons are passed
        // together, and only when both exist.
        if (moreButton != null)
            ViewUtil.expandTouchArea(moreButton);

        if (fullPlayerButton != null) {
            ViewUtil.expandTouchArea(fullPlayerButton);
        }

        if (lockButton != null && unlockButton != null) {
            ViewUtil.expandTouchArea(lockButton, unlockButton);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The caption layer is resized to the new controller size.
        if (captionView != null)
            captionView.setSize(w, h);
    }

    /**
     * Logs the call and checks whether the bottom bar is visible, then returns. It changes no view
     * state for either value of isFullscreen.
     */
    public void setBottomControllerGestureSeekingMode(boolean isFullscreen) {
        LineLog.debug(TAG, " setBottomControllerGestureSeekingMode(" + isFullscreen + ")");

        boolean isGestureSeeking = (bottomArea != null && bottomArea.getVisibility() == View.VISIBLE) ? true : false;
        if (!isGestureSeeking) {
            return;
        }
    }

    /**
     * Unlocked counts as shown only when top, center and bottom are all VISIBLE, and a missing bar
     * gives false. Locked counts as shown when the unlock button area is VISIBLE.
     */
    @Override
    public boolean isControllerShown() {
        LineLog.debug(TAG, " isVisibleBaseController() : getLockState()=" + getLockState());
        if (getLockState() == LockState.UNLOCK) {
            if (topArea == null || centerButtonArea == null || bottomArea == null)
                return false;

            if (topArea.getVisibility() == View.VISIBLE && centerButtonArea.getVisibility() == View.VISIBLE && bottomArea.getVisibility() == View.VISIBLE) {
                return true;
            }
        } else {
            if (unlockButton == null)
                return false;

            if (unlockButtonArea.getVisibility() == View.VISIBLE) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void showFeedback(FeedbackType action) {
        // Handles a double-tap seek. It does nothing when double tap is disabled, when the
        // opposite side's feedback is visible, or when there is no player. The player's position
        // and duration decide whether the tap applies.
        int position, duration = 0;
        LineLog.debug(TAG, "onDoubleTabAction(" + action + ")");
        if (gestureView != null && !gestureView.isDoubleTabEnabled())
            return;
        // 반대쪽 피드백이 보이는 중이면 무시한다.
        if (action == FeedbackType.DOUBLE_TAB_PREV && nextDoubleTabView != null && nextDoubleTabView.getVisibility() == View.VISIBLE)
            return;
        if (action == FeedbackType.DOUBLE_TAB_NEXT && prevDoubleTabView != null && prevDoubleTabView.getVisibility() == View.VISIBLE)
            return;
        if (player != null) {
            position = player.getCurrentPosition();
            duration = player.getDuration();
            if (action == FeedbackType.DOUBLE_TAB_PREV) {
                // Backward needs more than 500 ms played and a position before the end. For
                // example, position 30000 with duration 60000 passes, and position 400 does
                // nothing.
                if (this.prevDoubleTabView != null && position > 500 && position < duration) {
                    setFeedbackVisibility(action, View.VISIBLE);
                    this.prevDoubleTabView.seekBackward(position, duration);
                    // The target passed on is the seek bar's progress minus 10000, with no
                    // clamping here. A progress of 3000 therefore reports -7000. isScroll is true,
                    // which sets these seeks apart from seek-bar drags.
                    callbackOnSeek(false, true, getCurrentPlayTime(), seekBarView3.getProgress() - 10000, getDuration());

                    // The statistics event goes to the landscape or portrait channel by current
                    // orientation. Any other orientation sends nothing.
                    if (ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.LANDSCAPE) {
                        NetworkManager.NetworkApi.landscape().player().new DoubleTapPrev().send();
                    } else if (ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.PORTRAIT) {
                        NetworkManager.NetworkApi.portrait().player().new DoubleTapPrev().send();
                    }
                }
            } else if (action == FeedbackType.DOUBLE_TAB_NEXT) {
                // Forward needs a position above 0 and below the duration. The seek bar's progress
                // plus 10000 is reported as the target, also unclamped.
                if (this.nextDoubleTabView != null && position > 0 && duration - position > 0) {
                    setFeedbackVisibility(action, View.VISIBLE);
                    nextDoubleTabView.seekForward(position, duration);
                    callbackOnSeek(false, true, getCurrentPlayTime(), seekBarView3.getProgress() + 10000, getDuration());

                    if (ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.LANDSCAPE) {
                        NetworkManager.NetworkApi.landscape().player().new DoubleTapNext().send();
                    } else if (ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.PORTRAIT) {
                        NetworkManager.NetworkApi.portrait().player().new DoubleTapNext().send();
                    }
                }
            }

        }
    }

    /**
     * Applies visibility at once without posting. init uses it to reset the controls. Unlocked
     * sets the three bars to the requested value and hides the unlock area. Locked hides the bars
     * and gives the unlock area the requested value.
     */
    private void setVisibilityBaseControllerWithoutAnimation(int visibility, boolean isStartScheduleDelay) {
        LineLog.debug(TAG, " setVisibilityBaseControllerWithoutAnimation(" + visibility + ") : getLockState()=" + getLockState());

        if (getLockState() == LockState.UNLOCK) {
            if (centerButtonArea != null)
                centerButtonArea.setVisibilityWithoutAnimation(visibility);
            if (topArea != null)
                topArea.setVisibilityWithoutAnimation(visibility);
            if (bottomArea != null)
                bottomArea.setVisibilityWithoutAnimation(visibility);
            if (unlockButtonArea != null) {
                unlockButtonArea.setVisibilityWithoutAnimation(View.GONE);
            }
            setBottomControllerGestureSeekingMode(false);
        } else {
            // In the lock branch the base is told the controller is hidden, even when the unlock
            // area is about to be shown.
            callbackOnControllerVisibilityChanged("setVisibilityBaseControllerWithoutAnimation", false);
            if (centerButtonArea != null) {
                centerButtonArea.setVisibilityWithoutAnimation(View.GONE);
            }
            if (topArea != null) {
                topArea.setVisibilityWithoutAnimation(View.GONE);
            }
            if (bottomArea != null) {
                bottomArea.setVisibilityWithoutAnimation(View.GONE);
            }
            if (unlockButtonArea != null) {
                unlockButtonArea.setVisibilityWithoutAnimation(visibility);
            }
        }
        // A GONE in landscape arms a one-time listener that brings the controls back when the
        // system bars reappear.
        this.setSystemUiVisibilityChangeListener(visibility);

        // A VISIBLE call either restarts the 4000 ms auto-hide or removes a pending one. A GONE
        // call leaves any pending hide in place.
        if (visibility == View.VISIBLE && isStartScheduleDelay == true) {
            scheduleHide(false);
        } else if (visibility == View.VISIBLE && isStartScheduleDelay == false) {
            this.removeCallbacks(hideControllerRunnable);
        }
    }

    /**
     * callTag only feeds the log. The call always passes animationEndListener, so for VISIBLE the
     * scheduling step at the end of the worker method always runs.
     */
    public void setVisibilityBaseController(String callTag, int visibility, boolean isStartScheduleDelay) {
        LineLog.debug(TAG, "callTag :" + callTag);
        setVisibilityBaseControllerWithListener(callTag, visibility, isStartScheduleDelay, animationEndListener);
    }

    /**
     * Clears the screen for gestures, tutorials and previews. It first removes the pending
     * auto-hide, then hides the three bars and the unlock area and turns off the bottom seeking
     * mode. On every call it also passes the VOD controller type to the player view.
     */
    public void setVisibilityBaseControllerGestureSeekingController(boolean immediately) {

        this.removeCallbacks(hideControllerRunnable);

        // A new runnable is built on each call, so removeCallbacks with it only matches that same
        // instance.
        Runnable visibilityRunnable = new Runnable() {

            @Override
            public void run() {
                if (centerButtonArea != null)
                    centerButtonArea.setVisibility(View.GONE);
                if (topArea != null)
                    topArea.setVisibility(View.GONE);
                if (bottomArea != null)
                    bottomArea.setVisibility(View.GONE);
                if (unlockButtonArea != null) {
                    unlockButtonArea.setVisibility(View.GONE);
                }
                setBottomControllerGestureSeekingMode(false);
            }

        };

        // With immediately false and the flag clear, the hide runs after 1000 ms. That gives the
        // bottom bar a moment after a gesture seek. With immediately true it is posted for the
        // next message-queue pass.
        if (immediately == false) {
            if (delayScheduled == false) {
                this.postDelayed(visibilityRunnable, 1000);
                delayScheduled = true;
            } else {
                this.removeCallbacks(visibilityRunnable);
            }
        } else {
            post(visibilityRunnable);
        }

        if (delayScheduled == true)
            delayScheduled = false;

        if (playerView != null)
            playerView.setPlayerControllerType(ControllerType.VOD, true);

    }

    /**
     * Does the work for setVisibilityBaseController. Unlocked changes are posted to the view's
     * queue. Locked changes are applied directly. The system-UI listener and auto-hide scheduling
     * follow, and scheduling runs only when a listener is given and the target is VISIBLE.
     */
    private void setVisibilityBaseControllerWithListener(String callTag, int visibility, boolean isStartScheduleDelay, LVAnimateView.AnimationAdapter listener) {
        LineLog.debug(TAG, "callTag :  " + callTag + " setVisibilityBaseController(" + visibility + "," + isStartScheduleDelay + ") : getLockState()=" + getLockState());

        if (getLockState() == LockState.UNLOCK) {

            Runnable visibilityRunnable = new Runnable() {

                @Override
                public void run() {
                    if (centerButtonArea != null) {
                        // Showing the center bar is immediate. Hiding it animates and ends in the
                        // listener's onAnimationEnd, while the top and bottom bars switch at once.
                        if (visibility == View.VISIBLE) {
                            centerButtonArea.setVisibility(View.VISIBLE);
                        } else {
                            centerButtonArea.setVisibilityWithAnimation(View.GONE, listener);
                        }

                    }

                    if (topArea != null)
                        topArea.setVisibility(visibility);

                    if (bottomArea != null)
                        bottomArea.setVisibility(visibility);

                    if (unlockButtonArea != null) {
                        unlockButtonArea.setVisibility(View.GONE);
                    }
                    setBottomControllerGestureSeekingMode(false);
                }

            };

            // When showing, the base is notified first and the views change 50 ms later. When
            // hiding, the change is posted without delay.
            if (visibility == View.VISIBLE) {
                callbackOnControllerVisibilityChanged("setVisibilityBaseController", true);
                postDelayed(visibilityRunnable, 50L);
            } else {
                this.post(visibilityRunnable);
            }

        } else if (getLockState() == LockState.LOCK) {
            // Locked: the bars are hidden directly, and only the unlock button area takes the
            // requested visibility.
            callbackOnControllerVisibilityChanged("LockState.LOCK", false);

            if (centerButtonArea != null) {
                centerButtonArea.setVisibility(View.GONE);
            }

            if (topArea != null)
                topArea.setVisibility(View.GONE);

            if (bottomArea != null)
                bottomArea.setVisibility(View.GONE);

            if (unlockButtonArea != null) {
                unlockButtonArea.setVisibility(visibility);
            }

        }

        this.setSystemUiVisibilityChangeListener(visibility);

        if (listener != null && visibility == View.VISIBLE) {
            if (isStartScheduleDelay == true) {
                scheduleHide(false);
            } else {
                this.removeCallbacks(hideControllerRunnable);
            }
        }

    }

    /**
     * Registers a listener only for a GONE in landscape on Honeycomb or later. Once the system UI
     * reports VISIBLE, the controls are shown again with auto-hide if still in landscape.
     */
    @SuppressLint("NewApi")
    private void setSystemUiVisibilityChangeListener(int visibility) {
        if (visibility == View.GONE && VersionUtil.isHoneycombOrLater() && ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.LANDSCAPE) {
            setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {

                @SuppressLint("NewApi")
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    LineLog.debug(TAG, "setVisibilityBaseController() -> onSystemUiVisibilityChange(" + visibility + ") : " + ScreenOrientationUtil.getCurrentScreenOrientation(getContext()));
                    if (visibility == View.VISIBLE) {
                        if (ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.LANDSCAPE) {
                            setVisibilityBaseController("setSystemUiVisibilityChangeListener", View.VISIBLE, true);
                        }
                        // The listener removes itself after the first VISIBLE report, so each hide
                        // restores the controls at most once.
                        setOnSystemUiVisibilityChangeListener(null);
                    }
                }
            });
        }
    }

    /**
     * Any pending hide is removed first, so at most one is queued from here. The normal delay is
     * 4000 ms and trick mode uses 1000 ms.
     */
    public void scheduleHide(boolean isTrickMode) {
        this.removeCallbacks(hideControllerRunnable);
        if (isTrickMode == false) {
            this.postDelayed(hideControllerRunnable, 4000);
        } else {
            this.postDelayed(hideControllerRunnable, 1000);
        }
    }

    public void cancelHide() {
        this.removeCallbacks(hideControllerRunnable);
    }

    /**
     * The center button's selected state records playback: START selects it and every other state
     * clears it. getPlayButtonType later reads this state back to choose the action.
     */
    private void setPlayButtonImage(PlayerState state) {

        LineLog.debug(TAG, "setPlayButtonImage(" + state + ")");

        switch (state) {
            case START:
                if (centerPlayButton != null)
                    centerPlayButton.setSelected(true);
                break;
            default:
                if (centerPlayButton != null)
                    centerPlayButton.setSelected(false);
                break;
        }
    }

    /**
     * A missing or unselected button gives PLAY. A selected button gives PAUSE for LIVE,
     * LIVE_TIMEMACHINE and every other controller type alike.
     */
    private ControllerAction getPlayButtonType() {

        if (centerPlayButton != null) {
        	boolean isSelected = centerPlayButton.isSelected();
            LineLog.releaseMessage(TAG, "isSelected :" + isSelected + " getControllerType() :" + getControllerType());
            
            if (isSelected == false) {
                return ControllerAction.PLAY;
            } else {
            	if(getControllerType() == ControllerType.LIVE || getControllerType() == ControllerType.LIVE_TIMEMACHINE){
            		return ControllerAction.PAUSE;
            	}else{
            		return ControllerAction.PAUSE;
            	}
            }
        } else
            return ControllerAction.PLAY;

    }

    /**
     * Maps each control's id to a controller action and, for most controls, a statistics event
     * chosen by orientation.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.VodPlayerController_BackButton: // 뒤로가기 버튼
                    LineLog.debug(TAG, " mCListener.onClick() VodPlayerController_BackButton");
                    dispatchControllerAction(ControllerAction.BACK);
                    break;

                case R.id.VodPlayerController_LockButton: // 잠금버튼
                    LineLog.debug(TAG, " mCListener.onClick() VodPlayerController_LockButton");
                    dispatchControllerAction(ControllerAction.LOCK);
                    // The lock toggle event always goes on the landscape channel, whatever the
                    // orientation; the unlock case below does the same.
                    NetworkManager.NetworkApi.landscape().player().new LockToggle().send();
                    break;

                case R.id.VodPlayerController_UnLockButton: // 잠금해제 버튼
                    LineLog.debug(TAG, " mCListener.onClick() VodPlayerController_UnLockButton");
                    dispatchControllerAction(ControllerAction.UNLOCK);
                    NetworkManager.NetworkApi.landscape().player().new LockToggle().send();
                    break;

                case R.id.VodPlayerController_FullPlayerButton: // 전체화면보기
                    dispatchControllerAction(ControllerAction.FULL_PLAY_LIST);
                    break;

                case R.id.VodPlayerController_PrevPlayButton: // 이전버튼
                    LineLog.debug(TAG, " mCListener.onClick() VodPlayerController_CenterPrevButton");
                    dispatchControllerAction(ControllerAction.CLIP_PREV);

                    if (ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.LANDSCAPE) {
                        NetworkManager.NetworkApi.landscape().player().new PrevClick().send();
                    } else {
                        NetworkManager.NetworkApi.portrait().player().new PrevClick().send();
                    }
                    break;

                case R.id.VodPlayerController_NextPlayButton: // 다음버튼
                    LineLog.debug(TAG, " mCListener.onClick() VodPlayerController_CenterNextButton");
                    dispatchControllerAction(ControllerAction.CLIP_NEXT);
                    if (ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.LANDSCAPE) {
                        NetworkManager.NetworkApi.landscape().player().new NextClick().send();
                    } else {
                        NetworkManager.NetworkApi.portrait().player().new NextClick().send();
                    }
                    break;

                case R.id.VodPlayerController_MoreButton_Button: // 더보기
                    LineLog.debug(TAG, "CListener.onClick() VodPlayerController_MoreButton :" + controllerComponent);

                    // Any existing controllerComponent is emptied and dropped first. The following
                    // null check therefore always passes, and a fresh more-view opens.
                    if (controllerComponent != null) {
                        controllerComponent.removeAllViews();
                        controllerComponent = null;
                    }

                    if (controllerComponent == null) {
                        if (controllerHelper != null) {
                            if (ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.LANDSCAPE) {
                                // In landscape the more-view opens into overlayLayout and the bars
                                // clear at once. When the panel reports completion, the tutorial
                                // view is created or shown and its display is sent.
                                controllerHelper.showLandscapeMoreView(ControllerType.VOD, overlayLayout, new PanelController.Callback() {

                                    @Override
                                    public void onComplete() {

                                        setTutorialView(ScreenOrientation.LANDSCAPE);
                                        if (tutorialView != null) {
                                            tutorialView.setVisibility(View.VISIBLE);
                                            NetworkManager.NetworkApi.landscape().tutorial().new TutorialShow().send();

                                        }

                                    }
                                });

                                NetworkManager.NetworkApi.landscape().player().new MoreClick().send();

                                setVisibilityBaseControllerGestureSeekingController(true);

                            } else {
                                controllerHelper.showPortraitMoreView(ControllerType.VOD);
                                NetworkManager.NetworkApi.portrait().player().new MoreClick().send();
                            }

                             // In both orientations, and also with no helper, the bars are then
                             // hidden through the posted path.
                             setVisibilityBaseController("VodPlayerController_MoreButton_Button", View.GONE, true);
                        } else {
                            setVisibilityBaseController("VodPlayerController_MoreButton_Button", View.GONE, true);
                        }
                    }
                    break;

                case R.id.VodPlayerController_RotationButton:
                case R.id.VodPlayerController_RotationButtonLayout: // 회전
                    LineLog.debug(TAG, " mCListener.onClick() VodPlayerController_RotationButton");
                    dispatchControllerAction(ControllerAction.SCREEN_ROTATE);
                    break;
                case R.id.VodPlayerController_CenterPlayButton: // play or pasue
                    // The action comes from the button's selected state at the moment of the tap.
                    // The statistics branch below reads that state again after dispatch.
                    dispatchControllerAction(getPlayButtonType());

                    if (getPlayButtonType() == ControllerAction.PLAY) {


                        if (ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.LANDSCAPE) {
                            NetworkManager.NetworkApi.landscape().player().new PlayClick().send();
                        } else {
                            NetworkManager.NetworkApi.portrait().player().new PlayClick().send();
                        }

                        playTriggered = true;
                    } else if (getPlayButtonType() == ControllerAction.PAUSE) {

                        if (ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.LANDSCAPE) {
                            if (playTriggered == true) {
                                NetworkManager.NetworkApi.landscape().player().new PauseClick().send();
                            }
                        } else {
                            if (playTriggered == true) {
                                NetworkManager.NetworkApi.portrait().player().new PauseClick().send();
                            }
                        }
                        playTriggered = false;
                    }
                    break;
            }
        }

    };

    /**
     * Handles lock, unlock and full-play-list actions; others pass through. It returns true for
     * every action.
     */
    @Override
    public boolean handleControllerAction(ControllerAction action, PlayInfo extra) {
        LineLog.debug(TAG, " onClick() : " + action);

        switch (action) {
            case LOCK:
                setLockState(LockState.LOCK);
                // Locking or unlocking shows the matching controls at once. Auto-hide is added
                // only when playback is in START, so a paused player keeps them up.
                setVisibilityBaseController("(LOCK)mBaseControllerHideRunnable", View.VISIBLE, (getPlayerState() == PlayerState.START));
                break;

            case UNLOCK:
                setLockState(LockState.UNLOCK);
                setVisibilityBaseController("(UNLOCK)mBaseControllerHideRunnable", View.VISIBLE, (getPlayerState() == PlayerState.START));
                break;

            case FULL_PLAY_LIST:
                // Opening the full play list turns gestures off for the current PlayInfo and
                // orientation.
                if (gestureView != null)
                    gestureView.setGestureEnabled(false, playInfo, ScreenOrientationUtil.getCurrentScreenOrientation(getContext()));
                break;

        }
        return true;
    }

    /**
     * After 50 ms only the bottom bar remains visible. The base is told at once that the
     * controller is hidden.
     */
    public void showBottomOnly() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (centerButtonArea != null) {
                    centerButtonArea.setVisibility(View.GONE);
                }

                if (topArea != null)
                    topArea.setVisibility(View.GONE);

                if (bottomArea != null)
                    bottomArea.setVisibility(View.VISIBLE);
            }
        }, 50L);
        callbackOnControllerVisibilityChanged("setVisibilityBaseController", false);
    }

    /**
     * Keeps the controls in step with a seek. Scroll seeks from gestures leave only the bottom bar
     * and queue a delayed hide. Drag seeks hide the top and center at the start and restore them
     * at the end.
     */
    @Override
    public void onSeek(boolean isBegin, boolean isScroll, int seekPos, int progress, int duration) {
        // The gesture-seek display follows progress only while the seek bar itself is not being
        // touched and the controls are unlocked.
        if (null != seekBarView3 && !seekBarView3.isTouching() && getLockState() == LockState.UNLOCK) {
            seekBarView3.updateGestureSeeking(isBegin, progress);
        }

        if (isScroll) {
            // When the full controller is up, auto-hide is cancelled and only the bottom bar is
            // kept. Then the 1000 ms hide of everything is queued.
            if (isControllerShown()) {
                this.removeCallbacks(hideControllerRunnable);
                this.topArea.setVisibility(View.GONE);
                this.centerButtonArea.setVisibility(View.GONE);
                this.bottomArea.setVisibility(View.VISIBLE);
                setVisibilityBaseControllerGestureSeekingController(false);
            } else if (this.bottomArea != null && this.bottomArea.getVisibility() == View.VISIBLE) {
                scheduleHide(true);
                showBottomOnly();
            } else {
                this.bottomArea.setVisibility(View.VISIBLE);
                setVisibilityBaseControllerGestureSeekingController(false);
            }
        } else {
            // At drag start the auto-hide stops, the bottom bar is made visible, and the center
            // and top areas are hidden.
            if (isBegin) {
                this.removeCallbacks(hideControllerRunnable);

                if (bottomArea != null) {
                    if (bottomArea.getVisibility() == View.GONE)
                        bottomArea.setVisibility(View.VISIBLE);
                }
                if (centerArea != null)
                    centerArea.setVisibility(View.GONE);
                if (topArea != null)
                    topArea.setVisibility(View.GONE);

            } else {
                // At drag end the final progress is written to the seek bar and the center and top
                // areas are restored. If the controller then counts as shown, the 4000 ms
                // auto-hide restarts.
                if (seekBarView3 != null) {
                    seekBarView3.setCurrentPlayTime(progress);
                }

                if (centerArea != null && centerArea.getVisibility() == View.GONE)
                    centerArea.setVisibility(View.VISIBLE);

                if (topArea != null && topArea.getVisibility() == View.GONE)
                    topArea.setVisibility(View.VISIBLE);

                if (isControllerShown())
                    scheduleHide(false);
                else if (!isControllerShown()) {
                    // Otherwise, when the bottom bar is still visible, the 1000 ms hide of all
                    // bars is queued.
                    if (bottomArea != null && bottomArea.getVisibility() == View.VISIBLE)
                        setVisibilityBaseControllerGestureSeekingController(false);
                }
            }
        }
    }

    @Override
    public void updateSeekBar(int progress, int max) {
    }

    /**
     * The argument is used as the seek bar's duration. A negative value, or a missing seek bar, is
     * only logged.
     */
    @Override
    public void onPrepared(int percent) {

        if (percent >= 0 && seekBarView3 != null) {
            seekBarView3.setDuration(percent);
        } else {
            LineLog.warnMessage(TAG, " onPrepared(" + percent + ") , mSeekbarView=" + seekBarView3 + ",   can't set Duration");
        }

    }

    @Override
    /** 제스처 변화일때 호출 됨. */
    public void onGesture(GestureType action, int progress) {
        LineLog.debug(TAG, "LVPlayerVOD View onGestrue(" + action + "," + progress + ")");

        switch (action) {
            case TAB:

                // Before playback has begun, a tap keeps the controls hidden and ends the method.
                switch (getPlayerState()) {
                    case INIT:
                    case NONE:
                    case OPEN:
                        setVisibilityBaseController("onGestrue(TAB)", View.GONE, false);
                        return;

                    default:
                        // A tap does nothing while a more-view component is visible.
                        if ((controllerComponent != null && controllerComponent.getVisibility() == View.VISIBLE))
                            return;

                        if ((controllerComponent != null && controllerComponent.getVisibility() == View.VISIBLE)) {
                            return;
                        }

                        // 컨트롤러 화면이 디스플레이 되어 있으면
                        if (isControllerShown()) {// 컨트롤러를 숨긴다
                            // A tap on shown controls hides them without scheduling anything.
                            setVisibilityBaseController("isVisibleBaseController()", View.GONE, false);

                        }
                        // 컨트롤러 화면이 디스플레이 되지 않으면
                        else {
                            // Only two layouts are expanded to the full controller with auto-hide:
                            // all bars hidden, or only the top bar visible. Other mixes stay as
                            // they are.
                            LineLog.debug(TAG, " onGestrue(" + action + "," + progress + ") GONE->VISIBLE");
                            /* 컨트롤러가 3단 화면인 경우 한번에 세번을 디스플레이 하도록 한다. */
                            if (topArea != null && topArea.getVisibility() == View.GONE && centerButtonArea != null && centerButtonArea.getVisibility() == View.GONE && bottomArea != null && bottomArea.getVisibility() == View.GONE) {
                                setVisibilityBaseController("else(isVisibleBaseController) ", View.VISIBLE, true);
                            } else if (topArea != null && topArea.getVisibility() == View.VISIBLE && centerButtonArea != null && centerButtonArea.getVisibility() == View.GONE && bottomArea != null && bottomArea.getVisibility() == View.GONE) {
                                setVisibilityBaseController("else(isVisibleBaseController) ", View.VISIBLE, true);
                            }

                        }

                        break;

                }
                break;


            default:
                break;
        }

        // During a volume or brightness gesture the bars clear at once. When the gesture ends they
        // return with auto-hide, and the change is sent on the landscape channel.
        if (action == GestureType.VOLUME || action == GestureType.VOLUME_END) {
            if (action == GestureType.VOLUME) {
                setVisibilityBaseControllerGestureSeekingController(true);
            } else if (action == GestureType.VOLUME_END) {
                setVisibilityBaseController("VOLUME", View.VISIBLE, true);
                NetworkManager.NetworkApi.landscape().player().new VolumeChange().send();
            }
        } else if (action == GestureType.BRIGHTNESS || action == GestureType.BRIGHTNESS_END) {

            if (action == GestureType.BRIGHTNESS) {
                setVisibilityBaseControllerGestureSeekingController(true);
            } else if (action == GestureType.BRIGHTNESS_END) {
                setVisibilityBaseController("BRIGHTNESS", View.VISIBLE, true);
                NetworkManager.NetworkApi.landscape().player().new BrightnessChange().send();
            }
        }
    }

    @Override
    public void onPlayInfoChanged(PlayInfo playInfo) {
        LineLog.debug(TAG, " onSetPlayInfo(" + playInfo + ")");

        // A new PlayInfo refreshes title, captions, buttons and seek bar.
        resetController();

    }

    @Override
    public void onFeedbackChanged(FeedbackType action, int visibility) {

        LineLog.debug(TAG, " onVisibilityChangedVolumeBrightFeedback(" + action + ", " + visibility + ")");

        // While a feedback layer is visible, the center bar is hidden. Afterwards the center bar
        // copies the top bar's visibility, or stays hidden if there is no top bar.
        if (centerButtonArea != null && (visibility == View.VISIBLE)) {
            centerButtonArea.setVisibility(View.GONE);

        } else if (centerButtonArea != null) {
            centerButtonArea.setVisibility(topArea != null ? topArea.getVisibility() : View.GONE);

        }

    }

    @Override
    public void onCaptionUpdate(String title) {
        LineLog.debug(TAG, " onCaptionUpdate(" + title + ")");

        // Caption text is applied only when a track index of 0 or more is selected.
        if (captionView != null && title != null && getPlayInfo() != null && getPlayInfo().trackIndex >= 0) {
            captionView.setText(title);
        }
    }

    /**
     * Despite its name, the argument is the current play time. It sets the seek bar's position,
     * refreshes the duration and passes the presenter's endData. It also drives the next-clip
     * preview when a playlist is enabled.
     */
    @Override
    public void onTimeUpdate(int bufferPercent) {

        if (seekBarView3 != null) {
            seekBarView3.setCurrentPlayTime(bufferPercent);
            seekBarView3.setDuration(getDuration());
            seekBarView3.setPlayerInfo(playerView.getPlayerPresenter().endData);
        }

        try {
            // The next-clip preview runs only for a ClipInfo with its playlist enabled and a
            // primary clip on the player view. Exceptions are logged.
            if (playerView != null && playInfo != null && playInfo.clipInfo != null && playInfo.clipInfo.playlistDisabled == false) {
                if (playerView != null && playerView.getPrimaryClip() != null) {
                    this.showSeekPreview(bufferPercent, this.getDuration(), playerView.getPrimaryClip());
                }
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }

    @Override
    public void onPlayerStateChanged(PlayerState state) {
        LineLog.debug(TAG, " onPlayerStateChanged(" + state + ")");
        // The button image is updated before the state-specific handling.
        setPlayButtonImage(state);
        switch (state) {
            case OPEN:
            case ERROR:
                // While the next-clip preview is showing, OPEN and ERROR neither reset
                // startHandled nor hide the controls, so the preview stays uncovered.
                if (!nextClipPreview.isOnceClipPreview()) {  // 다음 비디오 미리보기 썸네일이 보여지는 중인지
                    startHandled = false;
                }

                if (!nextClipPreview.isOnceClipPreview()) {
                    setVisibilityBaseController("onPlayerStateChanged(OPEN)", View.GONE, false);
                }
                break;
            case START:

                // START shows the controls with auto-hide in three cases: the first START of a
                // clip, controls already up, or no preview showing. Double tap is on only from
                // START until STOP or END.
                if (!startHandled || isControllerShown() || !nextClipPreview.isOnceClipPreview()) {
                    startHandled = true;
                    setVisibilityBaseController("onPlayerStateChanged(START)", View.VISIBLE, true);
                }

                if (gestureView != null) gestureView.setEnableDoubleTab(true);
                break;
            case PAUSE:
                if (!nextClipPreview.isOnceClipPreview()) {
                    setVisibilityBaseController("onPlayerStateChanged(PAUSE)", View.VISIBLE, false);
                }
                break;
            case STOP:
                // When auto-play is on, which is the default, a stop hides and clears the
                // next-clip preview.
                if (nextClipPreview != null && PolicyPreferences.getBoolean(LineTvApplication.getAppContext(), "AUTO_PLAY", true)) {
                    nextClipPreview.setVisibility(View.GONE);
                    nextClipPreview.clearPreview();
                }

                if (gestureView != null) gestureView.setEnableDoubleTab(false);
                break;

            case END:
                if (gestureView != null) gestureView.setEnableDoubleTab(false);
                break;
        }
    }

    @Override
    public void onDownloadProgressUpdate(int seekStart, int seekEnd) {
        LineLog.debug(TAG, " onDownloadProgressUpdate(" + seekStart + ", " + seekEnd + ")");
        if (seekBarView3 != null)
            seekBarView3.setDownloadProgress(seekStart);
    }


    @Override
    public void onBufferingProgressbarVisibilityChanged(int mode) {
        LineLog.debug(TAG, " onBufferingProgressbarVisibilityChanged(" + mode + ")");
    }


    @Override
    public void onBufferingStateChanged(BufferingState type, int bufferingTime) {
        LineLog.debug(TAG, " onBufferingStateChanged(" + type + " , " + bufferingTime + ")");
    }

    @Override
    public void onCaptionStateChanged(CaptionState state) {
        // resetController sets caption visibility from the track first. The explicit state then
        // decides, hiding the caption for CAPTION_NONE.
        resetController();
        if (captionView != null)
            captionView.setVisibility(state != PlayerViewController.CaptionState.CAPTION_NONE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onControllerHidden() {

        try {
            // Any throwable from hiding the more-view, including a helper not yet created, is
            // logged and swallowed.
            controllerHelper.hideMoreView(ControllerType.VOD);
        } catch (Throwable e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back while locked shows the unlock area with auto-hide. The event is still passed on to
        // the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && getLockState() == LockState.LOCK) {
            setVisibilityBaseController("dispatchKeyEvent", View.VISIBLE, true);
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean isLockEnabled() {
        // Lock counts as enabled only while the tutorial view is visible.
        return (tutorialView != null && tutorialView.getVisibility() == View.VISIBLE) ? true : false;
    }

    /**
     * 현재 비디오의 종료 시점 10초 전부터 영뷰가 update 되도록 처리한다
     */
    public void showSeekPreview(int currentPosition, int totalPosision, ClipInfo nextClipData) {
        // Gap is the time left. For example, total 600000 and current 595000 give a gap of 5000,
        // which is inside the 10000 window and brings up the preview.
        int gap = totalPosision - currentPosition;
        try {
            if (gap > 0 && gap <= 10 * 1000) {

                // Only for VOD, and only once per approach to the end. The once flag blocks
                // repeats, and the bars are cleared before the preview data is set.
                if (getPlayInfo() != null && getPlayInfo().playType == PlayType.VOD && nextClipPreview != null && !nextClipPreview.isOnceClipPreview() ) {
                    setVisibilityBaseControllerGestureSeekingController(true);
                    nextClipPreview.clearImage();
                    nextClipPreview.setVisibility(View.VISIBLE);
                    nextClipPreview.setPreviewData(nextClipData);

                    nextClipPreview.setOnceClipPrieview(true);
                }
            } else if (nextClipPreview != null) {
                // Outside the window the once flag resets, so seeking back and reaching the end
                // again shows the preview again. With auto-play on, the layer is hidden.
                if (nextClipPreview.isOnceClipPreview())
                    nextClipPreview.setOnceClipPrieview(false);
                if (PolicyPreferences.getBoolean(LineTvApplication.getAppContext(), "AUTO_PLAY", true))
                    nextClipPreview.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }


    /**
     * Landscape shows an existing tutorial view or builds one from its stub. Tapping the new one
     * reports the controller hidden. Any other orientation drops the reference, so the next
     * landscape call builds a new one.
     */
    public void setTutorialView(ScreenOrientation orientation){
        if (orientation == ScreenOrientation.LANDSCAPE) {
            if (this.tutorialView != null)
                this.tutorialView.setVisibility(View.VISIBLE);
            else {
                this.tutorialView = new ControllerTutorialView(this, R.id.VodPlayerController_TutorialViewStub, this);
                this.tutorialView.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        callbackOnControllerVisibilityChanged("setTutorialView",false);
                    }
                };
            }
        } else {
            this.tutorialView = null;
        }
    }


    /**
     * 다음 클립 미리보기 레이어를 보이고, 재생 중이 아니면 배경 이미지를 지정한다.
     */
    public void setPreviewImage(String imgUrl) {
        // The preview layer is always made visible. With a player present, a background image is
        // set unless playback is in START, where the image is cleared. Exceptions are printed.
        try {
            if (nextClipPreview != null) {
                nextClipPreview.setVisibility(VISIBLE);
                if (player != null) {
                    if(player.getState() != PlayerState.START)
                        nextClipPreview.setBackGroundPreViewImage(imgUrl);
                    else
                        nextClipPreview.clearImage();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Supplies the next-clip preview layer. onPlayerStateChanged needs it for OPEN, ERROR, START
     * and PAUSE.
     */
    public void setNextPreViewLayer(LVNextClipPreviewView layer) {
        nextClipPreview = layer;
    }

}
