/*
 * Adds spacing around search result rows, chosen from each row's view type and the type of the row
 * after it. getItemOffsets maps the adapter's integer view type onto ViewType by ordinal. It then
 * sets side insets, followed by top and bottom gaps that are wider where one section ends and the
 * next begins. The last row gets extra bottom space unless it is a load-more or related-tags view.
 * Any failure is logged rather than thrown.
 */
package com.linecorp.linetv.search;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.main.LoadMoreView;

public class SearchItemDecoration extends RecyclerView.ItemDecoration {
    private final RecyclerView.Adapter adapter;

    public SearchItemDecoration(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int pos = parent.getChildAdapterPosition(view);
        try {
            // The view type must be a valid ViewType ordinal. A position of -1 (a view not bound
            // to the adapter) or an out-of-range type throws, and the catch below leaves the
            // offsets as super set them.
            ViewType item = ViewType.values()[adapter.getItemViewType(pos)];
            switch (item) {
                case SEARCH_TITLE:
                case SEARCH_TITLE_NO_RESULT:
                case SEARCH_LIVE_SINGLE:
                case SEARCH_LIVE_ROW:
                case SEARCH_CHANNEL:
                    // Full-width rows get 15dp on both sides. Grid cells below get only the right
                    // inset.
                    outRect.left = outRect.right = DimensionUtils.dpToPx(15.0F);
                    break;

                case SEARCH_STATION_GRID:
                case SEARCH_PLAYLIST_GRID:
                case SEARCH_CLIP_GRID:
                    outRect.right = DimensionUtils.dpToPx(15.0F);
                    break;
            }

            ViewType nextItem = null;
            // nextItem stays null for the last row, which picks the smaller gap in each branch
            // below.
            if (pos < adapter.getItemCount() - 1) {
                nextItem = ViewType.values()[adapter.getItemViewType(pos + 1)];
            }

            switch (item) {
                case SEARCH_TITLE:
                case SEARCH_TITLE_NO_RESULT:
                    outRect.top = DimensionUtils.dpToPx(6.0F);
                    outRect.bottom = 0;
                    break;
                case SEARCH_LIVE_SINGLE:
                case SEARCH_LIVE_ROW:
                    // Live single and live row count as one group. A live row followed by a
                    // channel gets 20dp; one followed by another live row, or that is last, gets
                    // 10dp.
                    if (nextItem != null && nextItem != ViewType.SEARCH_LIVE_SINGLE && nextItem != ViewType.SEARCH_LIVE_ROW) {
                        outRect.bottom = DimensionUtils.dpToPx(20.0F);
                    } else {
                        outRect.bottom = DimensionUtils.dpToPx(10.0F);
                    }
                    break;

                case SEARCH_CHANNEL:
                    if (nextItem != null && nextItem != ViewType.SEARCH_CHANNEL) {
                        outRect.bottom = DimensionUtils.dpToPx(18.0F);
                    } else {
                        outRect.bottom = DimensionUtils.dpToPx(8.0F);
                    }
                    break;

                case SEARCH_STATION_GRID:
                    if (nextItem != null && nextItem != ViewType.SEARCH_STATION_GRID) {
                        outRect.bottom = DimensionUtils.dpToPx(18.0F);
                    } else {
                        outRect.bottom = DimensionUtils.dpToPx(8.0F);
                    }
                    break;

                case SEARCH_PLAYLIST_GRID:
                    if (nextItem != null && nextItem != ViewType.SEARCH_PLAYLIST_GRID) {
                        outRect.bottom = DimensionUtils.dpToPx(18.0F);
                    } else {
                        outRect.bottom = DimensionUtils.dpToPx(8.0F);
                    }
                    break;
                case SEARCH_CLIP_GRID:
                    // Clip grid cells always get 8dp, whatever follows them.
                    outRect.bottom = DimensionUtils.dpToPx(8.0F);
                    break;
                // List-style station and playlist rows get no gap inside their own run and 10dp
                // before a different type.
                case SEARCH_STATION:
                    if (nextItem != null && nextItem != ViewType.SEARCH_STATION) {
                        outRect.bottom = DimensionUtils.dpToPx(10.0F);
                    } else {
                        outRect.bottom = 0;
                    }
                    break;
                case SEARCH_PLAYLIST:
                    if (nextItem != null && nextItem != ViewType.SEARCH_PLAYLIST) {
                        outRect.bottom = DimensionUtils.dpToPx(10.0F);
                    } else {
                        outRect.bottom = 0;
                    }
                    break;
                case SEARCH_CLIP:
                    outRect.bottom = 0;
                    break;
            }

            // For example, a last row of type SEARCH_CHANNEL ends with 8dp plus 9dp, which is
            // 17dp.
            boolean isLast = pos == adapter.getItemCount() - 1;
            if (isLast && !(view instanceof LoadMoreView) && !(view instanceof RelatedTagsView)) {
                int b = DimensionUtils.dpToPx(9.0F);
                outRect.bottom += b;
            }
        } catch (Throwable e) {
            // Catching Throwable keeps one bad row from breaking the whole layout pass.
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }
}
