package com.linecorp.linetv.player.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * Caption line shown over the TV player in caption_fragment. PlayerFragmentManager hands it the
 * current caption text through setText when the fragment is shown.
 */
class LVCaptionViewFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance(): LVCaptionViewFragment = LVCaptionViewFragment()
    }

    private var captionView: TextView? = null
    private var text: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = TextView(inflater.context)
        view.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        view.setTextColor(Color.WHITE)
        view.setShadowLayer(4f, 0f, 0f, Color.BLACK)
        view.text = text
        captionView = view
        return view
    }

    override fun onDestroyView() {
        captionView = null
        super.onDestroyView()
    }

    /**
     * A null text clears the line. Text given before the view exists is shown when it is made.
     */
    fun setText(text: String?) {
        this.text = text
        captionView?.text = text
    }
}
