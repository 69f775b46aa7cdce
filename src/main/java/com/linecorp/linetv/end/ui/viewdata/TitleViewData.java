/*
 * A title row for a section, keeping the source item and its view type; expanded is the only field
 * that can change after construction. The two-argument constructor sets showAction and expanded to
 * false, and both constructors require a non-null sourceData.
 */
package com.linecorp.linetv.end.ui.viewdata;

import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.ad.BaseItem;

public class TitleViewData<VD extends BaseItem> extends BaseViewData {
    final public ViewType sourceViewType;
    final public VD sourceData;
    final public String title;
    final public boolean showAction;
    public boolean expanded;

    public TitleViewData(VD sourceData, String title) {
        super(ViewType.CHILDTYPE_TITLE);
        this.childType = ViewType.CHILDTYPE_TITLE;
        this.sourceViewType = sourceData.viewType;
        this.title = title;
        this.sourceData = sourceData;
        this.showAction = false;
        this.expanded = false;
    }

    public TitleViewData(VD sourceData, String title, boolean  showAction, boolean expanded) {
        super(ViewType.CHILDTYPE_TITLE);
        this.childType = ViewType.CHILDTYPE_TITLE;
        this.sourceViewType = sourceData.viewType;
        this.title = title;
        this.sourceData = sourceData;
        this.showAction = showAction;
        this.expanded = expanded;
    }

}
