/*
 * Adds a horizontal gap before each RecyclerView item: the first adapter position gets no offset,
 * and every later item gets a 9dp left inset, converted to pixels, so items are spaced without a
 * leading margin.
 */
package com.linecorp.linetv.sdk.ui.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.sdk.ui.util.DpConverter;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item except the first gets a left gap
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.set(DpConverter.INSTANCE.toPx(9.0f), 0, 0, 0);
        }
    }

}
