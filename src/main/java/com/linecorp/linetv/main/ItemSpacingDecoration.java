/*
 * Sets each RecyclerView child's spacing from its ViewType in three passes: 15dp side insets for
 * grid and column layouts, then a bottom gap, then a top gap for two types. The two
 * recommended-clip list types look ahead in the adapter, so they only get a bottom gap where the
 * next row is of another kind. Any exception is logged, and whatever offsets were already assigned
 * stay.
 */
package com.linecorp.linetv.main;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.DimensionUtils;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final RecyclerView.Adapter adapter;

    /**
     * Positions from the parent are looked up in this adapter, so it must be the adapter that the
     * RecyclerView is showing.
     */
    public ItemSpacingDecoration(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call clears outRect to zero, so any side not assigned below gets no spacing.
        super.getItemOffsets(outRect, view, parent, state);
        // Adapter position of this child; it is used for the first-row check and to find the
        // following item.
        final int position = parent.getChildAdapterPosition(view);
        try {
            // A bad ordinal throws here; the catch below logs it and leaves the offsets at zero.
            final ViewType viewType = ViewType.values()[parent.getChildViewHolder(view).getItemViewType()];
            switch (viewType) {

                // define left and right padding for layout
                case SINGLE_VIDEO:
                case GRID:
                case CLIP_GRID_GROUP:
                case HOT_CHANNEL_GRID:
                case CHANNEL_GRID_GROUP:
                case THEME_CLIP_GRID:
                case CONTINUE_WATCHING_GRID:
                case THEME_PLAYLIST_GRID:
                case LIVE_SINGLE_COLUMN:
                case LIVE_MULTI_COLUMN:
                    // Only these ten grid and column types get horizontal insets; every other type
                    // keeps left and right at zero.
                    outRect.left = DimensionUtils.dpToPx(15.0F);
                    outRect.right = DimensionUtils.dpToPx(15.0F);
                    break;
            }

            // define bottom padding for layout
            switch (viewType) {
                // A type not named anywhere in this switch falls to the default 20dp bottom gap. A
                // new ViewType therefore gets spacing unless it is added to the no-spacing list.
                case HOT_CHANNEL_GRID:
                case CHANNEL_GRID_GROUP:
                    outRect.bottom = DimensionUtils.dpToPx(14.0F);
                    break;
                case LIVE_SINGLE_COLUMN:
                case LIVE_MULTI_COLUMN:
                case LIVE_MULTI_LIST:
                    outRect.bottom = DimensionUtils.dpToPx(20.0F);
                    break;

                case IMAGE_FLOW_LIVE:
                case IMAGE_FLOW:
                    outRect.bottom = DimensionUtils.dpToPx(8.0F);
                    break;

                // not need spacing
                case META_FOOT:
                case SINGLE_RANKING_CLIP_LIST:
                case GRID_RANKING_CLIP_LIST:
                case GRID_CLIP_LIST_GROUP:
                case SINGLE_CLIP_LIST_GROUP:
                case HOME_TAB_CATEGORY:
                case HOME_TAB_LIVE:
                case LIVE_BANNER:
                case DISPLAY_AD_LADM_ROW:
                case DISPLAY_AD_LADM_BANNER:
                case DISPLAY_AD_LADM_BIGBANNER:
                case DISPLAY_AD_BANNER:
                case META_GROUP_TITLE:
                    break;
                // Adds 20dp below only the last row of a run of this type, and not when a
                // META_SHOW_MORE row follows. Example: for rows [RECOMMNED_CLIP_LIST,
                // RECOMMNED_CLIP_LIST, GRID], the first gets 0 and the second 20dp. The final
                // adapter item gets nothing, because there is no next position.
                case RECOMMNED_CLIP_LIST: {
                    final int nextPosition = position + 1;
                    if (nextPosition < adapter.getItemCount()) {
                        final ViewType nextType = ViewType.values()[adapter.getItemViewType(nextPosition)];
                        if (nextType != viewType && nextType != ViewType.META_SHOW_MORE) {
                            outRect.bottom = DimensionUtils.dpToPx(20.0F);
                        }
                    }
                    break;
                }
                // Same rule as above, for the grid variant: a run of GRID_RECOMMNED_CLIP_LIST rows
                // is set apart from what follows, except from a show-more row.
                case GRID_RECOMMNED_CLIP_LIST: {
                    final int nextPosition = position + 1;
                    if (nextPosition < adapter.getItemCount()) {
                        final ViewType nextType = ViewType.values()[adapter.getItemViewType(nextPosition)];
                        if (nextType != viewType && nextType != ViewType.META_SHOW_MORE) {
                            outRect.bottom = DimensionUtils.dpToPx(20.0F);
                        }
                    }
                    break;
                }
                // Advertisement banners get 25dp below here and 15dp above in the next switch.
                case ADVERTISEMENT_BANNER:
                    outRect.bottom = DimensionUtils.dpToPx(25.0F);
                    break;
                default:
                    outRect.bottom = DimensionUtils.dpToPx(20.0F);
                    break;
            }

            // define top padding for layout
            switch (viewType) {
                case HOT_CHANNEL_GRID:
                    // The hot-channel grid gets 6dp above only when it is the very first adapter
                    // item.
                    if (position == 0) {
                        outRect.top = DimensionUtils.dpToPx(6.0F);
                    }
                    break;
                case ADVERTISEMENT_BANNER:
                    outRect.top = DimensionUtils.dpToPx(15.0F);
                    break;
            }

        } catch (Throwable e) {
            // Throwable is caught so that a layout pass never fails on spacing; sides assigned
            // before the error keep their values.
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }
}
