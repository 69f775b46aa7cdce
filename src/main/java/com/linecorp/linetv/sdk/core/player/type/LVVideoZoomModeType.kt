/*
 * Lists three zoom modes, each pairing a numeric value with a string resource for its label and a
 * lowercase display name.
 */
package com.linecorp.linetv.sdk.core.player.type

import com.linecorp.linetv.sdk.core.R

enum class LVVideoZoomModeType (val value: Int, val resId: Int, val displayName: String) {
    ORIGINAL            (0, R.string.Player_more_ratio_original, "original"),
    FIT_TO_SCREEN       (1, R.string.Player_more_ratio_fittoscreen, "fittoscreen"),
    STRETCH             (2, R.string.Player_more_ratio_stretch, "stretch")
}
