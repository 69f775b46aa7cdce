package com.linecorp.linetv.end.ui.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.linecorp.linetv.common.ui.group.holder.GroupViewHolder;
import com.linecorp.linetv.common.ui.recycler.GroupAdapter;

/**
 * The music playlist's group row (view_group_recyclerview): its title over a horizontal list that
 * the given adapter fills with the group's items.
 */
public class ClipListGroupViewHolder extends GroupViewHolder {

    public ClipListGroupViewHolder(View itemView, Context context, GroupAdapter adapter) {
        super(itemView, context, adapter);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(adapter);
    }
}
