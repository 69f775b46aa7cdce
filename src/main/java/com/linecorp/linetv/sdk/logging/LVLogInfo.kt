/*
 * Holds a log tag and a sequential id for one logged operation. It can also keep child entries
 * keyed by request tag. Ids come from a counter in the companion object, so they are shared across
 * all instances and count up in order of construction.
 */
package com.linecorp.linetv.sdk.logging

class LVLogInfo {

    private val mLogInfoMap: MutableMap<String, LVLogInfo> = mutableMapOf()

    companion object {
        private var uniqueIdCounter  : Int = 0
        private fun getUniqueId() : Int {
            // Post-increment, so the first instance gets `"[id_0]"`, the next `"[id_1]"`, and so
            // on.
            return uniqueIdCounter++
        }

        val API_LOG_TAG_PREFIX: String = "API_"
        val API_LOG_ID_PREFIX: String = "[id_"
        val API_LOG_ID_POSTFIX: String = "]"
        val API_LOG_REQ_PREFIX: String = " URL: "
        val API_LOG_RES_PREFIX_SUCCESS: String = "[S]"
        val API_LOG_RES_PREFIX_FAIL: String = "[F]"
        val API_LOG_RES_PREFIX_CANCEL: String = "[C]"
    }

    var tag: String = ""
    var id: String = ""

    constructor(tagName: String) {
        // For example, `LVLogInfo("Video")` gets the tag `"API_Video"` and the next id, such as
        // `"[id_2]"`.
        tag = API_LOG_TAG_PREFIX + tagName
        id = API_LOG_ID_PREFIX + getUniqueId() + API_LOG_ID_POSTFIX
    }

    constructor(tagPrefix: String, tagName: String) {
        // Unlike the one-argument constructor, this one adds no `"API_"` prefix, so the caller's
        // prefix is used exactly as given.
        tag = tagPrefix + tagName
        id = API_LOG_ID_PREFIX + getUniqueId() + API_LOG_ID_POSTFIX
    }

    fun addLogInfo(requestTag: String, logInfo: LVLogInfo) {
        // Adding a request tag that already exists replaces its earlier entry.
        mLogInfoMap[requestTag] = logInfo
    }
    fun getLogInfoTag(requestTag: String): LVLogInfo? {
        return mLogInfoMap[requestTag]
    }
    fun removeLogInfo(requestTag: String): LVLogInfo? {
        // Returns null when nothing is stored under that request tag.
        return mLogInfoMap.remove(requestTag)
    }
}
