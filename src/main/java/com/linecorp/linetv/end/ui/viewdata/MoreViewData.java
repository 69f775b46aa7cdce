/*
 * A "more" row tied to the section it extends: it keeps that section's data and view type, so
 * sourceData must be non-null.
 */
package com.linecorp.linetv.end.ui.viewdata;

import com.linecorp.linetv.ad.ViewType;

public class MoreViewData<VD extends BaseViewData> extends BaseViewData {
    final public ViewType sourceViewType;
    final public VD sourceData;

    public MoreViewData(VD sourceData) {
        super(ViewType.CHILDTYPE_MORE);
        this.childType = ViewType.CHILDTYPE_MORE;
        this.sourceViewType = sourceData.viewType;
        this.sourceData = sourceData;
    }
}
