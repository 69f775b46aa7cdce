/*
 * Holds the related tags of a search together with the query that produced them, set as a SEARCH
 * section with view type SEARCH_RELATED_TAG.
 */
package com.linecorp.linetv.search.viewmodel;

import com.linecorp.linetv.ad.BaseData;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.clipmodel.TagInfo;
import com.linecorp.linetv.page.SectionType;

import java.util.List;

/**
 * 검색결과 클립연관태그 화면의 Live Data
 */
public class SearchTagLiveData extends BaseData<TagInfo> {

    List<TagInfo> relatedTags;
    String query;

    public SearchTagLiveData() {

        designType = SectionType.SEARCH;
        viewType = ViewType.SEARCH_RELATED_TAG;

    }

    /**
     * Both values are stored as given and replace any earlier pair; nothing here checks for null.
     */
    public void setData(List<TagInfo> items, String query) {
        this.relatedTags = items;
        this.query = query;
    }

    /**
     * Returns the list from setData, or null before setData has been called.
     */
    public List<TagInfo> getItems() {
        return relatedTags;
    }

    public String getQuery() {
        return query;
    }

}
