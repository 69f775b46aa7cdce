/*
 * Paged section of channels; the two-argument constructor lets PagedData set the design type and
 * title from layoutType.
 */
package com.linecorp.linetv.ad;

import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.page.SectionType;

/**
 * 단순한 페이징 처리 그리드리스트 데이터 채널 only
 */
public class DefaultGridData extends PagedData<ChannelInfo> {

    public DefaultGridData() {
    }

    public DefaultGridData(ViewType viewType, SectionType layoutType) {
        super(viewType, layoutType);
    }
}
