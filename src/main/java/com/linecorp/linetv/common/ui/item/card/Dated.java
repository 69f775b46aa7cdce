/*
 * Observable contract for a card that supplies a date text, a like point and a play count.
 */
package com.linecorp.linetv.common.ui.item.card;

import androidx.databinding.Observable;

public interface Dated extends Observable {
    String getDateText();
    Long getLikePoint();
    Long getPlayCount();
}
