package com.linecorp.linetv.common.ui.item.card;

import androidx.databinding.Observable;

/**
 * Marker interface that declares no members beyond those of Observable.
 */
interface Countable extends Observable {}
