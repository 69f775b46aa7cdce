/*
 * Draws a row of page dots, one inflated item per page, and marks the current page by the item's
 * selected state. setPageCount rebuilds every dot from the stored count and current index, while
 * setCurrentItem only moves the selected state between two existing children, so the count has to
 * be set before positions are reported.
 */
package com.linecorp.linetv.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.linecorp.linetv.R;

public class LVPagerIndicator extends LinearLayout
{
    private int pageCount = 0;

    private int currentItem = 0;

    public LVPagerIndicator(final Context context)
    {
        super(context);
    }

    public LVPagerIndicator(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setPageCount(final int pageCount)
    {
        // Repeating the current count, or passing a negative one, leaves the dots untouched;
        // setting zero after a nonzero count removes every dot.
        if ( this.pageCount == pageCount || pageCount < 0 )
        {
            return;
        }
        this.pageCount = pageCount;
        updateItems();
    }

    private void updateItems()
    {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        removeAllViews();
        for ( int i = 0; i < pageCount; i++ )
        {
            final View item = LayoutInflater.from(getContext()).inflate(R.layout.lv_pager_indicator_item, this, false);
            if ( i == currentItem )
            {
                item.setSelected(true);
            }
            else
            {
                item.setSelected(false);
            }
            addView(item);
        }
    }

    public void setCurrentItem(final int currentItem)
    {
        // Positions at or past pageCount are dropped. Example with four pages: setCurrentItem(4)
        // is ignored, while setCurrentItem(2) after 0 deselects child 0 and selects child 2.
        if ( this.currentItem == currentItem || currentItem >= pageCount )
        {
            return;
        }
        final int oldPosition = this.currentItem;
        this.currentItem = currentItem;
        final View oldItem = getChildAt(oldPosition);
        if ( oldItem != null )
        {
            oldItem.setSelected(false);
        }
        final View newItem = getChildAt(this.currentItem);
        newItem.setSelected(true);
    }
}
