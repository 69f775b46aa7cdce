/*
 * Builds and manages the player's "more" overlay, a row of option views. addViews clears
 * moreLayout and refills it with one MoreOverlayOptionView per entry in dataList, putting a
 * fixed-width spacer between neighbours and giving each view the shared option click listener.
 * setAutoResolutionQualityDisplayName rewrites the Quality entry to show the auto-resolution name
 * and current height, then rebuilds the row. setConfiguration hides the overlay and closes
 * morePopupDialog if it is showing. moreLayout, dataList and onMoreOptionViewClickListener are
 * only read when the row is rebuilt, so later changes to them take effect on the next rebuild.
 */
package com.linecorp.linetv.sdk.ui.common;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo;
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;
import com.linecorp.linetv.sdk.ui.common.LVPlayerMoreView.PlayerMoreOptionModel;
import com.linecorp.linetv.sdk.ui.event.LVMoreViewListener.MoreOptionViewListener;
import com.linecorp.linetv.sdk.ui.event.LVMoreViewListener.MoreViewListener;
import com.linecorp.linetv.sdk.ui.util.DpConverter;
import com.linecorp.linetv.sdk.ui.util.VideoResolution;
import com.linecorp.linetv.sdk.ui.view.MoreOverlayOptionView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class LVPlayerMoreViewOverlay extends FrameLayout {
    public static final Companion Companion = new Companion();
    private static String TAG = "LVPlayerMoreViewOverlay";
    private LVPopupListDialog morePopupDialog;
    private List<PlayerMoreOptionModel> dataList;
    private MoreViewListener moreViewListener;
    /**
     * Supplies the holder frame through getMoreViewHolder; the frame is created on the first
     * getValue call and reused afterwards.
     */
    private Lazy moreViewHolderDelegate;
    private LinearLayout moreLayout;
    private LVPlayInfo playInfo;
    private MoreOptionViewListener onMoreOptionViewClickListener;

    public static final class Companion {
        private Companion() {
        }
    }

    public final LVPopupListDialog getMorePopupDialog() {
        return this.morePopupDialog;
    }

    public final void setMorePopupDialog(LVPopupListDialog popupListDialog) {
        this.morePopupDialog = popupListDialog;
    }

    public final LVPlayInfo getPlayInfo() {
        return this.playInfo;
    }

    public final void setPlayInfo(LVPlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    public final void setOnMoreViewListener(MoreViewListener moreViewListener) {
        this.moreViewListener = moreViewListener;
    }

    /**
     * The orientation value is only logged. Any change hides the overlay and dismisses the popup,
     * so neither stays on screen across the change.
     */
    public final void setConfiguration(Integer orientation) {
        LVAppLogManager.INSTANCE.verbose(TAG, "setConfiguration(" + orientation + ')');
        setVisibility(View.GONE);
        LVPopupListDialog popupListDialog = this.morePopupDialog;
        if (popupListDialog != null && popupListDialog.isShowing()) {
            popupListDialog.dismiss();
        }
    }

    /**
     * Rebuilds the row from scratch. removeAllViews comes first so repeated calls do not stack
     * duplicate views. With a null moreLayout it logs an error and leaves everything unchanged.
     * With a null dataList the row is left empty.
     */
    private final void addViews() {
        LinearLayout linearLayout = this.moreLayout;
        if (linearLayout == null) {
            LVAppLogManager.INSTANCE.error(TAG, "addViews scrollArea is null!!");
            return;
        }
        linearLayout.removeAllViews();
        List<PlayerMoreOptionModel> list = this.dataList;
        if (list != null) {
            // Gets one Unit per option and is never read. It only sizes itself to the list, or to
            // 10 when the size is unknown.
            Collection<Unit> results = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
            for (PlayerMoreOptionModel playerMoreOptionModel : list) {
                LinearLayout layout = this.moreLayout;
                if (layout != null) {
                    Context context = getContext();
                    layout.addView(new MoreOverlayOptionView(context, playerMoreOptionModel, this.onMoreOptionViewClickListener));
                }
                List<PlayerMoreOptionModel> itemsForIndex = this.dataList;
                int size = 0;
                // The position comes from indexOf, so equal entries all resolve to the first
                // match. An entry equal to an earlier one is therefore placed by that earlier
                // index when deciding on a spacer.
                int indexOf = itemsForIndex != null ? itemsForIndex.indexOf(playerMoreOptionModel) : 0;
                List<PlayerMoreOptionModel> itemsForSize = this.dataList;
                if (itemsForSize != null) {
                    size = itemsForSize.size();
                }
                // A spacer follows every option except the last one
                if (indexOf < size - 1) {
                    LinearLayout spacerLayout = this.moreLayout;
                    if (spacerLayout != null) {
                        spacerLayout.addView(getEmptyViewForSpace());
                    }
                    LVAppLogManager logger = LVAppLogManager.INSTANCE;
                    String tag = TAG;
                    StringBuilder message = new StringBuilder().append("addView() - moreLayout?.addView(getEmptyViewForSpace()) - index : ");
                    List<PlayerMoreOptionModel> itemsForLogIndex = this.dataList;
                    StringBuilder messageWithIndex = message.append(itemsForLogIndex != null ? Integer.valueOf(itemsForLogIndex.indexOf(playerMoreOptionModel)) : null).append(", size : ");
                    List<PlayerMoreOptionModel> itemsForLogSize = this.dataList;
                    logger.verbose(tag, messageWithIndex.append(itemsForLogSize != null ? Integer.valueOf(itemsForLogSize.size()) : null).toString());
                }
                results.add(Unit.INSTANCE);
            }
        }
    }

    // Fixed-width spacer placed between option views
    private final View getEmptyViewForSpace() {
        View view = new View(getContext());
        // Width is 40dp; the spacer spans the row's full height.
        view.setLayoutParams(new LinearLayout.LayoutParams(DpConverter.INSTANCE.toPx(40.0f), LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Only the first entry whose style is Quality is changed. Its name becomes the auto-resolution
     * name and its subtitle the height plus "P", so 720 gives "720P". The entry is edited in
     * place, and the row is rebuilt so the views show the new text. If there is no Quality entry
     * or no list, nothing is rebuilt.
     */
    private final void setAutoResolutionQualityDisplayName(int height) {
        PlayerMoreOptionModel found;
        List<PlayerMoreOptionModel> list = this.dataList;
        if (list != null) {
            Iterator<PlayerMoreOptionModel> it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    found = null;
                    break;
                }
                found = it.next();
                if (found.getMoreStyle() == LVPopupListDialog.LVPlayerMoreStyle.Quality) {
                    break;
                }
            }
            PlayerMoreOptionModel playerMoreOptionModel = found;
            if (playerMoreOptionModel != null) {
                String name = VideoResolution.Companion.getVIDEO_RESOLUTION_AUTO().getName();
                String subTitle = height + "P";
                playerMoreOptionModel.setName(name);
                playerMoreOptionModel.setSubTitle(subTitle);
                addViews();
            }
        }
    }

    /**
     * moreViewHolderDelegate must be assigned before this runs, because getValue is called on it
     * directly and the result is cast to FrameLayout.
     */
    private final FrameLayout getMoreViewHolder() {
        return (FrameLayout) this.moreViewHolderDelegate.getValue();
    }

    protected LVPlayerMoreViewOverlay() {
        super(null);
    }
}
