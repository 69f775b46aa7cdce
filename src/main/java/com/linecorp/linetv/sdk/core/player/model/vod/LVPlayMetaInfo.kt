/*
 * Immutable play metadata; apiList, playCount and pcTID must be given, while playTime and share
 * have defaults.
 */
package com.linecorp.linetv.sdk.core.player.model.vod

data class LVPlayMetaInfo(
    val apiList: ArrayList<LVAppListInfo>?,
    val playCount: String?,
    val pcTID: String?,
    val playTime: String? = null,
    val share: String? = ""
)
