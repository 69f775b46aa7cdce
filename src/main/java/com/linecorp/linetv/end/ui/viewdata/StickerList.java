/*
 * Holds a selected clip and a list of clips as view data. The constructor copies the given clips
 * into the list this object owns. clone, copy and shallowCopy all delegate to copyList, which
 * gives the base class copy its own ArrayList of the same clips, and subList starts from such a
 * copy and replaces its list with a slice.
 */
package com.linecorp.linetv.end.ui.viewdata;

import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.model.JsonModelList;
import com.linecorp.linetv.clipmodel.ClipInfo;

import java.util.ArrayList;
import java.util.List;

public class StickerList extends BaseViewData {

    public ClipInfo selectedSticker;

    public List<ClipInfo> stickers = new ArrayList<ClipInfo>();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyList();
    }

    @Override
    public BaseViewData copy() {
        return copyList();
    }

    @Override
    public BaseItem shallowCopy() {
        return copyList();
    }

    public StickerList(ViewType viewType, ClipInfo selectedSticker, List<ClipInfo> stickers) {
        super(viewType);
        this.selectedSticker = selectedSticker;
        // ArrayList.addAll throws NullPointerException for a null argument, so callers must pass a
        // list, even if it is empty.
        this.stickers.addAll(stickers);
    }

    public int getCount() {
        return this.stickers.size();
    }

    public StickerList copyList() {
        StickerList baseViewData = (StickerList) super.copy();
        if (this.stickers != null) {
            baseViewData.stickers = new ArrayList<ClipInfo>(this.stickers);
        }
        return baseViewData;
    }

    /**
     * Returns a copy holding at most count stickers starting at index, or null on a bad range.
     */
    public StickerList subList(int index, int count) {
        try {
            StickerList data = copyList();
            // The end index is clamped to the size: with 10 stickers, subList(8, 5) ends at
            // min(10, 13) = 10 and holds 2 clips. A negative index, an index past the size or a
            // negative count makes ArrayList.subList throw inside the try, which leads to the
            // logged null return.
            data.stickers = new JsonModelList<ClipInfo>(this.stickers.subList(index,
                    Math.min(this.stickers.size(), index + count)));
            return data;

        } catch (Throwable e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            return null;
        }
    }
}
