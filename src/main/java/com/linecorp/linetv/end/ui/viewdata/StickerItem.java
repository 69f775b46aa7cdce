/*
 * Holds a list of promo link banners and a selected flag as view data. clone, copy and shallowCopy
 * all delegate to copyItem, which starts from the base class copy, gives it a new JsonModelList
 * built from this.items and carries the selected flag over.
 */
package com.linecorp.linetv.end.ui.viewdata;

import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.model.JsonModelList;
import com.linecorp.linetv.clip.response.PromoLinkBanner;

public class StickerItem extends BaseViewData {
    public JsonModelList<PromoLinkBanner> items;

    public boolean selected;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyItem();
    }

    @Override
    public BaseViewData copy() {
        return copyItem();
    }

    @Override
    public BaseItem shallowCopy() {
        return copyItem();
    }

    public StickerItem(ViewType viewType, JsonModelList<PromoLinkBanner> items) {
        super(viewType);
        this.items = items;
    }

    public StickerItem copyItem() {
        StickerItem baseViewData = (StickerItem) super.copy();
        baseViewData.items = new JsonModelList<PromoLinkBanner>(this.items);
        baseViewData.selected = this.selected;
        return baseViewData;
    }
}
