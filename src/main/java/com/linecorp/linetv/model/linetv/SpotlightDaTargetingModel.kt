/*
 * Reads a flat JSON object of five optional string fields into nullable properties during
 * construction, through an init block that calls loadJson. loadJson keeps string values found
 * under the expected names and hands every other entry to ignoreUnknownField. TargetingKeys and
 * the *Value accessors expose the same five fields as matching key and value pairs.
 */
package com.linecorp.linetv.model.linetv

import android.text.TextUtils
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.linecorp.linetv.model.common.JsonModel

class SpotlightDaTargetingModel(parser: JsonParser) : JsonModel() {

    companion object {
        val JSON_PLATFORM = "platform"
        val JSON_COUNTRY_CODE = "countryCode"
        val JSON_SERVICE_TYPE = "serviceType"
        val JSON_PLAY_ENV = "playEnv"
        val JSON_APP_VERSION = "appVersion"
    }

    var platform: String? = null
    var countryCode: String? = null
    var serviceType: String? = null
    var playEnv: String? = null
    var appVersion: String? = null

    /** The display ad's custom targeting keys, one a field, under the field's JSON name. */
    object TargetingKeys {
        @JvmStatic fun platformKey() = JSON_PLATFORM
        @JvmStatic fun countryCodeKey() = JSON_COUNTRY_CODE
        @JvmStatic fun serviceTypeKey() = JSON_SERVICE_TYPE
        @JvmStatic fun playEnvKey() = JSON_PLAY_ENV
        @JvmStatic fun appVersionKey() = JSON_APP_VERSION
    }

    fun platformValue() = platform
    fun countryCodeValue() = countryCode
    fun serviceTypeValue() = serviceType
    fun playEnvValue() = playEnv
    fun appVersionValue() = appVersion

    /**
     * load json data
     * @param parser
     */
    override fun loadJson(parser: JsonParser?) {
        // A null parser leaves all five fields null.
        if (parser == null) return

        // Each pass reads a name token and then its value, and the loop stops at the first
        // END_OBJECT it meets.
        while (parser.nextToken() !== JsonToken.END_OBJECT) {
            val currentName = parser.currentName
            // Unnamed tokens, such as a root START_OBJECT, are skipped without reading a value.
            if (TextUtils.isEmpty(currentName)) {
                continue
            }
            // advance to the value token
            val token = parser.nextToken()
            // A known name is stored only when its value is a string; a number or null under that
            // name falls through to ignoreUnknownField.
            if (JSON_PLATFORM == currentName) {
                if (token === JsonToken.VALUE_STRING) {
                    platform = parser.text
                    continue
                }
            } else if (JSON_COUNTRY_CODE == currentName) {
                if (token === JsonToken.VALUE_STRING) {
                    countryCode = parser.text
                    continue
                }
            } else if (JSON_SERVICE_TYPE == currentName) {
                if (token === JsonToken.VALUE_STRING) {
                    serviceType = parser.text
                    continue
                }
            } else if (JSON_PLAY_ENV == currentName) {
                if (token === JsonToken.VALUE_STRING) {
                    playEnv = parser.text
                    continue
                }
            } else if (JSON_APP_VERSION == currentName) {
                if (token === JsonToken.VALUE_STRING) {
                    appVersion = parser.text
                    continue
                }
            }
            ignoreUnknownField(parser, token)
        }
    }

    override fun toString(): String {
        return "{ $JSON_PLATFORM: $platform, $JSON_COUNTRY_CODE: $countryCode, $JSON_SERVICE_TYPE: $serviceType, $JSON_PLAY_ENV: $playEnv, $JSON_APP_VERSION: $appVersion }"
    }

    /**
     * This block runs after the property initializers above, so parsed values are not reset to
     * their null defaults; placed earlier, they would be.
     */
    init {
        loadJson(parser)
    }
}
