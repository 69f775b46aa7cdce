/*
 * Holds ad-targeting values for the user, read from a JSON object with a hand-written streaming
 * parser. The parser constructor reads at once. The empty one leaves every field null until
 * loadJson is called. toString prints all four values.
 */
package com.linecorp.linetv.model.linetv.init

import android.text.TextUtils
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.linecorp.linetv.model.common.JsonModel

class AdvertiseUserTargetingModel : JsonModel {
    constructor()
    constructor(parser: JsonParser?) {
        loadJson(parser)
    }

    var demo: String? = null
    var r: String? = null
    var abTestGroup: String? = null
    var client: String? = null

    /**
     * A null parser leaves the fields unchanged. Otherwise tokens are pulled until the first
     * END_OBJECT, which ends the read.
     */
    override fun loadJson(parser: JsonParser?) {
        if (parser == null) {
            return
        }

        var token: JsonToken?

        while (true) {
            token = parser.nextToken()
            if (token === JsonToken.END_OBJECT) {
                break
            }

            val currentName = parser.currentName
            // A token with no name is passed over without reading a value for it.
            if (TextUtils.isEmpty(currentName)) {
                // do nothing
                continue
            }

            // Moves from the field name onto its value, so that parser.text below returns the
            // value rather than the name.
            token = parser.nextToken()
            if (JSON_DEMO == currentName) {
                if (token === JsonToken.VALUE_STRING) {
                    demo = parser.text
                    continue
                }
            } else if (JSON_R == currentName) {
                if (token === JsonToken.VALUE_STRING) {
                    r = parser.text
                    continue
                }
            } else if (JSON_AB_TEST_GROUP == currentName) {
                if (token === JsonToken.VALUE_STRING) {
                    abTestGroup = parser.text
                    continue
                }
            } else if (JSON_CLIENT == currentName) {
                if (token === JsonToken.VALUE_STRING) {
                    client = parser.text
                    continue
                }
            }
            // unknown fields and known fields with a non-string value are skipped
            ignoreUnknownField(parser, token)
        }
    }

    /**
     * Null fields print as the text null. For example, with only demo set to a, the result is {
     * demo: a, r: null, abTestGroup: null, client: null }.
     */
    override fun toString(): String {
        return "{ "
            .plus(JSON_DEMO).plus(": ").plus(demo)
            .plus(", ")
            .plus(JSON_R).plus(": ").plus(r)
            .plus(", ")
            .plus(JSON_AB_TEST_GROUP).plus(": ").plus(abTestGroup)
            .plus(", ")
            .plus(JSON_CLIENT).plus(": ").plus(client)
            .plus(" }")
    }

    /**
     * These keys serve both as the JSON field names in loadJson and as the labels in toString.
     */
    companion object {
        val JSON_DEMO = "demo"
        val JSON_R = "r"
        val JSON_AB_TEST_GROUP = "abTestGroup"
        val JSON_CLIENT = "client"
    }
}
