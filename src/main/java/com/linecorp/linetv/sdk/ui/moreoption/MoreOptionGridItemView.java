/*
 * Builds one line of a more-option grid as a LinearLayout holding countPerLine option views. The
 * constructor lays the line out horizontally and full width in portrait, or vertically and full
 * height in landscape. For a null or other orientation it logs an error and keeps the default
 * layout direction. It then creates the item views with equal weight and keeps them in gridItem.
 * setPlayerMoreOptionData later fills those items in order from the given models, each with the
 * same listener.
 */
package com.linecorp.linetv.sdk.ui.moreoption;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;
import com.linecorp.linetv.sdk.ui.common.LVPlayerMoreView;
import com.linecorp.linetv.sdk.ui.event.LVMoreViewListener;
import com.linecorp.linetv.sdk.ui.util.ScreenOrientationUtil;
import com.linecorp.linetv.sdk.ui.view.LVPlayerMoreOptionView;

import java.util.ArrayList;

public final class MoreOptionGridItemView extends LinearLayout {
    private static String TAG = "PlayerMoreOptionGridItemView";

    private int countPerLine;
    /**
     * Item views in the order they were added as children, so index i pairs with the i-th model
     * passed to setPlayerMoreOptionData.
     */
    private ArrayList<LVPlayerMoreOptionView> gridItem = new ArrayList<LVPlayerMoreOptionView>();

    public static final Companion Companion = new Companion();

    public MoreOptionGridItemView(Context context, ScreenOrientationUtil.ScreenOrientation orientation, int countPerLine, ViewGroup parent) {
        super(context);
        this.countPerLine = countPerLine;

        // Copies the parent's params first, but the portrait and landscape branches below replace
        // them, so they last only when the orientation is null or unmatched.
        if (parent != null && parent.getLayoutParams() != null) setLayoutParams(parent.getLayoutParams());

        if(orientation != null){
            switch (orientation){
                case PORTRAIT:
                    setOrientation(HORIZONTAL);
                    LinearLayout.LayoutParams portraitParams = generateDefaultLayoutParams();
                    portraitParams.width = LayoutParams.MATCH_PARENT;
                    portraitParams.height = LayoutParams.WRAP_CONTENT;
                    portraitParams.gravity = Gravity.CENTER;
                    setLayoutParams(portraitParams);
                    break;
                case LANDSCAPE:
                    setOrientation(VERTICAL);
                    LinearLayout.LayoutParams landscapeParams = generateDefaultLayoutParams();
                    landscapeParams.width = LayoutParams.WRAP_CONTENT;
                    landscapeParams.height = LayoutParams.MATCH_PARENT;
                    landscapeParams.gravity = Gravity.CENTER;
                    setLayoutParams(landscapeParams);
                    break;
                default:
                    LVAppLogManager.INSTANCE.error(TAG, "orientation wrong : " + orientation);
                    break;
            }
        }
        else{
            LVAppLogManager.INSTANCE.error(TAG, "orientation wrong : " + orientation);
        }







        for(int index = 0 ; index < countPerLine ; index++){
            LVPlayerMoreOptionView playerMoreOptionView = new LVPlayerMoreOptionView(context);
            gridItem.add(playerMoreOptionView);
            // Weight 1.0 on every item splits the line's space evenly; with countPerLine 3, each
            // item gets a third.
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
            params.gravity = Gravity.CENTER;
            addView(playerMoreOptionView, params);
        }


    }

    public final int getCountPerLine() {
        return countPerLine;
    }

    /**
     * Only changes the stored count; no item views are added or removed, so the count should not
     * exceed gridItem's size.
     */
    public final void setCountPerLine(int countPerLine) {
        this.countPerLine = countPerLine;
    }

    public final ArrayList<LVPlayerMoreOptionView> getGridItem() {
        return gridItem;
    }

    /**
     * Replaces the list that setPlayerMoreOptionData indexes into; the views already added to this
     * layout stay as children.
     */
    public final void setGridItem( ArrayList<LVPlayerMoreOptionView> gridItem) {
        this.gridItem = gridItem;
    }


    public final void setPlayerMoreOptionData(LVMoreViewListener.MoreOptionViewListener listener, LVPlayerMoreView.PlayerMoreOptionModel... data) {
        // The loop bound comes from countPerLine, not gridItem's size, so a count raised after
        // construction makes gridItem.get run past the built items.
        int count = countPerLine;
        for(int index = 0; index < count; index++){
            // Items beyond data.length keep their earlier content, and models beyond countPerLine
            // are ignored; with countPerLine 4 and 2 models, only items 0 and 1 are reset.
            if(data.length > index){
                gridItem.get(index).resetUI(data[index], listener);
            }

        }


    }

    public static final class Companion {
        private Companion() {
        }
    }


}
