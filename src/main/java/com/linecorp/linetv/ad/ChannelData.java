/*
 * Playlist section with its own layout type, LIVE by default, plus show-more and hide-title flags.
 */
package com.linecorp.linetv.ad;

import com.linecorp.linetv.clipmodel.PlaylistItemModel;
import com.linecorp.linetv.page.SectionType;

public class ChannelData extends BaseData<PlaylistItemModel> {

    public SectionType layoutType = SectionType.LIVE;

    public boolean showMore = false;
    public boolean hideTitle = false;
}
