/*
 * Holds the ad flag, timings and buffering count that the adapter formats into a speed row.
 */
package com.linecorp.linetv.sdk.logging.debug.data

class DebugSpeedTrackingInfo : DeBugInfo() {
    var adExsit: Boolean = false
    var initalLoadingTime: Long = 0
    var playBufferingTime: Long = 0
    var seekingBufferingTime : Int = 0
    var playBufferingCount : Int = 0
}
