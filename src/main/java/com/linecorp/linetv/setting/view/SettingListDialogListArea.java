/*
 * A ScrollView that caps its height at 55 percent of the display height. After normal measuring it
 * compares the first child's height with that cap and sets its layout height to the cap when the
 * content is taller, or to wrap content otherwise.
 */
package com.linecorp.linetv.setting.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.linecorp.linetv.common.util.ScreenUtils;

public class SettingListDialogListArea extends ScrollView {

    public SettingListDialogListArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Expects a child at index 0, as a ScrollView holds its content in one child.
        int height = getChildAt(0).getMeasuredHeight();

        ViewGroup.LayoutParams lp = getLayoutParams();
        Point subDisplay = ScreenUtils.getDisplaySize(getContext());
        // With a display height of 2000 the cap is 1100: content of 1500 gets 1100, content of 800
        // wraps.
        int measuredHeight = (int) (subDisplay.y * 0.55);
        if (subDisplay != null && measuredHeight < height) {
            measuredHeight = (int) (subDisplay.y * 0.55);
            lp.height = measuredHeight;
        } else {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Changing layout params requests another layout, so the new height applies on the
        // following pass.
        setLayoutParams(lp);
    }
}
