package com.linecorp.linetv.end.ui.viewdata;

import com.linecorp.linetv.ad.BaseItem;

public class FlagViewData extends BaseViewData {
    public boolean loading;
    public boolean failed;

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
     * clone, copy and shallowCopy all go through here, so any new field must be copied here as well.
     */
    public FlagViewData copyState() {
        FlagViewData flagViewData = (FlagViewData)super.copy();
        flagViewData.loading = loading;
        flagViewData.failed = failed;
        return flagViewData;
    }
}
