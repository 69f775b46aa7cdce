/*
 * Shows a full-screen live-status screen with a background thumbnail, a main and a sub message,
 * and two buttons. Setters store text, button labels and the click listener in fields and push
 * them to the views through updateMessage and updateButton. Those two skip any view that is still
 * null, so initView applies whatever was stored once onCreateView has found the views. onStart
 * replaces the stored content with fixed strings and a listener whose first button removes this
 * fragment, pops the back stack and hands moveToClipNo to the registered callback.
 * setLiveStatusText maps a status string through LiveStatusMode to the messages to show and, for
 * UPCOMMING, hides both buttons.
 */
package com.linecorp.linetv.player.fragment

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.app.BrandedSupportFragment
import com.linecorp.linetv.R
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo
import com.linecorp.linetv.sdk.core.player.type.LiveStatusType
import com.linecorp.linetv.sdk.logging.util.DeviceInfoUtil
import com.linecorp.linetv.sdk.ui.util.DimenCalculator
import com.linecorp.linetv.sdk.ui.util.ImageLoader

class LVPlayStatusFragment(liveStatus: String? = null, backGroundThumbnailUrl: String? = null) :
    BrandedSupportFragment() {
    /**
     * Enum names match the companion's string constants one for one, so a LiveStatusType can go to
     * a string and back: LiveStatusType.UPCOMING gives "UPCOMMING", which maps back to UPCOMMING.
     */
    enum class LiveStatusMode {
        PREPARED_CLIP, MOVE_TO_CLIP, UPCOMMING, NOT_AVAILABLE_LIVE, LIVE_END, LIVE;

        companion object {
            /**
             * Returns the enum name, not the enum value. As a when expression without else it has
             * to cover every LiveStatusType value, so a new status type will not compile until it
             * gets a branch here.
             */
            fun convertLiveStatusToLiveStatusViewMode(statusType : LiveStatusType) : String {
                return when(statusType) {
                    LiveStatusType.PREPARE_CLIP -> PREPARED_CLIP.name
                    LiveStatusType.MOVE_TO_CLIP -> MOVE_TO_CLIP.name
                    LiveStatusType.UPCOMING -> UPCOMMING.name
                    LiveStatusType.NOT_AVAILABLE_LIVE -> NOT_AVAILABLE_LIVE.name
                    LiveStatusType.LIVE_END -> LIVE_END.name
                    LiveStatusType.LIVE -> LIVE.name
                }
            }

            /**
             * Matching is exact and case-sensitive against the companion strings; anything else,
             * such as "live" or "ENDED", falls back to LIVE_END.
             */
            fun convertLiveStatusStringToLiveStatusViewMode(statusType : String) : LiveStatusMode {
                return when(statusType) {
                    LVPlayStatusFragment.PREPARED_CLIP -> PREPARED_CLIP
                    LVPlayStatusFragment.MOVE_TO_CLIP -> MOVE_TO_CLIP
                    LVPlayStatusFragment.UPCOMMING -> UPCOMMING
                    LVPlayStatusFragment.NOT_AVAILABLE_LIVE -> NOT_AVAILABLE_LIVE
                    LVPlayStatusFragment.LIVE_END -> LIVE_END
                    LVPlayStatusFragment.LIVE -> LIVE
                    else -> LIVE_END
                }
            }
        }
    }

    private var mPlayInfo: Pair<LVPlayInfo, LVPlayInfo>? = null
    private val liveStatus: String? = liveStatus

    private var mPreviewImage: ImageView? = null
    private var mMessageArea: LinearLayout? = null

    private var mMainTextView: TextView? = null
    private var mSubTextView: TextView? = null

    private var mButtonMain: Button? = null
    private var mButtonSub: Button? = null

    private var mErrorFrame: ViewGroup? = null


    private var mMainMessage: CharSequence? = null
    private var mSubMessage: CharSequence? = null

    private var mMainButtonText: String? = null
    private var mSubButtonText: String? = null


    /**
     * A var so onDetach can clear it; setBackgroundImage treats null as having no image to show.
     */
    private var backGroundThumbnailUrl: String? = backGroundThumbnailUrl

    private var mButtonClickListener: View.OnClickListener? = null
    private var mLiveStatusCallback : CallBackVideoFragment? = null
    /**
     * Clip number passed to the callback when the first button is pressed; zero, the default, or a
     * negative value is only logged and no callback is made.
     */
    private var moveToClipNo : Int = 0

    private var mDrawable: Drawable? = null

    fun setPlayInfo(playInfo: Pair<LVPlayInfo, LVPlayInfo>) {
        mPlayInfo = playInfo
    }

    /**
     * May be called before the view exists: the text is kept in the field and applied later by
     * initView.
     */
    fun setMainMessage(message: CharSequence) {
        mMainMessage = message
        updateMessage()
    }

    fun setSubMessage(message: CharSequence) {
        mSubMessage = message
        updateMessage()
    }

    /**
     * Goes through updateButton, so it also reassigns the shared listener and requests focus on
     * the main button each time.
     */
    fun setButtonText(main: String, sub: String) {
        mMainButtonText = main
        mSubButtonText = sub
        updateButton()
    }

    fun setButtonClickListener(clickListener: View.OnClickListener) {
        mButtonClickListener = clickListener
        updateButton()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false; the fragment manager adds the returned root to the container
        // itself.
        val root: View = inflater.inflate(R.layout.layout_live_status_fragment, container, false)
        initView(root, inflater, savedInstanceState)
        return root
    }

    override fun onAttach(context: Context) {
        AppLogManager.d(TAG, "onAttach()")
        super.onAttach(context)
    }

    override fun onDetach() {
        AppLogManager.d(TAG, "onDetach()")
        super.onDetach()
        backGroundThumbnailUrl = null

    }

    private fun initView(root: View, inflater: LayoutInflater, savedInstanceState: Bundle?) {
        mErrorFrame = root.findViewById<ViewGroup>(R.id.error_frame)
        var parent: FrameLayout.LayoutParams =
            FrameLayout.LayoutParams(DeviceInfoUtil.getScreenSize(context).x, DeviceInfoUtil.getScreenSize(context).y)
        mErrorFrame!!.layoutParams = parent
        updateBackground()

        installTitleView(inflater, mErrorFrame, savedInstanceState)
        mPreviewImage = root.findViewById<ImageView>(R.id.preview_image)
        mMessageArea = root.findViewById<LinearLayout>(R.id.message_area)
        mMainTextView = root.findViewById<TextView>(R.id.main_message)
        mSubTextView  = root.findViewById<TextView>(R.id.sub_message)
        // Caps the sub message at 365dp converted to pixels, so longer text wraps within that
        // width.
        mSubTextView!!.setMaxWidth(DimenCalculator.INSTANCE.dpToPixel(365f));
        mButtonMain = root.findViewById<Button>(R.id.button1)
        mButtonSub = root.findViewById<Button>(R.id.button2)

        // Applies texts, labels and the listener set before the view existed, since the setters
        // alone skip views that were still null.
        updateMessage()
        updateButton()
        setBackgroundImage()
    }

    private fun updateBackground() {
        if (mErrorFrame != null) {
            mErrorFrame!!.setBackgroundColor(getResources().getColor(R.color.lv_sdk_error_fragment_background))
        }
    }

    fun setLiveStatusCallback(liveStatusCallback: CallBackVideoFragment) {
        mLiveStatusCallback = liveStatusCallback
    }

    fun setMoveToClipNo(moveToClipNo : Int) {
        this.moveToClipNo = moveToClipNo
    }

    private fun setBackgroundImage() {
        // Loads only when both the URL and the image view exist; the same drawable is passed for
        // both placeholder arguments.
        if (backGroundThumbnailUrl != null && mPreviewImage != null) {
            val activity = mPreviewImage!!.context
            val placeholder = R.drawable.lv_sdk_no_image_background
            ImageLoader.INSTANCE.displayImage(
                activity,
                backGroundThumbnailUrl!!,
                mPreviewImage!!,
                placeholder,
                placeholder,
                ImageLoader.ImageType.FULL,
                true
            )
        } else if (backGroundThumbnailUrl == null) {
            // With no URL, resource id 0 leaves the image view without a drawable, for example
            // when the view is created again after onDetach cleared the URL.
            mPreviewImage!!.setImageResource(0)
        }
    }

    private fun updateMessage() {
        if (mMainTextView != null) {
            mMainTextView!!.setText(mMainMessage)
            // Null or empty text hides the view with GONE, so it takes no space in the message
            // area.
            mMainTextView!!.setVisibility(if (TextUtils.isEmpty(mMainMessage)) View.GONE else View.VISIBLE)
        }
        if (mSubTextView != null) {
            mSubTextView!!.setText(mSubMessage)
            mSubTextView!!.setVisibility(if (TextUtils.isEmpty(mSubMessage)) View.GONE else View.VISIBLE)
        }
    }


    private fun updateButton() {
        if (mButtonMain != null) {
            mButtonMain!!.setText(mMainButtonText)
            mButtonMain!!.setOnClickListener(mButtonClickListener)
            mButtonMain!!.setVisibility(if (TextUtils.isEmpty(mMainButtonText)) View.GONE else View.VISIBLE)
            // Each update requests focus for the main button, so the calls made in onStart end
            // with focus here rather than on the error frame.
            mButtonMain!!.requestFocus()
        }
        if (mButtonSub != null) {
            mButtonSub!!.setText(mSubButtonText)
            // Both buttons share one listener, which tells them apart by view id.
            mButtonSub!!.setOnClickListener(mButtonClickListener)
            mButtonSub!!.setVisibility(if (TextUtils.isEmpty(mSubButtonText)) View.GONE else View.VISIBLE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("")
    }

    override fun onStart() {
        super.onStart()
        // mErrorFrame is set in onCreateView, which runs before onStart. Focus goes to the frame
        // first, and setErrorContent then moves it to the main button through updateButton.
        mErrorFrame!!.requestFocus()
        // Runs on every start, so messages set earlier by setLiveStatusText are replaced each time
        // the fragment starts.
        setErrorContent()
    }

    private fun setErrorContent() {
        setMainMessage(getResources().getString(R.string.Ok))
        setSubMessage(getResources().getString(R.string.Cancel))
        setButtonText(getResources().getString(R.string.Ok), getResources().getString(R.string.Cancel))
        setButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(v.id == R.id.button1) {
                    // Removes this fragment and pops the back stack first. The callback runs
                    // afterwards, and only if one was set with setLiveStatusCallback.
                    requireFragmentManager().beginTransaction().remove(this@LVPlayStatusFragment).commit()
                    requireFragmentManager().popBackStack()

                    if(mLiveStatusCallback != null) {
                        // Only a positive clip number reaches the callback; for 0, the default
                        // when setMoveToClipNo was never called, only an error is logged.
                        if(moveToClipNo > 0) {
                            mLiveStatusCallback!!.onCallBack(moveToClipNo)
                        }else {
                            AppLogManager.e(TAG, "no move To Clip No" )
                        }

                    }
                }else if(v.id == R.id.button2) {
                    // The second button does not close the screen. It only swaps the text, and
                    // updateMessage hides the emptied sub message.
                    setMainMessage(getResources().getString(R.string.Move_To_Clip))
                    setSubMessage("")
                }
            }
        }
        )
}

    companion object {
        val TAG: String = "LVPlayStatusFragment"
        private val TRANSLUCENT: Boolean = true
        private val TIMER_DELAY: Int = 1000
        val PREPARED_CLIP: String = "PREPARED_CLIP"
        val MOVE_TO_CLIP: String = "MOVE_TO_CLIP"
        val UPCOMMING: String = "UPCOMMING"
        val NOT_AVAILABLE_LIVE: String = "NOT_AVAILABLE_LIVE"
        val LIVE_END: String = "LIVE_END"
        val LIVE: String = "LIVE"

        /**
         * Same as calling the constructor: the two values are kept in fields, not put into the
         * fragment's arguments Bundle.
         */
        @JvmStatic
        fun newInstance(liveStatus: String?, backGroundThumbnailUrl: String?) : LVPlayStatusFragment {
            val fragment = LVPlayStatusFragment(liveStatus, backGroundThumbnailUrl)
            return fragment
        }

        private fun getFontMetricsInt(textView: TextView): Paint.FontMetricsInt {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.textSize = textView.getTextSize()
            paint.typeface = textView.getTypeface()
            return paint.fontMetricsInt
        }
    }

    /**
     * Implemented by the host to receive the clip number when the first button is pressed.
     */
    interface CallBackVideoFragment {
        fun  onCallBack(clipNo : Int)
    }
    fun setLiveStatusText(liveStatusMode : String) {
        // An empty string returns without any change; other unknown strings are treated as
        // LIVE_END by the converter.
        if(TextUtils.isEmpty(liveStatusMode)) return

        var mode = LiveStatusMode.convertLiveStatusStringToLiveStatusViewMode(liveStatusMode)

        when(mode) {
            LiveStatusMode.PREPARED_CLIP -> {
                setMainMessage(getResources().getString(R.string.Move_To_Clip))
                setSubMessage(getResources().getString(R.string.Move_To_Clip))
            }
            LiveStatusMode.MOVE_TO_CLIP -> {
                setMainMessage(getResources().getString(R.string.Move_To_Clip))
                setSubMessage(getResources().getString(R.string.Move_To_Clip))
            }
            LiveStatusMode.UPCOMMING -> {
                setMainMessage("")
                setSubMessage("")
                // Hides the buttons directly on the views, so this branch needs the view to exist,
                // or the !! calls throw. A later updateButton call shows them again if their
                // labels are not empty.
                mButtonMain!!.setVisibility(View.GONE)
                mButtonSub!!.setVisibility(View.GONE)
            }
            LiveStatusMode.LIVE_END -> {
                setMainMessage(getResources().getString(R.string.Move_To_Clip))
                setSubMessage("")
            }
            LiveStatusMode.NOT_AVAILABLE_LIVE -> {
                setMainMessage(getResources().getString(R.string.Move_To_Clip))
                setSubMessage("")
            }
            LiveStatusMode.LIVE -> {
                setMainMessage("")
                setSubMessage("")
            }
        }

        updateMessage()

    }
}
