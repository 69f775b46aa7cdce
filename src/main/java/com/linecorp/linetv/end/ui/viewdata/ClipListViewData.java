/*
 * Clip list row data that keeps the paging list's copying and position tracking but judges
 * availability by how many items are held.
 */
package com.linecorp.linetv.end.ui.viewdata;

import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clip.response.Playlist;

public class ClipListViewData extends PagingClipListViewData {

    @Override
    public boolean isAvailable() {
        // Example: three clips with checkedOnly false is available, while two clips or checkedOnly
        // true is not.
        return (!checkedOnly && getItemCount() > 2);
    }

    public ClipListViewData(ViewType viewType, ClipInfo clipInfo, Playlist clipList) {
        super(viewType, clipInfo, clipList);
    }

    public boolean checkedOnly;
}
