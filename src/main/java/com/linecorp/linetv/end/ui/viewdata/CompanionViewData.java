package com.linecorp.linetv.end.ui.viewdata;

import com.linecorp.linetv.ad.ViewType;

/**
 * The companion row at the top of a playlist page. It holds no data of its own: the view bound to
 * it is handed to the end screen's navigator.
 */
public class CompanionViewData extends BaseViewData {
    public CompanionViewData() {
        super(ViewType.VIEWTYPE_COMPANION);
    }
}
