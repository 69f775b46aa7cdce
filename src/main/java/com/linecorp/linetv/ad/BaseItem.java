/*
 * Base of every list entry: it carries the view type that selects how the entry is drawn and its
 * position, and supplies a shallow copy built on Object.clone.
 */
package com.linecorp.linetv.ad;

import com.linecorp.linetv.common.log.LineLog;

public class BaseItem implements Cloneable {

    public ViewType viewType;

    public int position;

    public BaseItem() {
    }

    public BaseItem(ViewType vt) {
        viewType = vt;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return shallowCopy();
    }

    /**
     * Object.clone already copies every field, including subclass fields; on
     * CloneNotSupportedException this logs and returns null.
     */
    protected BaseItem shallowCopy() {
        BaseItem cloned = null;
        try {
            cloned = (BaseItem) super.clone();
            cloned.viewType = viewType;
            cloned.position = position;
        } catch (CloneNotSupportedException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }

        return cloned;
    }
}
