/*
 * Bare holder with no extra state, used by BaseChannelAdapter for its load-more cell.
 */
package com.linecorp.linetv.main.home2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ContentViewHolder extends RecyclerView.ViewHolder {
    public ContentViewHolder(View itemView) {
        super(itemView);
    }
}
