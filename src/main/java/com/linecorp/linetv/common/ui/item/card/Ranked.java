package com.linecorp.linetv.common.ui.item.card;

import androidx.databinding.h_2;

/**
 * Package-private; Shareable combines it with Labeled into one contract.
 */
interface Ranked extends h_2 {
    boolean isRankVisible();
    String getTimeText();
}
