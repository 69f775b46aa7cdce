/*
 * Immutable encoding option whose name, id and profile may each be null and have no defaults.
 */
package com.linecorp.linetv.sdk.core.player.model.vod

data class LVEncodingOptionInfo(
    val name: String?,
    val id: String?,
    val profile: String?
)
