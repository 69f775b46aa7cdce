/*
 * Holds the server type, IP and network type that the adapter shows on network rows.
 */
package com.linecorp.linetv.sdk.logging.debug.data

class DebugNetworkInfo : DeBugInfo() {
    var connectServerType: String? = null
    var connectIp : String? = null
    var networkType : String? = null
}
