/*
 * Turns a click on a live banner cell into onLiveBannerItemClick with the section type, the
 * PlaylistItemModel and the index. These come from a MainClipView's fields, or from the BaseItem
 * in the R.id.tag_viewmodel tag for any other view.
 */
package com.linecorp.linetv.main;

import android.view.View;

import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.common.ui.item.BaseItem;
import com.linecorp.linetv.clipmodel.PlaylistItemModel;

public abstract class LiveBannerClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        if (view instanceof MainClipView) {
            final MainClipView mainClipView = (MainClipView) view;
            onLiveBannerItemClick(mainClipView.getMainViewGroupType(), mainClipView.getLiveBannerClip(), mainClipView.getIndex());
        } else {
            final BaseItem baseItem = (BaseItem) view.getTag(R.id.tag_viewmodel);
            // A missing tag, a null item or an item of another type means the click is ignored.
            if (baseItem != null && baseItem.getItem() != null && baseItem.getItem() instanceof PlaylistItemModel) {
                onLiveBannerItemClick(baseItem.getItemData(), (PlaylistItemModel) baseItem.getItem(), baseItem.getPosition());
            }
        }
    }

    public abstract void onLiveBannerItemClick(SectionType mainViewGroupType, PlaylistItemModel liveBannerClip, int index);
}
