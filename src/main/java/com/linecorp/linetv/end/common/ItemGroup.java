package com.linecorp.linetv.end.common;

import java.util.ArrayList;

/**
 * Group of stickers of one type; a null sticker list reads as empty.
 */
public class ItemGroup {
    public String type;
    public int totalCount;
    public int iconResId;
    public ArrayList<Sticker> stickers;


    public ItemGroup(String type) {
        this.type = type;
    }


    public int getItemCount() {
        if(null == stickers)
            return 0;
        return stickers.size();
    }

    /**
     * Returns null when there is no list or the position is out of range.
     */
    public Sticker getItem(int position) {
        if(null == stickers || position < 0 || position >= stickers.size())
            return null;
        return stickers.get(position);
    }
}
