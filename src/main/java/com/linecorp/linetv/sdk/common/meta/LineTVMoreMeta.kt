/*
 * Holds one option entry built from a required type, an optional URL and a name, plus mutable
 * fields filled in by entry kind, such as subtitle language, quality encoding, size, playback
 * speed or zoom.
 */
package com.linecorp.linetv.sdk.common.meta

import java.util.Locale

class LineTVMoreMeta(// type
        val moreType: String,
        // URL (더보기 등) span 이면
        val url: String?,
        // name
        val name: String) {

    // 자막 여부 일때 사용하는 자막 타입 언어 코드
    var languageCode: String? = null

    var locale: Locale? = null

    // 자막 여부 일때 사용하는 자막 타입 표시 이름
    var displayName: String? = null

    var qualityEncodingOptionName: String? = null
    var isAutoQuality: Boolean = false

    /**
     * Numeric fields start at zero until a caller assigns them.
     */
    var bandwidth: Int = 0

    var profile: String? = null

    var width: Int = 0
    var height: Int = 0

    var playbackSpeed: Float = 0.toFloat()

    var zoomIndex: Int = 0

    /**
     * Only the first three values get their own lines; from name onward the fields run on,
     * separated by single spaces.
     */
    override fun toString(): String {
        return "\nmoreType = $moreType\n" +
                "url = $url\n" +
                "name = $name" +
                " languageCode = $languageCode" +
                " locale = $locale" +
                " displayName = $displayName" +
                " qualityEncodingOptionName = $qualityEncodingOptionName" +
                " isAutoQuality = $isAutoQuality" +
                " bandwidth = $bandwidth" +
                " profile = $profile" +
                " width = $width" +
                " height = $height" +
                " playbackSpeed = $playbackSpeed" +
                " zoomIndex = $zoomIndex" +
                "\n"
    }
}
