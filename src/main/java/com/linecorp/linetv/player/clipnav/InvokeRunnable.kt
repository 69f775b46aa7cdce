/*
 * Adapts a Kotlin lambda to Runnable, and each run() call invokes it once.
 */
package com.linecorp.linetv.player.clipnav

class InvokeRunnable(private val function: () -> Unit) : Runnable {

    override fun run() {
        function.invoke()
    }
}
