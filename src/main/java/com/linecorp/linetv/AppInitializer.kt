/*
 * Runs the app's startup configuration sequence and reports when it has finished through LiveData.
 * loadDefaultConfig loads the server country code first and then connection info, each retried
 * until it succeeds. After that, init info and AB test info load side by side, with the ad id load
 * added on the first run in a process. A GOODBYE result from the init request sets _isEnded, which
 * cuts the sequence short and leaves isReady false. appStart resets isReady to false before a new
 * run.
 */
package com.linecorp.linetv

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.linecorp.linetv.common.abtest.ABTestManager
import com.linecorp.linetv.home.AppInitializePerformanceLogContext
import com.linecorp.linetv.model.common.CountryCode
import com.linecorp.linetv.model.conninfo.ConnInfoManager
import com.linecorp.linetv.model.linetv.init.ABScenarioModel
import com.linecorp.linetv.model.linetv.init.CCHModel
import com.linecorp.linetv.model.linetv.init.InitModel
import com.linecorp.linetv.network.AceClientManager
import com.linecorp.linetv.network.GASender
import com.linecorp.linetv.network.NClicksCode
import com.linecorp.linetv.network.client.LVNetworkClient
import com.linecorp.linetv.network.client.dispatcher.LVInitApiRequestDispatcher
import com.linecorp.linetv.network.client.parse.LVModelResult
import com.linecorp.linetv.common.util.NetworkUtil
import com.linecorp.linetv.sdk.ui.util.VideoResolutionUtil
import com.linecorp.linetv.setting.LineTvSettings

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object AppInitializer {

    /**
     * Only loadInitInfo writes this, and nothing here sets it back to false. Once GOODBYE has been
     * seen, every later loadDefaultConfig run in the process ends with isReady false.
     */
    private var _isEnded = false
    val isEnded: Boolean
        get() = _isEnded

    /**
     * appStart sets this with value, so that call belongs on the main thread. loadDefaultConfig
     * uses postValue, which is safe to call from any coroutine thread.
     */
    internal val isReady = MutableLiveData<Boolean>(false)

    val isInitialized: LiveData<Boolean>
        get() {
            return isReady
        }

    fun appStart() {
        isReady.value = false
    }

    /**
     * Suspends until every child job has finished, because coroutineScope waits for its children
     * even after the early return.
     */
    suspend fun loadDefaultConfig(
        logContext: AppInitializePerformanceLogContext?,
        isFirstInProcess: Boolean = false
    ) {
        coroutineScope {
            LineTvApplication.printMills("loadDefaultConfig start")
            logContext?.start()

            LVNetworkClient.INSTANCE.initialize()

            // initiate cch coroutine
            val cchJob = launch {
                if (!cchLoaded()) {
                    loadCCH(logContext)
                }
            }

            // The country code must be stored before connection info and the later requests start.
            cchJob.join()

            // initiate adid coroutine
            val adIdJob = launch {
                // On later runs this job does nothing and completes at once.
                if(isFirstInProcess) {
                    GASender.loadADIDSuspend(LineTvApplication.getContext())
                }
            }

            // initiate connInfo coroutine
            val connInfoJob = launch {
                loadConnInfo(logContext)
            }
            // NetworkUtil.init and the init and AB requests all run only after connection info has
            // succeeded or the scope was cancelled.
            connInfoJob.join()

            val ctx = LineTvApplication.getContext()
            NetworkUtil.init(ctx)

            // initiate init info coroutine
            val initInfoJob = launch {
                loadInitInfo(logContext)
            }

            // initiate ab test info coroutine
            val abTestJob = launch {
                loadABTestInfo(logContext)
            }

            initInfoJob.join()

            // On GOODBYE, readiness stays false. The AB and ad id jobs still run to completion,
            // because the enclosing scope waits for them.
            if (isEnded) {
                isReady.postValue(false)
                return@coroutineScope
            }

            abTestJob.join()
            adIdJob.join()

            logContext?.markSequeneDone()
            LineTvApplication.printMills("loadDefaultConfig done - ${Thread.currentThread().name}")
            isReady.postValue(true)
        }
    }

    /**
     * Returns false while the stored server country code still equals CountryCode.UN.iso.
     */
    internal fun cchLoaded(): Boolean {
        val settings = ConnInfoManager.INSTANCE.countryLanguageSettings
        return settings.serverCountryCode != CountryCode.UN.iso
    }

    internal suspend fun loadCCH(logContext: AppInitializePerformanceLogContext?) {
        coroutineScope {
            logContext?.markCCHCalled()
            var response = LVInitApiRequestDispatcher.INSTANCE.requestCCHInfoSuspend()
            // retry until a country code arrives or the scope is no longer active
            while(true) {
                val model = response.model?.body as CCHModel?
                val countryCode = model?.countryCode

                if (countryCode != null) {
                    ConnInfoManager.INSTANCE.countryLanguageSettings.serverCountryCode = countryCode
                }

                // Cancellation is checked only after a response arrives, so a pending request is
                // not cut short here.
                if (!countryCode.isNullOrBlank() || !isActive) {
                    break
                }
                response = LVInitApiRequestDispatcher.INSTANCE.requestCCHInfoSuspend()
            }

            logContext?.markCCHDone()
        }
    }

    internal suspend fun loadConnInfo(logContext: AppInitializePerformanceLogContext?) {
        coroutineScope {
            logContext?.markConnInfoCalled()
            while (true) {
                // Turns the listener callback into a suspension. A second onInitComplete call
                // would throw, and a missing call would leave this suspended forever.
                val connResult = suspendCoroutine<Boolean> { cont ->
                    ConnInfoManager.INSTANCE.init(object: ConnInfoManager.ConnInfoInitListener {
                        override fun onInitComplete(success: Boolean) {
                            cont.resume(success)
                        }
                    })
                }

                if (connResult) {
                    // The Ace host is updated only when init reports success.
                    AceClientManager.INSTANCE.updateHost(ConnInfoManager.INSTANCE.getAceHost())
                }

                // A failed init is retried at once until it succeeds or the scope is cancelled.
                if (connResult || !isActive) {
                    break
                }
            }

            logContext?.markConnInfoDone()
        }
    }

    internal suspend fun loadInitInfo(logContext: AppInitializePerformanceLogContext?) {
        coroutineScope {
            logContext?.markInitCalled()
            var response = LVInitApiRequestDispatcher.INSTANCE.requestInitInfoSuspend()
            while(true) {
                val result = response.result
                // The end signal wins over any model in the response. Nothing is stored, and
                // loadDefaultConfig stops after this job.
                if (result == LVModelResult.GOODBYE) {
                    _isEnded = true
                    break
                }

                val initModel = response.model?.body as InitModel?
                if (initModel != null) {
                    ConnInfoManager.INSTANCE.initModel = initModel
                    val encrypt = initModel.encrypt
                    val version = encrypt?.version
                    val key = encrypt?.key

                    // The GA key is set only when both version and key are present.
                    if (version!= null &&key != null) {
                        GASender.setGAKeyInfo(version, key)
                    }

                    LineTvSettings.setIsGrayMode(initModel.grayMode)

                    VideoResolutionUtil.initVideoResolutionList(initModel.qualitys)
                    break
                }

                // Reached only with a null model, so this break happens only on cancellation.
                // Otherwise the request is repeated.
                if (initModel != null || !isActive) {
                    break
                }
                response = LVInitApiRequestDispatcher.INSTANCE.requestInitInfoSuspend()
            }

            logContext?.markInitDone()
        }
    }

    /**
     * Makes a single attempt with no retry. A null model leaves the AB scenario unloaded, but the
     * done mark is still recorded.
     */
    internal suspend fun loadABTestInfo(logContext: AppInitializePerformanceLogContext?) {
        logContext?.markABTestCalled()
        NClicksCode.screenSplash.areaDev.ActionAbReq().send()
        ABTestManager.markRequested()
        val response = LVInitApiRequestDispatcher.INSTANCE.requestABTestInfoSuspend()
        val abModel = response.model?.body as ABScenarioModel?

        if (abModel != null) {
            NClicksCode.screenSplash.areaDev.ActionAbRecv().send()
            ABTestManager.onLoadTestScenario(abModel)
        }

        logContext?.markABTestDone()
    }
}
