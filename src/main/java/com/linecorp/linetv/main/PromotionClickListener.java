/*
 * Reports a click on a promotion cell by reading the BaseItem in the R.id.tag_viewmodel tag. If it
 * is a ClipGridItemViewModel, its ClipSummary and position go to onPromotionClick.
 */
package com.linecorp.linetv.main;

import android.view.View;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BaseItem;
import com.linecorp.linetv.main.playlist.ClipGridItemViewModel;
import com.linecorp.linetv.clipmodel.ClipSummary;

public abstract class PromotionClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        final BaseItem viewModel = (BaseItem) view.getTag(R.id.tag_viewmodel);
        // A missing tag or any other tag type is ignored.
        if (viewModel != null && viewModel instanceof ClipGridItemViewModel) {
            onPromotionClick(((ClipGridItemViewModel) viewModel).getItem(), viewModel.getPosition());
        }
    }

    public abstract void onPromotionClick(ClipSummary clipSummary, int index);
}
