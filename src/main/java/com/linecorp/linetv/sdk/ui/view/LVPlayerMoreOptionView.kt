/*
 * Shows one item of the player's more-options menu, bound from a PlayerMoreOptionModel: an image,
 * optional text and sub-text, and a title. The constructor inflates the layout into this view and
 * caches its subviews. resetUI then sets their visibility and content from the model and installs
 * a click handler on the root that reports the model's click type and the model to the listener.
 * On tablets it also enlarges the image and text. resetUI can be called again to rebind the same
 * view to another model.
 */
package com.linecorp.linetv.sdk.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.DeviceInfoUtil as DeviceInfo
import com.linecorp.linetv.sdk.ui.R
import com.linecorp.linetv.sdk.ui.common.LVPlayerMoreView
import com.linecorp.linetv.sdk.ui.event.LVMoreViewListener

class LVPlayerMoreOptionView(context: Context): LinearLayout(context) {

    /**
     * Each is filled once by init and dereferenced with !! in resetUI, so the inflated layout must
     * contain every one of these ids.
     */
    private var rootLayout: LinearLayout? = null
    private var contentImageView : ImageView? = null
    private var contentTextArea : LinearLayout? = null
    private var contentTextView: TextView? = null
    private var contentSubTextView: TextView? = null
    private var titleView: TextView? = null

    init {
        LVAppLogManager.verbose(TAG, "init called")
        val inflater: LayoutInflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.lv_sdk_player_more_option_view, this)
        rootLayout = findViewById<LinearLayout>(R.id.PlayerMoreOption_RootLayout)
        contentImageView = findViewById<ImageView>(R.id.PlayerMoreOption_ContentImage)
        contentTextArea = findViewById<LinearLayout>(R.id.PlayerMoreOption_TextArea)
        contentTextView = findViewById<TextView>(R.id.PlayerMoreOption_ContentText)
        contentSubTextView = findViewById<TextView>(R.id.PlayerMoreOption_ContentSubText)
        titleView = findViewById<TextView>(R.id.PlayerMoreOption_Title)
    }

    fun resetUI(model: LVPlayerMoreView.PlayerMoreOptionModel, listener: LVMoreViewListener.MoreOptionViewListener?) {

        // TEXT shows both the image and the text, IMAGE hides the text area, and NONE also hides
        // the image, though INVISIBLE keeps its space.
        when (model.getType()) {
            LVPlayerMoreView.MoreViewType.TEXT -> {
                contentImageView!!.visibility = View.VISIBLE
                contentTextArea!!.visibility = View.VISIBLE
            }
            LVPlayerMoreView.MoreViewType.IMAGE -> {
                contentImageView!!.visibility = View.VISIBLE
                contentTextArea!!.visibility = View.GONE
            }
            LVPlayerMoreView.MoreViewType.NONE -> {
                contentImageView!!.visibility = View.INVISIBLE
                contentTextArea!!.visibility = View.GONE
            }
        }
        // The image resource is set whatever the type, even when the image is hidden.
        contentImageView!!.setImageResource(model.getImageResId())
        contentTextView!!.setText(model.getContentText())
        // The sub-text line is removed when empty or null and shown again otherwise, so a reused
        // view never keeps an old sub-text.
        if (TextUtils.isEmpty(model.getContentSubText())) {
            contentSubTextView!!.visibility = View.GONE
        } else {
            contentSubTextView!!.visibility = View.VISIBLE
            contentSubTextView!!.setText(model.getContentSubText())
        }
        titleView!!.setText(model.getTitle())

        // Each call replaces the previous listener; with a null listener, clicks do nothing.
        rootLayout!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                listener?.onItemClick(model.getClickType(), model)
            }
        })

        // Tablets use larger circle images, margins and text sizes
        if (DeviceInfo.isTablet()) {
            contentImageView?.let { imageView ->
                imageView.setBackgroundResource(R.drawable.lv_sdk_player_more_option_circle_tablet)
                imageView.layoutParams.width = imageView.resources.getDimensionPixelSize(R.dimen.lv_player_more_option_circle_size_tablet)
                imageView.layoutParams.height = imageView.resources.getDimensionPixelSize(R.dimen.lv_player_more_option_circle_size_tablet)
            }
            titleView?.let { title ->
                val param: LinearLayout.LayoutParams = title.getLayoutParams() as LinearLayout.LayoutParams
                param.topMargin = title.resources.getDimensionPixelSize(R.dimen.lv_player_more_option_circle_text_margin_tablet)
                title.setLayoutParams(param)
                // getDimension already returns pixels, hence the PX unit, which keeps the size
                // from being scaled again.
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.resources.getDimension(R.dimen.lv_player_more_option_text_size_tablet))
            }
            contentTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.lv_player_more_option_text_size_tablet))
        }

    }

    companion object {
        val TAG = "LVPlayerMoreOptionView"
    }
}
