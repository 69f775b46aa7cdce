/*
 * Splits live clip clicks into two kinds. A LiveBannerView reports a toggle with its live clip and
 * whether it is active. Any other view is read through its R.id.tag_viewmodel BaseItem and, if
 * that holds a LiveItemModel, is reported as a plain click with its position.
 */
package com.linecorp.linetv.main;

import android.view.View;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BaseItem;
import com.linecorp.linetv.main.liveclip.BaseLiveClipView;
import com.linecorp.linetv.main.liveclip.LiveBannerView;
import com.linecorp.linetv.clipmodel.LiveItemModel;

public abstract class LiveClipClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        if (view instanceof LiveBannerView) {
            // The view is read through the BaseLiveClipView base type to get getLiveClip and
            // isActive.
            final BaseLiveClipView mainClipView = (BaseLiveClipView) view;
            onLiveClipToggled(mainClipView.getLiveClip(), mainClipView.isActive());
        } else {
            final BaseItem baseItem = (BaseItem) view.getTag(R.id.tag_viewmodel);
            if (baseItem != null && baseItem.getItem() != null && baseItem.getItem() instanceof LiveItemModel) {
                onLiveClipClick((LiveItemModel) baseItem.getItem(), baseItem.getPosition());
            }
        }
    }

    public abstract void onLiveClipClick(LiveItemModel liveClip, int position);

    public abstract void onLiveClipToggled(LiveItemModel liveClip, boolean isActivated);
}
