/*
 * Immutable DRM settings; type and contentId are required, while certificationUrl, licenseUrl and
 * source may be null.
 */
package com.linecorp.linetv.sdk.core.player.model.vod

data class LVDRMInfo(
    val type: String,
    val contentId: String,
    val certificationUrl: String?,
    val licenseUrl: String?,
    val source: String?
)
