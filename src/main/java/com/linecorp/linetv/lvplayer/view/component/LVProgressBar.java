/*
 * Shows a spinning progress indicator: making it visible starts a rotate animation loaded from a
 * resource, and hiding it detaches that animation.
 */
package com.linecorp.linetv.lvplayer.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;

public class LVProgressBar extends LinearLayout {

    public LVProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAnimation(null);
    }

    @Override
    public void setVisibility(int visibility) {

        LineLog.debug("PLAYER_LVProgressBar", "setVisibility("+visibility+")");

        super.setVisibility(visibility);

        // A new animation starts only when none is attached, so repeated VISIBLE calls don't
        // restart the spin.
        if(visibility == VISIBLE) {
            if(getAnimation() == null) {
                Animation animation = loadAnimation(getContext(), R.anim.controller_progress_rotate);
                animation.setRepeatMode(Animation.INFINITE);
                animation.setInterpolator(getContext(), android.R.anim.linear_interpolator);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Detaching the animation on end lets the next VISIBLE call start a fresh
                        // one.
                        setAnimation( null );
                    }
                });
                startAnimation(animation);
            }
        }
        else {
            // Any visibility other than VISIBLE clears the attached animation.
            setAnimation(null);
        }
    }

    private Animation loadAnimation(Context context, int resId) {
        Animation a = AnimationUtils.loadAnimation( context , resId );
        // fillAfter keeps the final transformation applied after the animation ends instead of
        // snapping back.
        a.setFillAfter(true);
        return a;
    }

}
