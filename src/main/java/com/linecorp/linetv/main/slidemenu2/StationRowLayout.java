package com.linecorp.linetv.main.slidemenu2;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.main.slidemenu.OnSlideMenuItemClickListener;
import com.linecorp.linetv.main.slidemenu.SlideMenuItem;

public class StationRowLayout extends LinearLayout {

    private StationItemView[] items = null;
    /**
     * Static, so every row shares it. Each constructor overwrites it for all instances.
     */
    private static int columnCount = 3;

    public StationRowLayout(Context context, int maxItems) {
        super(context);
        columnCount = maxItems;
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);

        // A 19dp gap view precedes every cell but the first, so child indexes alternate cell and
        // gap.
        int side = DimensionUtils.dpToPx(19.0f);

        items = new StationItemView[columnCount];
        for(int i=0; i<columnCount; i++) {
            items[i] = new StationItemView(getContext());
            LayoutParams params = (LayoutParams) items[i].getLayoutParams();
            // Weight 1 gives the cells equal widths.
            params.weight = 1;

            if(i != 0) {
                View gap = new View(getContext());
                gap.setLayoutParams(new LinearLayout.LayoutParams(side, 1));

                addView(gap);
            }


            addView(items[i]);
        }
    }



    /**
     * Only as many items as this row has cells are used, and null slots are hidden. maxItems is the total
     * station count. The row holding position maxItems - 1 gets 50dp bottom padding. For example,
     * with 7 stations in 3 columns, the row starting at 6 does. The first row gets 10dp top
     * padding, and the others get 19dp.
     */
    public void bindItems(int startPosition, int maxItems, OnSlideMenuItemClickListener listener, SlideMenuItem... items) {


        int len = items.length;


        for(int i=0; i<len; i++) {


            if(this.items.length > i) {
                if(items[i] != null) {
                    StationItemView stationItemView = this.items[i];
                    SlideMenuItem slideMenuItem = items[i];
                    int position = startPosition+i;
                    stationItemView.bind(slideMenuItem, position);

                    int left =   DimensionUtils.dpToPx(30.0f);
                    int right =   DimensionUtils.dpToPx(86.0f);
                    int bottom =   DimensionUtils.dpToPx(50.0f);
                    int top =   DimensionUtils.dpToPx(19.0f);

                    // last item gets bottom padding, first row a smaller top padding
                    if(maxItems-1==position){
                        setPadding(left,top,right,bottom);
                    }else if(startPosition==0){
                        top =   DimensionUtils.dpToPx(10.0f);
                        setPadding(left,top,right,0);
                    }else{
                        setPadding(left,top,right,0);
                    }

                    this.items[i].setOnStationClickLister(listener);
                } else {
                    this.items[i].setVisibility(View.GONE);
                    this.items[i].setOnStationClickLister(null);
                }
            }
        }
    }
}
