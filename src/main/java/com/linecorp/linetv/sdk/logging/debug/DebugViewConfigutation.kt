/*
 * Drives an on-screen debug overlay for the player, holding all of its state in one shared
 * singleton. initAnalyticsConfig must run first: it stores the Context and inflates the overlay,
 * and until then every view lookup finds nothing. Player events arrive through the onSend methods,
 * and most of them post a Runnable with a fixed delay of 1000 to 3000 ms before writing text into
 * the overlay. Timings are measured with two-call toggles: the first call stores a start time and
 * the next call shows the difference and resets it to -1. The debugPharse field keeps seek and
 * initial-loading measurements from running over each other.
 */
package com.linecorp.linetv.sdk.logging.debug

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.linecorp.linetv.sdk.logging.R
import com.linecorp.linetv.sdk.logging.debug.data.DebugAppInfo
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager

import java.text.SimpleDateFormat
import java.util.Date

object DebugViewConfigutation {
    /**
     * Inflated overlay; it is replaced on each initView call, and a null value turns most updates
     * into no-ops through the safe calls.
     */
    internal var debugView: DebugListView? = null
    internal var appInfo: DebugAppInfo? = null

    /**
     * Set by initAnalyticsConfig and used both to inflate the overlay and to read the window size,
     * so it must be non-null before initView runs.
     */
    internal var context: Context? = null
    /**
     * Seek start timestamp; -1 means no seek measurement is in progress.
     */
    private var startTime: Long = -1
    /**
     * Start of the pending API timing used by onSendApiTime; -1 means the next API event starts a
     * new measurement.
     */
    private var apiStartTime: Long = -1
    /**
     * Start of the initial-loading measurement; -1 means not started, and debugLoadingStartTime
     * resets it after showing a result.
     */
    private var loadingstartTime: Long = -1
    /**
     * When true, the next initial-loading result is shown as a replay without adding the API time,
     * and the flag is then cleared.
     */
    var replay = false

    internal var mainView: RelativeLayout? = null
    internal var logView: RelativeLayout? = null
    internal var logTextView: TextView? = null
    internal var logClear: TextView? = null
    internal var apiView: RelativeLayout? = null
    internal var apiDebugView: TextView? = null

    internal var receivedAddress: String? = null

    /**
     * Current measurement phase; onSendInitialLoadingTime proceeds only in None,
     * InitialPlayLoadingTime or one of the two API phases, so a seek in progress blocks it.
     */
    var debugPharse: DebugPharse = DebugPharse.None

    /**
     * Set to true by onSendApiTime when its runnable sees the PlayListApiTime phase; clearData
     * does not reset it.
     */
    var playlist: Boolean = false

    /**
     * Copied from initView; when false, most onSend methods do nothing.
     */
    private var debugableEnabled: Boolean = false

    /**
     * 정상재생중 일떼 쌓이는 View
     */
    var messageStr: String = ""

    /**
     * Receive Api
     */
    var request: String = ""
    /**
     * Filled by onSendAPiRequestResponse and shown together with request only when an API timing
     * completes.
     */
    var response: String = ""

    private val TAG = DebugViewConfigutation::class.java.simpleName

    val debugAppInfo: DebugAppInfo?
        get() = appInfo

    /** Debug tab radio buttons */
    internal var mainViewBtn: RadioButton? = null
    internal var adDebugBtn: RadioButton? = null
    internal var apiDebugBtn: RadioButton? = null

    /**
     * Only None, ClipApiIime, PlayListApiTime, InitialPlayLoadingTime and PlaySeekTime change
     * behaviour here; ApiRequest and ApiResponse select which buffer a message is appended to.
     */
    enum class DebugPharse {
        None,
        PlayListApiTime,
        ClipApiIime,
        InitialPlayLoadingTime,
        PlayBufferTime,
        PlayBufferCount,
        PlaySeekTime,
        ApiRequest,
        ApiResponse;
    }

    /**
     * Resets the timers, the replay flag and the API buffers, but leaves debugPharse, playlist and
     * messageStr as they are.
     */
    fun clearData() {
        startTime = -1
        apiStartTime = -1
        loadingstartTime = -1
        replay = false
        response = ""
        request = ""
    }

    @SuppressLint("SimpleDateFormat")
    fun getLogDateString(): String {
        //date output format
        val date = Date()
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads; the pattern gives millisecond precision.
        val dateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS")
        return dateFormat.format(date)
    }

    /**
     * Entry point: the context has to be stored before initView, because inflation and
     * getDefaultPlayerViewHeight both read it.
     */
    fun initAnalyticsConfig(context: Context, attachRoot: ConstraintLayout?, debugableEnabled: Boolean) {
        DebugViewConfigutation.context = context
        this.initView(attachRoot, debugableEnabled)
    }

    /**
     * Does nothing when debugging is off, so every view field keeps its earlier value, which is
     * null if the overlay was never built.
     */
    fun initView(attachRoot: ConstraintLayout?, debugableEnabled: Boolean) {
        this.debugableEnabled = debugableEnabled
        if (debugableEnabled) {
            debugView?.removeAllViews()
            debugView = null
            // Inflated with a null parent, so the layout params below are what size the overlay
            // when it is added to attachRoot.
            debugView = LayoutInflater.from(context).inflate(R.layout.lv_sdk_debug_list_view, null) as DebugListView
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER
            // The top padding equals the height of a 16:9 view as wide as the screen, which pushes
            // the list content below that area.
            debugView?.setPadding(0, getDefaultPlayerViewHeight(context, 9, 16), 0, 0)
            attachRoot?.addView(debugView, params)

            mainView = debugView?.findViewById<RelativeLayout>(R.id.main_view_rel)
            logView = debugView?.findViewById<RelativeLayout>(R.id.log_view_rel)
            logTextView = debugView?.findViewById(R.id.log_text)

            apiView = debugView?.findViewById<RelativeLayout>(R.id.api_log_view)
            apiDebugView = debugView?.findViewById(R.id.api_text)
            logClear = debugView?.findViewById<TextView>(R.id.log_clear)
            // Clears only the two views; messageStr keeps its text, so the next
            // onSendImportantLogTrace writes the whole accumulated trace again.
            logClear?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    logTextView?.text = ""
                    apiDebugView?.text = ""
                }
            })

            mainViewBtn = debugView?.findViewById(R.id.main_debug_radio)
            adDebugBtn = debugView?.findViewById(R.id.ad_debug_radio)
            apiDebugBtn = debugView?.findViewById(R.id.api_debug_radio)

            val radioGroup = debugView?.findViewById<RadioGroup>(R.id.main_debug_radio_group)
            // Switches between the three panels. INVISIBLE keeps each hidden panel's layout space,
            // while the clear button uses GONE and appears only on the log and API tabs.
            radioGroup?.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                    if (checkedId == R.id.main_debug_radio) {
                        mainView?.visibility = View.VISIBLE
                        logView?.visibility = View.INVISIBLE
                        apiView?.visibility = View.INVISIBLE
                        logClear?.visibility = View.GONE
                    } else if (checkedId == R.id.ad_debug_radio) {
                        logView?.visibility = View.VISIBLE
                        logClear?.visibility = View.VISIBLE
                        apiView?.visibility = View.INVISIBLE
                        mainView?.visibility = View.INVISIBLE
                    } else if (checkedId == R.id.api_debug_radio) {
                        logView?.visibility = View.INVISIBLE
                        logClear?.visibility = View.VISIBLE
                        apiView?.visibility = View.VISIBLE
                        mainView?.visibility = View.INVISIBLE
                    } else {
                        LVAppLogManager.error(TAG, "state not founded")
                    }
                }
            })
        }
    }

    /**
     * Messages are appended with no separator, and they build up until clearData empties the
     * buffers; any other phase is only logged.
     */
    fun onSendAPiRequestResponse(debugPharse: DebugPharse, message: String) {
        if (debugableEnabled) {
            LVAppLogManager.debug(TAG, "$debugPharse $message")
            try {
                when (debugPharse) {
                    DebugPharse.ApiRequest -> request += message
                    DebugPharse.ApiResponse -> response += message
                    else -> {
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Both values are captured when the call is made and written 1500 ms later.
     */
    fun onSendAdPlaying(adPlaying: Boolean?, contentsType: String?) {
        if (debugableEnabled) {
            Handler().postDelayed(Runnable {
                val adPlayingText = debugView?.findViewById<TextView>(R.id.adExsit)
                val contentType = debugView?.findViewById<TextView>(R.id.playback_contentType)

                LVAppLogManager.debug(TAG, "adPlayingText : $adPlayingText contentType : $contentType")

                adPlayingText?.apply {
                    // A null adPlaying is shown as false.
                    val bol = if (adPlaying == null) "false" else "$adPlaying"
                    val adPlayStr = String.format("adPlaying : %s", bol)
                    text = adPlayStr
                }

                // apply returns the non-null contentsType, so the run branch executes only when
                // contentsType is null. In that case the label shows AD, but only if an ad is
                // playing.
                contentsType?.apply {
                    contentType?.apply {
                        val playResource = adPlayingText?.resources?.getString(R.string.contentType).orEmpty()
                        val setContentSTR = String.format(playResource, contentsType)
                        text = setContentSTR
                    }
                } ?: run {
                    if (adPlaying == true && contentType != null) {
                        val playResource = adPlayingText?.resources?.getString(R.string.contentType).orEmpty()
                        val setContentSTR = String.format(playResource, "AD")
                        contentType.text = setContentSTR
                    }
                }
            }, 1500)
        }
    }


    /**
     * Must be called on a thread with a Looper, because Handler() binds to the calling thread's
     * Looper.
     */
    fun onSendApiTime(eventTime: Long) {
        if (debugableEnabled) {
            try {
                LVAppLogManager.debug(TAG, "Api EventTime :$eventTime debugPharse : $debugPharse")
                // The phase and apiStartTime are read when the runnable runs, 2000 ms later, not when
                // this is called; eventTime is the value captured at the call.
                Handler().postDelayed(Runnable {
                    // ClipApiIime is only logged; PlayListApiTime marks the session as a playlist.
                    when (debugPharse) {
                        DebugPharse.ClipApiIime -> LVAppLogManager.debug(TAG, "ClipApiIime")
                        DebugPharse.PlayListApiTime -> {
                            playlist = true
                        }
                        else -> {
                        }
                    }
                    // apiStartTime is a two-call toggle used only by API events: the first
                    // call stores its eventTime, the second shows the difference and resets to -1.
                    // Seek events keep their own start in startTime.
                    if (apiStartTime > -1) {
                        val apiloadingText = debugView?.findViewById<TextView>(R.id.api_loading_text)
                        val apiText = debugView?.findViewById<TextView>(R.id.api_text)
                        // For example, a stored start of 1000 and an eventTime of 1350 give "350".
                        // debugLoadingStartTime later parses that text as an Int.
                        val diffTime = (eventTime - apiStartTime).toString()
                        LVAppLogManager.debug(TAG, "diffTime :$diffTime $apiStartTime")
                        apiloadingText?.setText("$diffTime")
                        // The accumulated request and response text appears only when a timing
                        // pair completes.
                        apiText?.setText(request + " \n\n " + response)
                        apiStartTime = -1
                    } else {
                        apiStartTime = eventTime
                    }
                }, 2000)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The resource string is formatted with an Int, a Long and a Long, so its placeholders must
     * accept those types.
     */
    fun onSendBandWidthChange(elapsedMs: Int, bytes: Long, bitrate: Long) {
        if (debugableEnabled) {
            try {
                if (context != null) Handler().postDelayed(Runnable {
                    val bandWidth = debugView?.findViewById<TextView>(R.id.band_width)
                    val bandWidthString = context?.resources?.getString(R.string.band_width) ?: ""
                    LVAppLogManager.debug(TAG, "bandWidth : $bandWidth bandWidthString : $bandWidthString")
                    bandWidth?.apply {
                        visibility = View.VISIBLE
                        // Integer division, so 2,500,000 becomes 2500 and any remainder is
                        // dropped.
                        val bitRateD = bitrate / 1000
                        val bandWidthStr = String.format(bandWidthString, elapsedMs, bytes, bitRateD)
                        text = bandWidthStr
                    }
                }, 1000)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Keeps a history of automatic changes in the view itself. An empty view with 720 becomes
     * "720", and a later 1080 makes it "720->1080".
     */
    private fun autoChangeQuality(changeQuality: TextView?, autoChangeQuality: Int) {
        val log = changeQuality?.text.toString()

        if (log != "")
            changeQuality?.text = "$log->$autoChangeQuality"
        else
            changeQuality?.text = "$autoChangeQuality"
    }

    /**
     * Empties the quality history so that the next automatic change starts a new chain.
     */
    fun onSendClearQualitStr() {
        val autoChangeQualityText = debugView?.findViewById<TextView>(R.id.auto_change_text)
        autoChangeQualityText?.apply {
            text = ""
        }
    }

    /**
     * Computes loading time against loadingstartTime and ends the phase, which lets a later
     * measurement start again.
     */
    private fun debugLoadingStartTime(eventTime: Long) {
        val apiloadingText = debugView?.findViewById<TextView>(R.id.api_loading_text)
        val initialloadingText = debugView?.findViewById<TextView>(R.id.inital_loading_text)

        val diffTime = (eventTime - loadingstartTime).toString()
        // A replay shows only its own duration: for 900 ms, the text reads "replay : 900 (Total
        // Time : 900)".
        if (replay) {
            initialloadingText?.text = "replay : $diffTime (Total Time : ${diffTime.toInt()})"
            replay = false
        } else {
            // Outside a replay, a result is written only when an API time is already on screen;
            // otherwise this measurement is dropped.
            val apiTime = apiloadingText?.text ?: ""
            if (apiTime != "") {
                // The total adds the displayed API time, so "350" and a diff of 1200 give "1200
                // (Total Time : 1550)". The API text must parse as an Int.
                val calculation = (apiloadingText?.text ?: "").toString().toInt() + diffTime.toInt()
                initialloadingText?.text = "$diffTime (Total Time : $calculation)"
            }
        }
        // These resets run on every path, including when nothing was written.
        loadingstartTime = -1
        debugPharse = DebugPharse.None
    }

    /**
     * Runs after 1900 ms with the values captured at the call.
     */
    fun onSendQualityChangeQuality(streamingType: String, auto: Boolean, autoChangeQuality: Int) {
        if (debugableEnabled) {
            try {
                Handler().postDelayed(Runnable {
                    val changeQuality = debugView?.findViewById<TextView>(R.id.auto_change_text)
                    // HLS in auto mode appends to the history. HLS in manual mode and PD replace
                    // the text. Any other streaming type leaves it unchanged.
                    if (streamingType == "HLS") {
                        LVAppLogManager.debug(TAG, "autoChangeQuality $autoChangeQuality")
                        if (auto) {
                            autoChangeQuality(changeQuality, autoChangeQuality)
                        } else {
                            changeQuality?.text = "$autoChangeQuality"
                        }
                    } else if (streamingType == "PD") {
                        changeQuality?.text = "$autoChangeQuality"
                    }
                }, 1900)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The network type is formatted into a resource template and shown after 1600 ms.
     */
    fun onSendNetwork(networkType: String) {
        if (debugableEnabled) {
            try {
                Handler().postDelayed(Runnable {
                    LVAppLogManager.debug(TAG, "networkType $networkType")
                    val networkTypeAtr = debugView?.findViewById<TextView>(R.id.networkType)
                    networkTypeAtr?.apply {
                        val playResource = debugView?.context?.resources?.getString(R.string.networkType).orEmpty()
                        val setContentSTR = String.format(playResource, networkType)
                        networkTypeAtr.text = setContentSTR
                    }
                }, 1600)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs at once and ignores debugableEnabled. It requires an inflated overlay that contains
     * this view, because otherwise the cast to TextView throws.
     */
    fun onSendPlayBufferCount(context: Context, playBufferCount: Int) {
        val play_buffer_count = debugView?.findViewById<View>(R.id.play_buffer_count) as TextView
        val playBufferCountSTR = context.getResources().getString(R.string.playBufferingCount)
        val formattedString = String.format(playBufferCountSTR, playBufferCount)
        play_buffer_count.text = formattedString
    }

    /**
     * Runs at once with the same precondition as onSendPlayBufferCount; the value is formatted as
     * a string.
     */
    fun onSendSeekBufferTime(context: Context, seekBufferTime: String) {
        val seek_buffer_time = debugView?.findViewById<View>(R.id.seek_buffer_time) as TextView
        val seekBufferTimeStr = context.getResources().getString(R.string.seek_buffer_time)
        val formattedString = String.format(seekBufferTimeStr, seekBufferTime)
        seek_buffer_time.text = formattedString
    }

    /**
     * Runs at once and needs the overlay inflated, as the other synchronous buffer setters do.
     */
    fun onSendPlayBufferTime(context: Context, playBufferTime: String) {
        val play_buffer_time = debugView?.findViewById<View>(R.id.play_buffer_time) as TextView
        val playTimeStr = context.getResources().getString(R.string.play_buffer_time)
        val formattedString = String.format(playTimeStr, playBufferTime)
        play_buffer_time.text = formattedString
    }

    /**
     * Unlike the other timings this runs synchronously. It marks the seek phase for the whole
     * interval between its two calls, which makes any delayed initial-loading runnable skip.
     */
    fun onSendSeekLoadingTime(eventTime: Long) {
        if (debugableEnabled) {
            LVAppLogManager.debug(TAG, "Player onSendSeekLoadingTime EventTime :$eventTime startTime : $startTime")
            debugPharse = DebugPharse.PlaySeekTime
            if (debugPharse == DebugPharse.None || debugPharse == DebugPharse.PlaySeekTime) {
                if (startTime > -1) {
                    try {
                        val seekBufferTime = debugView?.findViewById<TextView>(R.id.seek_buffer_time)
                        val diffTime = (eventTime - startTime).toString()
                        LVAppLogManager.debug(TAG, "startTime : $startTime : eventTime : $eventTime")
                        // Stays -9999 when the difference does not parse as an Int, so the view
                        // shows a sentinel instead of throwing.
                        var calculation = -9999
                        try {
                            calculation = diffTime.toInt()
                        } catch (t: Throwable) {
                        }
                        seekBufferTime?.apply {
                            val setContentSTR =
                                debugView?.resources?.getString(R.string.seek_buffer_time, calculation)
                            text = setContentSTR.toString()
                        }
                        replay = false
                        startTime = -1
                        debugPharse = DebugPharse.None
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                } else {
                    // First call of a pair: stores the start and leaves the phase at PlaySeekTime
                    // until the second call.
                    startTime = eventTime
                }
            }
        }
    }

    /**
     * Shows playlist and clip numbers in a resource template after 1600 ms.
     */
    fun onSendSetContentInfo(playlistNo: Int, clipNo: Int) {
        if (debugableEnabled) {
            try {
                Handler().postDelayed(Runnable {
                    val contentText = debugView?.findViewById<TextView>(R.id.content_text)
                    contentText?.apply {
                        val contentInfo = debugView?.context?.resources?.getString(R.string.contents_info).orEmpty()
                        val setContentSTR = String.format(contentInfo, playlistNo, clipNo)
                        text = setContentSTR
                    }
                }, 1600)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows the title in a separate view from the numeric content info, after 1300 ms.
     */
    fun onSendSetContentInfo(title: String) {
        if (debugableEnabled) {
            Handler().postDelayed(Runnable {
                val contentText = debugView?.findViewById<TextView>(R.id.content_title_Text)
                contentText?.apply {
                    val contentInfo = debugView?.resources?.getString(R.string.contents_title).orEmpty()
                    val setContentSTR = String.format(contentInfo, title)
                    text = setContentSTR
                }
            }, 1300)
        }
    }

    /**
     * Both bitrates are formatted into a single resource template after 1400 ms.
     */
    fun onSendInitalMaxBitrate(initalBitrate: Int, maxBitrate: Int) {
        if (debugableEnabled) {
            Handler().postDelayed(Runnable {
                val initalMaxBitrate = debugView?.findViewById<TextView>(R.id.inital_max_bitrate_text)
                initalMaxBitrate?.apply {
                    val initalMaxBitrate = debugView?.resources?.getString(R.string.inital_max).orEmpty()
                    val setinitalMaxBitrate = String.format(initalMaxBitrate, initalBitrate, maxBitrate)
                    text = setinitalMaxBitrate
                }
            }, 1400)
        }
    }

    /**
     * The 3000 ms delay means the phase and loadingstartTime are checked when the runnable runs,
     * not when this is called, so a phase set in between decides the outcome.
     */
    fun onSendInitialLoadingTime(eventTime: Long) {
        LVAppLogManager.debug(TAG, "Player InitalLoading EventTime :$eventTime $debugPharse eventTime $eventTime")
        if (debugableEnabled) {
            try {
                Handler().postDelayed(Runnable {
                    // Taking over from an API phase switches to InitialPlayLoadingTime, and it
                    // stays there until debugLoadingStartTime resets it to None.
                    if (debugPharse == DebugPharse.None || debugPharse == DebugPharse.InitialPlayLoadingTime || debugPharse == DebugPharse.ClipApiIime || debugPharse == DebugPharse.PlayListApiTime) {
                        debugPharse = DebugPharse.InitialPlayLoadingTime
                        // A start that is already stored means this is the second call of the
                        // pair, so the result is computed; otherwise this eventTime becomes the
                        // start.
                        if (loadingstartTime > -1) {
                            debugLoadingStartTime(eventTime)
                        } else {
                            loadingstartTime = eventTime
                        }
                    }
                }, 3000)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns the height for a width-proportional ratio. With 9 and 16 on a 1080-pixel-wide
     * screen, 1080 × 0.5625 = 607.5 rounds to 608. A null context makes the cast throw.
     */
    private fun getDefaultPlayerViewHeight(context: Context?, rationHeight: Int, rationWidth: Int): Int {
        val ratioHeightWidthPer = rationHeight.toFloat() / rationWidth
        val window = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = window.defaultDisplay
        val point = Point()
        display.getSize(point)
        return Math.round(point.x * ratioHeightWidthPer)
    }

    /**
     * messageStr grows without limit and with no separator; each call writes the full text into
     * the log view.
     */
    fun onSendImportantLogTrace(message: String) {
        if (debugableEnabled) {
            Handler().postDelayed(Runnable {
                try {
                    LVAppLogManager.debug(TAG, "message : $message")
                    val logText = debugView?.findViewById<TextView>(R.id.log_text)
                    messageStr += message
                    logText?.text = messageStr
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }, 2000)
        }
    }

    /**
     * Shows the overlay after one second, whatever debugableEnabled is; if nothing was inflated it
     * does nothing.
     */
    fun onStart() {
        Handler().postDelayed(Runnable {
            debugView?.apply {
                visibility = View.VISIBLE
            }
        }, 1000)
    }

    /**
     * Writes directly to the log view without touching messageStr, adding a newline only when the
     * view already holds text.
     */
    fun setLogText(log: String) {
        logTextView?.apply {
            val logStr = text.toString()
            if (TextUtils.isEmpty(logStr)) {
                text = log
            } else {
                val setLog = logStr + "\n"
                text = setLog + log
            }
        }
    }
}
