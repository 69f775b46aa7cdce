package com.linecorp.linetv.common.ui.item.card;

import androidx.databinding.h_2;

/**
 * Marker interface that declares no members beyond those of h_2.
 */
interface Countable extends h_2 {}
