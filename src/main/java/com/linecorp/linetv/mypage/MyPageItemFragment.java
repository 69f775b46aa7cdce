/*
 * A LoadMoreView that keeps the PagedData passed at construction and returns it unchanged from
 * getViewData.
 */
package com.linecorp.linetv.mypage;

import android.content.Context;

import com.linecorp.linetv.ad.PagedData;
import com.linecorp.linetv.main.LoadMoreView;

public class MyPageItemFragment extends LoadMoreView {

    private PagedData viewData = null;

    public MyPageItemFragment(Context context, PagedData viewData) {
        super(context);
        this.viewData = viewData;
    }

    public PagedData getViewData() {
        return viewData;
    }
}
