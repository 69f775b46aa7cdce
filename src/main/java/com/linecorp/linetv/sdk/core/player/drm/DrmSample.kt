/*
 * Holds constant sample Widevine values: scheme name, manifest and license proxy URLs, and a
 * content ID.
 */
package com.linecorp.linetv.sdk.core.player.drm

class DrmSample {
    companion object {
        const val type = "Widevine"
        const val source = "https://storage.googleapis.com/wvmedia/cenc/h264/tears/tears.mpd"
        const val drmlicenseUrl =
            "https://proxy.uat.widevine.com/proxy?video_id=HDCP_None&provider=widevine_test"

        const val contentId = "HDCP_None"
    }
}
