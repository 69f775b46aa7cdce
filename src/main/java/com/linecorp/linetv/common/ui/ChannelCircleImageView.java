/*
 * Draws a round channel image through LayeredImageView's drawing hooks. drawShape paints an opaque
 * white filled circle as the mask, drawOverlay fills the canvas with the pressed overlay color,
 * and drawStroke stretches a stroke drawable over the whole view. init loads the drawable and the
 * color that these hooks reuse, so it has to run before drawOverlay or drawStroke is called.
 * drawableStateChanged schedules a redraw so the layers follow state changes.
 */
package com.linecorp.linetv.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.linecorp.linetv.R;

/**
 * <pre>
 *     com.linecorp.linetv.common.ui
 *     ChannelCircleImageView.java
 *
 * 원형 마스크와 테두리를 그리는 채널 이미지 뷰
 * </pre>
 */
public class ChannelCircleImageView extends LayeredImageView
{
	//////////////////////////////////////////////////////////////
	// PRIVATE FIELDS.
	//////////////////////////////////////////////////////////////

	private Drawable strokeDrawable;
	/**
	 * Loaded once in init and reused by every draw call.
	 */
	private int overlayColor;

	//////////////////////////////////////////////////////////////
	// CONSTRUCTORS.
	//////////////////////////////////////////////////////////////

	public ChannelCircleImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	//////////////////////////////////////////////////////////////
	// OVERRIDDEN METHODS.
	//////////////////////////////////////////////////////////////

	@Override
	protected void init(Context context)
	{
		// The parent's setup runs first, before this class loads its own resources.
		super.init(context);
		this.strokeDrawable = context.getResources().getDrawable(R.drawable.shape_channel_circle_stroke);
		this.overlayColor = getResources().getColor(R.color.overlay_pressed);
	}

	@Override
	protected void drawShape(Canvas canvas)
	{
		int width = this.getWidth();
		int height = this.getHeight();

		int translationX = 0;
		int translationY = 0;

		// 너비가 높이보다 작을 때
		float radius = 0;
		// The circle's diameter is the shorter side, and the circle is centered along the longer
		// side. For example, width 100 and height 140 give radius 50, translationY 20 and center
		// (50, 70). The halving is integer division, so an odd width of 101 still gives radius 50.
		if (width < height)
		{
			radius = width / 2;
			translationY = (height - width) / 2;
		}
		// 높이가 너비 이하일 때
		else
		{
			radius = height / 2;
			translationX = (width - height) / 2;
		}

		// 원형 마스크를 그리기 위한 paint
		Paint paint = new Paint();
		// The mask is fully opaque white, and anti-aliasing smooths the circle's edge.
		paint.setColor(0xFFFFFFFF);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setDither(true);
		canvas.drawCircle(translationX + radius, translationY + radius, radius, paint);
	}

	@Override
	protected void drawOverlay(Canvas canvas)
	{
		// Fills the entire canvas passed in; this method draws no circle of its own.
		canvas.drawColor(this.overlayColor);
	}

	@Override
	protected void drawStroke(Canvas canvas)
	{
		int width = this.getWidth();
		int height = this.getHeight();

		// The bounds are reset on every draw, so the stroke follows the view's current size.
		this.strokeDrawable.setBounds(0, 0, width, height);
		this.strokeDrawable.draw(canvas);
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		// postInvalidate schedules a redraw, so the state-dependent layers show the new state.
		// Unlike invalidate, it also works off the UI thread.
		this.postInvalidate();
	}
}
