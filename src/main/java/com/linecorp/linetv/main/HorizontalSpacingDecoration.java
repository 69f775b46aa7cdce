/*
 * A RecyclerView item decoration that spaces items horizontally. It sets each item's left offset
 * from the item's adapter position.
 */
package com.linecorp.linetv.main;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.common.util.DimensionUtils;

public class HorizontalSpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // every item but the first gets a left gap
        if(parent.getChildAdapterPosition(view) > 0) {
            // Converts 10 dp to pixels for the device density each time offsets are measured.
            outRect.left = DimensionUtils.dpToPx(10.0f);
        }
    }
}
