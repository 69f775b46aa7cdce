/*
 * Wraps the Facebook SDK in one shared instance that logs a user in, reports login state and
 * supplies a usable access token. The SDK is configured once, when the instance is created.
 * login() registers a callback on the shared CallbackManager and starts the SDK flow, and the host
 * Activity must forward its results through onActivityResult for that callback to fire. Each login
 * or token call takes a LoginRequest, which stores the token, writes log lines and builds the
 * errors passed to subscribers.
 */
package com.linecorp.linetv.login

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.R
import com.linecorp.linetv.common.util.NetworkUtil
import com.linecorp.linetv.network.NetworkManager
import com.linecorp.linetv.network.client.exception.ApiException
import io.reactivex.Observable

enum class FacebookLoginManager {
    INSTANCE;

    /**
     * Holds the request of the latest login() call and is overwritten on each call.
     */
    private var loginTransaction: LoginRequest? = null
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    /**
     * Sets the app id before initializing, so the SDK is configured before any login or token call
     * can reach it through this instance.
     */
    init {
        LineTvApplication.getAppContext().apply {
            FacebookSdk.setApplicationId(getString(R.string.facebook_app_id))
            FacebookSdk.sdkInitialize(this)
        }
    }

    /**
     * Returns whether the shared CallbackManager handled the result; the callback registered in
     * login() only runs when the Activity forwards its result here.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    val accessToken get() = AccessToken.getCurrentAccessToken()

    val profile get() = Profile.getCurrentProfile()

    fun login(activity: Activity, loginTransaction: LoginRequest): Observable<LoginResult> {

        // Clears any earlier Facebook session first, so each login starts from a signed-out state.
        LoginManager.getInstance().logOut()
        this.loginTransaction = loginTransaction
        // The SDK flow starts on the first subscription; share() lets several subscribers receive
        // that one result instead of each starting a new flow.
        return Observable.create<LoginResult> { emitter ->
            LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {


                override fun onSuccess(result: LoginResult) {
                    loginTransaction.let { login ->
                        result.accessToken.let {
                            // An expired token is reported as a Facebook failure even though the
                            // SDK called onSuccess.
                            if (!it.isExpired) {
                                login.setToken(result.accessToken.token)
                                emitter.onNext(result)

                            } else {
                                emitter.onError(login.createError(LoginRequest.FailureCode.FAIL_FACEBOOK, "success but no profile", null))
                            }
                        }
                    }
                }

                override fun onCancel() {
                    emitter.onError(loginTransaction.createError(LoginRequest.FailureCode.CANCEL, "login canceled", null))
                }

                // Sends the error tracker event before handing the failure, with the SDK exception
                // attached, to subscribers.
                override fun onError(exception: FacebookException?) {
                    NetworkManager.getInstance().tracker.FacebookErrorTracker().send()
                    exception.let {
                        emitter.onError(loginTransaction.createError(LoginRequest.FailureCode.FAIL_FACEBOOK, "login fail", it))
                    }
                }
            })
            LoginManager.getInstance().logInWithReadPermissions(activity, permissions)
        }.share()
    }

    fun logout(transaction: LoginRequest): Observable<Boolean> {
        LoginManager.getInstance().logOut()
        return Observable.just(true)
    }

    fun clear() {
    }

    /**
     * True only when a current profile exists and the current token exists and is unexpired; if
     * either is missing the result is false.
     */
    fun isLoggedIn(): Boolean {
        return profile?.let {
            accessToken?.let {
                !it.isExpired
            }
        } ?: false
    }

    /**
     * Builds a new set on each read and asks for the public profile permission only.
     */
    private val permissions: HashSet<String>
        get() {
            return HashSet<String>().apply {
                add("public_profile")
            }
        }


    /**
     * Returns the current token at once while it is active; otherwise refreshes it asynchronously
     * and emits the new token, or an empty string if the refreshed token is null.
     */
    fun tokenCheck(loginTransaction: LoginRequest): Observable<String> {
        return when {
            AccessToken.isCurrentAccessTokenActive() -> Observable.just(accessToken!!.token)
            else -> Observable.create<String> { emitter ->
                loginTransaction.log("FACEBOOk refreshToken start")
                NetworkManager.getInstance().tracker.RefreshStartTracker().send()
                AccessToken.refreshCurrentAccessTokenAsync(
                        object : AccessToken.AccessTokenRefreshCallback {
                            override fun OnTokenRefreshed(accessToken: AccessToken?) {
                                loginTransaction.log("FACEBOOk refreshToken success")
                                NetworkManager.getInstance().tracker.RefreshSuccessTracker().send()
                                emitter.onNext(accessToken?.token ?: "")
                                emitter.onComplete()
                            }

                            override fun OnTokenRefreshFailed(exception: FacebookException?) {
                                loginTransaction.log("FACEBOOk refreshToken fail - ${exception?.javaClass?.name
                                        ?: "unknown"}")
                                // When the device is connected, the failure becomes a Facebook
                                // error carrying the SDK message, or a default text if there is
                                // none.
                                emitter.onError(
                                        if (!NetworkUtil.isConnected()) {
                                            //네트웍 오류로 토큰을 갱신하지 못했을 경우는 네트웍 오류로 처리한다.
                                            ApiException(exception)
                                        } else {
                                            loginTransaction.createError(LoginRequest.FailureCode.FAIL_FACEBOOK, exception?.message
                                                    ?: "facebook token refresh fail", exception)
                                        }
                                )
                            }
                        })
            }.doOnError {
                // Runs for any error of the refresh stream, in both the network case and the
                // Facebook failure case.
                NetworkManager.getInstance().tracker.RefreshErrorTracker().send()
            }
        }
    }
}
