/*
 * A RelativeLayout that flows its children left to right and wraps to a new line when a row is
 * full. onMeasure works out an available width once, from the layout params or from the screen
 * width minus the padding and margins of each ancestor. It then sums the line heights. onLayout
 * places the children in the same flow, but against the actual right bound it is given instead of
 * the cached width.
 */
package com.linecorp.linetv.search;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.linecorp.linetv.common.log.LineLog;

public class TagLayout extends RelativeLayout {

    /**
     * Read once, in the constructor, from the default display.
     */
    private int screenWidth = 0;
    /**
     * -1 means not yet computed. It is computed once, on the first measure.
     */
    private int availableWidth = -1;


    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readScreenWidth(context);
    }


    private void readScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
    }

    private void computeAvailableWidth() {
        // An explicit positive width is used as it is, for example 300px gives 300. Otherwise the
        // walk below starts from the screen width.
        if (getLayoutParams() != null && getLayoutParams().width > 0) {
            availableWidth = getLayoutParams().width;
        } else {
            availableWidth = screenWidth;
            ViewGroup v = this;
            // Walks from this view up to the root. With a 1080px screen, 16px padding on each side
            // here and 20px margins on a parent, the result is 1080 - 32 - 40 = 1008.
            while (v != null) {
                availableWidth -= (v.getPaddingLeft() + v.getPaddingRight());
                if (v.getLayoutParams() instanceof MarginLayoutParams) {
                    MarginLayoutParams mlp = (MarginLayoutParams) v.getLayoutParams();
                    availableWidth -= (mlp.leftMargin + mlp.rightMargin);
                }
                if (v.getParent() instanceof ViewGroup) {
                    v = (ViewGroup) v.getParent();
                } else {
                    break;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int currentLineWidth = 0;
        int currentLineHeight = 0;

        int calculatedWidth = 0;
        int maxLineWidth = 0;
        int calculatedHeight = 0;

        final int childCount = getChildCount();
        if (availableWidth == -1)
            computeAvailableWidth();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // Skip view when it is GONE.
            if (child.getVisibility() == GONE) continue;

            try {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            } catch (Exception e) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            }
            // The child's padding is added on top of its measured size, and onLayout uses the same
            // sum.
            final int childWidth = child.getMeasuredWidth() + child.getPaddingRight() + child.getPaddingLeft();
            final int childHeight = child.getMeasuredHeight() + child.getPaddingTop() + child.getPaddingBottom();

            calculatedWidth = Math.max(calculatedWidth, childWidth);
            currentLineWidth += childWidth;

            // It can be placed in the current line.
            if (currentLineWidth < availableWidth) {
                maxLineWidth = Math.max(maxLineWidth, currentLineWidth);
                currentLineHeight = Math.max(currentLineHeight, childHeight);
            } else {
                // It need a new line.
                calculatedHeight += currentLineHeight;
                currentLineWidth = childWidth;
                currentLineHeight = childHeight;
            }
        }

        // With WRAP_CONTENT the width is the widest line, or the widest single child if that is
        // wider; otherwise the widest line that fit is used.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT){
            calculatedWidth = Math.max(calculatedWidth, maxLineWidth);
        }else{
            calculatedWidth = maxLineWidth;
        }

        // The height of the last line is added only here, after the loop, together with the
        // vertical padding.
        calculatedHeight += (currentLineHeight + getPaddingTop() + getPaddingBottom());

        setMeasuredDimension(calculatedWidth, calculatedHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int curWidth, curHeight, curLeft, curTop, lineHeight = 0;
        final int childCount = getChildCount();

        // A child fits on the current line while its right edge is at or before w.
        final int w = r - l - getPaddingRight(); // Right limit for placing children.
        curLeft = getPaddingLeft();
        curTop = getPaddingTop();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() != GONE) {
                curWidth = child.getMeasuredWidth() + child.getPaddingRight() + child.getPaddingLeft();
                curHeight = child.getMeasuredHeight() + child.getPaddingBottom() + child.getPaddingTop();

                if (curLeft + curWidth > w) {
                    // Starts a new line.
                    curLeft = getPaddingLeft();
                    // The next line starts below the tallest child of the line just finished.
                    curTop += lineHeight;
                    lineHeight = 0;
                }

                child.layout(curLeft, curTop, curLeft + curWidth, curTop + curHeight);
                curLeft += curWidth;
                lineHeight = Math.max(lineHeight, curHeight);

            } else {
                continue;
            }
        }

    }

}
