/*
 * Treats a TranscodingCoreInfo as video when its mediaType equals 1.
 */
package com.linecorp.multimedia.transcoding.extension

internal fun TranscodingCoreInfo.isVideoType() = mediaType == 1
