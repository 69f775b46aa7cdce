package com.linecorp.linetv.end.ui.viewdata;

import com.linecorp.linetv.ad.Dictionary;
import com.linecorp.linetv.ad.ProcessorData;

/**
 * clone and shallowCopy both route through copy(), so a subclass that overrides copy changes all
 * three.
 */
public abstract class BaseViewData extends ProcessorData {
    public Dictionary childType;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public ProcessorData shallowCopy() {
        return copy();
    }

    public BaseViewData() {
        super();
    }

    public BaseViewData(Dictionary viewType) {
        super(viewType);
    }

    public BaseViewData copy() {
        // Calls ProcessorData's shallowCopy directly. Calling this class's shallowCopy would
        // recurse back into copy forever.
        return (BaseViewData)super.shallowCopy();
    }

}
