/*
 * Minimal view holder that only wraps a single item's view, with no context or binding of its own.
 */
package com.linecorp.linetv.common.ui.group.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SingleViewHolder extends RecyclerView.ViewHolder {
    public SingleViewHolder(View itemView) {
        super(itemView);
    }
}
