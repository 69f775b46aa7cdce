/*
 * Observable contract for a card that supplies a badge Label.
 */
package com.linecorp.linetv.common.ui.item.card;

import androidx.databinding.Observable;

import com.linecorp.linetv.common.ui.item.BadgeType.Labels.Label;

public interface Labeled extends Observable {
    Label getLabelInfo();
}
