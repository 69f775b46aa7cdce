/*
 * Holds one home item with a load status that starts at DELAY, plus an optional bitmap and focus
 * model, each paired with a flag for whether it was applied.
 */
package com.linecorp.linetv.home.loader

import android.graphics.Bitmap

import com.linecorp.linetv.model.linetv.home.HomeItemFocusModel
import com.linecorp.linetv.model.linetv.home.HomeItemModel

class ChannelInfoWrap(val itemModel: HomeItemModel) {
    var status = Status.DELAY
    var bitmap: Bitmap? = null
    var bitmapApplied = false
    var homeItemFocusModel: HomeItemFocusModel? = null
    var focusModelApplied = false

    enum class Status {
        DELAY,
        TIMEOUT,
        ERROR,
        DONE
    }
}
