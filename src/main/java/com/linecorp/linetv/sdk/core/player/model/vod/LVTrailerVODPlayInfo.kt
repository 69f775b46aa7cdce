/*
 * Trailer play info that passes the clip number and title to LVPlayInfo, with the content type
 * fixed to VOD.
 */
package com.linecorp.linetv.sdk.core.player.model.vod

import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo
import com.linecorp.linetv.sdk.core.player.type.LVType

class LVTrailerVODPlayInfo(clipNumber: Int, title: String) :
    LVPlayInfo(clipNumber, title, LVType.ContentsType.VOD) {


}
