/*
 * Observable view model that supplies styled Spanned text to a layout.
 */
package com.linecorp.linetv.common.ui.item.card;

import android.text.Spanned;

import androidx.databinding.Observable;

interface SpannedProvider extends Observable {
    Spanned getSpanned();
}
