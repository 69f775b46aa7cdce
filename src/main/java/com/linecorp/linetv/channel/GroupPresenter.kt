/*
 * Shows each group as a plain TextView made in code. It is focusable in touch mode as well, so it
 * can be selected both from a remote and by touch.
 */
package com.linecorp.linetv.channel

import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.linecorp.linetv.model.linetv.channel.ChannelSeriesChannelModel

/**
 * One row of the all-videos screen's group list: the group's title.
 */
class GroupPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = TextView(parent.context).apply {
            isFocusable = true
            isFocusableInTouchMode = true
        }
        return ViewHolder(view)
    }

    /**
     * A non-ChannelSeriesChannelModel item or a null title binds an empty string, which clears
     * text left over from reuse.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        (viewHolder.view as TextView).text = (item as? ChannelSeriesChannelModel)?.title ?: ""
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }
}
