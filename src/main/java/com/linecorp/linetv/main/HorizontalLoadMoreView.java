/*
 * A load-more footer for horizontal lists. It overrides the two hooks that the base constructor
 * calls: the view sizes itself wrap-content wide and match-parent tall, and inflates a horizontal
 * layout. The loading, retry and text-holder states come unchanged from the base.
 */
package com.linecorp.linetv.main;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.linecorp.linetv.R;

public class HorizontalLoadMoreView extends LoadMoreView {

    public HorizontalLoadMoreView(Context context) {
        super(context);
    }

    @Override
    protected void initLayoutParams() {
        FrameLayout.LayoutParams layoutParams = generateDefaultLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the MoreView ids that the base constructor looks up.
        return R.layout.horizontal_load_more_view;
    }
}
