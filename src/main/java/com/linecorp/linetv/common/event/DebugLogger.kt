package com.linecorp.linetv.common.event

import com.cyvevik.log.NeloLog
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.InstanceIdResult
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.common.log.LineLog
import com.linecorp.linetv.common.util.PolicyPreferences

internal object DebugLogger {
    /**
     * Whether the push flow's debug lines also go to the remote log (and the token checks that only
     * feed it run). Off unless switched on.
     */
    @Volatile
    var enabled = false

    fun isEnabled(): Boolean = enabled

    /** Writes the line to logcat, and to the remote log while enabled. */
    fun log(message: String) {
        LineLog.debug(getTag(), message)
        if (enabled) {
            NeloLog.putCustomMessageOrDash(getTag(), message, null)
        }
    }

    /**
     * Completion callback for an instance-id request that compares the returned token with
     * expectedToken.
     */
    class InstanceIdListener(private val expectedToken:String) : OnCompleteListener<InstanceIdResult> {
        override fun onComplete(task: Task<InstanceIdResult>) {
            // A failed task has no result, so returning here keeps task.result!! from running on
            // failure.
            if (!task.isSuccessful) {
                LineLog.releaseError(getTag(), "getInstanceId failed", task.getException())
                return
            }

            // Get new Instance ID token
            val pushToken: String = task.result!!.token
            // An unchanged token does nothing; the stored "PUSH_TOKEN" value is only read into the
            // text passed to NeloLog.putCustomMessageOrDash.
            if (pushToken != expectedToken) {
                val lastToken = PolicyPreferences.getString(LineTvApplication.getAppContext(), "PUSH_TOKEN", null)
                NeloLog.putCustomMessageOrDash(getTag(), "new init Push Log Data token :" + pushToken + " lastToken : \n " + lastToken, null)
            }
        }
    }

    fun getTag(): String = DebugLogger::class.java.simpleName
}
