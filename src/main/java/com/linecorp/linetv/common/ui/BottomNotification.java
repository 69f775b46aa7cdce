/*
 * Shows a one-line icon-and-text banner that slides up into place and slides back down when
 * hidden. The banner's layout comes from a ViewStub that is inflated on the first show; every
 * later call works on the inflated view. The first slide-in waits for a layout pass to learn the
 * banner's height, caches it in translationHeight, and uses it as the distance for all later
 * slides. Hiding happens through hideIfShown, through autoHideDelayed after three seconds, or
 * through a tap when the show method attached the dismiss listener. keepVisible is only stored and
 * reported here; showNoNetwork turns it on.
 */
package com.linecorp.linetv.common.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.Spanned;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.linecorp.linetv.R;

public class BottomNotification {
    /**
     * -1 means the banner's height has not been measured yet; slideIn replaces it with the
     * measured height.
     */
    private int translationHeight;
    private ViewStub stub;
    private View view;
    private boolean keepVisible;
    private Runnable hideRunnable;
    private ImageView iconView;
    private TextView textView;

    /**
     * Tapping hides the banner at once, without the slide-out animation, and cancels a pending
     * auto-hide so it cannot animate a banner that is already gone.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(view != null) {
                view.setVisibility(View.GONE);
                view.removeCallbacks(hideRunnable);
            }
        }
    };

    public BottomNotification(ViewStub stub){
        translationHeight = -1;
        keepVisible = false;
        this.stub = stub;

        // Rejects a null stub, since inflateIfNeeded has no other way to create the banner.
        if(stub == null) throw new IllegalArgumentException("Viewstub is null");
    }

    private void inflateIfNeeded(){
        if(view != null) return; //already inflated
        //inflate
        view = stub.inflate();
        stub = null;
        textView = (TextView)view.findViewById(R.id.CommentsView_bottom_notification_text);
        iconView = (ImageView)view.findViewById(R.id.CommentsView_bottom_notification_icon);
    }

    public void showNoNetwork(){
        inflateIfNeeded();

        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.ic_error);
        textView.setText(R.string.Common_NoNetwork);
        view.setOnClickListener(dismissListener);
        slideIn();

        keepVisible = true;
    }

    public void showMessage(int iconId, int stringId){
        inflateIfNeeded();
        // An iconId of -1 means no icon: the icon view is removed from the layout rather than left
        // showing an old image.
        if(iconId == -1){
            iconView.setVisibility(View.GONE);
        }else{
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconId);
        }
        textView.setText(stringId);
        view.setOnClickListener(dismissListener);
        slideIn();
    }

    public void showRichMessage(int iconId, Spanned message){
        inflateIfNeeded();
        if(iconId == -1){
            iconView.setVisibility(View.GONE);
        }else{
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconId);
        }
        textView.setText(message);
        // The listener is cleared, so a tap does not dismiss a rich message.
        view.setOnClickListener(null);
        slideIn();
    }

    public void hideIfShown(){
        if(view == null) return;

        if(view.getVisibility() == View.VISIBLE)
            slideOut();
    }

    public void autoHideDelayed(){
        if(view == null) return;

        if(hideRunnable == null) hideRunnable = new Runnable() {
            @Override
            public void run() {
                if(view == null) return;

                slideOut();
            }
        };
        // Removing before posting restarts the three-second countdown, so repeated calls leave one
        // pending hide rather than several.
        view.removeCallbacks(hideRunnable);
        view.postDelayed(hideRunnable, 3000);
    }

    public void setKeepVisible(boolean keepVisible){
        this.keepVisible = keepVisible;
    }

    public boolean isKeepVisible(){
        return keepVisible;
    }

    private void slideIn() {
        if(view == null) return;

        // First show: make the view visible so it gets laid out, read its real height in the
        // one-shot layout listener, then re-enter slideIn through the measured branch.
        if(translationHeight == -1) {
            view.setVisibility(View.VISIBLE);
            //get true translation height
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    translationHeight = view.getHeight();
                    slideIn();
                }
            });
        }else {
            // Starts one full height below its resting place and hidden; after the 100 ms start
            // delay it becomes visible and moves up by that height over 400 ms, for example from
            // 120 px back to 0.
            view.setTranslationY(translationHeight);
            view.setVisibility(View.GONE);
            view.animate().translationYBy(-translationHeight).setDuration(400).setStartDelay(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view.setVisibility(View.VISIBLE);
                }
            }).start();
        }
    }

    private void slideOut() {
        if(view == null) return;

        // Resetting to the resting position makes the relative move end exactly one banner height
        // below it, where the view is set GONE.
        view.setTranslationY(0);
        view.setVisibility(View.VISIBLE);
        view.animate().translationYBy(translationHeight).setDuration(400).setStartDelay(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        }).start();
    }

    /**
     * Drops all view references; hide calls made afterwards return early because view is null.
     */
    public void release(){
       stub = null;
       view = null;
       textView = null;
       iconView = null;
       hideRunnable = null;
    }
}
