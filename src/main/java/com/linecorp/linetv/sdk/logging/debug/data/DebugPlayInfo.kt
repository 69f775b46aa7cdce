/*
 * Holds play details for the adapter. The quality-change string is shown only when streamingType
 * is "ABS".
 */
package com.linecorp.linetv.sdk.logging.debug.data

class DebugPlayInfo : DeBugInfo() {
    var playerType : String? = null
    var contentType : String? = null
    var streamingType : String? = null
    var currentQuality : String? = null
    var absQualityChangeString : String? = null
}
