/*
 * Mutable data class of three optional strings, each defaulting to null.
 */
package com.linecorp.linetv.sdk.core.player.model.vod

data class LVAppListInfo (var name:String? = null, var source:String? = null, var tid:String? = null) {
}
