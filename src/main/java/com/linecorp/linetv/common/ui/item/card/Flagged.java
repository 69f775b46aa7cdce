package com.linecorp.linetv.common.ui.item.card;

import androidx.databinding.h_2;

/**
 * Package-private, so only types in this same package can implement it.
 */
interface Flagged extends h_2 {
    boolean isFlagged();
}
