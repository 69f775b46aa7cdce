/*
 * DRM key and session callbacks. Each has an empty default, so implementers override only what
 * they need.
 */
package com.linecorp.linetv.sdk.core.player.external

interface LVDrmEventListener {
    fun onDrmKeysLoaded(){}
    fun onDrmKeysRestored(){}
    fun onDrmKeysRemoved(){}
    fun onDrmSessionManagerError(e: Exception?){}
    fun onDrmSessionAcquired(){}
    fun onDrmRelease(){}
    fun onDrmSessionReleased(){}
}
