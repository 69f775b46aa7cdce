/*
 * Playlist row view model for the common_clip_list_playlist layout that colours a background view
 * from the loaded thumbnail. loadImage starts a HALF-size load with a Palette listener. When the
 * palette is ready, the dominant colour is darkened and applied to backgroundView on the binding
 * held at that moment.
 */
package com.linecorp.linetv.common.ui.item.card;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.palette.graphics.Palette;

import com.linecorp.linetv.R;
import com.linecorp.linetv.binding.ListItemBaseBinding;
import com.linecorp.linetv.common.ui.item.BaseItem;
import com.linecorp.linetv.common.util.ImageUtil;

public abstract class ClipListPlaylistItem<M extends ClipListPlaylistItem.ClipListPlaylistModel> extends BaseItem<M> {

    public ClipListPlaylistItem(Context context) {
        super(context);
    }

    @Override
    protected void loadImage(final ImageView imageView, String imageUrl) {
        if (imageUrl != null) {
            Palette.PaletteAsyncListener listener = new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    // Fallback returned when no dominant colour is found; it is used as the
                    // background unchanged.
                    int colorDefault = 0x99000000;
                    int color = palette.getDominantColor(colorDefault);

                    // Darken the extracted colour into a mostly opaque background
                    if (color != colorDefault) {
                        float[] hsvArray = new float[]{0, 0, 0};
                        Color.colorToHSV(color, hsvArray);
                        // The hue is kept while saturation is forced to 0.4 and value to 0.5, so a
                        // pure red becomes a muted dark red; alpha 240 of 255 makes it nearly
                        // opaque.
                        hsvArray[1] = 0.4f;
                        hsvArray[2] = 0.5f;
                        int darkColor = Color.HSVToColor(hsvArray);

                        int a = 240;
                        int r = Color.red(darkColor);
                        int g = Color.green(darkColor);
                        int b = Color.blue(darkColor);
                        color = Color.argb(a, r, g, b);
                    }

                    // The layout's binding must be a ListItemBaseBinding or the cast throws; the
                    // null check covers a callback that arrives before setBinding has run.
                    ListItemBaseBinding binding = (ListItemBaseBinding) ClipListPlaylistItem.this.binding;
                    if (binding != null) {
                        binding.backgroundView.setBackgroundColor(color);
                    }
                }
            };

            ImageUtil.loadImage(context, imageUrl, imageView, 0, 0, ImageUtil.ImageType.HALF, true, listener);
        } else {
            // Without a URL no palette runs, so backgroundView keeps any colour set earlier.
            ImageUtil.displayResource(imageView, 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_clip_list_playlist;
    }

    public abstract String getPlaylistName();

    public interface ClipListPlaylistModel extends BaseItem.ItemModel {

    }
}
