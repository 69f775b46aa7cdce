/*
 * Base for section adapters. buildItems flattens the items of a Section into pairs of view data
 * and an integer, and subclasses fill the pairs through addItems. Subclasses also create and bind
 * the views and release their resources.
 */
package com.linecorp.linetv.end.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.end.ui.viewdata.BaseViewData;
import com.linecorp.linetv.page.Section;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemViewAdapter {

    /**
     * Default does nothing; subclasses override it to react to a selection.
     */
    public void onItemSelected(BaseViewData viewData, int index) {
    }

    public final List<Pair<BaseViewData, Integer>> buildItems(Context context, Section section) {
        List<Pair<BaseViewData, Integer>> list = new ArrayList<>();


        for (BaseItem item : section.items) {
            // Every section item is cast to BaseViewData, so a section must hold only BaseViewData
            // items.
            addItems(context, (BaseViewData) item, list);
        }

        return list;
    }

    public abstract View createView(Context context, ViewType viewType, ViewGroup group);

    public abstract void bindView(BaseViewData viewData, int index, View view);

    public abstract void release();

    protected abstract void addItems(Context context, BaseViewData item, List<Pair<BaseViewData, Integer>> sections);
}
