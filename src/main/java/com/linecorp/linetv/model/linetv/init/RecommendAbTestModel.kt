/*
 * Reads an A/B test name and group name from a JSON object. Each stays null until loadJson finds a
 * string value for it.
 */
package com.linecorp.linetv.model.linetv.init

import android.text.TextUtils
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.linecorp.linetv.model.common.JsonModel

class RecommendAbTestModel : JsonModel() {
    var abTestName: String? = null
    var abTestGroupName: String? = null

    override fun loadJson(parser: JsonParser?) {
        if (parser == null) {
            return
        }
        // The loop ends at the first END_OBJECT token.
        while (true) {
            val token = parser.nextToken()
            if (token === JsonToken.END_OBJECT) {
                break
            }
            val currentName = parser.currentName
            if (TextUtils.isEmpty(currentName)) {
                continue // do nothing
            }
            // Advances from the name to its value, so that parser.text returns the value.
            val valueToken = parser.nextToken()
            if (TextUtils.isEmpty(currentName)) {
                continue // do nothing
            }
            // A known name with a non-string value leaves its field as it was. Any other name is
            // passed over with no further token read.
            when (currentName) {
                JSON_ABTEST_NAME ->
                    if (valueToken === JsonToken.VALUE_STRING) {
                        abTestName = parser.text
                    }

                JSON_ABTEST_GROUP_NAME ->
                    if (valueToken === JsonToken.VALUE_STRING) {
                        abTestGroupName = parser.text
                    }
            }
        }
    }

    companion object {
        val JSON_ABTEST_NAME = "abTestName"
        val JSON_ABTEST_GROUP_NAME = "abTestGroupName"
    }
}
