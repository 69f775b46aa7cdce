package com.linecorp.linetv.lvplayer.view.component.moreoption.item;

import androidx.databinding.h_2;

/**
 * Adds no members of its own; MoreOptionItemView implements it.
 */
public interface ItemTextBindable extends h_2 {
}
