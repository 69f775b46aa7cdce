/*
 * Holds a channel's ChannelInfo2 and the LinkInfo list shown for it. The constructor does not set
 * items. duplicate rebuilds items from data.linkInfoList, leaving it empty when that list is null
 * or empty, and copyWithItemAt narrows a copy to one entry.
 */
package com.linecorp.linetv.end.ui.viewdata;

import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.clip.response.LinkInfo;
import com.linecorp.linetv.clip.response.ChannelInfo2;
import com.linecorp.linetv.model.JsonModelList;

public class PlaylistViewData extends BaseViewData{

    public ChannelInfo2 data;
    public JsonModelList<LinkInfo> items;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return duplicate();
    }

    @Override
    public BaseViewData copy() {
        return duplicate();
    }

    @Override
    public BaseItem shallowCopy() {
        return duplicate();
    }

    public PlaylistViewData(ViewType type, ChannelInfo2 data) {
        super(type);
        this.data = data;
    }

    public PlaylistViewData duplicate() {
        PlaylistViewData newInstance = (PlaylistViewData)super.copy();
        newInstance.data = this.data;
        // A fresh list on every call, so changing the copy's items does not alter linkInfoList.
        newInstance.items = new JsonModelList<>();

        if (this.data != null && this.data.linkInfoList != null && !this.data.linkInfoList.isEmpty()) {
            newInstance.items.addAll(this.data.linkInfoList);
        }
        return newInstance;
    }

    public PlaylistViewData copyWithItemAt(int itemIndex) {
        try {
            PlaylistViewData newInstance = this.duplicate();
            // With no link list the copy keeps its empty items. Otherwise a bad index throws, is
            // logged, and the method returns null.
            if (this.data != null && this.data.linkInfoList != null && !this.data.linkInfoList.isEmpty()) {
                newInstance.items.clear();
                LinkInfo item = this.data.linkInfoList.get(itemIndex);
                newInstance.items.add(item);
            }
            return newInstance;
        } catch (Throwable t) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, t);
            return null;
        }
    }

}
