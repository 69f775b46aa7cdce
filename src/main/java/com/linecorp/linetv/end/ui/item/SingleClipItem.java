package com.linecorp.linetv.end.ui.item;

import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.ui.group.item.SingleItem;
import com.linecorp.linetv.model.BaseModel;

/**
 * One clip row of the music playlist; its model is the clip.
 */
public class SingleClipItem extends SingleItem {
    private ClipInfo clip;

    public SingleClipItem(ViewType type) {
        super(type);
    }

    public void setClip(ClipInfo clip) {
        this.clip = clip;
    }

    @Override
    public BaseModel getModel() {
        return clip;
    }
}
