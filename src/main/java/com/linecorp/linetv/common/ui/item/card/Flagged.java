/*
 * Observable contract for a card that reports whether it is flagged.
 */
package com.linecorp.linetv.common.ui.item.card;

import androidx.databinding.Observable;

interface Flagged extends Observable {
    boolean isFlagged();
}
