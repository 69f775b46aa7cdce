/*
 * Draws a vertical level bar that fills from the bottom and has no touch handling. Each setter
 * stores its value under a lock, with progress passed through MathUtil.clamp with bounds 0 and
 * max, and then posts a redraw.
 */
package com.linecorp.linetv.player.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.MathUtil;

public class VerticalSeekBar extends View {

	private Paint barPaint;
	private Paint progressPaint;
	
	private int max = 0;
	private int progress = 0;

	private Object lock = new Object();

	public VerticalSeekBar(Context context) {
		super(context);
		initPaints(null);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(attrs);
	}

	private void initPaints(AttributeSet attrs) {
		barPaint = new Paint();
		barPaint.setStyle(Paint.Style.FILL);
		barPaint.setColor(getResources().getColor(R.color.controller_volume_feedback_default_bar));

		progressPaint = new Paint();
		progressPaint.setStyle(Paint.Style.FILL);
		progressPaint.setColor(getResources().getColor(R.color.controller_volume_feedback_current_bar));
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
                LineLog.debug("PLAYERUI_VerticalSeekBar", "setProgress(" + progress + ")");
           
	    synchronized (lock) {
	      // The bounds are the max held at call time; setMax does not pass progress through clamp
	      // again.
	      this.progress = MathUtil.clamp(progress, 0, max);
	    }

	    postInvalidate();
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
                LineLog.debug("PLAYERUI_VerticalSeekBar", "setMax(" + max + ")");

		synchronized (lock) {
			this.max = max;
		}

	    postInvalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		LineLog.debug("PLAYERUI_VerticalSeekBar", "onDraw() : " + max + " , progress=" + progress);
		// A max of 0 gives a ratio of 0, so only the empty track is drawn.
		double relProgress = (max != 0)? (double) progress / max : 0;

		int sLen = getHeight();
		int thick = getWidth();
		// Example: height 100, max 15 and progress 6 give posY 40, so the track covers y 0 to 60
		// and the fill y 60 to 100, because canvas y grows downward.
		int posY = (int)(relProgress * sLen);

		// The track is skipped once posY reaches the full height.
		if (posY < sLen) {
  		    // bar (top)
			canvas.drawRect(new Rect(0, 0, thick, sLen - posY), barPaint);
		}
		// progress
		canvas.drawRect(new Rect(0, 0 + sLen - posY, thick, 0 + sLen), progressPaint);

	}

}
