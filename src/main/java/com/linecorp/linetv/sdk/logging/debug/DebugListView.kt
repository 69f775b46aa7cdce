package com.linecorp.linetv.sdk.logging.debug

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The root of the SDK's debug overlay (lv_sdk_debug_list_view): the page switch and the main,
 * ad-log and API-log pages that DebugViewConfigutation fills in.
 */
class DebugListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs)
