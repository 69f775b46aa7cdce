/*
 * Routes a click to one of three abstract handlers, based on what the view carries. An
 * AdvertisementView yields its banner. Otherwise the BaseItem in the R.id.tag_viewmodel tag is
 * checked: a PlaylistItemModel goes to onLiveBannerClick, and an AdvertiseInfo goes to
 * onChannelClipClick with its position.
 */
package com.linecorp.linetv.main;

import android.view.View;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BaseItem;
import com.linecorp.linetv.clipmodel.AdvertiseInfo;
import com.linecorp.linetv.clipmodel.LinkBanner;
import com.linecorp.linetv.clipmodel.PlaylistItemModel;

public abstract class ContentClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        if (view instanceof AdvertisementView) {
            onAdvertisementClick(((AdvertisementView) view).getAdvertisement());
        }
        else {
            final BaseItem baseItem = (BaseItem) view.getTag(R.id.tag_viewmodel);
            if (baseItem != null && baseItem.getItem() != null && baseItem.getItem() instanceof PlaylistItemModel) {
                onLiveBannerClick((PlaylistItemModel) baseItem.getItem());
            } else if (baseItem != null && baseItem.getItem() != null && baseItem.getItem() instanceof AdvertiseInfo && view.getParent() != null) {
                onChannelClipClick((AdvertiseInfo) baseItem.getItem(), baseItem.getPosition());
            }
        }
    }

    public abstract void onAdvertisementClick(LinkBanner banner);

    public abstract void onLiveBannerClick(PlaylistItemModel playlistItemModel);

    public abstract void onChannelClipClick(AdvertiseInfo advertiseInfo, int position);
}
