/*
 * Fades this layout in or out whenever its visibility is set, while getVisibility reports the
 * requested value rather than the one currently drawn. setVisibility goes through
 * setVisibilityWithAnimation, which disables all children, plays fade_in or fade_out, and applies
 * the real visibility only when the animation ends. setVisibilityWithoutAnimation sets both the
 * tracked and the real value at once.
 */
package com.linecorp.linetv.player.view.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;

public class AnimateLinearLayout extends LinearLayout 
{
	public AnimateLinearLayout(Context context) {
		super(context);
		// Copies the visibility the superclass constructor applied, for example from XML, into the
		// tracked field. super.setVisibility bypasses the animating override.
		visibility= super.getVisibility();
		super.setVisibility(visibility);
	}

	public AnimateLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		visibility= super.getVisibility();
		super.setVisibility(visibility);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AnimateLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		visibility= super.getVisibility();
		super.setVisibility(visibility);
	}
	
	/**
	 * Requested visibility. It can differ from the drawn state while a fade-out is running.
	 */
	private int visibility = View.VISIBLE;
	
	@Override
	public int getVisibility() 
	{
		// During a fade-out this already returns the target value even though the view is still
		// drawn as VISIBLE.
		return visibility;
	}
	
	private void setAllChildEnabled(boolean enabled)
	{
		for(int i = 0 ; i < getChildCount() ; i++)
		{
			View childView = getChildAt(i);
			if(childView != null)
			{
				childView.setEnabled(enabled);
			}
		}
	}
	
	public void setVisibilityWithAnimation(final int req, final AnimationAdapter listener)
	{
		LineLog.debug("PLAYER_AnimateLinearLayout", " setVisibilityWithAnimation( req=" + req + ") : cur=" + visibility + "  > " + getClass().getSimpleName());
		// A repeated request for the current target starts no animation.
		if(getVisibility() != req)
		{
			setAllChildEnabled(false);
			
			Animation anim = null;
			if( req == View.VISIBLE )
			{
				anim = AnimationUtils.loadAnimation(LineTvApplication.getAppContext(), R.anim.fade_in);
			}
			else
			{
				anim = AnimationUtils.loadAnimation(LineTvApplication.getAppContext(), R.anim.fade_out);
			}
			
			anim.setAnimationListener(new AnimationAdapter() {

				// The end handler applies the result only after this animation's start callback
				// has run.
				boolean started = false;
				@Override
				public void onAnimationStart(Animation animation) {
					started = true;
				}

				@Override
				public void onAnimationEnd(Animation aniOrg) {
					if(started)
					{
						// Children are re-enabled only for VISIBLE. After a hide they stay
						// disabled until the next show.
						setAllChildEnabled(req == View.VISIBLE);
						
						AnimateLinearLayout.super.setVisibility(req);
						setAnimation(null);
						
						if(listener != null)
							listener.onAnimationEnd(aniOrg);
					}
				}
			});
			// Keep the view shown while the animation runs.
			startAnimation(anim);
			super.setVisibility(View.VISIBLE);
		}
		// Set before the animation finishes, which is why getVisibility reports the target while
		// the fade is still playing.
		visibility = req;
	}
	
	@Override
	public void setVisibility(int visibility) 
	{
		this.setVisibilityWithAnimation(visibility, null);
	}
	
	public void setVisibilityWithoutAnimation(int visibility)
	{
		this.visibility = visibility;
		super.setVisibility(visibility);
	}
	
	/**
	 * onAnimationEnd is left abstract, so each adapter must supply it.
	 */
	public static abstract class AnimationAdapter implements Animation.AnimationListener
	{
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

	}

}
