/*
 * Lists what createTimeMeasure does with an existing session of the same type.
 */
package com.linecorp.linetv.sdk.statistics.performance

enum class TimeMeasureDoOnOldType {
    NOTHING,
    MERGE,
    LOG_N_CLEAR,
    SEND_N_CLEAR
}
