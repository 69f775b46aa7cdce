/*
 * Runs a full home refresh: first preparation, then app reinitialization when forced or not yet
 * initialized, then a forced content load.
 */
package com.linecorp.linetv.home

import com.linecorp.linetv.AppInitializer
import kotlinx.coroutines.runBlocking

internal class RefreshAllWork(private val viewModel: HomeContentsViewModel, private val forceAppInitializeAgain: Boolean, private val homeStartingLogContext: HomeStartingLogContext) {
    suspend fun execute() {
        // runBlocking holds this thread until preparation completes, so reinitialization and
        // loading start only after it.
        runBlocking { viewModel.refreshAllPreparation() }
        if (forceAppInitializeAgain || AppInitializer.isInitialized().value == false) {
            runBlocking { viewModel.reinitializeApp(viewModel.pip) }
        }
        viewModel.loader.loadContents(true,homeStartingLogContext.homeContentsLoadingLogContext)
    }
}
