/*
 * Progress indicator that spins while it is visible. Each setVisibility(VISIBLE) starts a rotation
 * loaded from controller_progress_rotate, unless an animation is already attached, and any other
 * visibility detaches it. Clearing the attached animation on end or on hide lets the next show
 * start a fresh spin.
 */
package com.linecorp.linetv.player.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;

public class ControllerProgressBar extends LinearLayout 
{

	public ControllerProgressBar(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		// Starting with no attached animation lets the first setVisibility(VISIBLE) pass the
		// getAnimation check and start the spin.
		setAnimation(null);
	}
	
	@Override
	public void setVisibility(int visibility) 
	{
		LineLog.debug("PLAYER_ControllerProgressBar", "setVisibility(" + visibility + ")");
		
		// The superclass visibility is applied before the animation is handled, so hiding takes
		// effect even when no animation is attached.
		super.setVisibility(visibility);
		
 
		if( visibility == View.VISIBLE )
		{
			if(getAnimation() != null)
			{
				// Animation already running; leave it.
			}
			else
			{ 
				Animation anim = this.createRotateAnimation(getContext(), R.anim.controller_progress_rotate);
				
				anim.setRepeatMode(-1);
				anim.setInterpolator(getContext(), android.R.anim.linear_interpolator);
				anim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Clearing on end lets the next VISIBLE call start a new rotation.
						setAnimation(null);
					}
				});
				
				startAnimation(anim);
			}
		}
		else
		{
			// Detaches the rotation on any non-VISIBLE value, so the next show starts one again.
			setAnimation(null);
		}
	}

	private Animation createRotateAnimation(Context context, int animId)
	{
		 Animation anim = AnimationUtils.loadAnimation(context, animId);
		// to keep the animation in the end.
         anim.setFillAfter(true);

		return anim;
	}
}
