package com.linecorp.linetv.lvplayer.view.component.moreoption;

import androidx.annotation.DrawableRes;

import com.linecorp.linetv.R;

import com.linecorp.linetv.lvplayer.view.component.PlayerPopupDialog.PopupType;
import com.linecorp.linetv.lvplayer.view.component.moreoption.item.MoreOptionItemView;
import com.linecorp.linetv.lvplayer.view.component.moreoption.item.MoreOptionItemView.ItemContentType;

/**
 * One entry of the player's "more" menu (PlayerMoreView.toModels): an IMAGE entry shows an icon
 * and its title, a TEXT entry shows a value (quality "720P", speed) over its title, with an
 * optional display name under it. The blank entry (no arguments) pads a page: NONE, no popup.
 * An entry without an icon binds the transparent drawable (as an unbound cell does), since the
 * cell's binding loads the icon by its id.
 * Written from its callers (PlayerMoreView, MoreOptionItemView, the row and column views).
 */
public class MoreItem implements MoreOptionItemView.MoreOptionItemModel {
    private ItemContentType contentType = ItemContentType.NONE;
    @DrawableRes
    private int imageResId = R.drawable.transparent;
    private String value = "";
    private String displayName = "";
    private String title = "";
    private PopupType popupType = PopupType.None;

    /** A blank cell. */
    public MoreItem() {
    }

    public MoreItem(ItemContentType contentType, @DrawableRes int imageResId, String title, PopupType popupType) {
        this.contentType = contentType;
        this.imageResId = imageResId;
        this.title = title;
        this.popupType = popupType;
    }

    public MoreItem(ItemContentType contentType, String value, String displayName, String title, PopupType popupType) {
        this.contentType = contentType;
        this.value = value;
        this.displayName = displayName;
        this.title = title;
        this.popupType = popupType;
    }

    /** The playback speed entry: the speed factor is its value. */
    public MoreItem(ItemContentType contentType, float value, String title, PopupType popupType) {
        this(contentType, String.valueOf(value), "", title, popupType);
    }

    public ItemContentType getContentType() {
        return contentType;
    }

    @DrawableRes
    public int getImageResId() {
        return imageResId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTitle() {
        return title;
    }

    public PopupType getPopupType() {
        return popupType;
    }
}
