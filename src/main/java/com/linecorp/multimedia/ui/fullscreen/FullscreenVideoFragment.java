/*
 * Shows one video full screen on a pooled player, restores its position, and returns that position
 * to the caller when it exits. A caller builds an Intent or argument Bundle with createIntent() or
 * createArgs(). onCreate() reads those values, or the saved state, into fields. onCreateView()
 * inflates and wires the views, and onActivityCreated() attaches the video view to the
 * VideoViewController and plays the fade-in. onStart() and onStop() start and pause playback,
 * guarded by the started flag. PlayerListener switches the UI between default, paused, progress,
 * complete and error layouts, while videoState holds the state and seek position that are saved,
 * restored and returned.
 */
package com.linecorp.multimedia.ui.fullscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer.TrackInfo;
import com.linecorp.errorlog.DebugConfig;
import com.linecorp.multimedia.MediaPlayerBase;
import com.linecorp.multimedia.R;
import com.linecorp.multimedia.format.PlayerPool;
import com.linecorp.multimedia.format.PlayerPoolHolder;
import com.linecorp.multimedia.format.VideoPlayer;
import com.linecorp.multimedia.format.ViewTransition;
import com.linecorp.multimedia.ui.LineVideoView;
import com.linecorp.multimedia.ui.VideoViewCallback;
import com.linecorp.multimedia.ui.VideoViewController;

import java.io.Serializable;

/**
 * VideoFragment plays video in a fullscreen {@link LineVideoView},
 * with {@link ADVideoOverlayView UI components}.
 * <p>
 * User can interact with this UI component, e.g., pause, seek, etc.
 * Requires a {@link PlayerPool} to manage the player.
 *
 * @param <T> Type of the information object.
 * @see PlayerPool
 */
public class FullscreenVideoFragment<T extends Serializable> extends Fragment {

    private static final String LOG_TAG = "MMVideoFragment";

    /**
     * Builds an Intent for fragmentActivityClass whose "video_args" extra holds a Bundle from
     * createArgs(); parseArgs() looks for this extra when the fragment has no arguments. The rect
     * comes from ViewTransition.getCroppedRect() applied to the inline view and its video size,
     * and it later drives the enter and exit animations and the container ratio in
     * adjustVideoSize().
     */
    public static Intent createIntent(final Context context, final String uri, final Serializable object,
                               final String key, final LineVideoView view,
                               final String buttonString, final int iconResId, final boolean autoRatio,
                               final boolean isReplay, final Class fragmentActivityClass) {
        Intent intent = new Intent(context, fragmentActivityClass);
        // view is dereferenced for its video size here, so a null view throws before the intent is
        // built.
        intent.putExtra("video_args", createArgs(uri, object, key, buttonString, iconResId, autoRatio, isReplay,
                ViewTransition.getCroppedRect(view, view.getVideoWidth(), view.getVideoHeight())));
        return intent;
    }

    /**
     * The keys are shared with parseBundle(), onSaveInstanceState() and restoreState(). "keep_playing_state" and
     * "index" are not written here, so parseBundle() reads false and 0 unless a caller adds them.
     */
    public static Bundle createArgs(final String uri, final Serializable object,
                             final String cacheKey, final String buttonString, final int iconResId,
                             final boolean autoRatio, final boolean isReplay, final Rect viewRect) {
        Bundle args = new Bundle();
        args.putString("uri", uri);
        args.putSerializable("info", object);
        args.putString("key", cacheKey);
        args.putParcelable("view_rect", viewRect);
        args.putString("function_btn_label", buttonString);
        // iconResId is stored even when it is 0; readers use the default drawable only when the
        // key is absent, so an explicit 0 passes through unchanged.
        args.putInt("function_btn_icon", iconResId);
        args.putBoolean("auto_ratio", autoRatio);
        args.putBoolean("is_replay", isReplay);
        return args;
    }

    /**
     * These argument fields are filled by one of parseBundle(), parseIntent() or restoreState(),
     * chosen in onCreate(), and are written back by onSaveInstanceState().
     */
    protected String uri;
    protected T info;
    private String cacheKey;
    /**
     * When non-empty, this replaces functionBtnLabel as the top button's text in
     * updateFunctionButton(); this class only reads it.
     */
    protected String functionBtnText;

    /**
     * Bounds of the inline view the video came from; they are the start and end of the enter and
     * exit transitions, and their width and height give the aspect ratio for adjustVideoSize().
     */
    private Rect viewRect;
    protected String functionBtnLabel;
    protected int functionBtnIcon;
    /**
     * Selects CENTER_INSIDE when true and FIT_XY when false in bindViews().
     */
    private boolean autoRatio;
    /**
     * Set only by enableTopFunctionBtn(); once true, further enable requests do nothing and
     * onStart() stops scheduling enableButtonTask.
     */
    private boolean topBtnEnabled;
    /**
     * Passed to transition.exit() in fadeOutAndExit(); every read path defaults it to false.
     */
    protected boolean keepPlayingState;
    /**
     * When true on a fresh start, onCreate() stores position 0 as the seek position.
     */
    private boolean isReplay;

    /**
     * Holds the PlayerState (DEFAULT, FORCE_PAUSE, COMPLETE, ERROR are used here) and the seek
     * position; it is final, so a restore copies into it with copyFrom() instead of replacing it.
     */
    protected final VideoState videoState = new VideoState();
    /**
     * Guards startPlayer() and stopPlayer() so that audio focus is requested and abandoned once
     * per start/stop cycle, even if either is called twice.
     */
    private boolean started;
    private int bufferingPercent;
    /**
     * A single instance, so that onStop() removes exactly the callback that onStart() posted.
     */
    private final HideRunnable enableButtonTask = new HideRunnable();
    private final PlayerPool playerSource = PlayerPoolHolder.getInstance();
    /**
     * Drives attach, enter animation, show, pause, exit and release of the video view, using the
     * same pool instance as playerSource; playerListener receives its callbacks.
     */
    private final VideoViewController<T> transition = new VideoViewController<>(playerSource);
    /**
     * Created in onCreate() because it needs the activity; startPlayer() requests focus and
     * stopPlayer() abandons it.
     */
    private AudioFocusHelper audioFocusHelper;
    /**
     * Delay time to show the top function button.
     */
    private long hideDelayMs = 5000;
    /**
     * Whether the player should be kept while the video is playing. <code>false</code> by default.
     */
    protected boolean keepWhilePlaying = false;
    /**
     * Last occurred error.
     */
    protected Exception lastError;
    /**
     * Whether a function button exists.
     */
    protected boolean hasFunctionBtn;

    /**
     * This is set by parseBundle() and restoreState(); the other paths leave it 0.
     */
    protected int index;

    /**
     * Null until onCreateView() inflates the layout; every view field below is bound from it in
     * bindViews().
     */
    protected View rootView;
    protected View playerBackground;
    protected View videoContainer;
    protected LineVideoView videoView;
    protected ImageView previewView;
    protected ImageView resumeButton;
    protected ADVideoOverlayView overlayView;
    protected TextView topFunctionBtn;
    protected View headerViewContainer;
    protected RelativeLayout headerContentView;
    protected PlayerControlView playerControlView;
    protected ProgressBar progressBar;

    protected View errorViewContainer;
    protected TextView errorTextView;

    /**
     * One object serves as click, size, progress, buffering, tracks and controller callback, so
     * all of them act on the same fragment state.
     */
    protected final PlayerListener playerListener = new PlayerListener();
    private final ControlListener controlListener = new ControlListener();

    // Reads the arguments or the saved state when the fragment is created.
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a new instance videoView is still null, so getCurrentPosition() returns 0; both
        // branches therefore store 0 on first creation.
        if (null == savedInstanceState) {
            parseArgs();
            videoState.setSeekPosition(isReplay ? 0 : getCurrentPosition());
        } else {
            // Restoring replaces every argument field and copies the saved videoState, so the
            // state and seek position survive recreation.
            restoreState(savedInstanceState);
        }
        // Derived after either path: a null or empty label means no function button anywhere in
        // the UI.
        hasFunctionBtn = !TextUtils.isEmpty(functionBtnLabel);
        audioFocusHelper = new AudioFocusHelper(getActivity());
    }

    // Inflates and binds the fragment's views.
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mm_video_fragment, container, false);
        bindViews();
        // adjustVideoSize() needs videoContainer from bindViews() and viewRect from onCreate().
        // Example: a 1600x900 rect on a 1080x1920 portrait screen gives ratio 1.78 > 0.5625, so
        // the container becomes 1080 wide and 607 high.
        adjustVideoSize(viewRect.width(), viewRect.height());
        return rootView;
    }

    // Attaches the video view and plays the enter animation.
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The controller is attached before the enter animation plays from viewRect over 200 ms,
        // and playerListener is registered as its callback only afterward.
        transition.attach(savedInstanceState, videoView, videoContainer, getInfo());
        transition.playEnterAnimation(viewRect, 200);
        transition.setCallback(playerListener);
        // The listener removes itself on its first call, so the alphas are reset to 0 and animated
        // to 1 exactly once, just before the first frame is drawn.
        playerBackground.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                playerBackground.getViewTreeObserver().removeOnPreDrawListener(this);
                playerBackground.setAlpha(0);
                playerBackground.animate()
                        .setDuration(200)
                        .alpha(1)
                        .setInterpolator(new AccelerateDecelerateInterpolator());

                overlayView.setAlpha(0);
                overlayView.animate()
                        .setDuration(200)
                        .alpha(1)
                        .setInterpolator(new AccelerateDecelerateInterpolator());

                // The top button fades in only when a label was given; otherwise
                // updateFunctionButton() has made it GONE.
                if (hasFunctionBtn) {
                    topFunctionBtn.setAlpha(0);
                    topFunctionBtn.animate()
                            .setDuration(200)
                            .alpha(1)
                            .setInterpolator(new AccelerateDecelerateInterpolator());
                }
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });
    }

    // Starts playback when the fragment becomes visible.
    @Override
    public void onStart() {
        super.onStart();
        // The layout is restored for the stored state before playback starts, for example the
        // resume button after FORCE_PAUSE or the completion overlay after COMPLETE.
        updateUi();
        // shouldAutoStart() returns true here; an override returning false leaves the player
        // unstarted in onStart().
        if (shouldAutoStart()) {
            startPlayer();
        }
        // With 2000 ms or more already played, the button is enabled at once without animation.
        if (shouldShowFunctionBtn()) {
            enableTopFunctionBtn(false);
        }
        // Otherwise enableButtonTask enables it with animation after hideDelayMs (5000 ms by
        // default). onStop() removes the task, so it does not fire after the fragment stops.
        if (hasFunctionBtn && !topBtnEnabled) {
            //recheck button state with delay
            rootView.postDelayed(enableButtonTask, hideDelayMs);
        }
    }

    /**
     * Opens the uri with cacheKey as the cache key; with a null uri no data source is opened.
     */
    protected void loadVideo() {
        if (null != uri) {
            videoView.openDataSource(Uri.parse(uri), null, cacheKey);
        }
    }

    /**
     * The result is passed to transition.attach() and as the second info in ActivityResult; an
     * override can return an object other than the info field.
     */
    protected Serializable getInfo() {
        return info;
    }

    /**
     * Maps the stored state onto one UI layout. ERROR with no stored exception passes a generic
     * "unknown" exception so that the error path still runs.
     */
    private void updateUi() {
        if (DebugConfig.enabled) {
            Log.d(LOG_TAG, "updateUi. " + videoState);
        }
        switch (videoState.getState()) {
            case COMPLETE:
                updateUiComplete();
                break;
            case FORCE_PAUSE:
                updateUiPaused();
                break;
            case ERROR:
                updateUiError(lastError == null ? new Exception("unknown") : lastError);
                break;
            default:
                updateUiDefault();
                break;
        }
    }

    /**
     * COMPLETE leaves the player alone so the completion overlay stays. FORCE_PAUSE only restores
     * the position and leaves the resume button for the user. Every other state seeks to the
     * stored position and starts, except that with keepWhilePlaying set and the view already
     * playing, the seek happens but start() is skipped.
     */
    private void startVideo() {
        if (DebugConfig.enabled) {
            Log.d(LOG_TAG, "startVideo()");
        }
        switch (videoState.getState()) {
            case COMPLETE:
                break;
            case FORCE_PAUSE:
                // Seeking is skipped for looping videos, so they continue from the player's own
                // position.
                if (!isLooping()) {
                    videoView.seekTo(videoState.getSeekPosition());
                }
                break;
            default:
                if (!isLooping()) {
                    videoView.seekTo(videoState.getSeekPosition());
                }
                if (keepWhilePlaying && videoView.isPlaying()) {
                    break;
                }
                videoView.start();
                break;
        }
    }

    /**
     * Order matters: focus is taken, the controller shows the view, the data source is opened, and
     * only then does startVideo() seek and play. started is set last, so a second call returns at
     * once.
     */
    private void startPlayer() {
        if (started) {
            return;
        }
        audioFocusHelper.requestFocus();
        transition.show();
        loadVideo();
        startVideo();
        started = true;
    }

    private void stopPlayer() {
        if (!started) {
            return;
        }
        audioFocusHelper.abandonFocus();
        // The position is captured before pause(). getPlaybackPosition() reads the live position
        // while the view is playing or paused; otherwise it returns the seek position already
        // stored in videoState.
        videoState.setSeekPosition(getPlaybackPosition());
        // The controller pauses the view only after the position has been stored.
        transition.pause();
        started = false;
    }

    // Stops playback when the fragment is no longer visible.
    @Override
    public void onStop() {
        super.onStop();
        stopPlayer();
        if (null != rootView) {
            // rootView is null if onStop() runs without a view having been created.
            rootView.removeCallbacks(enableButtonTask);
        }
    }

    // Releases the player when the view is destroyed.
    @Override
    public void onDestroyView() {
        // The player is released when the view is destroyed, after onStop() has already paused it.
        super.onDestroyView();
        transition.release();
    }

    /**
     * The screen ratio changes on rotation, so the container is resized from viewRect again.
     * Example: a 1000x1000 rect on a 2400x1080 screen has ratio 1 < 2.22, giving width 1080 and
     * height 1080.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustVideoSize(viewRect.width(), viewRect.height());
    }

    // Saves the arguments and the playback state.
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // These keys must match restoreState().
        outState.putBoolean("keep_playing_state", keepPlayingState);
        outState.putInt("index", index);
        outState.putString("uri", uri);
        outState.putSerializable("info", info);
        outState.putString("key", cacheKey);
        outState.putParcelable("view_rect", viewRect);
        outState.putString("function_btn_label", functionBtnLabel);
        outState.putInt("function_btn_icon", functionBtnIcon);
        outState.putBoolean("auto_ratio", autoRatio);
        outState.putBoolean("is_replay", isReplay);
        // videoState is saved as it stands; this method does not read the live player position, so
        // the seek position is whatever was last stored.
        outState.putSerializable("video_state", videoState);
        if (DebugConfig.enabled) {
            Log.d(LOG_TAG, "parsed intent. uri:" + uri
                    + ", info:" + info
                    + ", cacheKey:" + cacheKey
                    + ", startViewRect:" + viewRect
                    + ", functionBtnLabel:" + functionBtnLabel
                    + ", functionBtnIcon:" + functionBtnIcon
                    + ", autoRatio:" + autoRatio
                    + ", isReplay:" + isReplay
                    + ", videoState:" + videoState);
        }
    }

    /**
     * Reads the keys written by onSaveInstanceState(); missing values become null, 0, false or the
     * default icon drawable. The casts to T are unchecked because of erasure, so a wrong type
     * surfaces only where info is used as T. Without a saved videoState, the field keeps its
     * initial contents.
     */
    protected void restoreState(final Bundle savedInstanceState) {
        uri = savedInstanceState.getString("uri");
        info = (T) savedInstanceState.getSerializable("info");
        cacheKey = savedInstanceState.getString("key");
        viewRect = (Rect) savedInstanceState.getParcelable("view_rect");
        functionBtnLabel = savedInstanceState.getString("function_btn_label");
        functionBtnIcon = savedInstanceState.getInt("function_btn_icon", R.drawable.selector_timeline_ad_video_ic_default);
        autoRatio = savedInstanceState.getBoolean("auto_ratio", false);
        isReplay = savedInstanceState.getBoolean("is_replay", false);
        keepPlayingState = savedInstanceState.getBoolean("keep_playing_state", false);
        index = savedInstanceState.getInt("index");
        VideoState savedVideoState = (VideoState) savedInstanceState.getSerializable("video_state");
        if (null != savedVideoState) {
            videoState.copyFrom(savedVideoState);
        }
        if (DebugConfig.enabled) {
            Log.d(LOG_TAG, "parsed intent. uri:" + uri
                    + ", info:" + info
                    + ", cacheKey:" + cacheKey
                    + ", startViewRect:" + viewRect
                    + ", functionBtnLabel:" + functionBtnLabel
                    + ", functionBtnIcon:" + functionBtnIcon
                    + ", autoRatio:" + autoRatio
                    + ", isReplay:" + isReplay
                    + ", videoState:" + savedVideoState);
        }
    }

    /**
     * All fades use getAnimationDuration() (200 ms here), the same duration passed to
     * transition.exit(). The result is set with finish=false before exiting, which records the
     * current playback position for the caller.
     */
    public void fadeOutAndExit() {
        long duration = getAnimationDuration();
        playerBackground.animate()
                .setDuration(duration)
                .alpha(0)
                .setInterpolator(new AccelerateDecelerateInterpolator());

        overlayView.animate()
                .setDuration(duration)
                .alpha(0)
                .setInterpolator(new AccelerateDecelerateInterpolator());
        playerControlView.animate()
                .setDuration(duration)
                .alpha(0)
                .setInterpolator(new AccelerateDecelerateInterpolator());
        if (hasFunctionBtn) {
            topFunctionBtn.animate()
                    .setDuration(duration)
                    .alpha(0)
                    .setInterpolator(new AccelerateDecelerateInterpolator());
        }
        setActivityResult(false);
        transition.exit(getActivity(), viewRect, duration, keepPlayingState);
    }

    /**
     * Sources are tried in order: the fragment arguments, then the "video_args" Bundle that
     * createIntent() puts on the activity's intent, then plain intent extras with the same keys.
     * Requires an attached activity when there are no arguments.
     */
    protected void parseArgs() {

        if (getArguments() != null) {
            parseBundle(getArguments());
        } else if (getActivity().getIntent().hasExtra("video_args")) {
            parseBundle(getActivity().getIntent().getBundleExtra("video_args"));
        } else {
            parseIntent(getActivity().getIntent());
        }
    }

    /**
     * Uses the same keys as createArgs(), read from top-level extras. Unlike parseBundle(), it
     * does not read "index", so index stays 0 on this path.
     */
    protected void parseIntent(final Intent intent) {
        uri = intent.getStringExtra("uri");
        info = (T) intent.getSerializableExtra("info");
        cacheKey = intent.getStringExtra("key");
        viewRect = intent.getParcelableExtra("view_rect");
        functionBtnLabel = intent.getStringExtra("function_btn_label");
        functionBtnIcon = intent.getIntExtra("function_btn_icon", R.drawable.selector_timeline_ad_video_ic_default);
        autoRatio = intent.getBooleanExtra("auto_ratio", false);
        isReplay = intent.getBooleanExtra("is_replay", false);
        keepPlayingState = intent.getBooleanExtra("keep_playing_state", false);
        if (DebugConfig.enabled) {
            Log.d(LOG_TAG, "parsed intent. uri:" + uri
                    + ", info:" + info
                    + ", cacheKey:" + cacheKey
                    + ", startViewRect:" + viewRect
                    + ", functionBtnLabel:" + functionBtnLabel
                    + ", functionBtnIcon:" + functionBtnIcon
                    + ", autoRatio:" + autoRatio
                    + ", isReplay:" + isReplay);
        }
    }

    /**
     * Reads the createArgs() keys plus "keep_playing_state" and "index", which createArgs() never
     * writes, so both default to false and 0 unless added.
     */
    protected void parseBundle(Bundle bundle) {
        uri = bundle.getString("uri");
        info = (T) bundle.getSerializable("info");
        cacheKey = bundle.getString("key");
        viewRect = (Rect) bundle.getParcelable("view_rect");
        functionBtnLabel = bundle.getString("function_btn_label");
        functionBtnIcon = bundle.getInt("function_btn_icon", R.drawable.selector_timeline_ad_video_ic_default);
        autoRatio = bundle.getBoolean("auto_ratio", false);
        isReplay = bundle.getBoolean("is_replay", false);
        keepPlayingState = bundle.getBoolean("keep_playing_state", false);
        index = bundle.getInt("index");
        if (DebugConfig.enabled) {
            Log.d(LOG_TAG, "parsed intent. uri:" + uri
                    + ", info:" + info
                    + ", cacheKey:" + cacheKey
                    + ", startViewRect:" + viewRect
                    + ", functionBtnLabel:" + functionBtnLabel
                    + ", functionBtnIcon:" + functionBtnIcon
                    + ", autoRatio:" + autoRatio
                    + ", isReplay:" + isReplay
                    + ", videoState:" + videoState);
        }
    }

    /**
     * Looks up every view in rootView, so onCreateView() must have inflated it first; each cast
     * throws ClassCastException if the layout holds a different view type. It also wires
     * controlListener to the control bar and playerListener to the video view.
     */
    private void bindViews() {
        playerBackground = rootView.findViewById(R.id.video_player_bg);
        videoContainer = rootView.findViewById(R.id.video_player_video_container);
        overlayView = (ADVideoOverlayView) rootView.findViewById(R.id.video_player_overlay);
        topFunctionBtn = (TextView) rootView.findViewById(R.id.video_player_top_function_btn);
        videoView = (LineVideoView) rootView.findViewById(R.id.video_player_video);
        previewView = (ImageView) rootView.findViewById(R.id.preview_view);
        resumeButton = (ImageView) rootView.findViewById(R.id.resume_button);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        headerViewContainer = rootView.findViewById(R.id.header_view_container);
        headerContentView = (RelativeLayout) rootView.findViewById(R.id.header_content_view);
        errorViewContainer = rootView.findViewById(R.id.error_view_container);
        errorTextView = (TextView) rootView.findViewById(R.id.error_text_view);
        playerControlView = (PlayerControlView) rootView.findViewById(R.id.video_player_controller);
        playerControlView.setPlayerControl(controlListener);
        playerControlView.addSeekListener(new SeekBarListener());
        playerControlView.setSaveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                onSaveClick();
            }
        });

        videoView.setOnClickListener(playerListener);
        videoView.setOnVideoSizeChangedListener(playerListener);
        // playerListener is registered here as the progress listener; its onProgress(player, ms)
        // posts enableTopFunctionBtn(true). The 2000 matches the threshold in
        // shouldShowFunctionBtn() and ControlListener.seekTo().
        videoView.setCacheRanges(new long[]{2000}, 1000, playerListener);
        videoView.setOnBufferingUpdateListener(playerListener);
        videoView.setOnTracksLoadedListener(playerListener);
        videoView.setScaleType(autoRatio ? LineVideoView.ScaleType.CENTER_INSIDE : LineVideoView.ScaleType.FIT_XY);

        overlayView.setReplayBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (DebugConfig.enabled) {
                    Log.d(LOG_TAG, "replay button clicked()");
                }
                onReplayClick();
            }
        });
        // Runs after the overlay and top button are bound, since it touches both.
        updateFunctionButton();
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                onResumeClick();
            }
        });

    }

    /**
     * With a label, the overlay's function button and the top button are both shown, and both
     * finish with a result; the top button's text prefers functionBtnText over the label. Without
     * a label, both are hidden.
     */
    protected void updateFunctionButton() {
        if (hasFunctionBtn) {
            overlayView.showFunctionButton();
            overlayView.setFunctionButton(functionBtnIcon, functionBtnLabel);
            overlayView.setFunctionBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onFunctionBtnClick();
                }
            });
            topFunctionBtn.setVisibility(View.VISIBLE);
            topFunctionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onTopFunctionBtnClick();
                }
            });
            if (TextUtils.isEmpty(functionBtnText)) {
                topFunctionBtn.setText(functionBtnLabel);
            } else {
                topFunctionBtn.setText(functionBtnText);
            }
        } else {
            overlayView.hideFunctionButton();
            topFunctionBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the current playback position before packaging it; for example, at 7300 ms while
     * playing the seek position becomes 7300. The result carries the info field and getInfo(),
     * which differ only when getInfo() is overridden, plus the finish flag. RESULT_OK is set in
     * every case.
     */
    protected void setActivityResult(final boolean finish) {
        Intent back = new Intent();
        videoState.setSeekPosition(getPlaybackPosition());
        ActivityResult result = new ActivityResult(info, getInfo(), videoState);
        result.setFinished(finish);
        ActivityResult.putIntoIntent(back, result);
        getActivity().setResult(Activity.RESULT_OK, back);
        if (DebugConfig.enabled) {
            Log.d(LOG_TAG, "setActivityResult() " + result);
        }
    }

    /**
     * Both function buttons record the position, set the result with finish=true and finish the
     * activity directly, without the fade-out of fadeOutAndExit().
     */
    protected void onTopFunctionBtnClick() {
        if (DebugConfig.enabled) {
            Log.d(LOG_TAG, "top function button clicked");
        }
        videoState.setSeekPosition(getPlaybackPosition());
        setActivityResult(true);
        getActivity().finish();
    }

    protected void onFunctionBtnClick() {
        if (DebugConfig.enabled) {
            Log.d(LOG_TAG, "function button clicked");
        }
        videoState.setSeekPosition(getPlaybackPosition());
        setActivityResult(true);
        getActivity().finish();
    }

    /**
     * Only resyncs the control bar's seek bar; this method does not start playback.
     */
    protected void onResumeClick() {
        if (DebugConfig.enabled) {
            Log.d(LOG_TAG, "resume button clicked");
        }
        playerControlView.syncSeekBar();
    }

    /**
     * Restarts from 0 and moves the state from COMPLETE to DEFAULT, so a later onStart() takes the
     * normal seek-and-play branch of startVideo() instead of skipping it.
     */
    protected void onReplayClick() {
        videoView.seekTo(0);
        videoView.start();
        videoState.setState(VideoState.PlayerState.DEFAULT);
        updateUiDefault();
    }

    /**
     * Handler for the control bar's save button; this class only logs.
     */
    protected void onSaveClick() {
        if (DebugConfig.enabled) {
            Log.d(LOG_TAG, "save button clicked");
        }
    }


    /**
     * No dialog is shown while the activity is finishing. The dialog cannot be cancelled, so OK is
     * its only way out, and OK fades out and exits with finish=false. Any Throwable from building
     * or showing the dialog is swallowed.
     */
    protected void showErrorDialog(final Exception e) {
        if (DebugConfig.enabled) {
            Log.d(LOG_TAG, "showErrorDialog() " + e);
        }
        if (getActivity().isFinishing()) {
            return;
        }
        try {
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.video_fail_to_load)
                    .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int i) {
                            fadeOutAndExit();
                        }
                    })
                    .setCancelable(false)
                    .show();
        } catch (Throwable t) {
            // Ignore dialog fail
        }
    }

    /**
     * Intercept error occurred video player.
     *
     * @param e Exception occurred.
     * @return <code>true</code> if the error is intercepted.
     */
    protected boolean interceptVideoError(final Exception e) {
        if (DebugConfig.enabled) {
            Log.d(LOG_TAG, "interceptVideoError() " + e);
        }
        // Returning false sends every error to showErrorDialog(); an override returning true
        // handles the error itself.
        return false;
    }

    /**
     * Plain playback layout: all overlays are hidden except the top button when a label exists;
     * the control bar is left as it is.
     */
    protected void updateUiDefault() {
        if (DebugConfig.enabled) {
            Log.d(LOG_TAG, "updateUiDefault()");
        }
        overlayView.setVisibility(View.GONE);
        topFunctionBtn.setVisibility(hasFunctionBtn ? View.VISIBLE : View.GONE);
        previewView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        resumeButton.setVisibility(View.GONE);
        errorViewContainer.setVisibility(View.GONE);
    }

    /**
     * Same as the default layout except that the resume button is visible.
     */
    protected void updateUiPaused() {
        if (DebugConfig.enabled) {
            Log.d(LOG_TAG, "updateUiPaused()");
        }
        overlayView.setVisibility(View.GONE);
        topFunctionBtn.setVisibility(hasFunctionBtn ? View.VISIBLE : View.GONE);
        previewView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        resumeButton.setVisibility(View.VISIBLE);
        errorViewContainer.setVisibility(View.GONE);
    }

    /**
     * Ignored in COMPLETE, so a late progress callback cannot put the spinner over the completion
     * overlay. Otherwise it shows the spinner and leaves the overlay and top button as they are.
     */
    protected void updateUiProgress() {
        if (DebugConfig.enabled) {
            Log.d(LOG_TAG, "updateUiProgress()");
        }
        if (videoState.getState() == VideoState.PlayerState.COMPLETE) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        resumeButton.setVisibility(View.GONE);
        errorViewContainer.setVisibility(View.GONE);
    }

    /**
     * Completion layout: the overlay, with the replay button and any function button, and the
     * preview are shown; the control bar and top button are hidden.
     */
    protected void updateUiComplete() {
        if (DebugConfig.enabled) {
            Log.d(LOG_TAG, "updateUiComplete()");
        }
        overlayView.setVisibility(View.VISIBLE);
        playerControlView.hide();
        topFunctionBtn.setVisibility(View.GONE);
        previewView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        resumeButton.setVisibility(View.GONE);
        errorViewContainer.setVisibility(View.GONE);
    }


    /**
     * Reached from onError() and from updateUi() when the ERROR state is restored; lastError is
     * not saved, so a recreated fragment reports the generic exception.
     */
    protected void updateUiError(Exception exception) {
        if (DebugConfig.enabled) {
            Log.d(LOG_TAG, "updateUiError() exception:" + exception);
        }
        if (interceptVideoError(exception)) {
            return;
        }
        showErrorDialog(exception);
    }

    /**
     * True once at least 2000 ms have played. Example: at 1500 ms it returns false and onStart()
     * schedules the delayed task; at 2500 ms it returns true.
     */
    protected boolean shouldShowFunctionBtn() {
        return hasFunctionBtn && getPlaybackPosition() >= 2000;
    }

    /**
     * Returns 0 until onCreateView() binds videoView, which is the case when onCreate() calls it.
     */
    protected int getCurrentPosition() {
        return null == videoView ? 0 : videoView.getCurrentPosition();
    }

    /**
     * Called without animation from onStart(), and with animation from enableButtonTask, the task
     * posted by onProgress(), and seeks to 2000 ms or more; topBtnEnabled makes the first caller
     * the only one that acts.
     */
    protected void enableTopFunctionBtn(final boolean showAnimation) {
        if (hasFunctionBtn) {
            // Enabling is one-way: topBtnEnabled is never cleared here. The getActivity() check skips work
            // once the fragment has no activity, such as a delayed task firing late.
            if (!topBtnEnabled && getActivity() != null) {
                if (DebugConfig.enabled) {
                    Log.d(LOG_TAG, "enableTopFunctionBtn() withAnimation:" + showAnimation);
                }
                topBtnEnabled = true;
                topFunctionBtn.setEnabled(true);
                if (showAnimation) {
                    topFunctionBtn.startAnimation(
                            AnimationUtils.loadAnimation(getActivity(), R.anim.ad_video_action_button_fade_in)
                    );
                }
            }
        }
    }

    /**
     * Enables the top button with its fade-in when run; onStart() posts it after hideDelayMs.
     */
    private class HideRunnable implements Runnable {
        @Override
        public void run() {
            enableTopFunctionBtn(true);
        }
    }

    /**
     * Fits a w:h box into the display while keeping its ratio: a box wider than the screen takes
     * the full width, otherwise the full height. Example: 900x1600 on 1080x1920 gives 0.5625, not
     * greater than 0.5625, so the width is 0.5625*1920 = 1080 and the height is 1920. Needs an
     * attached activity.
     */
    private void adjustVideoSize(final int w, final int h) {
        final WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displayMetrics);
        final float screenWidth = displayMetrics.widthPixels;
        final float screenHeight = displayMetrics.heightPixels;

        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        final float requestRatio = (float) w / (float) h;
        final float screenRatio = screenWidth / screenHeight;
        if (requestRatio > screenRatio) {
            layoutParams.width = (int) screenWidth;
            layoutParams.height = (int) (screenWidth / requestRatio);
        } else {
            layoutParams.width = (int) (requestRatio * screenHeight);
            layoutParams.height = (int) screenHeight;
        }
        videoContainer.requestLayout();
    }

    protected int getPlaybackPosition() {
        // When playing or paused, the live player position is returned. In any other state the
        // last stored seek position is returned.
        if (videoView.isPlaying() || videoView.isPaused()) {
            return videoView.getCurrentPosition();
        }
        return videoState.getSeekPosition();
    }

    /**
     * Taps on the video do not toggle the control bar while the overlay is visible, which only the
     * completion layout sets.
     */
    protected void toggleControls() {
        if (overlayView.getVisibility() != View.VISIBLE) {
            if (playerControlView.isShowing()) {
                playerControlView.hide();
            } else {
                playerControlView.show();
            }
        }
    }

    /**
     * Called when a video is prepared.
     */
    protected void onPlayerPrepared() {
        // no-op
    }

    /**
     * Called when player is paused.
     */
    protected void onPlayerPaused() {
        // no-op
    }

    /**
     * The volume of the player.
     *
     * @return The volume, from 0.0 to 1.0.
     */
    protected float getVolume() {
        return 1;
    }

    /**
     * If the video is looped.
     *
     * @return <code>true</code> if the video is looped after it complete.
     */
    protected boolean isLooping() {
        // With false, startVideo() and onComplete() perform their seeks; an override returning
        // true skips them.
        return false;
    }

    /**
     * Called when a video is complete.
     */
    protected void onPlayerComplete() {
        // no-op
    }

    /**
     * Called when a video is played.
     */
    protected void onPlayerPlay() {
        // no-op
    }


    /**
     * If the video player starts when the fragment is shown.
     *
     * @return <code>true</code> if the player should play automatically.
     */
    protected boolean shouldAutoStart() {
        return true;
    }

    /**
     * Receives callbacks of two kinds: view-level ones (click, size, progress, buffering, tracks),
     * registered in bindViews(), and VideoViewCallback ones from the controller, registered in
     * onActivityCreated().
     */
    protected class PlayerListener
            implements
            View.OnClickListener,
            MediaPlayerBase.BufferingUpdateListener,
            MediaPlayerBase.ProgressListener,
            MediaPlayerBase.TracksChangedListener,
            MediaPlayerBase.VideoSizeChangedListener,
            VideoViewCallback<T> {

        @Override
        public void onClick(final View view) {
            if (DebugConfig.enabled) {
                Log.d(LOG_TAG, "video view clicked");
            }
            toggleControls();
        }

        @Override
        public void onVideoSizeChanged(final MediaPlayerBase player, final int width, final int height) {
            if (DebugConfig.enabled) {
                Log.d(LOG_TAG, "onVideoSizeChanged() size(" + width + ", " + height + ")");
            }
            // The real video size replaces viewRect's ratio for the container; a later
            // configuration change goes back to viewRect.
            adjustVideoSize(width, height);
        }

        @Override
        public void onProgress(final MediaPlayerBase player, final long milliSeconds) {
            if (DebugConfig.enabled) {
                Log.d(LOG_TAG, "onPlayPosition() current position:" + milliSeconds);
            }
            // Posting defers the change to rootView's message queue instead of touching the button
            // inside the player callback; enableTopFunctionBtn() ignores it once the button is
            // enabled.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    enableTopFunctionBtn(true);
                }
            });
        }

        @Override
        public void onBufferingUpdate(final MediaPlayerBase player, final int percent) {
            bufferingPercent = percent;
        }

        @Override
        public void onShow(final View container, final LineVideoView videoView, final T info) {
            if (DebugConfig.enabled) {
                Log.d(LOG_TAG, "onUpdate() from manager. " + info);
            }
        }

        @Override
        public void onReady(final View container, final LineVideoView videoView, final T info) {
            if (DebugConfig.enabled) {
                Log.d(LOG_TAG, "onShowingOver() from manager. " + info);
            }
            // Applies getVolume() (1 unless overridden) when the controller reports the view
            // ready.
            videoView.setVolume(getVolume());
        }

        @Override
        public void onProgress(final View container, final LineVideoView videoView, final T info) {
            if (DebugConfig.enabled) {
                Log.d(LOG_TAG, "onProgress() from manager. " + info);
            }
            updateUiProgress();
        }

        @Override
        public void onPrepared(final View container, final LineVideoView videoView, final T info) {
            if (DebugConfig.enabled) {
                Log.d(LOG_TAG, "onPrepared() from manager. " + info);
            }
            onPlayerPrepared();
        }

        @Override
        public void onPlay(final View container, final LineVideoView videoView, final T info) {
            if (DebugConfig.enabled) {
                Log.d(LOG_TAG, "onPlay() from manager. " + info);
            }
            // A successful play clears lastError, so an error reported before it is not reused by
            // a later ERROR restore.
            updateUiDefault();
            onPlayerPlay();
            lastError = null;
        }

        @Override
        public void onPause(final View container, final LineVideoView videoView, final T info) {
            if (DebugConfig.enabled) {
                Log.d(LOG_TAG, "onPause() from manager. " + info);
            }
            updateUiPaused();
            onPlayerPaused();
        }

        @Override
        public void onComplete(final View container, final LineVideoView videoView, final T info) {
            if (DebugConfig.enabled) {
                Log.d(LOG_TAG, "onComplete() from manager. " + info);
            }
            // The layout switches first, then the player is stopped and rewound to 0 unless
            // looping. The state becomes COMPLETE, so startVideo() leaves the player untouched on
            // the next onStart() until onReplayClick() resets it.
            updateUiComplete();
            videoView.stop();
            if (!isLooping()) {
                videoView.seekTo(0);
            }
            videoState.setState(VideoState.PlayerState.COMPLETE);
            onPlayerComplete();
        }

        @Override
        public void onError(final View container, final LineVideoView videoView, final T info, final Exception exception) {
            if (DebugConfig.enabled) {
                Log.d(LOG_TAG, "onError() from manager. " + info);
            }
            // The error UI runs before the state and lastError are stored, so an
            // interceptVideoError() override receives the exception as its argument while
            // lastError still holds the previous value.
            updateUiError(exception);
            videoState.setState(VideoState.PlayerState.ERROR);
            lastError = exception;
        }

        @Override
        public void onTracksChanged(final TrackInfo[] trackInfo) {
            // Only logs each track, and only with debug logging on.
            if (DebugConfig.enabled) {
                for (final TrackInfo track : trackInfo) {
                    Log.d(LOG_TAG, "onTracksLoaded() : " + track + "isAudioTrack=" + track.a.startsWith("audio/"));
                }
            }
        }
    }

    /**
     * Backs the control bar's PlaybackController. isPlaying() resets the player and sets DEFAULT,
     * isPaused() stops it and sets FORCE_PAUSE, and each returns false when videoView has no
     * player. isPlayingNow() only queries.
     */
    private class ControlListener implements PlayerControlView.PlaybackController {
        @Override
        public boolean isPlaying() {
            if (DebugConfig.enabled) {
                Log.d(LOG_TAG, "MMPlayerControl play button clicked" + info);
            }
            final VideoPlayer player = videoView.getPlayer();
            if (player != null) {
                player.reset();
                videoState.setState(VideoState.PlayerState.DEFAULT);
                return true;
            }
            return false;
        }

        @Override
        public boolean isPaused() {
            if (DebugConfig.enabled) {
                Log.d(LOG_TAG, "MMPlayerControl pause button clicked" + info);
            }
            final VideoPlayer player = videoView.getPlayer();
            if (player != null) {
                player.stop();
                // FORCE_PAUSE makes the next onStart() show the resume button and seek without
                // playing.
                videoState.setState(VideoState.PlayerState.FORCE_PAUSE);
                return true;
            }
            return false;
        }

        @Override
        public int getDuration() {
            final VideoPlayer player = videoView.getPlayer();
            return player != null ? player.getDuration() : 0;
        }

        @Override
        public int getCurrentPosition() {
            final VideoPlayer player = videoView.getPlayer();
            return player != null ? player.getCurrentPosition() : 0;
        }

        @Override
        public boolean seekTo(final int msec) {
            if (DebugConfig.enabled) {
                Log.d(LOG_TAG, "MMPlayerControl seek to " + msec);
            }
            final VideoPlayer player = videoView.getPlayer();
            if (player != null) {
                player.seekTo(msec);
                // A seek to 2000 ms or more enables the top button at once with animation; a seek
                // to 1999 leaves it to the delayed task or the progress callback.
                if (msec >= 2000) {
                    enableTopFunctionBtn(true);
                }
                return true;
            }
            return false;
        }

        @Override
        public boolean isPlayingNow() {
            final VideoPlayer player = videoView.getPlayer();
            return player != null && player.isPlaying();
        }
    }

    /**
     * Only the play/pause click changes the UI, switching between the default and paused layouts;
     * the SeekBar callbacks are left empty.
     */
    private class SeekBarListener implements PlayerSeekBar.PlayPauseListener {
        @Override
        public void onPlayPauseClick(final PlayerSeekBar view, final boolean playing) {
            if (playing) {
                updateUiDefault();
            } else {
                updateUiPaused();
            }
        }

        @Override
        public void onProgressChanged(final SeekBar provider, final int progress, final boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(final SeekBar provider) {

        }

        @Override
        public void onStopTrackingTouch(final SeekBar provider) {

        }
    }

    /**
     * Unit of animation in ms.
     *
     * @return Duration of the animation in ms.
     */
    protected long getAnimationDuration() {
        // Used by fadeOutAndExit(); the enter fades and the enter animation in onActivityCreated()
        // use their own 200 ms values.
        return 200;
    }
}
