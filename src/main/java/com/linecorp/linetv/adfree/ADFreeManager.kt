/*
 * Tracks whether this device qualifies for an ad-free campaign and whether the logged-in user
 * holds an ad-free key, and publishes both through LiveData for the UI. init loads the campaigns,
 * keeps the first one whose modelName matches this device, and asks the server for the device's
 * registration status. A NOT_REGISTERED status posts SHOW_BENEFIT_PAGE. Accepting the benefit goes
 * through confirm or setResult into registerDevice, whose server status checkRegisteringStatus
 * turns into events, errors and preference flags before the key is fetched again. Login changes
 * from LoginManager either refresh the key or reset it.
 */
package com.linecorp.linetv.adfree

import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.adfree.tcl.TCLInfoManager
import com.linecorp.linetv.auth.LoginManager
import com.linecorp.linetv.auth.LoginResult
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.common.util.PreferenceManager
import com.linecorp.linetv.common.util.TimeUtil
import com.linecorp.linetv.model.linetv.adfree.ADFreeCampaignModel
import com.linecorp.linetv.model.linetv.adfree.ADFreeUserInfoModel
import com.linecorp.linetv.network.client.api.ADFreeApiRequestor
import com.linecorp.linetv.util.LiveEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class ADFreeManager : LoginManager.LoginListener {
    companion object {
        private const val TAG = "ADFreeManager"

        /**
         * Lazily created single shared instance; every caller goes through it, so all state below
         * is process-wide.
         */
        val instance: ADFreeManager by lazy { ADFreeManager() }

        /**
         * Status strings compared against the status field of server responses.
         */
        private const val NOT_REGISTERED = "NOT_REGISTERED"
        private const val REGISTERED = "REGISTERED"
        private const val BLOCK = "BLOCK"
        private const val MAX_PERIOD = "MAX_PERIOD"
        private const val INVALID = "INVALID"
    }

    data class DeviceInfo(val serialNo : String, val modelName : String)

    private val requester = ADFreeApiRequestor()

    private val compositeDisposable = CompositeDisposable()

    private val _eventLiveData = MutableLiveData<LiveEvent<ADFreeEvent>>()
    private val _errorLiveData = MutableLiveData<LiveEvent<ADFreeError>>()
    /**
     * Starts as false, so observers see "off" until a user info response arrives.
     */
    private val _adfreeOnLiveData = MutableLiveData<Boolean>().apply { postValue(false) }
    private val _isAvailableADFreeLiveData = MutableLiveData<Boolean>()
    /**
     * Lets only one user info request run at a time; it is released in doFinally, or at once when
     * no request is made.
     */
    private val adfreeKeyLock = AtomicBoolean(false)

    val eventLiveData: LiveData<LiveEvent<ADFreeEvent>>
        get() = _eventLiveData

    val errorLiveData: LiveData<LiveEvent<ADFreeError>>
        get() = _errorLiveData

    val adfreeOnLiveData: LiveData<Boolean>
        get() = _adfreeOnLiveData

    val isAvailableADFreeLiveData: LiveData<Boolean>
        get() = _isAvailableADFreeLiveData

    /**
     * Non-null only on TCL devices that report both a serial number and a model name; elsewhere
     * every request sends null serial and model values.
     */
    private var deviceInfo: DeviceInfo? = when(Build.MANUFACTURER) {
        "TCL" -> {
            val serialNo = TCLInfoManager.instance.getSerialNumber()
            val modelName = TCLInfoManager.instance.getModelName()
            if (serialNo == null || modelName == null) {
                null
            } else {
                DeviceInfo(serialNo, modelName)
            }
        }
        else -> {
            null
        }
    }

    /**
     * Each assignment runs checkStatus, so assigning NOT_REGISTERED again posts another
     * SHOW_BENEFIT_PAGE.
     */
    private var registeredStatus : String? = null
        set(value) {
            field = value
            checkStatus()
        }

    private var userInfo : ADFreeUserInfoModel? = null
        set(value) {
            field = value
            // A null, empty or whitespace-only key counts as no key.
            val hasKey = (value?.key?.isNotBlank() == true)
            _adfreeOnLiveData.postValue(hasKey)
            // Ad-free counts as available when the user has a key or a campaign matched this
            // device.
            _isAvailableADFreeLiveData.postValue(hasKey || adfreeCampaign != null)
        }

    val adfreeKey : String?
        get() = userInfo?.key

    val start : Date?
        get() = TimeUtil.convertFrom(userInfo?.subscribe?.startDate)

    val end : Date?
        get() = TimeUtil.convertFrom(userInfo?.subscribe?.endDate)

    private var adfreeCampaign : ADFreeCampaignModel? = null
        set(value) {
            field = value
            // Reads the key flag from the LiveData's current value, not from userInfo.
            _isAvailableADFreeLiveData.postValue(adfreeOnLiveData.value == true || value != null)
        }

    /**
     * While true, onLoginResult ignores login callbacks, so the login started by confirm neither
     * resets nor refreshes here; setResult ends the flow instead.
     */
    private var isRegistering = false

    fun init() {
        // doOnSubscribe adds the login listener and starts a key refresh when the chain is
        // subscribed, before any campaign data arrives. If no campaign matches, or any step fails,
        // the error handler only logs and registeredStatus stays null.
        requester
            .requestADFCampaignList()
            .doOnSubscribe {
                LoginManager.addLoginListener(this)
            }
            .doOnSubscribe {
                updateADFreeKey()
            }
            .map {
                it.model?.body?.campaigns
            }
            .toObservable()
            .flatMap {
                Observable.fromIterable(it)
            }
            .observeOn(Schedulers.computation())
            .filter {
                deviceInfo?.modelName == it.modelName
            }
            .firstElement()
            .toSingle()
            .doOnSuccess { model ->
                adfreeCampaign = model
            }
            .flatMap {
                requester.requestADFDeviceCheck(
                    it.campaignNo,
                    deviceInfo?.serialNo,
                    deviceInfo?.modelName
                )
            }
            .map {
                it.model?.body?.status
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({
                registeredStatus = it
            }, {
                AppLogManager.d(TAG, "init")
            })
    }

    /**
     * Posts false for the key, clears the max-period flag so validate can pass again, and cancels
     * any key or register request still running.
     */
    private fun reset() {
        userInfo = null
        PreferenceManager.setBoolean(LineTvApplication.getContext(),"PREF_KEY_AD_FREE_OVER_MAX_PERIOD",false)
        compositeDisposable.clear()
    }

    /**
     * 96 hours in milliseconds: 96 * 60 * 60 * 1000 = 345,600,000.
     */
    private val skipDuration : Int
        get() = 96 * 60 * 60 * 1000

    fun showBenefitPage(fragment: Fragment, force : Boolean) {
        adfreeCampaign?.let { campaign ->
            if (force || validate()) {
                ADFreeBenefitActivity.show(fragment, campaign, !force)
                // The device is registered but the user has no key. For example, an end date
                // before now gives EXPIRED_DATE. A missing or future end date gives
                // DUPLICATION_OF_DEVICE.
                if (adfreeKey == null && registeredStatus == REGISTERED) {
                    val adfreeError = if (end != null && Date().compareTo(end!!) > 0) {
                        ADFreeError.EXPIRED_DATE
                    } else {
                        ADFreeError.DUPLICATION_OF_DEVICE
                    }
                    _errorLiveData.postValue(LiveEvent(adfreeError))
                }
            }
        }
    }

    private fun validate() : Boolean {
        val skipTime = PreferenceManager.getLong(LineTvApplication.getContext(), "PREF_KEY_AD_FREE_POPUP_SKIP_TIME", 0)
        val overMaxPeriod = PreferenceManager.getBoolean(LineTvApplication.getContext(),"PREF_KEY_AD_FREE_OVER_MAX_PERIOD",false)
        // Example: after rejectBenefit at time T, the check fails at T+95h and passes at T+97h if
        // the max-period flag is unset. A skip time of 0 means no rejection was ever stored, so
        // only the flag can block.
        return (Date().time - skipTime) > skipDuration && !overMaxPeriod
    }

    fun dismissBenefitPage() {
        _eventLiveData.postValue(LiveEvent(ADFreeEvent.DISMISS_BENEFIT_PAGE))
    }

    fun rejectBenefit(context: Context) {
        // Stores the rejection time that validate measures the 96-hour wait from.
        PreferenceManager.setLong(context,"PREF_KEY_AD_FREE_POPUP_SKIP_TIME", Date().time)
    }

    fun confirm(activity: Activity) {
        // Set before calling login so the listener callback from that login is ignored.
        isRegistering = true
        if (LoginManager.isLoginState()) {
            registerDevice {
                isRegistering = false
            }
        } else {
            LoginManager.login(activity)
        }
    }

    fun setResult(requestCode: Int, resultCode: Int) {
        // Only request code 1 is handled. Result code 10 goes on to register, and any other result
        // code ends the registering state.
        if (requestCode == 1) {
            if (resultCode == 10) {
                registerDevice {
                    isRegistering = false
                }
            } else {
                isRegistering = false
            }
        }
    }

    enum class ADFreeEvent {
        SHOW_BENEFIT_PAGE,
        DISMISS_BENEFIT_PAGE,
        SHOW_REGISTER_SUCCESS_TOAST
    }

    enum class ADFreeError {
        EXPIRED_DATE,
        DUPLICATION_OF_DEVICE,
        MAXIMUM_PERIOD
    }

    private fun checkStatus() {
        when(registeredStatus) {
            NOT_REGISTERED -> {
                _eventLiveData.postValue(LiveEvent(ADFreeEvent.SHOW_BENEFIT_PAGE))
            }
        }
    }

    private fun updateADFreeKey() {
        if (adfreeKeyLock.compareAndSet(false, true)) {
            // Fetches only when logged in and no key is held yet, so a user with a key makes no
            // request.
            if (LoginManager.isLoginState() && adfreeKey == null) {
                compositeDisposable.add(requester
                    .requestADFUserInfo()
                    .retryWhen {
                        // Retries up to three times, waiting one second before each retry.
                        it.take(3).delay(1L, TimeUnit.SECONDS)
                    }
                    .doFinally {
                        adfreeKeyLock.set(false)
                    }
                    .map {
                        it.model?.body
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe ({ model ->
                        userInfo = model
                    }, {
                        AppLogManager.d(TAG,"updateADFreeKey $it")
                    }))
            } else {
                adfreeKeyLock.set(false)
            }
        }
    }

    private fun registerDevice(completion : () -> Unit) {
        // With no campaign or campaign number, completion runs at once so isRegistering is
        // cleared.
        adfreeCampaign?.campaignNo?.let { campaignNo ->
            if (registeredStatus == NOT_REGISTERED) {
                compositeDisposable.add(requester
                    .requestADFDeviceRegister(
                        campaignNo,
                        deviceInfo?.serialNo,
                        deviceInfo?.modelName
                    )
                    .doFinally {
                        // Runs on success, error or disposal, so the caller's completion always
                        // clears isRegistering.
                        completion()
                    }
                    .map {
                        it.model?.body?.status
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe (
                        {
                            // The key is fetched again after each register response, since a
                            // successful registration can give the user a key.
                            checkRegisteringStatus(it)
                            updateADFreeKey()
                        },
                        {
                            AppLogManager.d(TAG,"registerDevice $it")
                        }
                    )
                )
            } else {
                // Already registered or status unknown: the page is dismissed and the key
                // refreshed without a register request.
                _eventLiveData.postValue(LiveEvent(ADFreeEvent.DISMISS_BENEFIT_PAGE))
                updateADFreeKey()
                completion()
            }
        } ?: completion()
    }

    private fun checkRegisteringStatus(registeringStatus: String?) {
        registeringStatus?.let { status ->
            when(status) {
                // REGISTERED, BLOCK and INVALID currently cause no event, error or flag change.
                REGISTERED -> {

                }
                BLOCK -> {

                }
                INVALID -> {

                }
                MAX_PERIOD -> {
                    // The stored flag makes validate fail until reset clears it on logout.
                    PreferenceManager.setBoolean(LineTvApplication.getContext(),"PREF_KEY_AD_FREE_OVER_MAX_PERIOD",true)
                    _errorLiveData.postValue(LiveEvent(ADFreeError.MAXIMUM_PERIOD))
                }
                "REGISTER_SUCCESS" -> {
                    // Assigning REGISTERED posts no benefit-page event through checkStatus.
                    registeredStatus = REGISTERED
                    // setValue is allowed here because the subscriber observes on the main thread.
                    // It delivers the toast right away, before the dismiss event posted next.
                    _eventLiveData.value = LiveEvent(ADFreeEvent.SHOW_REGISTER_SUCCESS_TOAST)
                    _eventLiveData.postValue(LiveEvent(ADFreeEvent.DISMISS_BENEFIT_PAGE))
                }
                "REGISTER_FAIL" -> {
                    _eventLiveData.value = LiveEvent(ADFreeEvent.DISMISS_BENEFIT_PAGE)
                }
            }
        }
    }

    override fun onLoginResult(result: LoginResult, isLoginState: Boolean) {
        // Suppressed during confirm's login, so the logout-driven reset cannot cancel the
        // registration in progress.
        if (isRegistering) return

        if (isLoginState) {
            updateADFreeKey()
        } else {
            // A logged-out result clears the key and the max-period flag.
            reset()
        }
    }
}
