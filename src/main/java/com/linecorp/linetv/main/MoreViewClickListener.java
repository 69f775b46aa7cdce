/*
 * Forwards a "more" click to onMoreClick with the view's BaseItem, for a ClipMoreView or a
 * MyPageItemFragment. Clicks on a LoadableGridView or any other view do nothing.
 */
package com.linecorp.linetv.main;

import android.view.View;

import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.main.gridview.ClipMoreView;
import com.linecorp.linetv.main.gridview.LoadableGridView;
import com.linecorp.linetv.mypage.MyPageItemFragment;

public abstract class MoreViewClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        if (view instanceof ClipMoreView) {
            final ClipMoreView clipMoreView = (ClipMoreView) view;
            // The clicked view itself is passed along so the handler can act on it.
            onMoreClick(clipMoreView.getClipViewData(), clipMoreView);
        }
        else if (view instanceof LoadableGridView) {
        }
        else if (view instanceof MyPageItemFragment) {
            onMoreClick(((MyPageItemFragment) view).getViewData(), view);
        }
    }

    public abstract void onMoreClick(BaseItem baseItem, View view);
}
