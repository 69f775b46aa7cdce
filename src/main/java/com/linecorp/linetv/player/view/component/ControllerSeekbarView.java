/*
 * Combines a custom SeekBar with an elapsed-time label and a duration label, sizing each label's
 * width to its time text so the layout does not shift as the digits change. Layout, bar height and
 * thumb size come from XML attributes, with dimension resources as fallback. Playback updates go
 * through setCurrentPlayTime, which is ignored while the user drags or a gesture seek is in
 * progress; drags and gesture seeks drive the progress and label instead. Touch events from the
 * bar are passed to an outer SeekbarListener before the label is updated.
 */
package com.linecorp.linetv.player.view.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.StyleableRes;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.ClipUtil;
import com.linecorp.linetv.model.playback.PlayInfo;

public class ControllerSeekbarView extends LinearLayout {

    /**
     * -1 marks a value not read from attributes; readAttributes replaces the two dimensions with
     * resource defaults.
     */
    private int layoutRes = -1;
    private int barHeight = -1;
    private int thumbSize = -1;

    private TextView playingText;
    private TextView durationText;
    private SeekBar seekBar;

    private TimeFormat playingFormat = TimeFormat.MMSS;
    private TimeFormat durationFormat = TimeFormat.MMSS;
    /**
     * Stays false until a width has been applied to playingText. This forces the first
     * setPlayTimeText call to measure even when the format already matches.
     */
    private boolean formatApplied = false;

    /**
     * Set by onGestureSeeking; while true, setCurrentPlayTime leaves the progress and label to the
     * gesture.
     */
    private boolean gestureSeeking = false;

    private SeekbarListener seekbarListener = null;

    public ControllerSeekbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.readAttributes(context, attrs);
        this.initViews();
    }

    private void initViews() {
        // With no attributes layoutRes is still -1; in the layout editor the default layout is
        // used instead.
        if (isInEditMode() && layoutRes == -1) layoutRes = R.layout.controller_seekbar_view;
        inflate(getContext(), layoutRes, this);

        playingText = (TextView) findViewById(R.id.ControllerSeekbar_PlayingText);
        durationText = (TextView) findViewById(R.id.ControllerSeekbar_DurationText);
        seekBar = (SeekBar) findViewById(R.id.ControllerSeekbar_Seekbar);

        // playing, duration 초기 포멧 및 값 반영
        playingFormat = TimeFormat.MMSS;
        durationFormat = TimeFormat.MMSS;
        // The labels start at 00:00 to match the MMSS formats set above.
        if (playingText != null) playingText.setText("00:00");
        if (durationText != null) durationText.setText("00:00");

        if (seekBar != null) {
            seekBar.setBarHeight(barHeight);
            seekBar.setThumbSize(thumbSize);
            // Bar events go to the internal seekListener, which forwards them to the outer
            // listener and updates the label.
            seekBar.setOnSeekBarChangeListener(seekListener);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Styleable indices 0, 1 and 2 are the layout, bar height and thumb size; getDimension
            // returns pixels, truncated to int.
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.PlayerControllerStyleable.PlayerController);
            layoutRes = a.getResourceId(0, R.layout.controller_seekbar_view);
            barHeight = (int) a.getDimension(1, -1F);
            thumbSize = (int) a.getDimension(2, -1F);
            a.recycle();
        }

        Resources res = context.getResources();
        // This fallback covers both a missing attribute and a null AttributeSet.
        if (barHeight == -1F) barHeight = (int) res.getDimension(R.dimen.seekbar_bar_height);
        if (thumbSize == -1F) thumbSize = (int) res.getDimension(R.dimen.seekbar_thumb_size);
    }


    // ---------------------------------------------------------------------------------------------
    //	제스처 시크 처리
    // ---------------------------------------------------------------------------------------------

    public void onGestureSeeking(boolean seeking, int relativePosition) {
        // relativePosition goes straight to the bar, whose setProgress clamps it to 0..max. The
        // flag stops playback updates from overwriting the preview until seeking is false again.
        LineLog.debug("PLAYER_ControllerSeekbarView", "onGestureSeeking(" + seeking + ", " + relativePosition + ")");
        gestureSeeking = seeking;

        seekBar.setProgress(relativePosition);
        setPlayTimeText(relativePosition);
    }


    // ---------------------------------------------------------------------------------------------
    //	시크바 터치 상태
    // ---------------------------------------------------------------------------------------------

    public boolean isTouching() {
        return seekBar.isTouching();
    }

    // ---------------------------------------------------------------------------------------------
    //	Listener, Callback
    // ---------------------------------------------------------------------------------------------

    public void setOnSeekbarChangeListener(SeekbarListener seekbarListener) {
        this.seekbarListener = seekbarListener;
    }

    public void enableSeekingForContent(PlayInfo playInfo) {
        // Only VOD content can be seeked; null PlayInfo and every other content type disable the
        // bar.
        enableSeeking(playInfo != null && playInfo.contentType == PlayInfo.ContentType.VOD);
    }

	public void enableSeeking(boolean isAllowed){
		LineLog.debug("PLAYER_ControllerSeekbarView", "enableSeeking(" + isAllowed + ")");
		// SeekBar.setEnabled also clears its touching flag, and onDraw hides the thumb while the
		// bar is disabled.
		seekBar.setEnabled(isAllowed);
	}

	public void setDownloadProgress(int progress) {
		LineLog.debug("PLAYER_ControllerSeekbarView", "setDownloadProgress(" + progress + ")");
		// Negative values are ignored by SeekBar.setSecondaryProgress, which keeps the previous
		// buffered position.
		seekBar.setSecondaryProgress(progress);
	}

	public void setCurrentPlayTime(int progress) {
		// Skipping updates during a drag keeps the thumb under the finger. The skipped positions
		// are not replayed when the drag ends; the next call sets the bar again.
		if (gestureSeeking || seekBar.isTouching()) {
			return;
        }

        seekBar.setProgress(progress);
        setPlayTimeText(progress);
    }

    /**
     * 재생 시간 텍스트 갱신 (시간 형식이 바뀌면 텍스트 너비도 갱신)
     *
     * @param time 재생 시간
     */
    private void setPlayTimeText(int time) {
        // Only the length of the text decides its format: exactly 5 characters fits MMSS, 8 or
        // more fits HHMMSS.
        String timeText = ClipUtil.formatTime((long) time);

        // @description 형식이 달라졌거나 아직 너비가 반영되지 않았으면 너비 갱신
        if (playingFormat.fitsFormat(timeText) == false || formatApplied == false) {

            // The width is the measured text rounded up. Example: moving from a 5-character text
            // to an 8-character one fails fitsFormat, so the label is measured once and then kept
            // while texts stay at 8 or more characters.
            int textWidth = (int) Math.ceil(playingText.getPaint().measureText(timeText));
            ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams) playingText.getLayoutParams();
            layoutParams.width = textWidth;
            playingText.setLayoutParams(layoutParams);

            TimeFormat newFormat = TimeFormat.detectFormat(timeText);
            playingFormat = newFormat;
            formatApplied = true;
        }

        playingText.setText(timeText);
    }

    public void setDuration(int duration) {
        // Repeated calls with the same duration do nothing, so callers may pass it on every
        // update.
        if (seekBar.getMax() == duration) return;

        seekBar.setMax(duration);
        String timeText = ClipUtil.formatTime((long) duration);

        // 형식 달라지면 텍스트너비 갱신
        if (durationFormat.fitsFormat(timeText) == false) {
            TimeFormat newFormat = TimeFormat.detectFormat(timeText);
            durationFormat = newFormat;

            // Both labels are sized from the duration text, so the elapsed label is wide enough
            // for the longest time it will show. playingFormat is not changed here, so
            // setPlayTimeText still measures again when its own text changes format.
            int textWidth = (int) Math.ceil(durationText.getPaint().measureText(timeText));
            ViewGroup.LayoutParams p = (ViewGroup.LayoutParams) durationText.getLayoutParams();
            p.width = textWidth;
            durationText.setLayoutParams(p);

            textWidth = (int) Math.ceil(playingText.getPaint().measureText(timeText));
            p = (ViewGroup.LayoutParams) playingText.getLayoutParams();
            p.width = textWidth;
            playingText.setLayoutParams(p);

            formatApplied = true;
        }
        durationText.setText(timeText);
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public int getMax() {
        return seekBar.getMax();
    }


    // ---------------------------------------------------------------------------------------------
    //	inner class
    // ---------------------------------------------------------------------------------------------
    private enum TimeFormat {
        /**
         * Classifies time text only by its length.
         */
        MMSS, HHMMSS;

        public boolean fitsFormat(String timeText) {
            boolean result = true;

            switch (this) {
                case MMSS:
                    // MMSS fits only exactly 5 characters, while HHMMSS accepts any length of 8 or
                    // more.
                    if (timeText.length() != 5) result = false;
                    break;
                case HHMMSS:
                    if (timeText.length() < 8) result = false;
                    break;
                default:
                    result = false;
                    break;
            }

            return result;
        }

        public static TimeFormat detectFormat(String timeText) {
            TimeFormat newFormat = null;
            // Lengths under 8 give MMSS and 8 or more give HHMMSS.
            if (timeText.length() < 8) newFormat = MMSS;
            else if (timeText.length() >= 8) newFormat = HHMMSS;
            else newFormat = MMSS;
			return newFormat;
		}

	}

	/**
	 * Start and stop events are passed through unchanged; for progress changes the outer listener
	 * is notified first, then the elapsed label follows the drag.
	 */
	private SeekbarListener seekListener = new SeekbarListener() {
		@Override
		public void onProgressChanged(SeekBar bar) {
			if (seekbarListener != null) seekbarListener.onProgressChanged(bar);

            // setCurrentPlayTime is blocked during a drag, so this call is what keeps the label in
            // step with the thumb.
            setPlayTimeText(bar.getProgress());
        }

		@Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (seekbarListener != null) seekbarListener.onStopTrackingTouch(bar);
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            if (seekbarListener != null) seekbarListener.onStartTrackingTouch(bar);
        }
    };

}
