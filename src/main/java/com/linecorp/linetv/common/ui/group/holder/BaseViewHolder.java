/*
 * Base RecyclerView view holder that stores the Context it was built with and hands it back
 * through getContext() for subclasses binding items of type T.
 */
package com.linecorp.linetv.common.ui.group.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private Context context;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public interface HolderType<T> {
    }

    public Context getContext() {
        return this.context;
    }
}
