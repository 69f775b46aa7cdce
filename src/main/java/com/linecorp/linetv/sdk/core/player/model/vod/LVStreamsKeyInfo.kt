/*
 * Immutable triple of nullable type, name and value for one stream key.
 */
package com.linecorp.linetv.sdk.core.player.model.vod

data class LVStreamsKeyInfo constructor(val type: String?, val name: String?,
                                      val value: String?)
