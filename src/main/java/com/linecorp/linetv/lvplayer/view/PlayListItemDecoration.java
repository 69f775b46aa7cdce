/*
 * Spaces clip rows by giving every item except the one at adapter position 0 a left offset of 9dp
 * converted to pixels, leaving the other edges at zero.
 */
package com.linecorp.linetv.lvplayer.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.common.util.DimensionUtils;

public class PlayListItemDecoration extends RecyclerView.ItemDecoration {


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // For a view being removed this returns RecyclerView.NO_POSITION (-1), which is not 0, so
        // such a view also gets the gap.
        int position = parent.getChildAdapterPosition(view);
        // every item but the first gets a left gap
        if(position != 0)
            outRect.set(DimensionUtils.dpToPx(9.0F), 0,0,0);

    }
}
