/*
 * Represents one option cell, whose getters turn the bound MoreItem into what the cell's layout
 * shows: title, image, description and visibility flags. Each getter except getLabel and
 * isAvailable first checks whether an item is bound. With no item, the getters return an empty
 * string, a transparent drawable or GONE, so an empty placeholder cell binds without error. The
 * item's content type picks which parts show. Taps go to the listener that the row or column view
 * passes in through setListener.
 */
package com.linecorp.linetv.lvplayer.view.component.moreoption.item;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BaseItem;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.lvplayer.view.component.PlayerMoreView;
import com.linecorp.linetv.lvplayer.view.component.moreoption.MoreItem;

public class MoreOptionItemView extends BaseItem<MoreItem>
        implements ItemTextBindable, ItemTitleBindable, ItemImageBindable, ItemDescriptionBindable, ItemVisibilityBindable, ItemStateBindable {

    /**
     * Written by setPosition, which the row and column views call with their base position plus
     * the cell index.
     */
    private int position2 = 0;
    private PlayerMoreView.ItemClickListener listener;

    public MoreOptionItemView(@NonNull Context context) {
        super(context);
    }

    @Nullable
    @Override
    public Spanned getSpannedTitle() {
        // Returns an empty string rather than null when no item is bound or the content type is NONE.
        if(getItem() == null || getItem().getContentType() == ItemContentType.NONE) {
            return new SpannableString("");
        }
        return new SpannableString(getItem().getValue());
    }

    @Override
    public void onClick(View view) {
        // With no listener, the tap does nothing.
        if(listener != null) {
            // Hands the listener the item's popup type together with the item itself.
            listener.onItemClick(getItem().getPopupType(), getItem());
        }
    }

    public void setPosition(int position) {
        this.position2 = position;
    }

    public void setListener(PlayerMoreView.ItemClickListener listener) {
        this.listener = listener;
    }

    public boolean isAvailable() {
        // Depends only on the screen being a tablet, not on the bound item.
        return ScreenUtils.getTablet();
    }

    @Nullable
    public String getTitle() {
        // Same empty-string fallback as getSpannedTitle, returned as a plain String.
        if(getItem() == null || getItem().getContentType() == ItemContentType.NONE) {
            return "";
        }
        return getItem().getTitle();
    }

    @Nullable
    @Override
    public String getLabel() {
        // This cell never supplies a label.
        return null;
    }

    @DrawableRes
    public int getImageResId() {
        if(getItem() == null) {
            // A transparent drawable lets an empty cell bind an image without showing one.
            return R.drawable.transparent;
        }
        return getItem().getImageResId();
    }

    @Nullable
    public String getDescription() {
        if(getItem() == null) {
            return "";
        }
        // The description text is the item's display name; getDescriptionVisibility checks the
        // same value.
        return getItem().getDisplayName();
    }

    public int getIconVisibility() {
        if(getItem() == null) {
            return View.GONE;
        }

        // NONE hides the icon but keeps its space. TEXT and IMAGE both show it.
        return getItem().getContentType() == ItemContentType.NONE ? View.INVISIBLE : View.VISIBLE;
    }

    public int getTextVisibility() {
        if(getItem() == null) {
            return View.GONE;
        }

        // Only TEXT shows the text part; IMAGE and NONE remove it from layout.
        return getItem().getContentType() == ItemContentType.TEXT ? View.VISIBLE : View.GONE;
    }

    public int getDescriptionVisibility() {
        if(getItem() == null) {
            return View.GONE;
        }

        // TextUtils.isEmpty treats null as empty, so a null display name also hides the description.
        return !TextUtils.isEmpty(getItem().getDisplayName()) ? View.VISIBLE : View.GONE;
    }

    @Override
    protected void loadImage(ImageView imageView, String imagePath) {}

    @Override
    protected int getLayoutId() {
        return R.layout.view_player_more_option;
    }

    public interface MoreOptionItemModel extends ItemModel {

    }

    /**
     * The cell's getters compare getContentType() against these values to decide which parts show.
     */
    public enum ItemContentType {
        TEXT(0),
        IMAGE(1),
        NONE(2);

        private int value;

        ItemContentType(int value){
            this.value = value;
        }
    }
}
