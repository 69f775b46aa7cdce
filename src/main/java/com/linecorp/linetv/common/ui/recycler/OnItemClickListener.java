package com.linecorp.linetv.common.ui.recycler;

import com.linecorp.linetv.common.ui.group.item.SingleItem;

public interface OnItemClickListener {
    void onItemClick(SingleItem item, int position);
}
