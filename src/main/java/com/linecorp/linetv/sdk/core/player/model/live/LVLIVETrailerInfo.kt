/*
 * Holds a live trailer's number, title and thumbnail URL, each with a default.
 */
package com.linecorp.linetv.sdk.core.player.model.live

data class LVLIVETrailerInfo(
    var trailerNo: Int = 0,
    var title: String? = null,
    var thumbnailImageUrl: String? = null
)
