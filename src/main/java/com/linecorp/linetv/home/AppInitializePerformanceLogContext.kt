/*
 * Times app start-up steps with SystemClock.elapsedRealtime, which counts from boot and ignores
 * wall-clock changes. Each Called method stamps a start time, and the matching Done method stores
 * the elapsed time in a public field. A null field means that step's Done method never ran.
 */
package com.linecorp.linetv.home

import android.os.SystemClock

data class AppInitializePerformanceLogContext(
    var cchTime: Long? = null,
    var initTime: Long? = null,
    var connInfoTime: Long? = null,
    var abTestTime: Long? = null,
    var sequenceTime: Long? = null
) {
    /**
     * Stays -1 until start runs, so markSequeneDone must come after start.
     */
    private var startMills: Long = -1L

    /**
     * These markers start at 0, so each Done must follow its Called: CCH called at 5000 ms and
     * done at 5300 ms gives cchTime 300.
     */
    private var cchCalled = 0L
    private var connInfoCalled = 0L
    private var initCalled = 0L
    private var abTestCalled = 0L

    fun start() {
        startMills = SystemClock.elapsedRealtime()
    }
    fun markCCHCalled() {
        cchCalled = SystemClock.elapsedRealtime()
    }

    fun markCCHDone() {
        cchTime = SystemClock.elapsedRealtime() - cchCalled
    }

    fun markConnInfoCalled() {
        connInfoCalled = SystemClock.elapsedRealtime()
    }

    fun markConnInfoDone() {
        connInfoTime = SystemClock.elapsedRealtime() - connInfoCalled
    }

    fun markInitCalled() {
        initCalled = SystemClock.elapsedRealtime()
    }

    fun markInitDone() {
        initTime = SystemClock.elapsedRealtime() - initCalled
    }

    fun markABTestCalled() {
        abTestCalled = SystemClock.elapsedRealtime()
    }

    fun markABTestDone() {
        abTestTime = SystemClock.elapsedRealtime() - abTestCalled
    }

    fun markSequeneDone() {
        sequenceTime = SystemClock.elapsedRealtime() - startMills
    }
}
