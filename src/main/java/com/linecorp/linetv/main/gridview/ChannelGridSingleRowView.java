/*
 * Lays out one horizontal row of a fixed number of equally weighted channel cards, each an
 * inflated ChannelGridItemHolder, with a 9dp spacer between neighbours. The row is built once in
 * the constructor from columnSize, and bindChannels then fills the slots with up to columnSize
 * channels. Slots without data stay in the layout but are INVISIBLE, so the remaining cards keep
 * their width. The grid type given at construction decides whether a long press is wired to the
 * listener.
 */
package com.linecorp.linetv.main.gridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.binding.ChannelListItemBinding;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.main.ItemActionListener;

public class ChannelGridSingleRowView extends LinearLayout {

    private int columnSize = 2;
    private ViewType gridType = ViewType.CHANNEL_GRID;

    private ItemViewHolder<ChannelListItemBinding,ChannelGridItemHolder>[] itemViews = null;

    public ChannelGridSingleRowView(Context context, ViewType type,  int columnNumber) {
        super(context);

        this.columnSize = columnNumber;
        this.gridType = type;

        initRow();
    }

    public ChannelGridSingleRowView(Context context, ViewType type,  int columnNumber, ViewGroup parent) {
        super(context);

        // The parent's layout params are converted to this row's LinearLayout params, but initRow
        // then replaces them with its own MATCH_PARENT width and WRAP_CONTENT height.
        setLayoutParams(generateLayoutParams(parent.getLayoutParams()));

        this.columnSize = columnNumber;
        this.gridType = type;

        initRow();
    }

    private void initRow(){


        LineLog.debug("MAINUI_ChannelGridSingleRowView", "init() : mColumnSize=" + columnSize);

        setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = generateDefaultLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;

        setLayoutParams(layoutParams);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        itemViews =  new ItemViewHolder[columnSize];
        int spaceWidth =  DimensionUtils.dpToPx((float)9.0);

        for(int i = 0; i < columnSize; i++) {

            ItemViewHolder<ChannelListItemBinding,ChannelGridItemHolder> itemView =  ItemInflater.createViewHolder(new ChannelGridItemHolder(getContext()), inflater, this, false);
            itemViews[i] = itemView;

            // MATCH_PARENT width with weight 1 gives every card an equal share of the row. For
            // example, two columns split in half whatever width is left after one 9dp spacer.
            LinearLayout.LayoutParams itemlayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);

            // A spacer goes before every card except the first, so n columns give n-1 spacers and
            // 2n-1 children in all.
            if(i != 0 ){
                View v = new View(getContext());
                LinearLayout.LayoutParams horizontalViewParams = new LinearLayout.LayoutParams(spaceWidth, 1);
                v.setLayoutParams(horizontalViewParams);
                this.addView(v);
            }
            addView(itemViews[i].itemView, itemlayoutParams);
        }


    }

    /**
     * Slot i receives data[i] and is numbered startPosition + i. Data entries beyond columnSize
     * are ignored, and missing or null entries hide their slot.
     */
    public void bindChannels(int startPosition, final ItemActionListener listener, ChannelInfo... data) {
        for(int i = 0; i < columnSize; i++) {
            if(i < data.length && data[i] != null ) {
                final ChannelGridItemHolder holder = itemViews[i].item;

                holder.bind(data[i]);
                // The section type passed to the holder is HOT_CHANNELS whatever the row's grid
                // type is.
                holder.bindData(SectionType.HOT_CHANNELS, startPosition + i);

                if(listener != null) {
                    holder.setListener(listener);

                    // Only the fan channel grid gets a long-press handler. It reports the holder's
                    // current item and position through onItemAction instead of the typed click
                    // path.
                    if( gridType == ViewType.FAN_CHANNEL_GRID) {
                        itemViews[i].itemView.setOnLongClickListener(new OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                listener.onItemAction(holder.getItem(), holder.getPosition());
                                return true;
                            }
                        });
                    }else {
                        itemViews[i].itemView.setLongClickable(false);
                        itemViews[i].itemView.setOnLongClickListener(null);
                    }
                }else{
                    itemViews[i].item.setOnClickListener((View.OnClickListener) null);
                    itemViews[i].itemView.setOnLongClickListener(null);
                }
                itemViews[i].itemView.setClickable(true);
                itemViews[i].itemView.setLongClickable(true);
                itemViews[i].itemView.setVisibility(View.VISIBLE);

            }else {

                // The holder's item is set to null so that the hidden slot no longer carries the
                // channel from an earlier bind.
                itemViews[i].item.bind((ChannelInfo) null);
                itemViews[i].itemView.setClickable(false);
                itemViews[i].itemView.setLongClickable(false);
                // INVISIBLE rather than GONE keeps the empty slot's weighted space, so the filled
                // cards do not widen.
                itemViews[i].itemView.setVisibility(View.INVISIBLE);
            }
        }
    }

}
