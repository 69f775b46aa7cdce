/*
 * Shows and hides a layout with a fade, while reporting the requested visibility at once. The
 * field visibility holds the requested state, and getVisibility returns it. The real view stays
 * VISIBLE until the fade ends, so a fade-out can be seen. Children are disabled during the fade
 * and are re-enabled only when it ends in VISIBLE. Each plain setVisibility call goes through the
 * animated path; setVisibilityWithoutAnimation changes both states at once.
 */
package com.linecorp.linetv.lvplayer.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;

public class LVAnimateView  extends RelativeLayout {
    private int visibility = View.VISIBLE;


    public LVAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        visibility = super.getVisibility();
        super.setVisibility(visibility);
    }

    @Override
    public int getVisibility() {
        return visibility;
    }

    private void setAllChildEnabled(boolean enabled){
        int child_num = getChildCount();
        for(int i=0;i<child_num;i++) {
            View child = getChildAt(i);
            if(child != null) {
                child.setEnabled(enabled);
            }
        }
    }
    
    public void setVisibilityWithAnimation(final int visibility, final AnimationAdapter listener){
        LineLog.debug("PLAYER_AnimateLinearLayout", " setVisibilityWithAnimation( req=" + visibility + ") : cur=" + this.visibility + "  > " + this.getClass().getSimpleName());
        // This compares against the requested state, not the real one, so asking for GONE again
        // during a fade-out starts no second fade.
        if(getVisibility() != visibility){
            setAllChildEnabled(false);
            
            final Animation anim;
            if(visibility == View.VISIBLE) {
                anim = AnimationUtils.loadAnimation(LineTvApplication.getAppContext(), R.anim.fade_in);
            } else {
                anim = AnimationUtils.loadAnimation(LineTvApplication.getAppContext(), R.anim.fade_out);
            }
            anim.setAnimationListener(new AnimationAdapter() {
                boolean started = false;
                @Override
                public void onAnimationStart(Animation animation) {
                    started = true;
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    
                    // An end reported for an animation that never started is ignored, so it cannot
                    // change visibility or enable children.
                    if(started == false) return;
                    
                    // For example, a request for GONE leaves the children disabled and the view
                    // GONE, while a request for VISIBLE re-enables them.
                    setAllChildEnabled(visibility == View.VISIBLE);

                    LVAnimateView.super.setVisibility(visibility);
                    setAnimation(null);
                    
                    if(listener != null){
                        listener.onAnimationEnd(animation);
                    }
                }
            });
            // The real visibility is forced to VISIBLE once the fade starts so a fade-out is
            // drawn; the requested value is applied only in the end callback.
            startAnimation(anim);
            // retain cur visibility
            super.setVisibility(View.VISIBLE);
        }
        this.visibility = visibility;
    }

    @Override
    public void setVisibility(final int visibility){
        setVisibilityWithAnimation(visibility, null);
    }

    public void setVisibilityWithoutAnimation(int visibility){
        this.visibility = visibility;
        super.setVisibility(visibility);
    }

    /**
     * Start and repeat are no-ops here, leaving onAnimationEnd to subclasses;
     * setVisibilityWithAnimation forwards only the end to the caller's listener.
     */
    public static abstract class AnimationAdapter implements Animation.AnimationListener{

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
}
