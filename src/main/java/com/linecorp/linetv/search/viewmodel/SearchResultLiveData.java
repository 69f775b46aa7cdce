/*
 * Search-result data holder typed to ChannelInfo, whose public state field starts as
 * SectionType.SEARCH.
 */
package com.linecorp.linetv.search.viewmodel;

import com.linecorp.linetv.ad.BaseData;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.page.SectionType;

public class SearchResultLiveData extends BaseData<ChannelInfo> {
    public SectionType state = SectionType.SEARCH;
}
