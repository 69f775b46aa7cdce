/*
 * Lists playlists as the nested adapter of group rows in EndGroupViewAdapter. getContentViewType
 * classifies each item by its ViewType. createContentHolder builds a ProgramItemViewModel card
 * only for the playlist type. bindContent binds that card to the item's Playlist and wires its
 * click to the listener handed in at construction. Only playlist rows get a holder here, so the
 * item list is expected to hold playlist items.
 */
package com.linecorp.linetv.end.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.recycler.GroupAdapter;
import com.linecorp.linetv.common.ui.recycler.OnItemClickListener;
import com.linecorp.linetv.common.ui.group.item.SingleItem;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.end.ui.ProgramItemViewModel;
import com.linecorp.linetv.end.ui.item.PlaylistItem;

public class EndPlaylistViewAdapter extends GroupAdapter {

    private final int viewTypeClipList = 1;
    private final int viewTypePlaylist = 2;
    private final int viewTypeDefault = 3;

    /**
     * Set once in the constructor; this adapter has no setter for it.
     */
    private OnItemClickListener listener;
    private LayoutInflater inflater;

    public EndPlaylistViewAdapter(Context context, OnItemClickListener listener){
        super(context);
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public PlaylistViewHolder createHeaderHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public PlaylistViewHolder createCustomHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public PlaylistViewHolder createFooterHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public PlaylistViewHolder createContentHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            LineLog.debug("EndPlaylistViewAdapter", "onCreateItemViewHolder() : inflater is null");
            return null;
        }

        switch(viewType) {

            case viewTypePlaylist :

                // This local inflater, taken from the parent's context, shadows the field for this
                // case.
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                ProgramItemViewModel viewModel = new ProgramItemViewModel(parent.getContext());
                View view = ItemInflater.inflate(viewModel, inflater, parent, false).getRoot();
                return new PlaylistViewHolder(view);

            default:
                // Clip-list and default types get no holder here.
                return null;
        }
    }

    @Override
    public void bindContent(RecyclerView.ViewHolder viewHolder, int position) {
        // Every content holder is cast to PlaylistViewHolder, the only holder type this adapter
        // creates.
        bindPlaylistViewHolder((PlaylistViewHolder) viewHolder,position);
    }

    public void bindPlaylistViewHolder(PlaylistViewHolder viewHolder, int position) {
        if(position > getItemCount()){
            return;
        }
        final SingleItem item = (SingleItem) getItem(position);
        // Any item other than a PlaylistItem leaves the holder as it was.
        if(item != null && item instanceof PlaylistItem){
            PlaylistItem playlistItem = (PlaylistItem) item;
            Playlist playlist = (Playlist) playlistItem.getModel();
            // The card view model is read from the root view's tag_viewmodel tag and must be a
            // ProgramItemViewModel.
            ProgramItemViewModel viewModel = (ProgramItemViewModel) viewHolder.itemView.getTag(R.id.tag_viewmodel);

            // The click listener captures the item and the position as they were at bind time.
            viewModel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(item, position);
                    }
                }
            });
            viewModel.bind(playlist);
        }
    }

    @Override
    public int getContentViewType(final int position) {
        // A NullPointerException during classification is logged under the layout category, and
        // the item falls back to the default type. For example, an item whose type is
        // VIEWTYPE_PLAYLISTS yields 2, a SINGLE_CLIP_LIST item yields 1, and anything else yields
        // 3.
        try {
            if(getItem(position) == null) {
                return viewTypeDefault;
            } else {
                if(((SingleItem) getItem(position)).getType() == ViewType.SINGLE_CLIP_LIST) {
                    return viewTypeClipList;
                } else if(((SingleItem) getItem(position)).getType() == ViewType.VIEWTYPE_PLAYLISTS){
                    return viewTypePlaylist;
                }
            }
        } catch (NullPointerException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
        return viewTypeDefault;
    }

    public static class PlaylistViewHolder extends RecyclerView.ViewHolder{
        public PlaylistViewHolder(View view){
            super(view);
        }
    }
}
