/*
 * Gives MoreView the horizontal list's more-item layout and sizes the view to wrap its width and
 * fill its parent's height.
 */
package com.linecorp.linetv.end.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.linecorp.linetv.R;

public class MoreItemView extends MoreView {

    public MoreItemView(Context context) {
        super(context);
    }

    @Override
    protected void setupLayout() {
        FrameLayout.LayoutParams layoutParams = generateDefaultLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_end_horizontal_listitem_more;
    }
}
