package com.linecorp.linetv.sdk.statistics.performance

/**
 * Each type sets thread-name recording and how an existing entry is handled.
 */
enum class TimeMeasureType(
    val showThread: Boolean,
    val doOnOldType : TimeMeasureDoOnOldType
) {

    // Timemachine Thumbnail 그리는 시간 측정
    TIMEMACHINE_THUMB(true,TimeMeasureDoOnOldType.MERGE)


}
