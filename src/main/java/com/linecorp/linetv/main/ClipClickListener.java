/*
 * Turns a click on a clip cell into onMainClipClick with the section type, the ClipInfo and the
 * index. A MainClipView supplies these from its own fields. Any other view is read through the
 * BaseItem stored in its R.id.tag_viewmodel tag.
 */
package com.linecorp.linetv.main;

import android.view.View;

import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.common.ui.item.BaseItem;
import com.linecorp.linetv.clipmodel.ClipInfo;

public abstract class ClipClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        if (view instanceof MainClipView) {
            final MainClipView mainClipView = (MainClipView) view;
            onMainClipClick(mainClipView.getMainViewGroupType(), mainClipView.getClip(), mainClipView.getIndex());
        }
        else {
            final BaseItem baseItem = (BaseItem) view.getTag(R.id.tag_viewmodel);
            // A missing tag, a null item or an item that is not a ClipInfo means the click is
            // dropped.
            if (baseItem != null && baseItem.getItem() != null && baseItem.getItem() instanceof ClipInfo) {
                onMainClipClick(baseItem.getItemData(), (ClipInfo) baseItem.getItem(), baseItem.getPosition());
            }
        }
    }

    public abstract void onMainClipClick(SectionType mainViewGroupType, ClipInfo clipInfo, int index);
}
