package com.linecorp.linetv.end.ui.viewdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.ad.ViewType;

import org.junit.Test;

/** The end screen's "more" and title rows: they are child rows that remember their section's type. */
public class WrapperRowViewDataTest {

    @Test
    public void titleRowKeepsTheSectionTypeAndDefaultsToCollapsed() {
        BaseItem section = new BaseItem(ViewType.VIEWTYPE_CLIPINFO);
        TitleViewData<BaseItem> title = new TitleViewData<>(section, "Clips");

        assertEquals(ViewType.CHILDTYPE_TITLE, title.viewType);
        assertEquals(ViewType.CHILDTYPE_TITLE, title.childType);
        // The section's type survives only in sourceViewType, so a title row stays traceable to
        // its section.
        assertEquals(ViewType.VIEWTYPE_CLIPINFO, title.sourceViewType);
        assertSame(section, title.sourceData);
        assertFalse(title.showAction);
        assertFalse(title.expanded);
    }

    @Test
    public void moreRowTakesTheSourceTypeOnceAtCreation() {
        TitleViewData<BaseItem> source = new TitleViewData<>(new BaseItem(ViewType.VIEWTYPE_CHANNELINFO), "x", true, true);
        MoreViewData<TitleViewData<BaseItem>> more = new MoreViewData<>(source);
        // Changing the source afterwards shows the more row copied its type at construction rather
        // than reading it live.
        source.viewType = ViewType.VIEWTYPE_ABOUT;

        assertEquals(ViewType.CHILDTYPE_MORE, more.viewType);
        assertEquals(ViewType.CHILDTYPE_MORE, more.childType);
        assertEquals(ViewType.CHILDTYPE_TITLE, more.sourceViewType);
    }
}
