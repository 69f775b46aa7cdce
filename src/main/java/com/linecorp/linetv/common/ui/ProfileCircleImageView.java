/*
 * Image view whose shape layer is a white filled circle as wide as the view's smaller side,
 * centered; its overlay and stroke layers draw nothing.
 */
package com.linecorp.linetv.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class ProfileCircleImageView extends LayeredImageView {


	public ProfileCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawShape(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();

		int x = 0;
		int y = 0;
		int r;

		// E.g. 100 × 60: r = 30, x = 20, so the circle is centered at (50, 30).
		if (w < h) {
			r = w / 2;
			y = (h - w) / 2;
		} else {
			r = h / 2;
			x = (w - h) / 2;
		}

		Paint p = new Paint();
		p.setColor(0xffffffff);
		p.setStyle(Paint.Style.FILL);
		p.setAntiAlias(true);
		p.setDither(true);
		canvas.drawCircle(x + r, y + r, r, p);
	}

	@Override
	protected void drawOverlay(Canvas canvas) {
	}

	@Override
	protected void drawStroke(Canvas canvas) {
	}

}
