/*
 * Records the section type, live item and position this LinearLayout was last bound to. bind sets
 * all three together, and the getters read them back. active is a public flag that isActive
 * reports.
 */
package com.linecorp.linetv.main.liveclip;

import android.content.Context;
import android.widget.LinearLayout;

import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.clipmodel.LiveItemModel;

public class BaseLiveClipView extends LinearLayout {
    private SectionType mainViewGroupType = null;
    private LiveItemModel liveClip = null;
    /**
     * Stays -1 until bind is first called, so a negative index means the view has never been
     * bound.
     */
    private int index = -1;
    public boolean active = false;


    public BaseLiveClipView(Context context) {
        super(context);
    }

    public void bind(SectionType type, LiveItemModel item, int index) {
        this.liveClip = item;
        this.index = index;
        this.mainViewGroupType = type;
    }

    public SectionType getMainViewGroupType() {
        return mainViewGroupType;
    }

    public int getIndex() {
        return index;
    }

    public LiveItemModel getLiveClip() {
        return liveClip;
    }

    public boolean isActive() {
        return active;
    }
}
