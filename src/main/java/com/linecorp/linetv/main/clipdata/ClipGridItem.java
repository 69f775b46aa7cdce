/*
 * Plain data holder for one clip grid cell, extending BaseData over Playlist with image, tag,
 * title, rank and position fields; tabType starts as SPOTLIGHT unless reassigned.
 */
package com.linecorp.linetv.main.clipdata;

import com.linecorp.linetv.ad.BaseData;
import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.page.SectionType;

public class ClipGridItem extends BaseData<Playlist>{
    public String imageUrl;
    public String category;
    public String tagImageUrl;
    public int tagPosition;
    public String title3;
    public String subtitle3;
    public int rank;
    public int position4;
    public SectionType tabType = SectionType.SPOTLIGHT;
}
