/*
 * Wraps the Cast framework in a process-wide singleton that tracks cast buttons and registered
 * screens. init probes the shared CastContext once. If the probe throws, the manager stays
 * uninitialized and every public method falls back: it returns false or null, or hides a button
 * without tracking it. After a successful init, one cast-state listener re-checks each tracked
 * button, forwards the state to every registered listener and shows a device toast. A session
 * listener sends CONNECTING, CONNECTED and RESUMED events only to the most recently registered
 * context. Screens should register after init and unregister their context and buttons when done.
 */
package com.linecorp.linetv.cast

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.app.MediaRouteChooserDialog
import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import androidx.mediarouter.app.MediaRouteControllerDialog
import androidx.mediarouter.app.MediaRouteControllerDialogFragment
import androidx.mediarouter.app.MediaRouteDialogFactory
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.SessionManagerListener
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.R
import com.linecorp.linetv.common.log.LineLog
import java.util.LinkedHashSet
import java.util.Stack

enum class CastManager {
    INSTANCE;

    companion object {
        private const val TAG = "CastManager"

        //
        // init
        //
        @JvmStatic
        fun init() {
            try {
                CastContext.getSharedInstance(LineTvApplication.getAppContext())
            } catch (t: Throwable) {
                t.printStackTrace()
                // 미리 호출해 보고 에러가 발생하면 없는 것으로 간주
                return
            }
            // Only reached when the probe succeeded. initialize ignores repeated calls, so calling
            // init several times still adds the framework listeners once.
            INSTANCE.initialize()
        }
    }

    //
    // initialize
    //
    private var initialized: Boolean = false

    private fun initialize() {
        // Without this guard, each extra call would add another pair of listeners to the shared
        // CastContext, and every event would be handled more than once.
        if (initialized) {
            return
        }
        initialized = true
        // The !! relies on init's probe having already created the shared instance.
        val castContext = CastContext.getSharedInstance()!!

        castContext.addCastStateListener(object : CastStateListener {
            override fun onCastStateChanged(state: Int) {
                for (castButton in castButtonSet) {
                    // After 100 ms, an enabled button becomes clickable and opaque. A disabled one
                    // becomes fully transparent but keeps whatever clickable flag it already had.
                    castButton.postDelayed({
                        if (castButton.isEnabled) {
                            castButton.setClickable(true)
                            castButton.setAlpha(1.0f)
                        } else {
                            castButton.setAlpha(0.0f)
                        }
                    }, 100)
                }

                // Every registered listener gets the new state, in registration order, not just
                // the top of the stack.
                for (c in contextStack) {
                    c.second?.onCastStateChanged(state)
                }

                // toast
                val msg = run {
                    // With no current device name there is no toast. So a NOT_CONNECTED toast
                    // appears only while the session still reports a device.
                    val pname = getConnectedName() ?: return@run null
                    val context = LineTvApplication.getAppContext()
                    // Any other state, such as NO_DEVICES_AVAILABLE, maps to null, and the
                    // listener returns without a toast.
                    when (state) {
                        CastState.CONNECTING -> context.getString(R.string.Casting_connecting, pname)
                        CastState.CONNECTED -> context.getString(R.string.Casting_connected, pname)
                        CastState.NOT_CONNECTED -> context.getString(R.string.Casting_disconnected, pname)
                        else -> null
                    }
                } ?: return

                Toast.makeText(LineTvApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show()
            }
        })

        castContext.sessionManager?.addSessionManagerListener(object : SessionManagerListener<CastSession> {
            override fun onSessionEnded(session: CastSession, error: Int) {
            }

            override fun onSessionEnding(session: CastSession) {
            }

            override fun onSessionResumeFailed(session: CastSession, error: Int) {
            }

            override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
                try {
                    // Only the top entry, the last one registered, receives the event. Exceptions
                    // from that callback are logged through both LineLog calls and then swallowed.
                    if (!contextStack.isEmpty()) {
                        contextStack.peek().third(ConnectionEvent.RESUMED)
                    }
                } catch (t: Throwable) {
                    LineLog.releaseError(TAG, "addSessionManagerListener - onSessionResumed($session, $wasSuspended)", t)
                    LineLog.error(TAG, "addSessionManagerListener - onSessionResumed($session, $wasSuspended)", t)
                }
            }

            override fun onSessionResuming(session: CastSession, sessionId: String) {
            }

            override fun onSessionStartFailed(session: CastSession, error: Int) {
            }

            override fun onSessionStarted(session: CastSession, sessionId: String) {
                try {
                    if (!contextStack.isEmpty()) {
                        contextStack.peek().third(ConnectionEvent.CONNECTED)
                    }
                } catch (t: Throwable) {
                    LineLog.releaseError(TAG, "addSessionManagerListener - onSessionStarted($session, $sessionId)", t)
                    LineLog.error(TAG, "addSessionManagerListener - onSessionStarted($session, $sessionId)", t)
                }
            }

            override fun onSessionStarting(session: CastSession) {
                try {
                    if (!contextStack.isEmpty()) {
                        contextStack.peek().third(ConnectionEvent.CONNECTING)
                    }
                } catch (t: Throwable) {
                    LineLog.releaseError(TAG, "addSessionManagerListener - onSessionStarting($session)", t)
                    LineLog.error(TAG, "addSessionManagerListener - onSessionStarting($session)", t)
                }
            }

            override fun onSessionSuspended(session: CastSession, reason: Int) {
            }
        }, CastSession::class.java)
    }

    //
    // state
    //
    fun isConnected(): Boolean {
        // Before a successful init this reports not connected and never touches CastContext.
        if (!initialized) {
            return false
        }
        val castContext = CastContext.getSharedInstance()!!
        return castContext.castState == CastState.CONNECTED
    }

    fun getConnectedName(): String? {
        if (!initialized) {
            return null
        }
        val castContext = CastContext.getSharedInstance()!!
        // Yields null when there is no current cast session or the session has no device.
        return castContext?.sessionManager?.currentCastSession?.castDevice?.friendlyName
    }

    // 캐스팅 가능한 기기가 없을 경우 cast 버튼을 표시하지 않도록 한다.
    private val castButtonSet = LinkedHashSet<View>()

    /**
     * Supplies the controller dialog with the device-default light, no-action-bar theme. It is
     * returned by the dialog factory set in registCastButton.
     */
    class LineTVMediaRouteControllerDialogFragment : MediaRouteControllerDialogFragment() {
        override fun onCreateControllerDialog(context: Context, savedInstanceState: Bundle?): MediaRouteControllerDialog {
            return MediaRouteControllerDialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar)
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }

    /**
     * Chooser counterpart of the controller fragment above, using the same light dialog theme.
     */
    class LineTVMediaRouteChooserDialogFragment : MediaRouteChooserDialogFragment() {
        override fun onCreateChooserDialog(context: Context, savedInstanceState: Bundle?): MediaRouteChooserDialog {
            return MediaRouteChooserDialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar)
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }

    /**
     * Each entry holds a context, an optional state listener and a connection callback. The same
     * context may be pushed more than once.
     */
    private val contextStack = Stack<Triple<Context, CastStateListener?, ((ConnectionEvent) -> Unit)>>()

    enum class ConnectionEvent {
        CONNECTING, CONNECTED, RESUMED
    }

    fun registContext(context: Context, castStateListener: CastStateListener?, connectionEventCallback: ((ConnectionEvent) -> Unit)) {
        if (!initialized) {
            return
        }
        // Pushes onto the top. This callback then receives session events until a later
        // registration covers it or it is removed.
        contextStack.add(Triple(context, castStateListener, connectionEventCallback))

        // Replays the current state at once, so the listener starts in sync instead of waiting for
        // the next change.
        if (castStateListener != null) {
            val castContext = CastContext.getSharedInstance()!!
            castStateListener.onCastStateChanged(castContext.castState)
        }
    }

    fun unregistContext(context: Context) {
        if (!initialized) {
            return
        }
        // Removes every entry for this context, wherever it sits in the stack, by rescanning after
        // each removal. If nothing matches, the stack is left unchanged.
        var cast = contextStack.firstOrNull {
            it.first == context
        }
        while (cast != null) {
            contextStack.remove(cast)
            cast = contextStack.firstOrNull {
                it.first == context
            }
        }
    }

    // 캐스팅 가능한 기기가 없을 경우 cast 버튼을 표시하지 않도록 한다.
    fun registCastButton(castButton: MediaRouteButton) {
        // Before init the button is laid out but transparent and unclickable. It is not added to
        // the set, so nothing ever reveals it.
        if (!initialized) {
            castButton.isClickable = false
            castButton.visibility = View.VISIBLE
            castButton.alpha = 0.0f
            return
        }

        // The set ignores a second registration of the same button, so it is revealed once per
        // state change.
        castButtonSet.add(castButton)

        // light-themed chooser / controller dialogs
        castButton.setDialogFactory(object : MediaRouteDialogFactory() {
            override fun onCreateChooserDialogFragment(): MediaRouteChooserDialogFragment {
                return LineTVMediaRouteChooserDialogFragment()
            }

            override fun onCreateControllerDialogFragment(): MediaRouteControllerDialogFragment {

                return LineTVMediaRouteControllerDialogFragment()
            }
        })

        // The button starts hidden and unclickable until the delayed check below decides whether
        // to show it.
        castButton.isClickable = false
        castButton.visibility = View.VISIBLE
        castButton.alpha = 0.0f
        // Attaches the Cast framework's route selector to the button, so its chooser lists cast
        // devices.
        CastButtonFactory.setUpMediaRouteButton(castButton.context, castButton)

        val castContext = CastContext.getSharedInstance()!!
        val castState = castContext.castState
        // Uses the same reveal rule as the state listener: enabled means clickable and opaque,
        // otherwise transparent.
        castButton.postDelayed({
            if (castButton.isEnabled) {
                castButton.setClickable(true)
                castButton.setAlpha(1.0f)
            } else {
                castButton.setAlpha(0.0f)
            }
        }, 100)
    }

    /**
     * Accepts any View. Removing a button that was never added, or removing it before init, does
     * nothing.
     */
    fun unregistCastButton(castButton: View) {
        if (!initialized) {
            return
        }
        castButtonSet.remove(castButton)
    }

}
