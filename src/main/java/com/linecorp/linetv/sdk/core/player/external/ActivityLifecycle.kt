/*
 * Callbacks for the host Activity's lifecycle stages, from start through destroy.
 */
package com.linecorp.linetv.sdk.core.player.external

interface ActivityLifecycle {
    fun onActivityStart()
    fun onActivityResume()
    fun onActivityPause()
    fun onActivityStop()
    fun onActivityDestroy()
}
