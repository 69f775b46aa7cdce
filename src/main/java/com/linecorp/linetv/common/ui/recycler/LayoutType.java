package com.linecorp.linetv.common.ui.recycler;

public enum LayoutType {
    LINEAR,
    STAGGERED,
    GRID
}
