/*
 * Describes one item shown in a home row: its badge, content type, ids, images and timing numbers,
 * each nullable until filled from JSON. Each enum constant binds to the same upper-case JSON
 * string through its JsonProperty name.
 */
package com.linecorp.linetv.model.linetv.home

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue
import com.fasterxml.jackson.annotation.JsonProperty
import com.linecorp.linetv.R

class HomeItemModel {
    /**
     * Each badge carries the drawable resource to show, while NONE and UNKNOWN carry 0 in place of
     * a drawable id.
     */
    enum class Badge(val badgeDrawableId: Int) {
        @JsonProperty("EXCLUSIVE")
        EXCLUSIVE(R.drawable.badge_exclusive),

        @JsonProperty("LIVE")
        LIVE(R.drawable.badge_live),

        @JsonProperty("UPCOMING")
        UPCOMING(R.drawable.badge_upcoming),

        @JsonProperty("NEW")
        NEW(R.drawable.badge_new),

        @JsonProperty("UPDATED")
        UPDATED(R.drawable.badge_updated),

        @JsonProperty("NONE")
        NONE(0),

        /**
         * Jackson maps an unlisted string to this constant only when its
         * read-unknown-enum-values-using-default-value feature is enabled.
         */
        @JsonEnumDefaultValue
        UNKNOWN(0),
    }

    enum class ContentType {
        @JsonProperty("CLIP")
        CLIP,

        @JsonProperty("EPISODE")
        EPISODE,

        @JsonProperty("CHANNEL")
        CHANNEL,

        @JsonProperty("PLAYLIST")
        PLAYLIST,

        @JsonProperty("LIVE")
        LIVE,

        @JsonEnumDefaultValue
        UNKNOWN,
    }

    var badge: Badge? = null
    var title: String? = null
    var clipTitle: String? = null
    var description: String? = null
    var contentType: ContentType? = null
    var contentId: String? = null
    var imageUrl: String? = null
    var coverImageUrl: String? = null
    var runtime: Int? = null
    var watchTime: Int? = null
    var seasonNo: Int? = null
    var episodeNo: Int? = null
}
