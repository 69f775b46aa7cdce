package com.linecorp.linetv.sdk.ui.util

import android.os.Process

/**
 * Ends the app's process when a screen that closes the app asks for it and the server's
 * connection settings say the process is to be killed on exit.
 */
class ProcessUtil {
    fun killProcess(isFinishing: Boolean, lineTVKillProcess: Boolean, blackListKillProcess: Boolean) {
        if (isFinishing && (lineTVKillProcess || blackListKillProcess)) {
            Process.killProcess(Process.myPid())
        }
    }
}
