/*
 * A tab view inflated from a layout, holding a label and a "new" badge. The label's width and its
 * position in the parent can be read after layout.
 */
package com.linecorp.linetv.common.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.linecorp.linetv.R;

public class PageTabItemView extends LinearLayout {

    private TextView textView = null;
    private View newBadgeView = null;

    public PageTabItemView(Context context) {
        super(context);

        // These are ConstraintLayout params, fitting a ConstraintLayout parent: the tab is as wide
        // as its content and fills the parent's height.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);

        inflate(getContext(), R.layout.page_tab_single_item, this);

        textView = (TextView) findViewById(R.id.PageTabSingleItem_TextView);
        newBadgeView = findViewById(R.id.PageTabSingleItem_NewBadge);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public TextView getTextView() {
        return textView;
    }

    public void setVisibilityNewBadge(boolean isVisible) {
        // INVISIBLE, not GONE, keeps the badge's space, so the tab's layout does not shift when
        // the badge toggles.
        if (!isVisible) newBadgeView.setVisibility(View.INVISIBLE);
        else newBadgeView.setVisibility(View.VISIBLE);
    }

    /**
     * This is the label's width, not the whole item's, and it reads 0 before layout.
     */
    public int getTabWidth() {
        return textView.getWidth();
    }

    public int getTabLeft(){
        // The item's left in its parent plus the label's left inside the item. For example, 120 +
        // 8 gives 128.
        return getLeft() + textView.getLeft();
    }
}
