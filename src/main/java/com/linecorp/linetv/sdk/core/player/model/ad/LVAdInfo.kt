/*
 * Wraps a single nullable ad URL as a value type.
 */
package com.linecorp.linetv.sdk.core.player.model.ad

data class LVAdInfo(
    val adUrl: String?
)
