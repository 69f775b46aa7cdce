/*
 * Immutable record of a stream's type, source, key entry and HLS template, all nullable.
 */
package com.linecorp.linetv.sdk.core.player.model.vod

import com.linecorp.linetv.sdk.core.player.model.template.LVHlsTemplateInfo

data class LVStreamInfo constructor(val type: String?, val source: String?, val streamKeyModel: LVStreamsKeyInfo?, val hlstemplateInfo: LVHlsTemplateInfo?)
