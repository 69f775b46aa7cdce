/*
 * Records elapsed-realtime milestones of the home start, measured from when the instance is built.
 * markLaunch, markIsShown and markDone store the milliseconds since then in homeLaunchTime,
 * showingTIme and loadingTime. markDone first finishes the contents-loading context built with the
 * same logType.
 */
package com.linecorp.linetv.home

import android.os.SystemClock
import com.linecorp.linetv.network.client.api.LoadingPerformanceLogApiRequester

class HomeStartingLogContext(val logType: LoadingPerformanceLogApiRequester.LogType) {
    private var startMills = SystemClock.elapsedRealtime()
    var firstInProcess: Boolean = false
    var showingTIme: Long = 0
    var loadingTime: Long = 0

    var homeLaunchTime: Long = 0
    val appInitializeLogContext = AppInitializePerformanceLogContext()
    val homeContentsLoadingLogContext = HomeContenstsLoadingPerformanceLogContext(logType)

    fun markDone() {
        homeContentsLoadingLogContext.markDone()
        loadingTime = SystemClock.elapsedRealtime() - startMills
    }

    fun markLaunch() {
        homeLaunchTime = SystemClock.elapsedRealtime() - startMills
    }

    fun markIsShown() {
        showingTIme = SystemClock.elapsedRealtime() - startMills
    }
}
