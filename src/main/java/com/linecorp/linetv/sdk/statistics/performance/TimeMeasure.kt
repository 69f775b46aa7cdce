/*
 * Keeps in-memory timing sessions in the shared timeMap, each keyed by its type name plus its
 * wall-clock start millis. createTimeMeasure opens a session and returns its key; it may instead
 * reuse or flush an older session of the same type, as that type's doOnOldType says. addPoint
 * appends named checkpoints, measured in uptime millis since the session began, and does nothing
 * until a session exists. log prints a session as JSON with per-name terms and req/recv gaps.
 * clear drops sessions by key, by type or all at once.
 */
package com.linecorp.linetv.sdk.statistics.performance

import android.os.Build
import android.os.SystemClock
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.NetworkUtil
import com.linecorp.linetv.sdk.logging.util.StoreData
import org.json.JSONArray
import org.json.JSONObject

object TimeMeasure {

    /**
     * mutableMapOf keeps insertion order, so every firstOrNull lookup by type finds the oldest
     * live session of that type.
     */
    private val timeMap: MutableMap<String, TimeMeasureData> = mutableMapOf()

        private val TAG = "TimeMeasure"


    fun createTimeMeasure(
        timeEventType: TimeMeasureType,
        vararg meta: Pair<String, String>
    ): String {

        var data: TimeMeasureData? = null


        // With NOTHING the old session stays beside the new one, and later type-based lookups
        // still return the older one.
        val oldData = timeMap.values.firstOrNull { it.timeMeasureType == timeEventType }
        oldData?.let {
            when (timeEventType.doOnOldType) {
                TimeMeasureDoOnOldType.NOTHING -> {
                }
                TimeMeasureDoOnOldType.LOG_N_CLEAR -> {
                    log(it.key)
                    clear(null, it.key)
                }
                TimeMeasureDoOnOldType.SEND_N_CLEAR -> {
                    send(it.key)
                    clear(null, it.key)
                }
                TimeMeasureDoOnOldType.MERGE -> {
                    // MERGE keeps the existing session's key, start time and points, and the new
                    // meta is merged in, overwriting entries with equal keys.
                    data = it
                }
            }
        }

        val newData = data ?: TimeMeasureData(timeEventType)

        timeMap[newData.key] = newData
        newData.meta.putAll(meta)
        return newData.key
    }

    fun findKey(
        timeMeasureType: TimeMeasureType
    ): String? {

        return timeMap.values.firstOrNull { it.timeMeasureType == timeMeasureType }?.key

    }

    fun addPoint(
        timeMeasureKey: String?,
        point: String,
        postFix: String? = null,
        vararg meta: Pair<String, String>
    ) {

        // A null key, such as findKey returns when no session of the type exists, makes the call a
        // no-op; an unknown key is ignored too.
        timeMeasureKey ?: return
        timeMap[timeMeasureKey]?.let {
            it.meta.putAll(meta)
            it.addPoints(point, postFix)
        }
    }

    fun addPoint(
        timeMeasureType: TimeMeasureType,
        point: String,
        postFix: String? = null,
        vararg meta: Pair<String, String>
    ) {


        // Targets the same oldest session that findKey returns; with no session of the type, the
        // point and meta are dropped.
        timeMap.values.firstOrNull { it.timeMeasureType == timeMeasureType }?.let {
            it.meta.putAll(meta)
            it.addPoints(point, postFix)
        }

    }


    fun log(key: String) {
        timeMap[key]?.let {
            LVAppLogManager.info(TAG, it.toJSONString(4))
        }
    }

    fun send(key: String) {
        timeMap[key]?.let {

        }
    }

    fun clear(
        timeMeasureType: TimeMeasureType? = null,
        timeMeasureKey: String? = null
    ) {
        // Both null clears everything; only a key removes that entry; only a type removes all of
        // its sessions; both given removes nothing.
        if (timeMeasureType == null && timeMeasureKey == null) {
            timeMap.clear()
        } else if (timeMeasureType == null) {
            timeMap.remove(timeMeasureKey)
        } else if (timeMeasureKey == null) {
            // filter builds a separate map, so removing from timeMap while iterating over those
            // keys is fine.
            timeMap.filter {
                it.value.timeMeasureType == timeMeasureType
            }.keys.forEach { key ->
                timeMap.remove(key)
            }

        }
    }

    fun clear() {
        clear(null, null)
    }

    fun clear(type: TimeMeasureType) {
        clear(type, null)
    }

    /**
     * One timing session; data-class equality looks only at timeMeasureType, since the other
     * fields are declared in the body.
     */
    private data class TimeMeasureData(
        val timeMeasureType: TimeMeasureType
    ) {

        val startMills = System.currentTimeMillis()
        /**
         * Uptime is the base for every point's mills; the wall-clock startMills only feeds the key
         * and the output.
         */
        val startUptimeMills = SystemClock.uptimeMillis()

        val key = "${timeMeasureType.name}_${startMills}"

        val pointsList = mutableListOf<TimeMeasurePoint>()

        val meta = mutableMapOf<String, String>()

        val gapList = mutableListOf<Pair<String, Long>>()

        /**
         * Seeds the list with a start point whose mills is the near-zero time since construction.
         */
        init {
            when (timeMeasureType.showThread) {
                true -> TimeMeasurePoint(
                    "start", mills = SystemClock.uptimeMillis() - startUptimeMills,
                    threadName = Thread.currentThread().name
                )
                false -> TimeMeasurePoint(
                    "start", mills = SystemClock.uptimeMillis() - startUptimeMills
                )
            }.let {
                pointsList.add(it)
            }

        }

        /**
         * Compares against earlier points with the same name, whatever their postFix. For example,
         * earlier points at 100 and 250 and a new one at 400 give totalTerm 300 and lastTerm 150.
         * A first occurrence keeps both terms at 0.
         */
        @JvmOverloads
        fun addPoints(
            pointName: String,
            postFix: String? = null
        ) {

            when (timeMeasureType.showThread) {
                true -> TimeMeasurePoint(
                    pointName, postFix, SystemClock.uptimeMillis() - startUptimeMills,
                    Thread.currentThread().name
                )
                false -> TimeMeasurePoint(
                    pointName, postFix, SystemClock.uptimeMillis() - startUptimeMills
                )
            }.let { tmp ->
                pointsList.filter { it.pointName == pointName }
                    .takeIf { it.isNotEmpty() }
                    ?.run {
                        tmp.totalTerm = tmp.mills - first().mills
                        tmp.lastTerm = tmp.mills - last().mills

                    }

                pointsList.add(tmp)
            }

        }

        /**
         * Rebuilds gapList from scratch by pairing each req point with the next recv point of the
         * same name, so req at 120 and recv at 470 give gap 350. An unmatched req gives gap
         * -mills, which is skipped but still adds an empty object to the array.
         */
        fun toGapList(): JSONArray {

            return JSONArray().also {
                gapList.clear()
                pointsList.forEachIndexed { index, point ->
                    if (point.postFix == "req") {
                        val json = JSONObject()

                        val nearestItem = pointsList.drop(index).firstOrNull() {
                            point.pointName == it.pointName && it.postFix == "recv"
                        }

                        var gap = (nearestItem?.mills ?: 0L) - (point.mills)

                        if (gap > 0) {
                            json.put("name", point.pointName)
                            json.put("timeGap", gap)
                            gapList.add(Pair(point.pointName, (gap)))
                        }

                        it.put(json)
                    }
                }
            }

        }

        /**
         * Location is forced to SDK, replacing any meta entry of that name, and points are named
         * name_postFix; terms of 0 are omitted as unset.
         */
        fun toJSON(): JSONObject {

            return JSONObject().also { json ->
                json.put("startMills", startMills)
                JSONObject().apply {
                    meta.forEach {
                        put(it.key, it.value)
                    }
                    put("location", "SDK")
                }.let {
                    json.put("meta", it)
                }

                JSONArray().also { array ->
                    pointsList.forEach { point ->
                        JSONObject().also { pointJson ->
                            pointJson.put("name", "${point.pointName}${point.postFix?.let { "_$it" } ?: ""}")
                            pointJson.put("mills", point.mills)
                            if (point.totalTerm > 0)
                                pointJson.put("totalTerm", point.totalTerm)
                            if (point.lastTerm > 0)
                                pointJson.put("lastTerm", point.lastTerm)
                            when (timeMeasureType.showThread) {
                                true -> pointJson.put("thread", point.threadName)
                                false -> {}
                            }
                        }.let {
                            array.put(it)
                        }
                    }
                }.let {
                    json.put("points", it)
                }

                // Calling toGapList here also refreshes gapList, which toMedianAverageJSONObject
                // reads.
                json.put("gaps", toGapList())

            }
        }

        /**
         * Output looks like "TIMEMACHINE_THUMB - {...}"; a null indent gives compact JSON.
         */
        fun toJSONString(indentSpace: Int? = null): String {

            val json = toJSON()

            return buildString {
                append(timeMeasureType.name)
                append(" - ")
                append(if (indentSpace != null) json.toString(indentSpace) else json.toString())
            }
        }

        /**
         * Uses the gaps from the last toGapList run. The median is Long arithmetic:
         * [100,250,300,400] gives (250+300)/2 = 275 and [100,250,300] gives 250, while avg stays a
         * Double.
         */
        fun toMedianAverageJSONObject(): JSONObject? {
            if (gapList.isNotEmpty()) {
                val list = gapList.map { it.second }.sorted()
                val average = list.average()

                val median = if (list.size % 2 == 0)
                    (list.get(list.size / 2 - 1) + list.get(list.size / 2)) / 2
                else
                    list.get(list.size / 2)
                return JSONObject().also { json ->
                    meta.forEach {
                        json.put(it.key, it.value)
                    }
                    json.put("location", "SDK")
                    json.put("timemeasure", timeMeasureType.name)
                    json.put("d",Build.MODEL)
                    json.put("os","aos")
                    json.put("osv",Build.VERSION.RELEASE?:"")

                    // A failure in the carrier or network lookup drops only the fields not yet
                    // written; the rest of the object is still built.
                    try {
                        json.put("c",StoreData.getCarrier())
                        json.put("nt", when {
                            NetworkUtil.isWifiConnected() -> "wifi"
                            NetworkUtil.isMobileConnected() -> "cellular"
                            NetworkUtil.isWireConnected() -> "ethernet"
                            else -> "unknown"

                        })
                    }catch (e:Throwable){

                        e.printStackTrace()
                    }
                    json.put("prjv","1.0.4.1")

                    json.put("avg", average)
                    json.put("median", median)
                }
            } else {
                // gaplist 가 없으면, 직접 생성 해본다.
                toGapList()
                // Recurses at most once, because the retry runs only when the rebuilt gapList is
                // non-empty and so takes the first branch.
                return if (gapList.isNotEmpty()) {
                    return toMedianAverageJSONObject()
                } else {
                    return null
                }
            }
        }
    }

    private data class TimeMeasurePoint(
        val pointName: String,
        val postFix: String? = null,
        val mills: Long,
        val threadName: String? = null
    ) {
        /**
         * Zero means no earlier point of the same name existed.
         */
        var lastTerm: Long = 0

        var totalTerm: Long = 0

    }
}
