/*
 * Draws a vertical bar that fills from the bottom in proportion to progress over max. progress and
 * max are written under a lock, and each setter calls postInvalidate to schedule a redraw. setMax
 * does not change the stored progress. When progress exceeds max, the background is skipped and
 * the fill covers the whole height.
 */
package com.linecorp.linetv.lvplayer.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.MathUtil;

public class LVVerticalSeekBar extends View {

	private int max = 0;
	private int progress = 0;

	private Object progressLock = new Object();

	private Paint backgroundPaint = null;
	private Paint progressPaint = null;

	public LVVerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(attrs);
	}

	private void initPaints(AttributeSet attrs) {
		backgroundPaint = new Paint();
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(getResources().getColor(R.color.lv_player_volume_feedback_default_bar));

		progressPaint = new Paint();
		progressPaint.setStyle(Paint.Style.FILL);
		progressPaint.setColor(getResources().getColor(R.color.lv_player_volume_feedback_current_bar));
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		LineLog.debug("PLAYERUI_LVVerticalSeekBar", "setProgress(" + progress + ")");
		synchronized (progressLock) {
			this.progress = MathUtil.clamp(progress, 0, max);
		}
		postInvalidate();
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		LineLog.debug("PLAYERUI_LVVerticalSeekBar", "setMax(" + max + ")");
		synchronized (progressLock) {
			this.max = max;
		}
		postInvalidate();
	}

	/**
	 * With max 100, progress 30 and height 200, progressHeight is 60, so the background covers 0
	 * to 140 and the fill covers 140 to 200. When max is 0, the fraction stays 0 and only the
	 * background is drawn.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		LineLog.debug("PLAYERUI_LVVerticalSeekBar", "onDraw() : " + max + " , progress=" + progress);
		double progressFraction = 0.f;
		if (max != 0) {
			progressFraction = (double) progress / max;
		}

		int height = getHeight();
		int width = getWidth();

		int progressHeight = (int) (progressFraction * height);
		if (progressHeight < height) {
			Rect background = new Rect(0, 0, width, height - progressHeight);
			canvas.drawRect(background, backgroundPaint);
		}

		Rect progressRect = new Rect(0, height - progressHeight, width, height);
		canvas.drawRect(progressRect, progressPaint);
	}
}
