/*
 * Holds one home recommendation section, a title and a list of ProgramModel items, filled by
 * streaming through a Jackson parser one field at a time.
 */
package com.linecorp.linetv.recommend.api

import android.text.TextUtils
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.linecorp.linetv.model.common.JsonModel
import com.linecorp.linetv.model.common.JsonModelList
import java.io.IOException

class HomeRecommendModel : JsonModel {

    companion object {
        private const val JSON_TITLE = "title"
        private const val JSON_ITEMS = "items"
    }

    var title: String = ""
    var items: JsonModelList<ProgramModel>? = null

    constructor()

    constructor(parser: JsonParser?) {
        loadJson(parser)
    }

    /**
     * Expects the parser to be just before this object's first field; each pass reads a field
     * name, steps to its value and consumes it, until the closing END_OBJECT.
     */
    @Throws(IOException::class)
    override fun loadJson(parser: JsonParser?) {
        if (parser != null) {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                val fieldName = parser.currentName
                // Tokens without a name are skipped without advancing to a value.
                if (TextUtils.isEmpty(fieldName)) continue
                val jsonToken = parser.nextToken()

                when (fieldName) {
                    JSON_TITLE ->
                        if (jsonToken == JsonToken.VALUE_STRING) {
                            title = parser.text
                        } else {
                            ignoreUnknownField(parser, jsonToken)
                        }
                    // The item list is read only when the value is an array; any other type is
                    // passed to ignoreUnknownField and items stays null.
                    JSON_ITEMS ->
                        if (jsonToken == JsonToken.START_ARRAY)
                            items = JsonModelList(parser, ProgramModel::class.java)
                        else {
                            ignoreUnknownField(parser, jsonToken)
                        }
                    else -> {
                        ignoreUnknownField(parser, jsonToken)
                    }
                }
            }
        }
    }

    override fun toString(): String = "{" +
            "\"title\" : $title" +
            ",\"items\" : $items" +
            "}"
}
