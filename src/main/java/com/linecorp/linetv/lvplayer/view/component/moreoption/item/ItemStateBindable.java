/*
 * Adds no members to Observable; MoreOptionItemView implements it alongside the others.
 */
package com.linecorp.linetv.lvplayer.view.component.moreoption.item;

import androidx.databinding.Observable;

public interface ItemStateBindable extends Observable {
}
