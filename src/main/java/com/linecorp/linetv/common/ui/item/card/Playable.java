package com.linecorp.linetv.common.ui.item.card;

import android.text.Spanned;

import androidx.databinding.h_2;

interface Playable extends h_2 {
    /**
     * Spanned rather than String so text styling spans reach the view.
     */
    Spanned getSpannedText();
}
