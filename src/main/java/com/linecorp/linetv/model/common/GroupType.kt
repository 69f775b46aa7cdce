/*
 * Group types read from JSON by their exact names.
 */
package com.linecorp.linetv.model.common

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue
import com.fasterxml.jackson.annotation.JsonProperty

enum class GroupType {
    @JsonProperty("EPISODE")
    EPISODE,

    @JsonProperty("PLAYLIST")
    PLAYLIST,

    @JsonProperty("RELATED")
    RELATED,

    /**
     * Unrecognized strings map here only when the Jackson mapper enables reading unknown enum
     * values as the default.
     */
    @JsonEnumDefaultValue
    UNKNOWN
}
