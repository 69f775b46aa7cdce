package com.linecorp.linetv.main.ui.music.item;

import com.linecorp.linetv.ad.GridData;

/**
 * A tagged set of clips on a category tab (an artist's clips), shown as one scrolling row.
 */
public class ClipSetItem extends GridData {
    public String category;
    public String imageUrl;
    public String tagImageUrl;
    public int rank;
    public int tagPosition;
}
