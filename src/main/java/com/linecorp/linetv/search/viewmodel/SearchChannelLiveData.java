/*
 * Search-result data holder for LiveItemModel entries, whose public state field starts as
 * SectionType.SEARCH.
 */
package com.linecorp.linetv.search.viewmodel;

import com.linecorp.linetv.ad.BaseData;
import com.linecorp.linetv.clipmodel.LiveItemModel;
import com.linecorp.linetv.page.SectionType;

public class SearchChannelLiveData extends BaseData<LiveItemModel> {
    public SectionType state = SectionType.SEARCH;
}
