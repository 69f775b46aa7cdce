package com.linecorp.linetv.ad;

import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.page.SectionType;

/**
 * 단순한 페이징 처리 그리드리스트 데이터
 */
public class DefaultListData extends PagedData<ClipInfo> {

    /**
     * Set once a first page has arrived.
     */
    public boolean loaded = false;

    public DefaultListData() {
    }

    /**
     * Title is set from layoutType's text, so layoutType must be non-null.
     */
    public DefaultListData(ViewType viewType, SectionType layoutType) {
        super(viewType, layoutType);
    }

}
