/*
 * Observable contract for a card that supplies its text as styled Spanned content.
 */
package com.linecorp.linetv.common.ui.item.card;

import android.text.Spanned;

import androidx.databinding.Observable;

interface Playable extends Observable {
    Spanned getSpannedText();
}
