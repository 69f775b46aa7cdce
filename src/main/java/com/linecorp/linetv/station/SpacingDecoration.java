/*
 * Sets the spacing around each item in the vertical station lists. For each child it reads the
 * item's view type, as an enum ordinal, and fills the offset rectangle by that type. One extra top
 * rule depends on the page index given at construction. A failure while reading types is logged,
 * not thrown, and any offsets already set by then stay.
 */
package com.linecorp.linetv.station;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.DimensionUtils;

/**
 * Station 화면에 Contents간의 상하좌우 간격을 책임진다.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * Page index of the list this decoration serves; only indexes 0 and 1 give the first item its
     * extra top gap.
     */
    private final int tabIndex;
    public SpacingDecoration(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The cast sits outside the try block, so the list's adapter must be a
        // StationSectionAdapter.
        StationSectionAdapter adapter = (StationSectionAdapter) parent.getAdapter();

        // For a view that is being removed this returns NO_POSITION (-1), so the position > 0
        // check leaves prev null.
        int position = parent.getChildAdapterPosition(view);
        try {
            ViewType prev = (position > 0) ? ViewType.values()[adapter.getItemViewType(position - 1)] : null;
            // View type ints are ViewType ordinals, so ViewType.values() maps them straight back.
            // An out-of-range int throws, and the catch below logs it.
            ViewType cur = ViewType.values()[parent.getChildViewHolder(view).getItemViewType()];
            ViewType next = (position < (adapter.getItemCount() - 1)) ? ViewType.values()[adapter.getItemViewType(position + 1)] : null;

            // ViewType별로 의도된 간격을 Handling 한다.
            switch (cur) {
                // Only grid rows get horizontal insets, 15dp on each side; every other type keeps
                // full width.
                case CHANNEL_GRID :
                case HOT_CHANNEL_GRID :
                    outRect.left = DimensionUtils.dpToPx(15f);
                    outRect.right = DimensionUtils.dpToPx(15f);

                    break;
            }
            switch (cur) {
                case CHANNEL_GRID :
                case HOT_CHANNEL_GRID :
                    outRect.bottom = DimensionUtils.dpToPx(14f);
                    break;

                case LIVE_CLIP:
                    outRect.bottom = DimensionUtils.dpToPx(22f);
                    break;

                case ADVERTISEMENT_BANNER:
                    outRect.bottom = DimensionUtils.dpToPx(25f);
                    break;
            }

            // Example: an ADVERTISEMENT_BANNER gets 9dp on top and 25dp below. The first item of
            // any other type on tab 0 or 1 gets 6dp on top, and on tab 2 it gets no top gap.
            switch (cur) {
                case ADVERTISEMENT_BANNER :
                    outRect.top = DimensionUtils.dpToPx(9f);
                    break;

                default :
                    if (position == 0 && (tabIndex == 0 || tabIndex == 1)) {
                        outRect.top = DimensionUtils.dpToPx(6f);
                    }
                    break;
            }

        } catch (Throwable th) {
            // Offsets set before the failure are kept, so the item may be laid out with only part
            // of its spacing.
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, th);
        }
    }
}
