/*
 * Search-result data holder for ClipInfo entries; state starts as SectionType.SEARCH, and the
 * ViewType constructor hands the view type to BaseData.
 */
package com.linecorp.linetv.search.viewmodel;

import com.linecorp.linetv.ad.BaseData;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.page.SectionType;

public class SearchVideoLiveData extends BaseData<ClipInfo> {
    public SectionType state = SectionType.SEARCH;

    public SearchVideoLiveData() {
    }

    public SearchVideoLiveData(ViewType viewType) {
        super(viewType);
    }
}
