/*
 * Feeds a RecyclerView whose rows are either groups or single clips. getContentViewType maps each
 * ListItem to a group, single or default type. createContentHolder builds a nested-list holder
 * backed by a new EndPlaylistViewAdapter for groups, and a ClipListSocialItem card for every other
 * type. bindContent either fills a group holder with its title and items or binds the clip card,
 * its highlight and its click. Each nested adapter receives the click listener when its holder is
 * created, so setListener has to run before group holders are built for those nested rows to
 * report clicks.
 */
package com.linecorp.linetv.end.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.cast.CastManager;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.recycler.GroupAdapter;
import com.linecorp.linetv.common.ui.recycler.OnItemClickListener;
import com.linecorp.linetv.common.ui.recycler.ItemViewType;
import com.linecorp.linetv.common.ui.group.holder.BaseViewHolder;
import com.linecorp.linetv.common.ui.group.holder.GroupViewHolder;
import com.linecorp.linetv.common.ui.group.item.GroupItem;
import com.linecorp.linetv.common.ui.group.item.ListItem;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.end.ui.ClipListSocialItem;
import com.linecorp.linetv.end.ui.holder.ClipListGroupViewHolder;
import com.linecorp.linetv.end.ui.item.SingleClipItem;

public class EndGroupViewAdapter extends GroupAdapter<RecyclerView.ViewHolder, ListItem> {

    private final int viewTypeGroup = 1;
    private final int viewTypeSingle = 2;
    private final int viewTypeDefault = 3;

    private BaseViewHolder.HolderType<ListItem> itemTypeToken = new BaseViewHolder.HolderType<ListItem>() {};

    private LayoutInflater inflater;
    private OnItemClickListener listener;

    public EndGroupViewAdapter(Context context){
        super(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Header, custom and footer holders are not built by this adapter; each of these factories
     * returns null.
     */
    @Override
    public RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder createCustomHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder createFooterHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder createContentHolder(ViewGroup parent, int viewType) {
        // Holders are only created with the inflater from the constructor; without it, the method
        // logs and returns no holder.
        if (inflater == null) {
            LineLog.debug("EndPlaylistViewAdapter", "onCreateItemViewHolder() : inflater is null");
            return null;
        }

        switch(viewType) {

            case viewTypeGroup:

                View groupView = inflater.inflate(R.layout.view_group_recyclerview, parent, false);
                // Each group holder gets its own nested adapter, which receives the listener as it
                // stands at this moment.
                return new ClipListGroupViewHolder(groupView, getContext(), new EndPlaylistViewAdapter(getContext(), listener));

            default:
                // Single and default types share this card. bindContent expects the card's view
                // model on the root view under tag_viewmodel.
                View view = ItemInflater.inflate(new ClipListSocialItem(parent.getContext()), inflater, parent, false).getRoot();
                return new ItemViewHolder(view);
        }
    }

    @Override
    public void bindContent(RecyclerView.ViewHolder viewHolder, int position) {
        if(position > getItemCount()){
            return;
        }

        final ListItem item = getItem(position);

        if(item == null) return;

        if(item.getViewType() == ItemViewType.GROUP_ITEM_TYPE) {
            if(item instanceof GroupItem) {
                if(viewHolder instanceof GroupViewHolder) {

                    GroupItem groupItem =  (GroupItem)item;
                    GroupViewHolder holder = (GroupViewHolder) viewHolder;

                    // A null or empty title leaves the holder's current title unchanged.
                    if (!TextUtils.isEmpty(groupItem.getTitle())) {
                        holder.setTitle(groupItem.getTitle());
                    }

                    holder.setItems(( groupItem.getItems()));
                    holder.refresh();
                }
            }
        } else {
            if(item instanceof SingleClipItem) {
                final SingleClipItem clipItem = (SingleClipItem) item;
                // A selected clip is highlighted only while no cast session is connected; for
                // example, a selected clip during casting shows as unhighlighted.
                boolean isHighlighted = !CastManager.INSTANCE.isConnected() && clipItem.isSelected();
                final ClipInfo clipInfo = (ClipInfo) clipItem.getModel();
                ClipListSocialItem cardItem = (ClipListSocialItem) viewHolder.itemView.getTag(R.id.tag_viewmodel);

                cardItem.setHighlighted(isHighlighted);
                cardItem.bind(clipInfo);
                // The listener receives the item and the position as they were at this bind.
                cardItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(clipItem, position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getContentViewType(final int position) {
        if (getItem(position) == null) {
            return viewTypeDefault;
        } else {
            // Group items map to 1 and single items to 2, while null items or any other type map
            // to 3.
            if(getItem(position).getViewType() == ItemViewType.GROUP_ITEM_TYPE) {
                return viewTypeGroup;
            } else if(getItem(position).getViewType() == ItemViewType.SINGLE_ITEM_TYPE) {
                return viewTypeSingle;
            }
        }

        return viewTypeDefault;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        public ItemViewHolder(View view){
            super(view);
        }
    }
}
