package com.linecorp.linetv.common.ui.recycler;

public enum ItemViewType {
    SINGLE_ITEM_TYPE,
    GROUP_ITEM_TYPE;
}
