/*
 * One cell of the station grid. It inflates its layout, and on bind loads the image named by the
 * item's title into the thumbnail, with a no-image placeholder. A click marks the item's sort
 * order with R.id.station_id and hands the item to the given listener.
 */
package com.linecorp.linetv.main.slidemenu2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.main.slidemenu.OnSlideMenuItemClickListener;
import com.linecorp.linetv.main.slidemenu.SlideMenuItem;

public class StationItemView extends LinearLayout {

    private ImageView thumbnail = null;
    private SlideMenuItem item = null;
    private static int maxItems = 3;
    private OnClickListener clickListener = null;
    private int position;

    private LinearLayout root = null;
    public StationItemView(Context context) {
        super(context);
        init();
    }

    private void init() {

        setClickable(true);

        View.inflate(getContext(), R.layout.main_slidemenu_grid_item, this);

        thumbnail = (ImageView) findViewById(R.id.slide_menu_station);
        root = (LinearLayout) findViewById(R.id.slide_menu_item_root);
        applyRootLayoutParams();
        // StationRowLayout casts these params to LinearLayout.LayoutParams and sets weight 1 right
        // after construction, so they must be set here.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void applyRootLayoutParams() {
        ViewGroup.LayoutParams params = root.getLayoutParams();
        root.setLayoutParams(params);
    }

    public void bind(SlideMenuItem item, int position) {
        this.item = item;
        // The item's sort order becomes this view's id; SlideMenuFragment.updateSelectedStation
        // later resets nonzero sort orders to 0.
        this.item.setSortOrder(getId());
        this.position = position;
        loadThumbnail();
    }

    public void loadThumbnail(){
        // With no title there is nothing to load, so the current image is left unchanged.
        if(thumbnail ==null ||TextUtils.isEmpty(item.getTitle())){return;}
        ImageUtil.loadImage(getContext(), item.getTitle(),thumbnail, R.drawable.linetv_no_image, R.drawable.linetv_no_image, ImageUtil.ImageType.QUARTER,true);
    }

    public void setOnStationClickLister(final OnSlideMenuItemClickListener listener) {


        // A click handler is attached only when a listener is given and the bound item has a
        // station id as subtitle.
        if(listener !=null &&item != null && !TextUtils.isEmpty(item.getSubtitle())) {
            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the item as picked from a station cell before handing it on;
                    // SlideMenuFragment forwards it to MainActivity.
                    item.setSortOrder(R.id.station_id);
                    listener.onItemClick(item);
                }
            });

        }

    }

}
