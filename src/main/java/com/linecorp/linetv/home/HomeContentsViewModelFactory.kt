package com.linecorp.linetv.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.linecorp.linetv.network.client.api.LoadingPerformanceLogApiRequester

/**
 * Enum singleton: the loader and log context persist across create calls, so splash and home can
 * share them.
 */
enum class HomeContentsViewModelFactory : ViewModelProvider.Factory {
    INSTANCE;

    private var homeContentsLoader: HomeContentsLoader? = null
    private var logContext: HomeStartingLogContext? = null
    private var isFirstInProcess = true

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(HomeContentsViewModel::class.java)) {

            // Without a preceding splash there is no loader (or no log context: an earlier home of
            // this process made the loader) yet, so start loading right away
            if (homeContentsLoader == null || logContext == null) {
                homeContentsLoader = HomeContentsLoader()

                HomeContentsViewModel(homeContentsLoader!!, null).apply {
                    refreshAll()
                } as T
            } else {
                // Reuses the loader the splash already started, so loading is not restarted.
                val context = logContext!!
                logContext = null
                HomeContentsViewModel(homeContentsLoader!!, context) as T
            }

        } else if (modelClass.isAssignableFrom(SplashViewModel::class.java)) {

            // Create a new loading log context and loader, shared later with the home view model
            val isFirst = isFirstInProcess
            logContext = HomeStartingLogContext(LoadingPerformanceLogApiRequester.LogType.HOME).apply {
                // Only the first splash in the process is marked first; later ones see false.
                firstInProcess = this@HomeContentsViewModelFactory.isFirstInProcess
                this@HomeContentsViewModelFactory.isFirstInProcess = false
            }

            homeContentsLoader = HomeContentsLoader()

            SplashViewModel(homeContentsLoader!!, logContext!!, isFirst) as T

        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
