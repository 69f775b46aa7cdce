/*
 * Drives the splash screen: constructing it starts app initialization and loads the default config
 * in the background, while loadContent starts loading home contents, whose result is observed
 * through contentsReady.
 */
package com.linecorp.linetv.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.linecorp.linetv.AppInitializer
import com.linecorp.linetv.home.loader.ChannelInfoWrap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SplashViewModel(
        private val homeContentsLoader: HomeContentsLoader,
        private val logContext: HomeStartingLogContext,
        private val isFirstInProcess: Boolean) : ViewModel() {

    init {
        AppInitializer.appStart()
        // This config load runs in viewModelScope, so it is cancelled if the view model is cleared
        // first.
        viewModelScope.launch(Dispatchers.IO) {
            AppInitializer.loadDefaultConfig(logContext.appInitializeLogContext, isFirstInProcess)
        }
    }

    fun contentsReady(): LiveData<ChannelInfoWrap> {
        return homeContentsLoader.channelInfo
    }

    fun loadContent() {
        // GlobalScope ties the load to no lifecycle, so clearing this view model does not cancel
        // it; the job is kept on the loader.
        homeContentsLoader.contentsLoadJob = GlobalScope.launch(Dispatchers.IO) {
            homeContentsLoader.loadContents(false, logContext.homeContentsLoadingLogContext)
        }
    }

    fun notifyLaunchHome() {
        logContext.markLaunch()
    }
}
