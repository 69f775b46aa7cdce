/*
 * Pairs a clip number with a runtime; both are nullable but start at zero.
 */
package com.linecorp.linetv.model.linetv.channel

class ChannelHomeClipRuntimes {
    var clipNo: Long? = 0L
    var runtime: Int? = 0
}
