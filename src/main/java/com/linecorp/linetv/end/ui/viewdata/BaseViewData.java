package com.linecorp.linetv.end.ui.viewdata;

import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.ad.BaseItem;

/**
 * clone and shallowCopy both route through copy(), so a subclass that overrides copy changes all
 * three.
 */
public abstract class BaseViewData extends BaseItem {
    public ViewType childType;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public BaseItem shallowCopy() {
        return copy();
    }

    public BaseViewData() {
        super();
    }

    public BaseViewData(ViewType viewType) {
        super(viewType);
    }

    public BaseViewData copy() {
        // Calls BaseItem's shallowCopy directly. Calling this class's shallowCopy would
        // recurse back into copy forever.
        return (BaseViewData)super.shallowCopy();
    }

}
