/*
 * Describes one playable source with its size, encoding, bitrate, template and DRM details; only
 * width and height lack defaults.
 */
package com.linecorp.linetv.sdk.core.player.model.list

import com.linecorp.linetv.sdk.core.player.model.template.LVHlsTemplateInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVBitrateInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVDRMInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVEncodingOptionInfo

data class LVPlayListInfo(
        var id: String? = null,
    var duration: Double? = 0.0,
    var width: Int,
    var height: Int,
    var encodingOption: LVEncodingOptionInfo? = null,
    var bitrate: LVBitrateInfo? = null,
    var source: String? = null,
    var template: LVHlsTemplateInfo? = null,
    var drm: LVDRMInfo? = null,
    var size: Int? = null
) {
    /**
     * Builds an entry from a source alone: width and height become 0, duration 0.0, and size keeps
     * its default null.
     */
    constructor(source: String?) : this(null, 0.0, 0, 0, null, null, source, null, null)
}
