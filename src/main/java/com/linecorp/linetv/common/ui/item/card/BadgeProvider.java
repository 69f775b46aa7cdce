/*
 * Observable view model that supplies the item badge a card shows.
 */
package com.linecorp.linetv.common.ui.item.card;

import androidx.databinding.Observable;

import com.linecorp.linetv.common.ui.item.BadgeType;

interface BadgeProvider extends Observable {
    BadgeType.ItemBadges.ItemBadge getBadge();
}
