/*
 * Delegates loading the default app config to AppInitializer, passing the performance log context.
 */
package com.linecorp.linetv.home

import com.linecorp.linetv.AppInitializer

internal suspend fun loadAppDefaultConfig(
    appInitializeLogContext: AppInitializePerformanceLogContext
) {
    AppInitializer.loadDefaultConfig(appInitializeLogContext)
}
