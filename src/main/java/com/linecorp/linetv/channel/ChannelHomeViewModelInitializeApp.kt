/*
 * Suspending wrapper that calls AppInitializer.loadDefaultConfig with null as the first argument
 * and true as the second.
 */
package com.linecorp.linetv.channel

import com.linecorp.linetv.AppInitializer

suspend fun initializeApp() {
    AppInitializer.loadDefaultConfig(null, true)
}
