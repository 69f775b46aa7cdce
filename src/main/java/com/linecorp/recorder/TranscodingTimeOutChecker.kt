package com.linecorp.recorder

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import com.linecorp.errorlog.DebugConfig
import com.linecorp.recorder.exception.TranscodingTimeoutException

/**
 * Transcoding timeout checker
 */
class TranscodingTimeOutChecker {
  /** listener when specific timeout occur */
  var listener: TimeoutCheckerListener? = null

  /** timeout check thread */
  private val timeoutCheckWorkerThread = HandlerThread("TimeoutCheckerHandlerThread")
  /** handler to check timeout */
  private var handler: TimeCheckHandler? = null

  /**
   * Start check to timeout occurred when the transcoding progress is not updated for specific time
   *
   * @param timeoutMs time for considering a timeout
   */
  fun startCheckTimeout(timeoutMs: Int) {
    if (DebugConfig.enabled) Log.d(TAG, "startCheckTimeout: ")
    // Call at most once per instance: a HandlerThread cannot be started twice.
    timeoutCheckWorkerThread.start()
    // getLooper waits until the worker thread has prepared its looper, so the handler is never
    // built on a null looper.
    val looper = timeoutCheckWorkerThread.looper
    handler = TimeCheckHandler(looper, timeoutMs)
    handler?.apply {
      updatedTimeMs = System.currentTimeMillis()
      // The listener is copied into the handler only here, so reassigning listener after start
      // does not reach the handler.
      listener = this@TranscodingTimeOutChecker.listener
      requestCheckTime()
    }
  }

  /**
   * Update the transcoding progress time
   * User should call this method when transcoding is in progress
   */
  fun updateCurrentTime() {
    // Does nothing before startCheckTimeout, while handler is still null.
    handler?.updatedTimeMs = System.currentTimeMillis()
  }

  /**
   * Stop timeout check
   */
  fun stopCheckTimeout() {
    if (DebugConfig.enabled) Log.d(TAG, "stopCheckTimeout: ")
    // Each check schedules the next one, so removing the pending message ends the polling chain.
    handler?.removeMessages(CHECK_TIME_MSG)
    timeoutCheckWorkerThread.quit()
  }

  /**
   * Handler to check timeout
   */
  private class TimeCheckHandler(looper: Looper, private val timeoutMs: Int) : Handler(looper) {
    /** last transcoding progress time */
    var updatedTimeMs = System.currentTimeMillis()
    /** listener when abnormal timeout occur */
    var listener: TimeoutCheckerListener? = null

    override fun handleMessage(msg: Message?) {
      when (msg?.what) {
        CHECK_TIME_MSG -> {
          checkTimeout()
        }
        else -> {
          if (msg != null) super.handleMessage(msg)
        }
      }
    }

    /**
     * Check if the time passed from last progress update time is bigger than given timeout
     * If given timeout passed, notify the listener with an exception
     */
    private fun checkTimeout() {
      val currentTime = System.currentTimeMillis()
      if (DebugConfig.enabled)
        Log.d(TAG, "TimeCheckHandler.checkTimeout : ${currentTime - updatedTimeMs}")
      // Checks run every 1000 ms, so expiry is noticed up to about a second late. With timeoutMs
      // 5000, onError fires between 5000 and about 6000 ms after the last update.
      if (currentTime - updatedTimeMs > timeoutMs) {
        // if no progress found after timeout, raise exception
        listener?.onError(TranscodingTimeoutException("Transcoding over the $timeoutMs ms"))
      } else {
        // Only this branch reschedules, so after onError no further checks run.
        requestCheckTime()
      }
    }

    /**
     * Request next time check message
     */
    fun requestCheckTime() {
      sendEmptyMessageDelayed(CHECK_TIME_MSG, 1000L)
    }
  }

  companion object {
    /** Check transcoding progress time is greater than timeout */
    const val CHECK_TIME_MSG = 1
    /** TAG */
    const val TAG = "TRC_TimeOutChecker"
  }
}
