/*
 * Keeps the app's sign-in state in one process-wide object, judging whether the user is signed in
 * only from the WebView cookies stored for the sign-in host rather than from a saved flag. Callers
 * start LoginActivity through the login overloads. After sign-in, update fetches the profile,
 * caches nickname and picture in preferences, uploads local watch records, and only then notifies
 * the registered LoginListeners. logout and clearLogin wipe the cached profile fields, the saved
 * cookie preference and every WebView cookie. Listener registration and notification share one
 * lock.
 */
package com.linecorp.linetv.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.webkit.CookieManager
import androidx.fragment.app.Fragment
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.auth.LoginActivity.LoginEntryType
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.common.util.PreferenceManager
import com.linecorp.linetv.history.WatchingManager
import com.linecorp.linetv.history.api.WatchMarkApiRequestor
import com.linecorp.linetv.model.linetv.LineTvApiResponseModel
import com.linecorp.linetv.model.linetv.init.AdvertiseUserTargetingModel
import com.linecorp.linetv.network.client.dispatcher.LVInitApiRequestDispatcher
import com.linecorp.linetv.network.client.parse.LVApiResponseModelListener
import com.linecorp.linetv.network.client.parse.LVModelResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.toObservable
import io.reactivex.schedulers.Schedulers
import java.net.URLEncoder
import java.util.regex.Pattern
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object LoginManager {
    private const val TAG = "LoginManager"
    private const val TAG_LOGIN_MIGRATION = "LoginManager_Migration"
    /** The sign-in cookies are those that the sign-in page (loginServer) sets for its own host. */
    private val loginCookieDomain get() = loginServer
    /**
     * Set to true when sendLocalWatchHistory starts and back to false on that stream's error or
     * completion, so screens can hold back navigation while the upload runs.
     */
    var isBackKeyBlocked = false

    /**
     * Guards every read and write of mLoginListenerList; the list keeps registration order.
     */
    private val mListenerLock = Any()
    private val mLoginListenerList = ArrayList<LoginListener>()
    /**
     * Filled by update, nulled by clearLogin; init restores nickname and picture from preferences
     * but never mid, which stays "" until update succeeds.
     */
    var mNickname: String? = ""
    var mPictureUrl: String? = ""
    var mLineMid: String? = ""
    val mid: String? get() = mLineMid
    val nickname: String? get() = mNickname
    val pictureUrl: String? get() = mPictureUrl
    /**
     * Whole Cookie header string for the sign-in host, or "" when CookieManager holds none.
     */
    val cookie: String
        get() = CookieManager.getInstance().getCookie(loginCookieDomain) ?: ""
    /**
     * Replaced only by a successful refresh; its toString form is what gets persisted.
     */
    var mAdvertiseUserTargetingModel: AdvertiseUserTargetingModel? = null
    private val mAuthApiRequestor: AuthApiRequestor = AuthApiRequestor()

    /**
     * Runs on first access to the object; cached profile is restored only when the cookie check
     * passes, so preferences left behind after cookies vanished are not loaded.
     */
    init {
        if (isLoginState()) {
            mNickname = PreferenceManager.getString(LineTvApplication.getContext(), "PREF_KEY_LINE_NICKNAME", "")
            mPictureUrl = PreferenceManager.getString(LineTvApplication.getContext(), "PREF_KEY_LINE_PICTURE", "")
        }
        restoreAdvertiseUserTargeting()
    }

    /**
     * The entry type travels as the enum's name under EXTRA_LOGIN_TYPE; SINGLE_TOP reuses a
     * LoginActivity already on top instead of stacking a second one.
     */
    private fun launchLoginActivity(context: Context, loginType: LoginEntryType) {
        val loginIntent = Intent(context, LoginActivity::class.java)
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        loginIntent.putExtra("EXTRA_LOGIN_TYPE", loginType.name)
        context.startActivity(loginIntent)
    }

    /**
     * The result comes back to the activity's onActivityResult under requestCode, which defaults
     * to 1.
     */
    private fun launchLoginActivityForResult(activity: Activity, loginType: LoginEntryType, requestCode: Int = 1) {
        val loginIntent = Intent(activity, LoginActivity::class.java)
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        loginIntent.putExtra("EXTRA_LOGIN_TYPE", loginType.name)
        activity.startActivityForResult(loginIntent, requestCode)
    }

    /**
     * Same intent, but the result is delivered to the fragment rather than its host activity.
     */
    private fun launchLoginActivityForResult(fragment: Fragment, loginType: LoginEntryType, requestCode: Int = 1) {
        val loginIntent = Intent(fragment.activity, LoginActivity::class.java)
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        loginIntent.putExtra("EXTRA_LOGIN_TYPE", loginType.name)
        fragment.startActivityForResult(loginIntent, requestCode)
    }

    /**
     * The second argument is the sign-in state re-checked from cookies at notification time, not a
     * value carried in the result.
     */
    interface LoginListener {
        fun onLoginResult(result: LoginResult, isLoginState: Boolean)
    }

    /**
     * A listener already present (by equals) is not added again, so it is never called twice per
     * notification.
     */
    fun addLoginListener(listener: LoginListener) {
        AppLogManager.d(TAG, "addLoginListener(): $listener")
        synchronized(mListenerLock) {
            if (!mLoginListenerList.contains(listener)) {
                mLoginListenerList.add(listener)
            }
        }
    }

    /**
     * Returns whether the listener was registered at the time of the call.
     */
    fun removeLoginListener(listener: LoginListener): Boolean {
        AppLogManager.d(TAG, "removeLoginListener(): $listener")
        synchronized(mListenerLock) {
            return if (mLoginListenerList.contains(listener)) {
                mLoginListenerList.remove(listener)
                true
            } else {
                false
            }
        }
    }

    /**
     * The list is copied under the lock and the callbacks run outside it, so a listener may add or
     * remove listeners during its callback without a concurrent-modification error or holding the
     * lock.
     */
    fun notifyLoginListener(result: LoginResult) {
        AppLogManager.d(TAG, "notifyLoginListener() resultType:${result.resultType}")
        val tempList: ArrayList<LoginListener>
        synchronized(mListenerLock) {
            tempList = ArrayList<LoginListener>(mLoginListenerList)
        }
        for (listener in tempList) {
            listener.onLoginResult(result, isLoginState())
        }
    }

    /**
     * True only when the sign-in host's cookie header carries non-empty NID_AUT and NID_SES
     * values; any Throwable from CookieManager, UnsatisfiedLinkError included, counts as signed
     * out.
     */
    fun isLoginState(): Boolean {
        var nidCookie: String? = ""
        try {
            nidCookie = CookieManager.getInstance().getCookie(loginCookieDomain)
            return if (!TextUtils.isEmpty(nidCookie)) {
                isLineTvCookieValidation(nidCookie)
            } else {
                false
            }
        } catch (e: UnsatisfiedLinkError) {
            e.printStackTrace()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return false
    }

    /**
     * Unlike the login overloads, these start the promotion flow without checking sign-in state
     * and without SINGLE_TOP.
     */
    fun launchLoginPromotion(activity: Activity, requestCode: Int) {
        val intent = Intent(activity, LoginActivity::class.java)
        intent.putExtra("EXTRA_LOGIN_TYPE", LoginEntryType.PROMOTION.name)
        activity.startActivityForResult(intent, requestCode)
    }

    fun launchLoginPromotion(fragment: Fragment, requestCode: Int) {
        val intent = Intent(fragment.context, LoginActivity::class.java)
        intent.putExtra("EXTRA_LOGIN_TYPE", LoginEntryType.PROMOTION.name)
        fragment.startActivityForResult(intent, requestCode)
    }

    /**
     * When already signed in, no activity starts; listeners get a SUCCESS result with ERR_NONE
     * synchronously on the calling thread.
     */
    fun login(context: Context, entryType: LoginEntryType = LoginEntryType.LINE_QR) {
        AppLogManager.d(TAG, "login()")

        if (isLoginState()) {
            AppLogManager.d(TAG, "User already logged in.")
            val message = "User already logged in."
            notifyLoginListener(LoginResult(LoginResult.ResultType.SUCCESS, ResultCode.ERR_NONE, message))
        } else {
            launchLoginActivity(context, entryType)
        }
    }

    /**
     * Same check as above; when signed out, the activity's result arrives under requestCode.
     */
    fun login(activity: Activity, entryType: LoginEntryType = LoginEntryType.LINE_QR, requestCode: Int = 1) {
        AppLogManager.d(TAG, "login() for result")

        if (isLoginState()) {
            AppLogManager.d(TAG, "User already logged in.")
            val message = "User already logged in."
            notifyLoginListener(LoginResult(LoginResult.ResultType.SUCCESS, ResultCode.ERR_NONE, message))
        } else {
            launchLoginActivityForResult(activity, entryType, requestCode)
        }
    }

    fun login(fragment: Fragment, entryType: LoginEntryType = LoginEntryType.LINE_QR, requestCode: Int = 1) {
        AppLogManager.d(TAG, "login() for result")

        if (isLoginState()) {
            AppLogManager.d(TAG, "User already logged in.")
            val message = "User already logged in."
            notifyLoginListener(LoginResult(LoginResult.ResultType.SUCCESS, ResultCode.ERR_NONE, message))
        } else {
            launchLoginActivityForResult(fragment, entryType, requestCode)
        }

    }

    /**
     * On success, profile fields and preferences are updated, then local watch history is
     * uploaded, and listeners hear the original loginResult only after that upload ends; on
     * failure they hear it at once. When signed out, no request is made and listeners get FAILED
     * with ERR_LOGIN_STATE.
     */
    fun update() {
        AppLogManager.d(TAG, "update()")
        if (isLoginState()) {
            mAuthApiRequestor.requestVidUpdate { model, loginResult ->
                if (loginResult.resultType == LoginResult.ResultType.SUCCESS) {
                    // A null model or rtn_data sets each field to null rather than keeping the
                    // previous value.
                    mNickname = model?.rtn_data?.nickname
                    mPictureUrl = model?.rtn_data?.pictureUrl
                    mLineMid = model?.rtn_data?.mid
                    PreferenceManager.setString(LineTvApplication.getContext(), "PREF_KEY_LINE_NICKNAME", mNickname)
                    PreferenceManager.setString(LineTvApplication.getContext(), "PREF_KEY_LINE_PICTURE", mPictureUrl)
                    AppLogManager.d(TAG, "Update LINE profile success." + " mid:$mLineMid , nickname:$mNickname , pictureUrl:$mPictureUrl ")
                    /* local history migration */
                    sendLocalWatchHistory { isSuccess, message ->
                        AppLogManager.d(TAG_LOGIN_MIGRATION, "Local History Migration Done. isSuccess?: $isSuccess , message: $message")
                        notifyLoginListener(loginResult)
                    }
                } else {
                    notifyLoginListener(loginResult)
                }
            }
        } else {
            AppLogManager.e(TAG, "Request profile failed. not login state.")
            val message = "Request profile update failed. not login state. cookie is invalid.:$cookie"
            notifyLoginListener(LoginResult(LoginResult.ResultType.FAILED, ResultCode.ERR_LOGIN_STATE, message))
        }
    }

    /**
     * When already signed out, local data is still cleared so leftover preferences go away, and
     * the call reports SUCCESS. Otherwise local data is cleared after the server logout answers,
     * whatever its result type.
     */
    fun logout() {
        AppLogManager.d(TAG, "logout()")
        if (!isLoginState()) {
            AppLogManager.e(TAG, "Logout already.")
            clearLogin()
            val message = "Logout already."
            notifyLoginListener(LoginResult(LoginResult.ResultType.SUCCESS, ResultCode.ERR_NONE, message))
            return
        }
        mAuthApiRequestor.requestVidLogout { loginResult ->
            clearLogin()
            notifyLoginListener(loginResult)
        }
    }

    /**
     * Synchronized on LoginManager; flush writes the cookie to storage so isLoginState sees it
     * after a restart. The raw header is also kept in preferences. Exceptions are only printed, so
     * the caller gets no failure signal.
     */
    @Synchronized
    fun setCookie(url: String, cookieHeader: String) {
        try {
            AppLogManager.d(TAG, "setCookie() - url:$url")
            CookieManager.getInstance().setCookie(url, cookieHeader)
            CookieManager.getInstance().flush()
            PreferenceManager.setString(LineTvApplication.getContext(), "PREF_KEY_NID_COOKIE", cookieHeader)
        } catch (ie: InterruptedException) {
            ie.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * removeAllCookies wipes every WebView cookie, not only the sign-in host's, and runs
     * asynchronously with no completion callback here.
     */
    fun clearLogin() {
        AppLogManager.d(TAG, "clearLogin()")
        mNickname = null
        mPictureUrl = null
        mLineMid = null
        PreferenceManager.setString(LineTvApplication.getContext(), "PREF_KEY_LINE_NICKNAME", "")
        PreferenceManager.setString(LineTvApplication.getContext(), "PREF_KEY_LINE_PICTURE", "")
        PreferenceManager.setString(LineTvApplication.getContext(), "PREF_KEY_NID_COOKIE", "")
        CookieManager.getInstance().removeAllCookies(null)
    }

    /**
     * Fire and forget: a failed or empty response leaves the previous model and stored string
     * untouched.
     */
    fun refreshAdvertiseUserTargeting() {
        val listener = object : LVApiResponseModelListener<AdvertiseUserTargetingModel> {
            override fun onLoadModel(result: LVModelResult, model: LineTvApiResponseModel<AdvertiseUserTargetingModel>) {
                if (result.isSucceeded && model.body != null) {
                    mAdvertiseUserTargetingModel = model.body
                    PreferenceManager.setString(LineTvApplication.getContext(),
                            "PREF_KEY_ADVERTISE_USER_TARGETING_TAG",
                            mAdvertiseUserTargetingModel.toString()
                    )
                }
            }
        }

        LVInitApiRequestDispatcher.INSTANCE.requestAdvertiseUserTargeting(listener)
    }

    /**
     * Resumes with true whether or not the request succeeded, so the Boolean only marks that the
     * request has finished.
     */
    suspend fun refreshAdvertiseUserTargetingSuspend() =
            suspendCoroutine<Boolean> { continuation ->
                val listener = object : LVApiResponseModelListener<AdvertiseUserTargetingModel> {
                    override fun onLoadModel(result: LVModelResult, model: LineTvApiResponseModel<AdvertiseUserTargetingModel>) {
                        if (result.isSucceeded && model.body != null) {
                            mAdvertiseUserTargetingModel = model.body
                            PreferenceManager.setString(LineTvApplication.getContext(),
                                    "PREF_KEY_ADVERTISE_USER_TARGETING_TAG",
                                    mAdvertiseUserTargetingModel.toString()
                            )
                        }
                        continuation.resume(true)
                    }
                }
                LVInitApiRequestDispatcher.INSTANCE.requestAdvertiseUserTargeting(listener)
            }

    private fun restoreAdvertiseUserTargeting() {
        val tagStr = PreferenceManager.getString(LineTvApplication.getContext(), "PREF_KEY_ADVERTISE_USER_TARGETING_TAG", null)
        if (!TextUtils.isEmpty(tagStr)) {

        }

    }

    /**
     * Flattens each record group into single records, batches them by 100 and sends one request
     * per batch; for example, 250 records become batches of 100, 100 and 50. The first error ends
     * the stream and keeps local records; completion clears them. With no records, nothing is sent
     * and completion still clears and reports success.
     */
    fun sendLocalWatchHistory(callback: (Boolean, String) -> Unit) {
        AppLogManager.d(TAG_LOGIN_MIGRATION, "sendLocalWatchHistory()")
        val watchMarkApiRequestor = WatchMarkApiRequestor()
        isBackKeyBlocked = true
        // Upstream work runs on the io scheduler; observeOn moves the callbacks and the
        // isBackKeyBlocked resets to the main thread.
        WatchingManager.getRecords().toObservable()
                .subscribeOn(Schedulers.io())
                .flatMap { it.toObservable() }
                .buffer(100, 100)
                .flatMap { watchMarkApiRequestor.requestWatchMarkApi(it).toObservable() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    AppLogManager.d(TAG_LOGIN_MIGRATION, "Migration processing... result:$result")
                }, { error ->
                    error.printStackTrace()
                    val message = "Error in migration stream. cause: $error"
                    callback.invoke(false, message)
                    isBackKeyBlocked = false
                }, {
                    WatchingManager.clearRecords()
                    callback.invoke(true, "Migration Complete. DB cleared")
                    isBackKeyBlocked = false
                })
    }

    /**
     * The sign-in site, whose page comes back to it (LoginWebViewClient waits for its addresses) and
     * sets the sign-in's cookies for its own host (loginCookieDomain): the app's setting "vid.server"
     * (a system property; the start and the tests name the VID stand-in).
     */
    val loginServer: String get() = System.getProperty("vid.server", "https://tv.line.me")

    /**
     * For a server S the result is S/login?fromUrl= followed by the URL-encoded S/ (':' becomes
     * %3A and '/' becomes %2F), plus #/qr when isQRcode is true.
     */
    fun getLoginUrl(isQRcode: Boolean = true): String {
        var loginUrl = "$loginServer/login?fromUrl=" + URLEncoder.encode("$loginServer/", "UTF-8")
        if (isQRcode) loginUrl += "#/qr"
        return loginUrl
    }

    /**
     * Each regex match takes a name up to '=' and a value up to ';', eating one following space.
     * Names match by contains, so any name containing NID_AUT counts. For example, "NID_AUT=a;
     * NID_SES=b" gives true, while "NID_AUT=a; NID_SES=" gives false because the value is empty.
     */
    private fun isLineTvCookieValidation(cookieHeader: String?): Boolean {
        var isNidAutValidate = false
        var isNidSesValidate = false

        if (TextUtils.isEmpty(cookieHeader)) {
            return false
        }

        val pattern = Pattern.compile(
                "([^=]+)=([^\\;]*);?\\s?")
        val matcher = pattern.matcher(cookieHeader)
        while (matcher.find()) {
            val cookieName = matcher.group(1)
            val cookieValue = matcher.group(2)

            if (cookieName != null && cookieName.contains("NID_AUT") && !TextUtils.isEmpty(cookieValue)) {
                isNidAutValidate = true
            }

            if (cookieName != null && cookieName.contains("NID_SES") && !TextUtils.isEmpty(cookieValue)) {
                isNidSesValidate = true
            }
        }

        return isNidAutValidate && isNidSesValidate
    }

}
