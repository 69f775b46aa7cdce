/*
 * Holds one recommended or partly watched program, read field by field from a Jackson parser by
 * loadJson, with each known key copied only when its token has the expected type. Fields left
 * unread keep their defaults: empty strings for text and 0 for the two times. rowType never comes
 * from JSON; the requestor sets it after parsing to mark which home row the item belongs to.
 */
package com.linecorp.linetv.recommend.api

import android.text.TextUtils
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.linecorp.linetv.model.common.JsonModel
import com.linecorp.linetv.recommend.HomeRecommendManager
import java.io.IOException

class ProgramModel : JsonModel {

    companion object {
        private const val JSON_CONTENT_ID = "contentId"
        private const val JSON_CONTENT_TYPE = "contentType"
        private const val JSON_TITLE = "title"
        private const val JSON_IMAGE_URL = "imageUrl"
        private const val JSON_DESCRIPTION = "description"
        private const val JSON_WATCH_TIME = "watchTime"
        private const val JSON_RUNTIME = "runtime"
    }

    var contentId: String = ""
    var contentType: String = ""
    var title: String = ""
    var imageUrl: String = ""
    var description: String = ""
    /**
     * Set only by HomeRecommendApiRequestor after parsing (NEW_RELEASE or WATCH_HISTORY); stays
     * null for a model built any other way.
     */
    var rowType: HomeRecommendManager.HomeRecommendChannelRowType? = null
    /**
     * Filled from the JSON key watchTime, while duration is filled from runtime.
     */
    var currentTime: Int = 0
    var duration: Int = 0

    constructor()

    constructor(parser: JsonParser?) {
        loadJson(parser)
    }

    @Throws(IOException::class)
    override fun loadJson(parser: JsonParser?) {
        if (parser != null) {
            // Each pass reads one field name, steps to its value and either stores it or hands it
            // to ignoreUnknownField, until the object's END_OBJECT.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                val fieldName = parser.currentName
                if (TextUtils.isEmpty(fieldName)) continue
                val jsonToken = parser.nextToken()

                when (fieldName) {
                    JSON_CONTENT_ID ->
                        if (jsonToken == JsonToken.VALUE_STRING) {
                            contentId = parser.text
                        } else {
                            ignoreUnknownField(parser, jsonToken)
                        }
                    JSON_CONTENT_TYPE ->
                        if (jsonToken == JsonToken.VALUE_STRING) {
                            contentType = parser.text
                        } else {
                            ignoreUnknownField(parser, jsonToken)
                        }
                    JSON_TITLE ->
                        if (jsonToken == JsonToken.VALUE_STRING) {
                            title = parser.text
                        } else {
                            ignoreUnknownField(parser, jsonToken)
                        }
                    JSON_IMAGE_URL ->
                        if (jsonToken == JsonToken.VALUE_STRING) {
                            imageUrl = parser.text
                        } else {
                            ignoreUnknownField(parser, jsonToken)
                        }
                    JSON_DESCRIPTION ->
                        if (jsonToken == JsonToken.VALUE_STRING) {
                            description = parser.text
                        } else {
                            ignoreUnknownField(parser, jsonToken)
                        }
                    // Only integer tokens are accepted: "watchTime": 120 sets currentTime to 120,
                    // while 120.5 or "120" is passed to ignoreUnknownField and leaves currentTime
                    // at 0. A number outside Int range makes intValue throw.
                    JSON_WATCH_TIME ->
                        if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
                            currentTime = parser.intValue
                        } else {
                            ignoreUnknownField(parser, jsonToken)
                        }
                    JSON_RUNTIME ->
                        if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
                            duration = parser.intValue
                        } else {
                            ignoreUnknownField(parser, jsonToken)
                        }
                    else -> {
                        ignoreUnknownField(parser, jsonToken)
                    }
                }
            }
        }
    }

    /**
     * Prints currentTime and duration under their JSON names, watchTime and runtime, and leaves
     * out rowType.
     */
    override fun toString(): String = "{" +
            "\"contentId\" : $contentId" +
            ",\"contentType\" : $contentType" +
            ",\"title\" : $title" +
            ",\"imageUrl\" : $imageUrl" +
            ",\"description\" : $description" +
            ",\"watchTime\" : $currentTime" +
            ",\"runtime\" : $duration" +
            "}"
}
