/*
 * Records counts and durations for loading the home contents and is passed to
 * LoadingPerformanceLogApiRequester as its log context. Each mark…Called method stores an
 * elapsedRealtime start, and the matching mark…Done method stores the elapsed milliseconds in the
 * public field. Called must come before Done. markFirstRowRecv measures from the inherited
 * startMills instead. Callers assign the count fields directly.
 */
package com.linecorp.linetv.home

import android.os.SystemClock
import com.linecorp.linetv.network.client.api.LoadingPerformanceLogApiRequester

class HomeContenstsLoadingPerformanceLogContext(
    type: LoadingPerformanceLogApiRequester.LogType,
    var layoutRowCount: Int? = null,
    var reqTagRowCount: Int? = null,
    var recvTagRowCount: Int? = null,
    var finalRowCount: Int? = null,
    var loginRequiredFiltedCount: Int? = null,
    var layoutTime: Long? = null,
    var tagsTime: Long? = null,
    var channelInfoLoadingTime: Long? = null,
    var firstRowRecvTime: Long? = null
) : LoadingPerformanceLogApiRequester.LoadingPerformanceLogContext(type) {

    /**
     * Zero means not yet marked; a Done call made before its Called call measures from zero and
     * gives the full time since boot.
     */
    private var layoutCalled = 0L
    private var tagsCalled = 0L
    private var channelInfoLoadingCalled = 0L

    fun markLayoutCalled() {
        layoutCalled = SystemClock.elapsedRealtime()
    }

    fun markLayoutDone() {
        // For example, a start at 10000 and a finish at 10350 give layoutTime = 350 ms.
        layoutTime = SystemClock.elapsedRealtime() - layoutCalled
    }

    fun markTagsCalled() {
        tagsCalled = SystemClock.elapsedRealtime()
    }

    fun markTagsDone() {
        tagsTime = SystemClock.elapsedRealtime() - tagsCalled
    }
    fun markChannelInfoCalled(){
        channelInfoLoadingCalled = SystemClock.elapsedRealtime()
    }
    fun markChannelInfoDone(){
        channelInfoLoadingTime = SystemClock.elapsedRealtime() - channelInfoLoadingCalled
    }

    fun markFirstRowRecv(){
        // Measured from the base context's startMills rather than from any start mark kept here.
        firstRowRecvTime = SystemClock.elapsedRealtime() - startMills
    }
}
