package com.linecorp.linetv.end.ui;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Turns the pager's horizontal swipe into a vertical one. Each page's X translation cancels the
 * slide, and the Y translation moves the page instead.
 */
public class VerticalPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {

        int pageWidth = view.getMeasuredWidth();
        int pageHeight = view.getMeasuredHeight();

        // If the context is not an Activity or the page has no parent, the page's measured height
        // is used.
        try {
            pageHeight = computeOffsetHeight(view);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.

            view.setTranslationY(0f);
            view.setTranslationX(0f);
        } else if (position <= 0) { // [-1,0]
            // Cancel the horizontal slide and move the page vertically instead.

            float alpha = 1 - Math.abs(position);
            // Example: at position -0.5, the page is shifted right by half its width and moved
            // down by half the offset height.
            view.setTranslationX(pageWidth * -position);
            view.setTranslationY(pageHeight * (1 - alpha));

        } else if(position <= 1) { // (0,1]
            // Cancel the horizontal slide.

            view.setTranslationX(pageWidth * -position);
        } else { // (1,+Infinity)
            // This page is way off-screen to the right.

            view.setTranslationY(0f);
            view.setTranslationX(pageWidth * -position);
        }
    }

    // Decor view height corrected by the vertical offset between the decor view and the pager.
    private int computeOffsetHeight(View view) {
        Activity activity = (Activity) view.getContext();
        int[] decorLocation = new int[2];
        activity.getWindow().getDecorView().getLocationOnScreen(decorLocation);

        int[] parentLocation = new int[2];
        ((View) view.getParent()).getLocationOnScreen(parentLocation);

        // Example: decor top 0, parent top 200 and decor height 2000 give 2000 - (0 - 200) = 2200.
        return activity.getWindow().getDecorView().getMeasuredHeight() - (decorLocation[1] - parentLocation[1]);
    }
}
