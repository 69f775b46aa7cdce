/*
 * Image view rotation for all API levels: below Honeycomb the angle is kept in a field and applied
 * by rotating the canvas in draw; otherwise the framework's View rotation is used.
 */
package com.linecorp.linetv.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotationableImageView extends ImageView {
	private float rotation = 0f;
	private int pivotX = 0;
	private int pivotY = 0;
	
	public RotationableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	@SuppressLint("NewApi")
	public float getLVRotation() {
		if (isPreHoneycomb()) {
			return rotation;
		} else {
			return super.getRotation();
		}
	}

	@SuppressLint("NewApi")
	public void setLVRotation(float degree) {
		if (isPreHoneycomb()) {
			if (rotation == degree) {
				return;
			}
			rotation = degree;
			// postInvalidate allows a call from any thread; an unchanged angle skips the redraw.
			this.postInvalidate();
		} else {
			super.setRotation(degree);
		}
	}
	
	@SuppressLint("WrongCall")
	@Override
	public void draw(Canvas canvas) {
		if (isPreHoneycomb() && rotation != 0f) {
			// The pivot is set once, to the center of the first nonzero size, and kept afterwards;
			// until the view has a size, nothing is drawn while rotated.
			if (pivotX == 0 || pivotY == 0) {
				if (getWidth() == 0 || getHeight() == 0) {
					return;
				}
				pivotX = getWidth() / 2;
				pivotY = getHeight() / 2;
			}
			
			canvas.save();
			canvas.rotate(rotation, pivotX, pivotY);
			super.draw(canvas);
			canvas.restore();
		} else {
			super.draw(canvas);
		}
	}
	
	private boolean isPreHoneycomb() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
	}
}
