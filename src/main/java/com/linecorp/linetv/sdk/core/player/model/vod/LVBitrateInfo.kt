/*
 * Immutable pair of nullable video and audio Doubles, compared by value.
 */
package com.linecorp.linetv.sdk.core.player.model.vod

data class LVBitrateInfo(val video: Double?, val audio: Double?)
