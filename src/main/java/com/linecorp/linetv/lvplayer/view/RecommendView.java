/*
 * Shows a recommendations overlay in the player whose layout depends on screen orientation: in
 * landscape a horizontal list of related channels, in portrait a single card built from the first
 * channel. Each layout sits in a ViewStub that is inflated and bound lazily, the first time the
 * overlay is made visible in that orientation. loadItems only reports fetched channels to the
 * listener; they reach the views through setItems, and the list adapter and the card both read the
 * shared items list. setVisibility shows the layout for the current orientation and hides the
 * other, and onConfigurationChanged re-applies visibility after a rotation.
 */
package com.linecorp.linetv.lvplayer.view;

import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.ScreenOrientationUtil;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.clip.response.ChannelListResponse;
import com.linecorp.linetv.model.JsonModelList;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.PlaybackFacade;

import java.util.ArrayList;

public class RecommendView {
    private View containerView = null;

    /**
     * Each stays null until its stub is inflated; a non-null value means that layout already
     * exists and will not be inflated again.
     */
    private View landscapeView = null;
    private View portraitView = null;

    private RecyclerView recyclerView = null;

    private ImageView thumbImage = null;

    private TextView clipTitle = null;
    private TextView clipName = null;
    private LinearLayout clipItem = null;

    private LinearLayout clipBackground = null;
    private RelativeLayout background = null;

    private ImageView clipThumb = null;

    private Button closeButton = null;

    private RecommendAdapter adapter = null;

    /**
     * Last requested visibility; inflation only happens while this is VISIBLE, so a GONE request
     * never creates a layout.
     */
    private int visibility = View.GONE;

    private RecommendListener listener = null;

    /**
     * Shared by the adapter and the portrait card, and replaced by reference in setItems.
     */
    private ArrayList<ChannelInfo> items = new ArrayList<ChannelInfo>();

    /**
     * A value of -1 means no stub was supplied, and inflation for the matching branch is skipped.
     */
    private int landscapeStubId = -1;
    private int portraitStubId = -1;

    /**
     * Read only when a layout is bound, so it must be set before the first visible call to affect
     * the large thumbnail.
     */
    private ClipInfo channelInfo = null;

    private ScreenOrientationUtil.ScreenOrientation lastOrientation = null;

    private TextView titleText;

    /**
     * When non-null, overrides the first channel's image on the portrait card.
     */
    private String thumbUrl;

    /**
     * Binds the portrait card, which shows only the first channel; items must hold at least one
     * entry by then, since get(0) is read without a size check.
     */
    private void bindClipView(View view) {
        if (view != null) {
            clipTitle = view.findViewById(R.id.PlayController_RecomendClip_Title);
            thumbImage = view.findViewById(R.id.PlayerController_ReCommend_ImageView);
            clipThumb = view.findViewById(R.id.PlayController_RecomendClip_Thumb);
            clipBackground = view.findViewById(R.id.PlayController_RecomendClipBG);
            clipItem = view.findViewById(R.id.PlayController_RecomendClipItem);
            clipName = view.findViewById(R.id.PlayController_RecommendClip_Name);

            clipTitle.setText(R.string.Player_OtherChannels);
            String loadUrl;
            // For example, with thumbUrl null the card shows items[0].channelRepresentImageUrl;
            // after setThumbUrl("x") it shows "x" but still the first channel's name.
            if(thumbUrl == null){
                loadUrl = items.get(0).channelRepresentImageUrl;
            }else{
                loadUrl = thumbUrl;
            }
            ImageUtil.loadImage(LineTvApplication.getAppContext(), loadUrl, clipThumb, R.drawable.no_image_background, R.drawable.no_image_background, ImageUtil.ImageType.HALF, true);
            clipName.setText(items.get(0).channelName);

            if (thumbImage != null && channelInfo != null) {
                ImageUtil.loadImage(LineTvApplication.getAppContext(), channelInfo.thumbnailUrl, thumbImage, R.drawable.no_image_background, R.drawable.no_image_background, ImageUtil.ImageType.FULL, true);
            } else if (thumbImage != null && channelInfo == null) {
                thumbImage.setImageResource(0);
            }

            // Tapping the card background dismisses the overlay and reports it, like the close
            // button in the list layout.
            clipBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onHide(view);
                    }
                }
            });
            clipThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list may have been replaced or emptied after binding, so it is checked
                    // again at click time; an empty list is reported as onEmpty instead of a
                    // click.
                    if (items.size() > 0 && items.get(0) != null) {
                        if (listener != null) {
                            listener.onItemClick(0, items.get(0));
                        }
                    } else {
                        if (listener != null) {
                            listener.onEmpty();
                        }
                    }
                }
            });


        }
    }

    /**
     * Binds the landscape list layout: close and background handlers, a horizontal RecyclerView
     * and the large clip thumbnail.
     */
    private void bindRecommendView(View view) {
        if (view != null) {

            recyclerView = view.findViewById(R.id.PlayerController_ReCommendRecyclerView);
            thumbImage = view.findViewById(R.id.PlayerController_ReCommend_ImageView);
            background = view.findViewById(R.id.PlayerController_ReCommend_BG);
            titleText = view.findViewById(R.id.PlayerController_ReCommendTitleText);
            if(ScreenUtils.getTablet()){
                // Setting the size in pixels from a dp value keeps tablet titles at 16dp
                // regardless of the user's font scale.
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(16.0F));
            }
            closeButton = view.findViewById(R.id.PlayerController_ReCommendClose);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onHide(view);
                    }
                }
            });
            // Touching the background hides the view but does not consume the event
            background.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // This runs on the first touch event delivered, so the overlay hides on
                    // contact rather than on a completed tap.
                    setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onHide(view);
                    }
                    return false;
                }
            });
            LinearLayoutManager manager = new LinearLayoutManager(recyclerView.getContext());
            manager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new PlayListItemDecoration());

            // The adapter exists only after inflation; until then setItems just stores the list
            // and skips the change notification.
            adapter = new RecommendAdapter();
            recyclerView.setAdapter(adapter);


            if (thumbImage != null && channelInfo != null) {
                ImageUtil.loadImage(LineTvApplication.getAppContext(), channelInfo.thumbnailUrl, thumbImage, R.drawable.no_image_background, R.drawable.no_image_background, ImageUtil.ImageType.FULL, true);
            } else if (thumbImage != null && channelInfo == null) {
                thumbImage.setImageResource(0);
            }
        }
    }

    public interface RecommendListener {
        void onItemsLoaded(ArrayList<ChannelInfo> items);

        void onItemClick(int position, ChannelInfo channel);

        void onHide(View v);

        void onEmpty();
    }


    /**
     * Nothing is inflated here; the stubs are looked up in the container on the first visible
     * setVisibility call.
     */
    public RecommendView(View container, int landStub, int portraitStub) {
        containerView = container;
        landscapeStubId = landStub;
        portraitStubId = portraitStub;
    }

    public void setListener(RecommendListener l) {
        listener = l;
    }

    // Inflates the stub for the given orientation on first show
    private void inflateForOrientation(ScreenOrientationUtil.ScreenOrientation curOrientation) {

        if (curOrientation == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE) {
            // Both conditions keep inflation to a single time and only while showing; a missing
            // stub leaves the view null and the branch is retried on later calls.
            if (landscapeView == null && visibility == View.VISIBLE) {
                if (containerView != null && portraitStubId != -1) {
                    ViewStub stub = containerView.findViewById(portraitStubId);
                    if (stub != null) {
                        landscapeView = stub.inflate();
                        bindRecommendView(landscapeView);
                    }
                }
            }
        } else if (curOrientation == ScreenOrientationUtil.ScreenOrientation.PORTRAIT) {
            if (portraitView == null && visibility == View.VISIBLE) {
                if (containerView != null && landscapeStubId != -1) {
                    ViewStub stub = containerView.findViewById(landscapeStubId);

                    if (stub != null) {
                        portraitView = stub.inflate();
                        bindClipView(portraitView);
                    }
                }
            }
        }
    }

    /**
     * Later changes do not update an already bound thumbnail.
     */
    public void setChannelInfo(ClipInfo channel) {
        channelInfo = channel;
    }

    public void onConfigurationChanged(Configuration config) {
        LineLog.debug("LVPLAYER_LVRecommendView", " config.orientation : " + config.orientation + " mLastOrientation :" + lastOrientation);

        // Any orientation other than portrait, including an undefined one, is treated as
        // landscape.
        final ScreenOrientationUtil.ScreenOrientation curOrientation = config.orientation == Configuration.ORIENTATION_PORTRAIT ? ScreenOrientationUtil.ScreenOrientation.PORTRAIT : ScreenOrientationUtil.ScreenOrientation.LANDSCAPE;

        switch (config.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                LineLog.debug("LVPLAYER_LVRecommendView", "setConfiguration( ORIENTATION_LANDSCAPE )");

                // If the overlay was showing in portrait, it is shown again in landscape;
                // setVisibility inflates the landscape layout if needed and hides the portrait
                // one.
                if (portraitView != null) {
                    if (portraitView.getVisibility() == View.VISIBLE) {
                        setVisibility(View.VISIBLE);
                    }
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                LineLog.debug("LVPLAYER_LVRecommendView", "setConfiguration( ORIENTATION_PORTRAIT )");
                if (landscapeView != null) {
                    if (landscapeView.getVisibility() == View.VISIBLE) {
                        setVisibility(View.VISIBLE);
                    }
                }
        }

        lastOrientation = curOrientation;
    }

    /**
     * Requests related channels for the given id; every failure path, an empty list and any
     * exception thrown while handling the response end in onEmpty.
     */
    public void loadItems(String channelId) {

        PlaybackFacade.INSTANCE.requestRelatedChannels(channelId, new ModelCallback<ChannelListResponse>() {
            @Override
            public void onResponse(ResultCode result, ApiResponseModel<ChannelListResponse> response) {
                try{
                    if (result.isSuccess() && response.body != null && response.body.channelList != null) {
                        JsonModelList<ChannelInfo> channelList = response.body.channelList;
                        if (channelList.size() > 0) {
                            // A fresh list is built on each response, so it is independent of the
                            // library's JsonModelList.
                            ArrayList<ChannelInfo> items = new ArrayList<ChannelInfo>();

                            for (int index = 0, len = channelList.size(); index < len; index++) {
                                items.add(channelList.get(index));
                            }

                            if (listener != null) {
                                listener.onItemsLoaded(items);
                            }
                        } else {
                            if (listener != null) {
                                listener.onEmpty();
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onEmpty();
                        }
                    }
                }catch (Exception e){
                    LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);

                    if (listener != null) {
                        listener.onEmpty();
                    }
                }
            }
        });
    }

    /**
     * Stores the request before inflating because inflateForOrientation checks it; then shows the
     * layout for the current orientation and sets the other to GONE.
     */
    public void setVisibility(int vis) {
        LineLog.debug("LVPLAYER_LVRecommendView", "setVisibility(" + vis + ")");
        visibility = vis;

        ScreenOrientationUtil.ScreenOrientation curOrientation = ScreenOrientationUtil.getCurrentScreenOrientation(LineTvApplication.getAppContext());
        inflateForOrientation(curOrientation);

        // Orientation is read again after inflation so the branch below matches the device state
        // at this moment.
        curOrientation = ScreenOrientationUtil.getCurrentScreenOrientation(LineTvApplication.getAppContext());

        // If the layout for the current orientation was not inflated, neither branch runs and no
        // view changes.
        if (landscapeView != null && curOrientation == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE) {
            landscapeView.setVisibility(vis);
            if (portraitView != null) {
                portraitView.setVisibility(View.GONE);
            }
        }

        if (portraitView != null && curOrientation == ScreenOrientationUtil.ScreenOrientation.PORTRAIT) {
            portraitView.setVisibility(vis);
            if (landscapeView != null) {
                landscapeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears the stored orientation, which onConfigurationChanged sets again on the next change.
     */
    public void resetLastOrientation() {
        lastOrientation = null;
    }

    private class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Only one row type is used, so every position maps to view type 0.
         */
        private final int defaultViewType = 0;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_player_recommend_list, parent, false);
                return new RecommendViewHolder(view);
            }

            // Not reached while getItemViewType always returns 0.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof RecommendViewHolder) {
                // The position comes from getItemCount over the current items list, so it is
                // within range for that list.
                final ChannelInfo channel = items.get(position);

                RecommendViewHolder recommendHolder = (RecommendViewHolder) holder;

                ImageUtil.loadImage(recommendHolder.thumbImage.getContext(), channel.channelRepresentImageUrl, recommendHolder.thumbImage, R.drawable.no_image_background, R.drawable.no_image_background, ImageUtil.ImageType.NORMAL, true);
                // The click reports the position and channel captured at bind time.
                recommendHolder.thumbImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(position, channel);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list, possible after setItems(null), yields an empty list view.
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(final int position) {
            return defaultViewType;
        }

        private class RecommendViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbImage;

            public RecommendViewHolder(View itemView) {
                super(itemView);
                thumbImage = itemView.findViewById(R.id.VodController_RecommendChannelImage);
            }
        }
    }

    /**
     * The old list is cleared in place before being replaced, so a caller that still holds that
     * list object sees it emptied. The new list is kept by reference, and an inflated list view is
     * told of it.
     */
    public void setItems(ArrayList<ChannelInfo> _items) {
        if (items != null && items.size() > 0) {
            items.clear();
        }
        items = _items;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only read when the portrait card is bound, so it must be set before that layout is first
     * shown.
     */
    public void setThumbUrl(String _url){
        thumbUrl = _url;
    }
}
