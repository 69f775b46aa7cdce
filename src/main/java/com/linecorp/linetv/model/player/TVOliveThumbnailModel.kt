/*
 * Reads a Jackson JSON object field by field, keeping a string urlTemplate and an integer array
 * types and handing every other field to ignoreUnknownField. loadJson drives the token loop and
 * passes array values to handleArray, which converts each element with a lambda supplied by the
 * caller.
 */
package com.linecorp.linetv.model.player

import android.text.TextUtils
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.linecorp.linetv.model.common.JsonModel

class TVOliveThumbnailModel(parser: JsonParser) : JsonModel() {
    init {
        loadJson(parser)
    }

    var urlTemplate: String? = null
    var types: Array<Int>? = null

    companion object {
        protected val JSON_URL_TEMPLATE = "urlTemplate"
        protected val JSON_TYPES = "types"
    }

    override fun loadJson(parser: JsonParser?) {
        val parser = parser ?: return
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName

            // Tokens with no name, such as the opening START_OBJECT, are skipped before the parser
            // advances to a value.
            if (TextUtils.isEmpty(fieldName))
                continue

            val valueToken = parser.nextToken()

            if (JSON_URL_TEMPLATE == fieldName) {
                if (valueToken == JsonToken.VALUE_STRING) {
                    urlTemplate = parser.text
                    continue
                }
            } else if (JSON_TYPES == fieldName) {
                if(valueToken == JsonToken.START_ARRAY) {
                    types = handleArray(parser){ it.toInt() }.toTypedArray()
                    continue
                }
            }
            // This is also reached when a known key has the wrong token type, e.g. types given as
            // a string, so that value is skipped rather than stored.
            ignoreUnknownField(parser, valueToken)
        }
    }

    private fun <T>handleArray(parser: JsonParser, typeConverter: (String) -> T): List<T> {
        val list = ArrayList<T>()
        while(parser.nextToken() != JsonToken.END_ARRAY) {
            // Each element is read as text and then converted, so for types a non-numeric element
            // like "a" makes toInt throw NumberFormatException.
            val stringValue = parser.valueAsString
            list.add(typeConverter.invoke(stringValue))
        }
        return list
    }

    override fun toString(): String {
        return "{ " +
                "$JSON_URL_TEMPLATE: " + urlTemplate +
                " }"
    }
}
