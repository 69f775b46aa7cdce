package com.linecorp.linetv.end.common;

import java.util.ArrayList;

/**
 * Titled group of stickers; a null item list reads as empty.
 */
public class ItemGroup {
    public String title;
    public int totalCount;
    public ArrayList<Sticker> items;


    public ItemGroup(String title) {
        this.title = title;
    }


    public int getItemCount() {
        if(null == items)
            return 0;
        return items.size();
    }

    /**
     * Returns null when there is no list or the position is out of range.
     */
    public Sticker getItem(int position) {
        if(null == items || position < 0 || position >= items.size())
            return null;
        return items.get(position);
    }
}
