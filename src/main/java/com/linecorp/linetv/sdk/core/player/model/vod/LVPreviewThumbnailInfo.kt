/*
 * Immutable thumbnail preview settings; the URL must be given, and the four size and count fields
 * default to 0 but accept null.
 */
package com.linecorp.linetv.sdk.core.player.model.vod

data class LVPreviewThumbnailInfo(
    val previewThumbnailUrl: String?,
    val thumbnailWidth: Int? = 0,
    val thumbnailHeight: Int? = 0,
    val thumbnailCount: Int? = 0,
    val panelWidth: Int? = 0
)
