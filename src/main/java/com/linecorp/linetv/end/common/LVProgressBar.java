/*
 * Loading indicator that inflates its own layout, finds the progress view and loads a loading
 * animation once at construction. The setVisibility override keeps the animation tied to
 * visibility: showing the view starts it and hiding it clears it. A touch listener that always
 * returns true consumes every touch on the bar, so views beneath it receive none while it is
 * shown.
 */
package com.linecorp.linetv.end.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.linecorp.linetv.R;

public class LVProgressBar extends FrameLayout {
    View progressView;
    Animation loadingAnimation;

    public LVProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LVProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setup(context);
    }

    private void setup(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_lvprogressbar, this);
        progressView = findViewById(R.id.LVProgressBar_progress);
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.lvprogress_loading_anim);

        // Returning true marks each touch as handled, which blocks input to views underneath.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Reapplies the current visibility so a bar that starts visible begins animating once its
        // fields exist.
        setVisibility(this.getVisibility());
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            // The null checks cover calls made before setup has assigned the fields, and an
            // animation already attached is not restarted.
            if (null != loadingAnimation && null != progressView && null == progressView.getAnimation()) {
                progressView.startAnimation(loadingAnimation);
            }
        } else {
            // Hidden and gone are treated alike: any running animation is cleared.
            if (null != progressView && null != progressView.getAnimation()) {
                progressView.clearAnimation();
            }
        }
    }

    public void setProgressImageResource(int resId) {
        progressView.setBackgroundResource(resId);
    }
}
