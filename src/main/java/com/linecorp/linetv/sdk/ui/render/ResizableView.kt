/*
 * Lets a view receive the video's pixel size and resize itself for it.
 */
package com.linecorp.linetv.sdk.ui.render

interface ResizableView {
    fun requestLayout(contentWidth: Int, contentHeight: Int)
}
