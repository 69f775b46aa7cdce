/*
 * Adds put helpers to JSONObject that never throw. Each overload calls put and discards any
 * JSONException, so a value org.json rejects, such as a NaN or infinite Double, leaves the key
 * unwritten instead of aborting the whole stats object.
 */
package com.linecorp.linetv.sdk.core.player.model.statistics

import org.json.JSONException
import org.json.JSONObject

fun JSONObject.putParam(name: String, param: Int) {
    try {
        put(name, param)
    } catch (ignored: JSONException) {
    }
}

fun JSONObject.putParam(name: String, param: Double) {
    try {
        put(name, param)
    } catch (ignored: JSONException) {
    }
}

fun JSONObject.putParam(name: String, param: Boolean) {
    try {
        put(name, param)
    } catch (ignored: JSONException) {
    }
}

fun JSONObject.putParam(name: String, param: Long) {
    try {
        put(name, param)
    } catch (ignored: JSONException) {
    }
}

/**
 * A null string is written as an empty string, so the key still appears.
 */
fun JSONObject.putParam(name: String, param: String?) {
    try {
        put(name, param ?: "")
    } catch (ignored: JSONException) {
    }
}

fun JSONObject.putParam(name: String, param: JSONObject?) {
    try {
        put(name, param ?: JSONObject())
    } catch (ignored: JSONException) {
    }
}

/**
 * Catches types the typed overloads do not match, such as JSONArray, and writes a null as an empty
 * string.
 */
fun JSONObject.putParam(name: String, param: Any?) {
    try {
        put(name, param ?: "")
    } catch (ignored: JSONException) {
    }
}
