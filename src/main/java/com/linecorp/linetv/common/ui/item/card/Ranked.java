/*
 * Observable contract for a card that may show a rank and supplies a time text.
 */
package com.linecorp.linetv.common.ui.item.card;

import androidx.databinding.Observable;

interface Ranked extends Observable {
    boolean isRankVisible();
    String getTimeText();
}
