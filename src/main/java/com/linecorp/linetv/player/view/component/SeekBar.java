/*
 * Draws a horizontal seek bar with a background track, a buffered section, a played section and a
 * round thumb, and turns touches into progress values. The progress and max setters hold a lock
 * and use postInvalidate, so they can be called off the UI thread. Touches are handled only while
 * enabled: the x coordinate is mapped to progress, a touching flag is kept, and start, change and
 * stop are reported to one SeekbarListener.
 */
package com.linecorp.linetv.player.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;

public class SeekBar extends View {

	private Paint barPaint;
	private Paint bufferPaint;
	private Paint progressPaint;
	private Paint thumbPaint;

    /**
     * setProgress keeps progress within 0..max; secondaryProgress only rejects negatives and is
     * not capped by max.
     */
    private int max = 0;
    private int progress = 0;
    private int secondaryProgress = 0;

    private SeekbarListener seekListener = null;

	private Object lock = new Object();
	private int thumbSize = 0;
	private int barHeight = 0;

	private boolean touching = false;
	
	public SeekBar(Context context) {
		super(context);
		initPaints(null);
	}

	public SeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(attrs);
	}

    private void initPaints(AttributeSet attrs) {
        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(getResources().getColor(R.color.seekbar_default_bar));

        bufferPaint = new Paint();
        bufferPaint.setStyle(Paint.Style.FILL);
        bufferPaint.setColor(getResources().getColor(R.color.seekbar_buffering_bar));

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(getResources().getColor(R.color.seekbar_playing_bar));

        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(getResources().getColor(R.color.seekbar_thumb));

        return;
    }


	public void setOnSeekBarChangeListener(SeekbarListener l) {
		this.seekListener = l;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		synchronized (lock) {
			// Example: with max 100, setProgress(150) stores 100 and setProgress(-5) stores 0; an
			// unchanged value skips the redraw.
			if (progress < 0) {
				progress = 0;
			} else if (progress > max) {
				progress = max;
			}
			if (this.progress != progress) {
				this.progress = progress;
				postInvalidate();
			}
		}
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		synchronized (lock) {
			if (this.max != max) {
				this.max = max;
				postInvalidate();
			}
		}
	}

	public void setSecondaryProgress(int progress) {
		// Negative values are dropped, keeping the previous buffered position.
		if (progress < 0) {
			return;
		}

		if (secondaryProgress != progress) {
			secondaryProgress = progress;
			postInvalidate();
		}
	}

	public void setBarHeight(int barheight) {
		if ( isInEditMode() == false ) {
                        LineLog.debug("PLAYER_SeekBar", "setBarHeight(" + barheight + ")");
			}
		this.barHeight = barheight;
	}	
	
	public void setThumbSize(int thumbsize) {
		if ( isInEditMode() == false ) {
                        LineLog.debug("PLAYER_SeekBar", "setThumbSize(" + thumbsize + ")");
			}
		this.thumbSize = thumbsize;
	}

	@Override
	public void onDraw(Canvas canvas) {
        // Both ratios fall back to 0 when max is 0, which avoids dividing by zero and draws the
        // thumb at the left edge.
        double relProgress = (max != 0)? (double) progress / max : 0;
        double relSecondaryProgress = (max != 0)? (double) secondaryProgress / max : 0 ;

		int barH = barHeight;
		
		// The track spans the width minus thumbSize and is shifted right by half a thumb, so the
		// circle stays inside the view at both ends. Example: width 200, thumbSize 20 and progress
		// 50 of 100 give sLen 180, posX 90 and a thumb centred at x 100.
		int sLen = getWidth() - thumbSize;
		int startX = 0;
		int startY = (getHeight() - barHeight) / 2;
		int posX = (int)(relProgress * sLen); 

		// The track is drawn from the thumb to the right end only while the buffer has not reached
		// the end.
		if ((int)(relSecondaryProgress * sLen) < sLen) {
			// bar
			canvas.drawRect(new Rect(posX + thumbSize / 2, startY, startX + sLen + thumbSize/2, startY + barH), barPaint);
	    	
		}

		// Buffer is drawn only where it lies ahead of the thumb, from the thumb to the buffer end.
		if (posX + thumbSize / 2 < (int)(relSecondaryProgress * sLen)) {
			// buffer
			canvas.drawRect(new Rect(posX + thumbSize / 2, startY, startX + (int)Math.round(relSecondaryProgress * sLen) + thumbSize/2, startY + barH), bufferPaint);
		}
		
		// progress
		canvas.drawRect(new Rect(startX + thumbSize / 2, startY, posX + thumbSize / 2, startY + barH), progressPaint);

		// thumb
		if (isEnabled()) {
			// The thumb is hidden while the bar is disabled, which ControllerSeekbarView does for
			// content other than VOD.
			canvas.drawCircle(startX + posX + thumbSize / 2, getHeight() / 2f, thumbSize / 2, thumbPaint);
		}
	}

	private void setProgressFromX(int posX) {
		// Touch x is scaled against the full view width, not the thumb-offset track used by
		// onDraw. Example: width 200, max 100 and x 150 give progress 75; x values beyond either
		// edge are clamped first.
		int sLen = getWidth();
		if (posX < 0) {
			posX = 0;
		} else if (posX > sLen) {
			posX = sLen;
		}

		int newProgress = (int)((double)posX / sLen * max);
		setProgress(newProgress);
	}
	
	public boolean isTouching() {
		return touching;
	}


	
	//------------------------------------------------------------------------------------------------
	//  Touch Event
	//------------------------------------------------------------------------------------------------
	
	@Override
	public void setEnabled(boolean enabled) {
		if ( isInEditMode() == false ) LineLog.debug("PLAYER_SeekBar", "setEnabled(" + enabled + ")");
		// Clearing touching on every change of the enabled state stops an interrupted drag from
		// blocking playback updates in ControllerSeekbarView.
		super.setEnabled(enabled);
		
		// 활성 상태가 바뀌면 터치중 상태 해제
		this.touching = false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if ( isInEditMode() == false ) LineLog.debug("PLAYER_SeekBar", "onTouchEvent(" + event + ") : " + isEnabled());
		
		// Apart from the default branch, true is returned even while disabled, so a disabled bar
		// still consumes touches instead of passing them on.
		boolean result = true;
		if (isEnabled()) {
			int posX = (int) event.getX();
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				LineLog.debug("PLAYER_SeekBar", "onTouchEvent(" + event + ") : ACTION_MOVE");
				// MOVE reports onProgressChanged, while DOWN moves the thumb but reports only
				// onStartTrackingTouch.
				setProgressFromX(posX);
				touching  = true;
				if (seekListener != null) seekListener.onProgressChanged(this);
				break;
			case MotionEvent.ACTION_DOWN:
				LineLog.debug("PLAYER_SeekBar", "onTouchEvent(" + event + ") : ACTION_DOWN");
				LineLog.i("PLAYER_SeekBar", "posX=" + posX);
				setProgressFromX(posX);
				touching  = true;
				if (seekListener != null) seekListener.onStartTrackingTouch(this);
				break;
			case MotionEvent.ACTION_UP:
				LineLog.debug("PLAYER_SeekBar", "onTouchEvent(" + event + ") : ACTION_UP");
				LineLog.i("PLAYER_SeekBar", "posX=" + posX);
				// UP applies the release position before onStopTrackingTouch, so the listener
				// reads it from getProgress. CANCEL keeps the last position.
				setProgressFromX(posX);
				touching  = false;
				if (seekListener != null) seekListener.onStopTrackingTouch(this);
				break;
			case MotionEvent.ACTION_CANCEL:
				LineLog.debug("PLAYER_SeekBar", "onTouchEvent(" + event + ") : ACTION_CANCEL");
				touching  = false;
				if (seekListener != null) seekListener.onStopTrackingTouch(this);
				break;
			default:
				result = super.onTouchEvent(event);
			}
		}
		return result;
	}
	
}
