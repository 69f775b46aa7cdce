package com.linecorp.linetv.common.ui.item.card;

import androidx.databinding.h_2;

public interface Dated extends h_2 {
    String getDateText();
    /**
     * Boxed Long so implementations can return null, as BaseItemView does without an item.
     */
    Long getLikePoint();
    Long getPlayCount();
}
