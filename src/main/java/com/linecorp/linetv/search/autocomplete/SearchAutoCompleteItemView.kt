/*
 * Focusable autocomplete keyword item that inflates its layout into itself and keeps a reference
 * to the keyword text view.
 */
package com.linecorp.linetv.search.autocomplete

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.linecorp.linetv.R

/**
 *
 * 자동완성 키워드 아이템 클래스
 *
 */
class SearchAutoCompleteItemView : FrameLayout {
    // 제목
    internal var title: TextView? = null

    /**
     * 생성자
     */
    constructor(context: Context) : super(context) {
        // Every constructor runs init, so each instance is focusable and inflated.
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * 초기화 작업을 같이한다.
     *
     */
    private fun init() {
        isFocusable = true
        isFocusableInTouchMode = true
        // Inflation must come before the lookup below, or title would stay null and binding
        // through title!! would throw.
        LayoutInflater.from(context).inflate(R.layout.view_search_sub_keyword_item, this)
        title = findViewById(R.id._autoCompleteKeyword)
    }
}
