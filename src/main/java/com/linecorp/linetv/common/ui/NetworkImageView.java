/*
 * Behaves as a plain ImageView except that it redraws whenever its drawable state changes. The
 * two-argument constructor delegates with a default style of 0, and the layout and detach
 * overrides only call the parent.
 */
package com.linecorp.linetv.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * <pre>
 * com.linecorp.linetv.common.ui.
 * NetworkImageView.java
 * 기본/에러 이미지 설정이 아직 구현되지 않은 임시 {@link ImageView}
 * </pre>
 */
public class NetworkImageView extends ImageView
{
	//////////////////////////////////////////////////////////////
	// CONSTRUCTORS.
	//////////////////////////////////////////////////////////////

	public NetworkImageView(Context context, AttributeSet attrs)
	{
		// A default style of 0 means only the XML attributes and the theme shape the view.
		this(context, attrs, 0);
	}

	public NetworkImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	//////////////////////////////////////////////////////////////
	// OVERRIDDEN METHODS.
	//////////////////////////////////////////////////////////////

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		// Forces a redraw after a state change such as pressed, so state-dependent drawables
		// update at once. invalidate is used because the framework calls this method on the UI
		// thread.
		this.invalidate();
	}

	//////////////////////////////////////////////////////////////
	// PUBLIC METHODS.
	//////////////////////////////////////////////////////////////

	public void setDefaultImageResId(int resId)
	{
		// 아직 구현되지 않음
	}

	public void setErrorImageResId(int resId)
	{
		// 아직 구현되지 않음
	}
}
