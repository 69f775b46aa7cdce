/*
 * Reads the ladmAds array of one JSON object into a list of LADmListItemModel items and passes
 * every other field to skipField. Nothing parses at construction, so parse must be called before
 * ladmAds holds anything.
 */
package com.linecorp.linetv.clipmodel

import android.text.TextUtils
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.linecorp.linetv.model.JsonModel
import com.linecorp.linetv.model.JsonModelList
import java.io.IOException

class LADmListModel : JsonModel() {
    var ladmAds: JsonModelList<LADmListItemModel>? = null

    @Throws(IOException::class)
    override fun parse(parser: JsonParser?) {
        if (parser != null) {
            var nextToken: JsonToken?
            var currentName: String?
            while (parser!!.nextToken() != JsonToken.END_OBJECT) {
                currentName = parser!!.getCurrentName()
                if (TextUtils.isEmpty(currentName)) {
                    continue
                }
                nextToken = parser!!.nextToken()

                // Both the name and a START_ARRAY token must match. A ladmAds value of another
                // kind goes to skipField, and the field stays null.
                if (ladmAdsKey == currentName && nextToken === JsonToken.START_ARRAY) {
                    ladmAds = JsonModelList(parser, LADmListItemModel::class.java)
                    continue
                }

                skipField(parser, nextToken)
            }
        }
    }

    /**
     * Before parse fills ladmAds, this prints "{ ladmAds: null }".
     */
    override fun toString(): String {
        var logString = "{ $ladmAdsKey: "
        logString += ladmAds.toString()
        logString += " }"
        return logString
    }

    companion object {
        private var ladmAdsKey = "ladmAds"

        @JvmStatic
        @Throws(IOException::class)
        fun skipField(parser: JsonParser?, jsonToken: JsonToken?) {
            JsonModel.parseValue(parser, jsonToken)
        }

    }
}
