package com.linecorp.linetv.sdk.ui.util

import android.os.Process

/**
 * Ends the app's own process when its screen goes away and the server's settings ask for it
 * (the TV home calls it from onDestroy with the conn-info "kill process" flags).
 */
class ProcessUtil {

    /**
     * Kills this process when [enabled] and either flag is set; otherwise does nothing.
     */
    fun killProcess(enabled: Boolean, lineTvKillProcess: Boolean, blackListKillProcess: Boolean) {
        if (enabled && (lineTvKillProcess || blackListKillProcess)) {
            Process.killProcess(Process.myPid())
        }
    }
}
