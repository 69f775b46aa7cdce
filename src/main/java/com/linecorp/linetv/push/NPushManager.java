/*
 * Keeps this device's push registration with the tvcast server in step with the current login and
 * push token. registerTvCastServer compares a combined vid-plus-push token with the one saved
 * under PUSH_TOKEN. It then either reports success at once, refuses while a request is in flight,
 * or starts requestRegistration, and unregisterTvCastServer guards requestUnregistration in a
 * similar way. The static pending fields hold the in-flight requests. The response callbacks clear
 * those fields and also update the registered flag and the saved token.
 */
package com.linecorp.linetv.push;

import android.content.Context;
import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.event.DebugLogger;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.model.EmptyModel;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.ProgramFacade;

enum NPushManager {
    INSTANCE;

    /**
     * Receives true when the device is, or has just become, registered or unregistered on the
     * server, and false when the request was skipped or failed.
     */
    public interface RegistrationCallback {
        public void onResult(boolean success);
    }

    /**
     * Set from the server responses or from a token match; as INSTANCE is the only constant, this
     * one flag is shared by all callers.
     */
    private boolean registered = false;

    /**
     * Non-null only while a request is in flight; each response callback resets it to null first,
     * so a later call may start a new request.
     */
    private static Object pendingRegistration;
    private static Object pendingUnregistration;


    public boolean isRegistered() {
        return registered;
    }

    /**
     * Prefixes the vid token only when it is non-empty, e.g. vid "a" and push "b" give "ab", while
     * an empty vid gives "b".
     */
    private String combineTokens(String vidToken, String pushToken) {

        String token = "";
        if (!TextUtils.isEmpty(vidToken)) {
            token = vidToken;
        }
        token += pushToken;

        return token;
    }


    /**
     * Registers the push token with the tvcast server, unless the same token is already
     * registered and the language has not changed.
     */
    public void registerTvCastServer(final RegistrationCallback callback){
        LineLog.debug( "PushManager","registerTvCastServer Method" );
        DebugLogger.INSTANCE.log("registerTvCastServer Method");
        String lastTokenId = PolicyPreferences.getString(LineTvApplication.getAppContext(), "PUSH_TOKEN", null);
        String currentTokenId = combineTokens(LoginManager.getVidToken(), PushManager.INSTANCE.getToken());
        boolean changeLanguage = PolicyPreferences.getBoolean(LineTvApplication.getAppContext(), "CHANGE_LANG", false);

        DebugLogger.INSTANCE.log("lastTokenId : " + lastTokenId + "\n");
        DebugLogger.INSTANCE.log("currentTokenId : " + currentTokenId);
        DebugLogger.INSTANCE.log("changeLanguage : " + changeLanguage);

        // A match with the saved token means the server already has this token; a language change
        // forces re-registration even then.
        if (lastTokenId != null && currentTokenId != null &&
                lastTokenId.compareTo(currentTokenId) == 0 && !changeLanguage) {
            LineLog.debug("Push_NPushManager","already registered to tvcast server");
            DebugLogger.INSTANCE.log("already registered to tvcast server");

            registered = true;

            if ( callback != null ) {
                callback.onResult( true );
            }
            return;

        } else if (pendingRegistration != null && !changeLanguage) {
            LineLog.debug("Push_NPushManager","registerPushToTvcastServer - already requested");
            DebugLogger.INSTANCE.log("registerPushToTvcastServer - already requested");

            if ( callback != null ) {
                callback.onResult( false );
            }

        } else {
            LineLog.debug("Push_NPushManager","registerPushToTvcastServer");
            DebugLogger.INSTANCE.log("registerPushToTvcastServer");

            requestRegistration(currentTokenId, callback);
        }

        DebugLogger.INSTANCE.log("registerPushToTvcastServer - End");

        // Clears the language flag after it has been used; the early return above is taken only
        // when the flag is false, so it never leaves a set flag behind.
        final Context context = LineTvApplication.getAppContext();
        PolicyPreferences.remove(context, "CHANGE_LANG");
    }


    public void unregisterTvCastServer(boolean immediately, final RegistrationCallback callback) {
        // Skips when an unregistration is pending, or when not registered unless immediately is
        // true, which forces the request even if registered is false.
        if (pendingUnregistration != null || (!registered && !immediately)) {
            LineLog.debug("Push_NPushManager","unRegisterPushToTvcastServer - already requested");
            DebugLogger.INSTANCE.log("unRegisterPushToTvcastServer - already requested");

            if ( callback != null ) {
                callback.onResult( false );
            }
        } else {
            LineLog.debug("Push_NPushManager","unRegisterPushToTvcastServer");
            DebugLogger.INSTANCE.log("unRegisterPushToTvcastServer");

            requestUnregistration(callback);
        }
    }

    private void requestRegistration(final String token, final RegistrationCallback callback) {
        // Only the raw push token goes to the server, while the combined token is what gets saved
        // on success, since that is what registerTvCastServer compares against.
        pendingRegistration = ProgramFacade.INSTANCE
                .requestPushRegister(
                        PushManager.INSTANCE.getToken(),
                        PushRegistrar.getPushDeviceId(),
                        PushRegistrar.getPushServiceName(),
                        LoginManager.getSocialUserId(),
                        new ModelCallback<EmptyModel>() {
                            @Override
                            public void onResponse(final ResultCode result, final ApiResponseModel<EmptyModel> response) {
                                pendingRegistration = null;
                                if (result.isSuccess() && !response.isFailure()) {
                                    LineLog.debug("Push_NPushManager","registerPushToTvcastServer onLoadModel - success");
                                    DebugLogger.INSTANCE.log("registerPushToTvcastServer onLoadModel - success");
                                    final Context context = LineTvApplication.getAppContext();

                                    PolicyPreferences.putString(context, "PUSH_TOKEN", token);
                                    registered = true;

                                    if (callback != null) {
                                        callback.onResult(true);
                                    }
                                } else {
                                    LineLog.error("Push_NPushManager","registerPushToTvcastServer onLoadModel - failed result:" + ((result != null) ? result.name() : "null"), (Throwable) null);
                                    DebugLogger.INSTANCE.log("registerPushToTvcastServer onLoadModel - failed result:" + ((result != null) ? result.name() : "null"));
                                    DebugLogger.INSTANCE.log("registerPushToTvcastServer onLoadModel - fail");

                                    registered = false;

                                    if (callback != null) {
                                        callback.onResult(false);
                                    }

                                }
                                // Reset after every response, success or failure.
                                PushManager.INSTANCE.tokenChanged = false;
                            }
                        });
    }

    private void requestUnregistration(final RegistrationCallback callback) {
        pendingUnregistration = ProgramFacade.INSTANCE
                .requestPushUnregister(
                        PushRegistrar.getPushDeviceId(),
                        new ModelCallback<EmptyModel>() {
                            @Override
                            public void onResponse(final ResultCode result, final ApiResponseModel<EmptyModel> response) {
                                pendingUnregistration = null;
                                if (result.isSuccess() && !response.isFailure()) {

                                    registered = false;
                                    Context mContext = LineTvApplication.getAppContext();

                                    // Saving an empty string replaces the stored token, so a later
                                    // registerTvCastServer no longer matches a non-empty current
                                    // token and sends a new request.
                                    PolicyPreferences.putString(mContext, "PUSH_TOKEN", "");
                                    if (callback != null) {
                                        callback.onResult(true);
                                    }
                                    LineLog.debug("Push_NPushManager", "unRegisterPushToTvcastServer onLoadModel - success");

                                } else {
                                    // A failed unregistration leaves registered and the saved
                                    // token unchanged.
                                    if (callback != null) {
                                        callback.onResult(false);
                                    }
                                    LineLog.debug("Push_NPushManager", "unRegisterPushToTvcastServer onLoadModel - failed result:" + ((result != null) ? result.name() : "null"));

                                }
                            }
                        });
    }
}
