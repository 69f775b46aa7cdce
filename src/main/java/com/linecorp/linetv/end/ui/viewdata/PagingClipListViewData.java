/*
 * Wraps a playlist shown as a clip list for the current clip, tracking where that clip sits in the
 * list and how many items are held. The constructor and setClipList both copy the playlist's
 * clipListState into selectedIndex and recompute currentPosition and itemCount, and subView cuts a
 * page out of a detached copy. isAvailable reports whether the server said more items exist.
 */
package com.linecorp.linetv.end.ui.viewdata;

import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.model.JsonModelList;

public class PagingClipListViewData extends BaseViewData {

    public ClipInfo clipInfo;

    public Playlist clipList;

    public boolean hasPrevious = false;
    public boolean enabled = true;
    public int selectedIndex = 0;
    public boolean focused = false;
    public boolean hidden = false;

    public Integer currentPosition = null;
    public int itemCount = 0;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyState();
    }

    @Override
    public BaseViewData copy() {
        return copyState();
    }

    @Override
    public BaseItem shallowCopy() {
        return copyState();
    }

    public PagingClipListViewData(ViewType viewType, ClipInfo clipInfo, Playlist clipList) {
        super(viewType);
        this.clipInfo = clipInfo;
        this.clipList = clipList;
        if (clipList != null) {
                selectedIndex = clipList.clipListState;
        }
        // clipInfo, clipList and its inner list must be non-null here, since the position search
        // and the item count both read them.
        currentPosition = findCurrentPosition();
        itemCount = clipList.clipList.size();
    }

    public boolean isAvailable() {
        return clipList != null && clipList.moreYn;
    }

    /**
     * Unlike itemCount, counts the list at call time and returns 0 when the playlist or its list
     * is null.
     */
    public int getItemCount() {
        if (clipList != null && clipList.clipList != null) {
            return clipList.clipList.size();
        }
        return 0;
    }

    public void setClipList(Playlist clipList) {
        this.clipList = clipList;
        if (clipList != null) {
            selectedIndex = clipList.clipListState;
        }
        currentPosition = findCurrentPosition();
        itemCount = this.clipList.clipList.size();
    }

    // index of the current clip within the playlist, or null if it is not listed
    private Integer findCurrentPosition() {
        // Matches by clipNo and the first match wins; clipNo 7 at index 2 gives 2.
        for(int i=0; i<clipList.clipList.size(); i++) {
            if (clipList.clipList.get(i).clipNo == clipInfo.clipNo) {
                return i;
            }
        }
        return null;
    }

    /**
     * Rebuilds the Playlist field by field with a fresh clip list holding the same items, so
     * subView can cut the copy's list without touching this one. currentPosition, itemCount and
     * hidden are not set here.
     */
    public PagingClipListViewData copyState() {
        PagingClipListViewData copy = null;
        copy = (PagingClipListViewData) super.copy();
        copy.clipInfo = clipInfo;
        copy.hasPrevious = hasPrevious;
        copy.enabled = enabled;
        copy.selectedIndex = selectedIndex;
        copy.focused = focused;
        if (clipList != null) {
            copy.clipList = new Playlist();
            copy.clipList.title = clipList.title;
            copy.clipList.channelId = clipList.channelId;
            copy.clipList.channelName = clipList.channelName;
            copy.clipList.clipCount = clipList.clipCount;
            copy.clipList.playlistNo = clipList.playlistNo;
            copy.clipList.moreYn = clipList.moreYn;
            copy.clipList.thumbnailUrl = clipList.thumbnailUrl;
            copy.clipList.clipListState = clipList.clipListState;
            copy.clipList.clipList = new JsonModelList<>(clipList.clipList);
        }

        return copy;
    }

    public PagingClipListViewData subView(int from, int count) {
        PagingClipListViewData copy = null;
        try {
            copy = copyState();
            // Example: with 10 clips, from 8 and count 5 keeps indices 8 and 9; a from past the
            // end or a null playlist is caught, logged and gives null.
            copy.clipList.clipList = new JsonModelList<>(copy.clipList.clipList.subList(from, Math.min(copy.clipList.clipList.size(), from + count)));
            copy.currentPosition = copy.findCurrentPosition();
            copy.itemCount = copy.clipList.clipList.size();
        } catch (Throwable t) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, t);
            copy = null;
        }
        return copy;
    }
}
