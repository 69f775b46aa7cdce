package com.linecorp.linetv.search

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The TV search screen's bar: leanback's SearchBar that also tells its listener when voice search
 * starts, is being worked through and ends, and tells whether the on-screen keyboard is up (the
 * keyboard shows while the text editor has focus).
 */
class SearchBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    androidx.leanback.widget.SearchBar(context, attrs, defStyleAttr) {

    interface SearchBarListener : androidx.leanback.widget.SearchBar.SearchBarListener {
        fun onVoiceSearchStart()
        fun onVoiceSearchProcessing()
        fun onVoiceSearchFinish()
    }

    private var voiceSearchListener: SearchBarListener? = null

    val isNativeKeyboardShowing: Boolean
        get() = findViewById<View>(androidx.leanback.R.id.lb_search_text_editor)?.hasFocus() == true

    fun setSearchBarListener(listener: SearchBarListener?) {
        voiceSearchListener = listener
        super.setSearchBarListener(listener)
    }

    override fun startRecognition() {
        val wasRecognizing = isRecognizing
        super.startRecognition()
        if (!wasRecognizing && isRecognizing) {
            voiceSearchListener?.onVoiceSearchStart()
        }
    }

    override fun stopRecognition() {
        val wasRecognizing = isRecognizing
        if (wasRecognizing) {
            voiceSearchListener?.onVoiceSearchProcessing()
        }
        super.stopRecognition()
        if (wasRecognizing) {
            voiceSearchListener?.onVoiceSearchFinish()
        }
    }
}
