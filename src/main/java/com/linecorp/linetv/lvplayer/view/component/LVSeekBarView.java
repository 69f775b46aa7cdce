/*
 * Wraps an LVGestureSeekBar with external current-time and duration text views and a seek preview
 * overlay taken from a parent controller. Playback updates through setCurrentPlayTime and
 * setPlaybackProgress are ignored while gestureSeeking or touching is set, so a playback tick
 * cannot overwrite a position the user is choosing. Text views are resized only when the formatted
 * time changes length class, via TimeFormat. setTimeTextViews and setParentController or
 * setControllerViews must run before progress arrives, because setPlayTimeText uses
 * currentTimeView and previewTimeView without null checks. Seek bar events are forwarded to the
 * registered OnSeekBarTouchListener and to the player's adOverlay.
 */
package com.linecorp.linetv.lvplayer.view.component;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.common.util.ScreenOrientationUtil;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.end.data.PlaybackController;
import com.linecorp.linetv.lvplayer.view.LiveTimeMachinePlayerController;
import com.linecorp.linetv.lvplayer.view.VodPlayerControllerView;

/**
 * <pre>
 * LVSeekBarView
 * 
 * - Background line
 * - Progress(Current playback time) line
 * - Downloaded line
 * - Seek thumb
 * - Current playback time text
 * - Duration text
 * </pre>
 */
public class LVSeekBarView extends FrameLayout {

    private enum TimeFormat {
        MMSS,
        HHMMSS
        ;

        /**
         * MMSS accepts exactly 5 characters, such as "03:25"; HHMMSS accepts 8 or more, such as
         * "01:03:25".
         */
        public boolean isValid(String timestamp) {
            switch (this) {
                case MMSS: {
                    return (timestamp.length()==5) ? true : false;
                }
                case HHMMSS: {
                    return (timestamp.length()>=8) ? true : false;
                }
            }

            return false;
        }

        /**
         * Any length other than 5 or 8 and above falls back to MMSS, so for such text isValid
         * fails again on the next call and the views are measured again.
         */
        public static TimeFormat fromText(String text) {
            if (text.length()>=8){
                return HHMMSS;
            } else if (text.length()==5) {
                return MMSS;
            }
            return MMSS;
        }

    }

    private int layoutRes = -1;

    private FrameLayout seekBarArea = null;
    private LVGestureSeekBar seekBar = null;
    private TextView currentTimeView = null;
    private TextView durationView = null;
    private TextView previewTimeView = null;

    private int duration = 0;

    private PlaybackController playerInfo = null;
    private RelativeLayout previewLayout = null;
    private FrameLayout previewContainer = null;
    private ImageView previewImage = null;
    private VodPlayerControllerView parentController = null;

    private int spacingPx = 0;

    private boolean previewEnabled = false;

    private boolean gestureSeeking = false;

    private boolean touching = false;

    private enum TouchMode {
        NONE, DRAG, ZOOM
    }

    private TouchMode touchMode = TouchMode.NONE;

    private TimeFormat currentTimeFormat = TimeFormat.MMSS;
    private TimeFormat durationFormat = TimeFormat.MMSS;
    /**
     * False forces the first setPlayTimeText call to measure and size the text views.
     */
    private boolean textLayoutReady = false;

    public LVSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacingPx = DimensionUtils.dpToPx(3.0f);
        initView();
    }

    private void initView() {
        if (layoutRes == -1) {
            layoutRes = R.layout.lv_player_seekbar_view;
        }
        inflate(getContext(), layoutRes, this);

        seekBarArea = (FrameLayout)findViewById(R.id.VodController_SeekBar_Area);
        seekBar = (LVGestureSeekBar)seekBarArea.findViewById(R.id.ControllerSeekbar_Seekbar);
        seekBar.setFactor(0.7f);
        // Captured once from the bar's initial max; setProgress clamps against this snapshot, and
        // setDuration does not update it.
        maxProgress = seekBar.getMax();
        seekBar.setDirection(LVGestureSeekBar.Orientation.HORIZONTAL);

        downloadProgress = seekBar.getSecondaryProgress();

        if (seekBar != null)
            seekBar.setOnSeekBarChangeListener(seekBarListener);

    }

    /**
     * Sets the bar directly, bypassing the gestureSeeking and touching guard, and shows the bar at
     * full height while seeking and at two thirds height otherwise. The preview appears only when
     * previewEnabled is set, but hiding it always dereferences previewLayout.
     */
    public void updateGestureSeeking(boolean gestureSeeking, int value) {
        LineLog.debug("LVSeekBarView", "onGestureSeeking(" + gestureSeeking + ", " + value + ")");
        this.gestureSeeking = gestureSeeking;

        seekBar.setProgress(value);

        if (gestureSeeking) {
            seekBar.setScaleY(1.f);

            if (previewEnabled) {
                previewLayout.setVisibility(VISIBLE);
            }
        } else {
            seekBar.setScaleY(1.f * 2 / 3);

            previewLayout.setVisibility(GONE);
        }

        setPlayTimeText(value);
    }

    public void setTimeTextViews(TextView currentTimeView, TextView durationView) {
        this.currentTimeView = currentTimeView;
        this.durationView = durationView;
    }

    private OnSeekBarTouchListener seekbarListener = null;

    public boolean isTouching() {
        return touching;
    }

    public void setOnSeekbarChangeListener(OnSeekBarTouchListener listener) {
        seekbarListener = listener;
    }

    public void setDownloadProgress(int downloadedProgress) {
        setSecondaryProgress(downloadedProgress);
    }

    /**
     * While the user is seeking, this returns before updating the text as well, so the label keeps
     * the position the gesture chose.
     */
    public void setCurrentPlayTime(int time) {
        if (!gestureSeeking && !touching) {
            seekBar.setProgress(time);
        }
        else if( gestureSeeking || touching ) {
            return;
        }

        setPlayTimeText(time);
    }

    /**
     * When procceed is set and max is non-zero, the bar is pinned to its end, for example to 60000
     * when max is 60000, while the text still shows the passed progress.
     */
    public void setPlaybackProgress(int progress, boolean procceed) {
        if (!gestureSeeking && !touching) {
            if (procceed && getMax() != 0) {
                seekBar.setProgress(getMax());
            } else {
                seekBar.setProgress(progress);
            }
        }
        else if( gestureSeeking || touching ) {
            return;
        }

        setPlayTimeText(progress);
    }

    /**
     * Does nothing until both the bar and the current time view exist; DVR playback uses the live
     * drawable and color.
     */
    public void setProgressBarColor(boolean isDVR) {
        if (seekBar == null || currentTimeView == null) {
            return;
        }

        Drawable drawable;
        int textColor;
        if (isDVR) {
            drawable = getResources().getDrawable(R.drawable.lv_seek_progress_live);
            textColor = getResources().getColor(R.color.lv_live_player_current_time_color);
        } else {
            drawable = getResources().getDrawable(R.drawable.lv_seek_progress);
            textColor = getResources().getColor(R.color.lv_player_current_time_color);
        }

        seekBar.setProgressDrawable(drawable);
        currentTimeView.setTextColor(textColor);
    }

    /**
     * Measures and sets exact widths only when the text length moves to another format, for
     * example from a 5-character to an 8-character string, so the label does not jump width on
     * every tick.
     */
    private void setPlayTimeText(int progress) {
        String text = StringUtil.formatTimeMillis(progress);

        if (!currentTimeFormat.isValid(text) || !textLayoutReady) {

            // Both views are measured with their own paints, because they may use different text
            // sizes.
            TextPaint textPaint = currentTimeView.getPaint();
            TextPaint previewTextPaint = previewTimeView.getPaint();

            int textWidth = (int) Math.ceil(textPaint.measureText(text));
            int previewTextWidth = (int) Math.ceil(previewTextPaint.measureText(text));

            ViewGroup.LayoutParams textLp = currentTimeView.getLayoutParams();
            textLp.width = textWidth;
            currentTimeView.setLayoutParams(textLp);

            ViewGroup.LayoutParams previewTextLp = previewTimeView.getLayoutParams();
            previewTextLp.width = previewTextWidth;
            previewTimeView.setPadding(0, 0, 0, DimensionUtils.dpToPx(5.0f));
            previewTimeView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            previewTimeView.setLayoutParams(previewTextLp);

            // The format is updated after the resize, so later strings of the same length class
            // skip measuring.
            currentTimeFormat = TimeFormat.fromText(text);

            textLayoutReady = true;
        }

        currentTimeView.setText(text);
        previewTimeView.setText(text);
    }

    /**
     * In compact layout the preview check is skipped. Otherwise, a clip without previewThumbnail or a
     * missing adOverlay disables the preview and leaves playerInfo unset. Preview is finally
     * enabled only on API 21 and above. Any exception is logged, and fields assigned before it are
     * kept.
     */
    public void setPlayerInfo(PlaybackController playerInfo) {
        try {
            if (compactLayout) {
                previewEnabled = true;
            } else if (playerInfo == null || (playerInfo.clipEndData != null && playerInfo.clipEndData.previewThumbnail == null) || playerInfo.adOverlay == null) {
                previewEnabled = false;
                previewLayout.setVisibility(View.GONE);
                return;
            }

            this.playerInfo = playerInfo;

            if (Build.VERSION.SDK_INT >= 21) {
                previewEnabled = true;
            } else {
                previewEnabled = false;
            }
        } catch (Exception ex) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, ex);
        }
    }

    public void setParentController(VodPlayerControllerView parent) {
        parentController = parent;
        previewLayout = parentController.seekPreviewLayout;
        previewContainer = parentController.seekPreviewImageFrame;
        previewImage = parentController.seekPreviewImageView;
        previewTimeView = parentController.thumbPreviewTimeText;
    }

    private boolean compactLayout = false;

    public void setControllerViews(LiveTimeMachinePlayerController parent,boolean isCompact) {
        compactLayout = isCompact;
        previewLayout = parent.seekPreviewLayout;
        previewContainer = parent.seekPreviewImageFrame;
        previewImage = parent.seekPreviewImageView;
        previewTimeView = parent.seekPreviewTimeText;
    }

    /**
     * If the bar's max already equals duration, the method returns before touching the duration
     * text.
     */
    public void setDuration(int duration) {
        this.duration = duration;

        if (seekBar.getMax() == duration) {
            return;
        }

        // While the user is seeking, max is left unchanged, but the duration text below is still
        // updated.
        if (!gestureSeeking && !touching) {
            seekBar.setMax(duration);
        }

        if (durationView == null)
            return;

        String text = StringUtil.formatTimeMillis(duration);

        if (!durationFormat.isValid(text)) {

            durationFormat = TimeFormat.fromText(text);

            TextPaint textPaint = durationView.getPaint();
            int textWidth = (int) Math.ceil(textPaint.measureText(text));
            ViewGroup.LayoutParams textLp = durationView.getLayoutParams();
            textLp.width = textWidth;
            durationView.setLayoutParams(textLp);


            // The current time view is sized to the duration string's width, so current times up
            // to the duration fit without a resize.
            TextPaint currentTextPaint = currentTimeView.getPaint();
            int currentTextWidth = (int) Math.ceil(currentTextPaint.measureText(text));
            ViewGroup.LayoutParams currentTextLp = currentTimeView.getLayoutParams();
            currentTextLp.width = currentTextWidth;
            currentTimeView.setLayoutParams(currentTextLp);

            // Marks the layout as measured, so setPlayTimeText resizes only when its own format
            // check fails.
            textLayoutReady = true;
        }

        durationView.setText(text);
    }

    private int downloadProgress = 0;
    private int progress = 0;
    private int maxProgress = 0;

    private Object progressLock = new Object();

    public int getProgress() {
        return seekBar.getProgress();
    }

    public int getMax() {
        return seekBar.getMax();
    }

    /**
     * Negative values are ignored, and an unchanged value skips the bar update and the redraw.
     */
    public void setSecondaryProgress(int secondaryProgress) {
        if (secondaryProgress < 0)
            return;

        if (downloadProgress != secondaryProgress) {
            downloadProgress = secondaryProgress;
            seekBar.setSecondaryProgress(secondaryProgress);
            postInvalidate();
        }
    }

    /**
     * Clamps to the range 0 to maxProgress, for example 150 becomes 100 when maxProgress is 100;
     * the value is kept in this view's field and redrawn, and the inner seek bar is not changed.
     */
    public void setProgress(int progress) {
        synchronized (progressLock) {
            if (progress < 0) {
                progress = 0;
            } else if (progress > this.maxProgress) {
                progress = this.maxProgress;
            }

            if (this.progress == progress)
                return;

            this.progress = progress;

            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        LineLog.debug("LVSeekBarView", "nowGestureSeeking :" + gestureSeeking);


        // The x of ACTION_DOWN is kept, so every later event of the same gesture is tested against
        // where it began.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            touchDownX = ev.getX();
        }
        // A swipe is forwarded to resolveSwipe only when the down x is below the screen height in
        // portrait or below the screen width in landscape. The event always reaches super
        // afterwards, so normal seek bar handling still runs.
        if(ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientationUtil.ScreenOrientation.PORTRAIT) {
            if(touchDownX < getScreenHeight()){
                seekBar.resolveSwipe(ev);
            }
        }else if(ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE){
            if(touchDownX < getScreenWidth()) {
                seekBar.resolveSwipe(ev);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    private float lastX = 0.f;
    private float touchDownX = 0.f;
    

    public int getScreenHeight() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    
    /**
     * For example, progress 30000 with max 120000 gives 0.25.
     */
    float progressToFraction(int progress) {
        return (float)progress / seekBar.getMax();
    }

    /**
     * Moves the preview across the space left beside the image; for example, with a layout 800
     * wide, an image 200 wide and a fraction of 0.25, x is 150.
     */
    public float getPreviewX() {
        return (float) (previewLayout.getWidth() - previewImage.getWidth()) * progressToFraction(seekBar.getProgress());
    }

    public LVGestureSeekBar getSeekBar() {
        return seekBar;
    }

    /**
     * Seekbar Event Listener
     * 
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

            // Start notifies the outside listener before the adOverlay, and stop runs in the
            // opposite order.
            if (seekbarListener != null) {
                seekbarListener.onTrackingStart(seekBar);
            }
            
            if( playerInfo!=null  ) {
                if( playerInfo.adOverlay!=null ){
                    playerInfo.adOverlay.onSeekStart(seekBar,previewImage);
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            if( playerInfo!=null  ) {
                if( playerInfo.adOverlay!=null ){

                    playerInfo.adOverlay.onSeekStop(seekBar);

                }
            }

            if (seekbarListener != null) {
                seekbarListener.onTrackingStop(seekBar);
            }

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            try {
                if( playerInfo!=null  ) {
                    // In compact layout the preview follows only user changes and reads the bar's
                    // current progress; otherwise every change, including programmatic ones,
                    // updates it with the passed progress.
                    if (compactLayout) {
                        if (fromUser) {
                            if( playerInfo.adOverlay!=null )
                            playerInfo.adOverlay.applyPreview(previewImage, seekBar.getProgress(), seekBar.getMax());
                        }
                    } else {
                        if( playerInfo.adOverlay!=null )
                        playerInfo.adOverlay.applyPreview(previewImage, progress, seekBar.getMax());
                    }

                    previewLayout.setX(getPreviewX());

                }
            }catch(Exception ex){
                // A failure in the preview is printed and not rethrown, so the time text below is
                // still updated.
                ex.printStackTrace();
            }

            setPlayTimeText(seekBar.getProgress());
        }

    };


}
