/*
 * Fills a thumbnail URL template and an integer type list from one JSON object, parsing as soon as
 * it is built. Each field name is matched against the companion keys, and a value is stored only
 * when its token has the expected kind; anything else goes to skipField.
 */
package com.linecorp.linetv.clip.response

import android.text.TextUtils
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.linecorp.linetv.model.JsonModel
import java.io.IOException

class OliveThumbnailModel(parser:JsonParser) : JsonModel() {
    var urlTemplate:String? = null
    var types:Array<Int>? = null

    init {
        this.parse(parser)
    }

    @Throws(IOException::class)
    override fun parse(parser: JsonParser?) {
        if (parser != null) {
            var nextToken: JsonToken?
            var currentName: String?
            while (parser!!.nextToken() != JsonToken.END_OBJECT) {
                currentName = parser!!.getCurrentName()
                // Tokens that carry no field name, such as an opening brace, are stepped over.
                if (TextUtils.isEmpty(currentName)) continue
                nextToken = parser!!.nextToken()

                // A repeated key overwrites the earlier value. A key whose token kind doesn't
                // match falls through to skipField and leaves the field unchanged.
                if (urlTemplateKey == currentName) {
                    if (nextToken === JsonToken.VALUE_STRING) {
                        urlTemplate = parser!!.getText()
                        continue
                    }
                } else if (typesKey == currentName) {
                    if (nextToken === JsonToken.START_ARRAY) {
                        // Each element is read as text and turned into an Int, so [1, "2"] gives
                        // [1, 2].
                        val list = handleArray(parser!!) { it.toInt() }
                        types = list.toTypedArray()
                        continue
                    }
                }
                skipField(parser, nextToken)
            }
        }
    }
    @Throws(IOException::class)
    private fun <T> handleArray(parser: JsonParser, typeConverter: (valueAsString: String) -> T): List<T> {
        val list = mutableListOf<T>()
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            val text = parser.valueAsString
            list.add(typeConverter(text))
        }
        return list
    }

    /**
     * Only urlTemplate is printed; types is left out.
     */
    override fun toString(): String {
        var logString = "{ $urlTemplateKey: "
        logString += "$urlTemplate }"
        return logString
    }

    companion object {
        private var urlTemplateKey = "urlTemplate"
        private var typesKey = "types"

        @JvmStatic
        @Throws(IOException::class)
        fun skipField(parser: JsonParser?, jsonToken: JsonToken?) {
            JsonModel.parseValue(parser, jsonToken)
        }
    }
}
