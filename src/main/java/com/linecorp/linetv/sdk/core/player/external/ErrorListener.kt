/*
 * Callback, usable as a Kotlin lambda, that receives player exceptions.
 */
package com.linecorp.linetv.sdk.core.player.external

fun interface ErrorListener {
    fun onPlayerError(errorException: Exception)
}
