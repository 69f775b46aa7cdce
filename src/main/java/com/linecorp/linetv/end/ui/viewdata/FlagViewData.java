package com.linecorp.linetv.end.ui.viewdata;

import com.linecorp.linetv.ad.BaseItem;

public class FlagViewData extends BaseViewData {
    public boolean flagA;
    public boolean flagB;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyState();
    }

    @Override
    public BaseViewData copy() {
        return copyState();
    }

    @Override
    public BaseItem shallowCopy() {
        return copyState();
    }

    /**
     * clone, copy and copyItem all go through here, so any new field must be copied here as well.
     */
    public FlagViewData copyState() {
        FlagViewData flagViewData = (FlagViewData)super.copy();
        flagViewData.flagA = flagA;
        flagViewData.flagB = flagB;
        return flagViewData;
    }
}
