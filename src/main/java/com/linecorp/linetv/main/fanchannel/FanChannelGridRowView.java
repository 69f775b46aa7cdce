/*
 * Lays out one horizontal row of fan channel cards for a grid. The constructor fixes the column
 * count and builds that many FanChannelViewHolder cells up front, with equal weights and spacer
 * views between them. setChannels then rebinds the same cells to a slice of channels, so the row
 * can be reused for different positions without adding or removing views.
 */
package com.linecorp.linetv.main.fanchannel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.binding.ChannelCardOverlayBinding;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.main.ItemActionListener;
import com.linecorp.linetv.main.ItemStateListener;
import com.linecorp.linetv.main.ItemViewListener;

public class FanChannelGridRowView extends LinearLayout {
    private ItemViewHolder<ChannelCardOverlayBinding, FanChannelViewHolder>[] cells = null;
    private int columnSize = 2;
    private ViewType gridType = ViewType.CHANNEL_GRID;

    public FanChannelGridRowView(Context context, ViewType gt, int size) {
        super(context);
        this.columnSize = size;
        this.gridType = gt;

        initView();
    }

    private void initView() {
        LineLog.debug("MAINUI_FanChannelGridSingleRowView", "init() : mColumnSize=" + this.columnSize);

        this.setOrientation(LinearLayout.HORIZONTAL);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        // Java cannot create a generic array directly, so a raw ItemViewHolder array is cast. Its
        // length equals columnSize, and setChannels indexes it only up to that bound.
        this.cells = (ItemViewHolder<ChannelCardOverlayBinding, FanChannelViewHolder>[]) new ItemViewHolder[this.columnSize];
        for (int col = 0; col < this.columnSize; ++col) {
            this.cells[col] = ItemInflater.createViewHolder(new FanChannelViewHolder(getContext()), layoutInflater, this, false);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

            // Spacers go only between cells, so three columns give five children: cell, space,
            // cell, space, cell.
            if (col != 0) {
                View spaceView = new View(getContext());
                LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(
                        (int) getResources().getDimension(R.dimen.gridview_col_interval),
                        1);
                spaceView.setLayoutParams(spaceParams);
                this.addView(spaceView);
            }

            this.addView(this.cells[col].itemView, params);
        }
    }

    public void setChannels(final int offset, ItemActionListener cellClickListener, ItemViewListener imageClickListener, ChannelInfo... channelInfos) {
        ItemStateListener actionListener = new ItemStateListener() {
            @Override
            public void onItemStateChanged(final ChannelInfo clip, final int data, final boolean select, final boolean anim, final boolean center) {
                Toast.makeText(getContext(), "FAN CLICKED - " + data, Toast.LENGTH_SHORT).show();
            }
        };

        // Loops over the columns, not over channelInfos, so channels beyond columnSize are ignored
        // and missing ones leave a blank cell.
        for (int idx = 0; idx < this.columnSize; ++idx) {
            if (idx < channelInfos.length && channelInfos[idx] != null) {
                this.cells[idx].item.bind(channelInfos[idx]);
                this.cells[idx].item.setListeners(cellClickListener, actionListener, imageClickListener);
                // The position is offset plus column, so offset 4 in a two-column row gives
                // positions 4 and 5.
                this.cells[idx].item.bindData(null, offset + idx);
                this.cells[idx].itemView.setVisibility(VISIBLE);
            } else {
                this.cells[idx].item.bind(null);
                this.cells[idx].item.setListeners(null, null, null);
                this.cells[idx].item.bindData(null, -1);
                // INVISIBLE, unlike GONE, keeps the empty cell's space, so a short last row keeps
                // the same cell widths as full rows. The cell is also unbound, its listeners are
                // cleared and its position is set to -1.
                this.cells[idx].itemView.setVisibility(INVISIBLE);
            }
        }
    }
}
