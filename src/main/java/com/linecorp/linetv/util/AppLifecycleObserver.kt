/*
 * Ties app-wide lifecycle events to logging and session tracking. Each event is logged under one
 * tag; a start opens an APP session and a stop ends it and flushes sessions, and both of these
 * transitions also request last access. The class keeps no state of its own, so pairing sessions
 * relies on the lifecycle owner sending start before stop.
 */
package com.linecorp.linetv.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.common.logging.Logger
import com.linecorp.linetv.common.logging.session.SessionManager
import com.linecorp.linetv.common.logging.session.SessionType
import com.linecorp.linetv.network.client.access.LastAccessManager
import com.nielsen.app.sdk.g_2

class AppLifecycleObserver : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        Logger.log(TAG, "app : onCreate")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart(owner: LifecycleOwner) {
        Logger.log(TAG, "app : onStart")
        startAppSession()
        // Notify the Nielsen SDK that the app came to the foreground
        g_2.a(LineTvApplication.getAppContext())
        // Also called from onStop, so each foreground and background cycle sends two last-access
        // requests.
        requestLastAccess()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        Logger.log(TAG, "app : onResume")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        Logger.log(TAG, "app : onPause")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        Logger.log(TAG, "app : onStop")
        // The session is ended before the flush, so the flush runs after this session has been
        // closed.
        endAppSession()
        // Notify the Nielsen SDK that the app went to the background
        g_2.b(LineTvApplication.getAppContext())
        requestLastAccess()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Logger.log(TAG, "app : onDestroy")
    }

    private fun startAppSession() {
        // A new APP session is created on every start, not reused from the previous foreground
        // period.
        SessionManager.createSession(SessionType.APP)
        SessionManager.startSession(SessionType.APP)
    }

    private fun endAppSession() {
        SessionManager.endSession(SessionType.APP)
        SessionManager.flushSessions()
    }

    private fun requestLastAccess() {
        LastAccessManager.request(false)
    }

    companion object {
        private const val TAG = "AppLifecycleObserver"
    }
}
