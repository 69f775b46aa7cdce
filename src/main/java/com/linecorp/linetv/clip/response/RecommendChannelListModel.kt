/*
 * Reads a recommended-channel list from one JSON object at construction: a score-display flag, a
 * timestamp and a list of channel models. Fields that are missing or carry the wrong token kind
 * keep their defaults of false, 0 and null, and their values go to skipField.
 */
package com.linecorp.linetv.clip.response

import android.text.TextUtils
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.linecorp.linetv.model.JsonModel
import com.linecorp.linetv.model.JsonModelList
import java.io.IOException

class RecommendChannelListModel(parser:JsonParser?) : JsonModel() {
    var displayScore = false
    var timestamp = 0L
    var channelList: JsonModelList<RecommendChannelModel>? = null


    init {
        // With a null parser, parse does nothing and the defaults stay.
        this.parse(parser)
    }

    @Throws(IOException::class)
    override fun parse(parser: JsonParser?) {
        if (parser != null) {
            var nextToken: JsonToken?
            var currentName: String?
            while (parser!!.nextToken() != JsonToken.END_OBJECT) {
                currentName = parser!!.getCurrentName()
                if (TextUtils.isEmpty(currentName)) continue
                nextToken = parser!!.nextToken()

                if (displayScoreKey == currentName) {
                    if (nextToken === JsonToken.VALUE_TRUE || nextToken === JsonToken.VALUE_FALSE) {
                        displayScore = parser!!.getBooleanValue()
                        continue
                    }
                } else if (timestampKey == currentName) {
                    // Only integer tokens are read, so a timestamp sent as 1.5 is skipped and
                    // stays 0.
                    if (nextToken === JsonToken.VALUE_NUMBER_INT) {
                        timestamp = parser!!.getLongValue()
                        continue
                    }
                } else if (channelListKey == currentName) {
                    if (nextToken === JsonToken.START_ARRAY) {
                        // Hands the parser, positioned on the array's opening token, to
                        // JsonModelList with RecommendChannelModel as the item class.
                        channelList = JsonModelList(parser!!, RecommendChannelModel::class.java)
                        continue
                    }
                }
                // Reached for unknown names and for known names with an unexpected token kind; the
                // value and its token go to JsonModel.parseValue.
                skipField(parser, nextToken)
            }
        }
    }

    companion object {

        private var displayScoreKey = "displayScore"
        private var timestampKey = "timestamp"
        private var channelListKey = "channelList"

        @JvmStatic
        @Throws(IOException::class)
        fun skipField(parser: JsonParser?, jsonToken: JsonToken?) {
            JsonModel.parseValue(parser, jsonToken)
        }
    }


}
