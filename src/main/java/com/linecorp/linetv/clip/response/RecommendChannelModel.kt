/*
 * Reads one recommended-channel JSON object from a Jackson streaming parser into the inherited
 * channel fields plus a recommendation score and stats type. The parse loop steps field by field
 * until END_OBJECT, matches each field name, and stores the value only when its token has the
 * expected type. Any other field or value type goes to the inherited parseValue. Nested handlers
 * such as ChannelInfo2 and parseValue must consume their whole value, because the loop stops at
 * the first END_OBJECT it meets. Two instances are equal when their channelId values match.
 */
package com.linecorp.linetv.clip.response

import android.text.TextUtils
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.linecorp.linetv.clipmodel.NavigationType
import java.io.IOException

class RecommendChannelModel : ChannelInfo() {
    /**
     * Reads the channel fields together with the recommendation fields score and recommendStatsType.
     */
    @Throws(IOException::class)
    override fun parse(parser: JsonParser?) {
        // A null parser leaves every field at its default.
        if (parser == null) {
            return
        }
        var token: JsonToken?
        var name: String?
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            // Tokens that carry no field name, such as a leading START_OBJECT, are skipped here
            // without reading a value.
            name = parser.currentName
            if (TextUtils.isEmpty(name)) {
                continue
            }
            // Advances from the field name to its value token, so the type checks below and
            // parser.text/intValue read this field's value.
            token = parser.nextToken()
            if (name == "channelName") {
                if (token == JsonToken.VALUE_STRING) {
                    channelName = parser.text
                    continue
                }
            } else if (name == "channelRepresentImageUrl") {
                if (token == JsonToken.VALUE_STRING) {
                    channelRepresentImageUrl = parser.text
                    continue
                }
            } else if (name == "channelEmblem") {
                if (token == JsonToken.VALUE_STRING) {
                    channelEmblem = parser.text
                    continue
                }
            } else if (name == "info") {
                if (token == JsonToken.START_OBJECT) {
                    // ChannelInfo2 receives the parser on START_OBJECT and has to read through the
                    // matching END_OBJECT so the loop resumes at the next field name.
                    info = ChannelInfo2(parser)
                    continue
                }
            } else if (name == "representClipNo") {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    representClipNo = parser.intValue
                    continue
                }
            } else if (name == "likeItCount") {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    likeItCount = parser.intValue
                    continue
                }
            } else if (name == "navigation") {
                if (token == JsonToken.VALUE_STRING) {
                    navigation = NavigationType.parseOrDefault(parser.text)
                    continue
                }
            } else if (name == "exclusive") {
                if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                    exclusive = parser.booleanValue
                    continue
                }
            } else if (name == "new") {
                // The JSON key is "new" and it is stored in isNew.
                if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                    isNew = parser.booleanValue
                    continue
                }
            } else if (name == "channelId") {
                if (token == JsonToken.VALUE_STRING) {
                    channelId = parser.text
                    continue
                }
            } else if (name == "clipNo") {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    clipNo = parser.intValue
                    continue
                }
            } else if (name == "channelPush") {
                if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                    channelPush = parser.booleanValue
                    continue
                }
            } else if (name == "update") {
                if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                    update = parser.booleanValue
                    continue
                }
            } else if (name == "notExposure") {
                if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                    notExposure = parser.booleanValue
                    continue
                }
            } else if (name == "musicUIExposure") {
                if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                    musicUIExposure = parser.booleanValue
                    continue
                }
            } else if (name == totalCountKey) {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    totalCount = parser.intValue
                    continue
                }
            } else if (name == JSON_SCORE) {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    score = parser.intValue
                    continue
                }
            } else if (name == JSON_RECOMMEND_STATS_TYPE) {
                if (token == JsonToken.VALUE_STRING) {
                    recommendStatsType = parser.text
                    continue
                }
            }
            //skip unknown field or value of unexpected type.
            parseValue(parser, token)
        }
    }

    var score = 0
    var recommendStatsType: String? = null
    /**
     * parse never assigns timestamp, so it stays 0 unless code outside parse sets it.
     */
    var timestamp: Long = 0

    /**
     * Equality depends on channelId alone, so two models with the same channel but different
     * scores compare equal, and so do two models whose channelId is null.
     */
    override fun equals(o: Any?): Boolean {
        if (o == null) {
            return false
        }
        return if (o is RecommendChannelModel) {
            o.channelId == channelId
        } else {
            false
        }
    }

    companion object {
        /**
         * These are the JSON field names that parse matches for score and recommendStatsType.
         */
        val JSON_SCORE = "score"
        val JSON_RECOMMEND_STATS_TYPE = "recommendStatsType"
    }
}
