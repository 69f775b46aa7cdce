/*
 * Lays out, in code, a horizontally scrolling row of category icons above a four-column grid that
 * fills the remaining height. Both read the selected category from StickerManager's static state.
 * An icon tap changes that category, clears the marked sticker and rebuilds the row, and the
 * adapter then reads counts and items from the new category. The marked sticker lives in one field
 * shared by the panel and its adapter.
 */
package com.linecorp.linetv.end.ui.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.end.common.ItemGroup;
import com.linecorp.linetv.end.common.Sticker;
import com.linecorp.linetv.end.ui.viewdata.StickerManager;

import java.util.ArrayList;

/**
 * The sticker panel of the chat input: a row of sticker categories (StickerManager's groups, the
 * recent ones first) over a grid of the selected category's stickers. A tapped sticker is marked
 * and handed to the StickerListener; clearSelection removes the mark.
 */
public class CommentsStickerView extends LinearLayout {

    /**
     * Called on every tap, including a repeat tap on the sticker already marked.
     */
    public interface StickerListener {
        void onStickerSelected(Sticker sticker);
    }

    private StickerListener stickerListener;
    private LinearLayout categoryRow;
    private GridView grid;
    private final StickerAdapter adapter = new StickerAdapter();
    /**
     * Compared by identity with each grid item, so only that same object is drawn selected.
     */
    private Sticker selectedSticker;

    public CommentsStickerView(Context context) {
        this(context, null);
    }

    public CommentsStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        HorizontalScrollView categoryScroll = new HorizontalScrollView(context);
        categoryRow = new LinearLayout(context);
        categoryRow.setOrientation(HORIZONTAL);
        categoryScroll.addView(categoryRow);
        // The scroll view lets a category row wider than the panel scroll sideways.
        addView(categoryScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        grid = new GridView(context);
        grid.setNumColumns(4);
        grid.setAdapter(adapter);
        // A height of 0 with weight 1 gives the grid all the height left below the category row.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

        // The row shows the categories present at construction until an icon tap rebuilds it.
        bindCategories();
    }

    public void setStickerListener(StickerListener listener) {
        this.stickerListener = listener;
    }

    public void clearSelection() {
        selectedSticker = null;
        // Redrawing unmarks the cell that was selected.
        adapter.notifyDataSetChanged();
    }

    private void bindCategories() {
        // The row is cleared first, so rebuilding after a tap does not duplicate icons.
        categoryRow.removeAllViews();
        final ArrayList<ItemGroup> categories = StickerManager.getCategories();
        // Converted to pixels for the screen density, e.g. 40 dp is 120 px at density 3.
        int size = DimensionUtils.dpToPx(40.0F);
        for (final ItemGroup category : categories) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(category.iconResId);
            icon.setSelected(category == StickerManager.getSelectedCategory());
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StickerManager.setSelectedCategory(category);
                    selectedSticker = null;
                    // The whole row is rebuilt to move the selected mark, and the final
                    // notifyDataSetChanged refills the grid with the new category's stickers.
                    bindCategories();
                }
            });
            categoryRow.addView(icon, new LayoutParams(size, size));
        }
        adapter.notifyDataSetChanged();
    }

    private class StickerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Read from StickerManager on each call, so the grid follows the selected category
            // without keeping its own copy.
            return StickerManager.getSelectedCategory().getItemCount();
        }

        @Override
        public Sticker getItem(int position) {
            return StickerManager.getSelectedCategory().getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled ImageView is reused; any other view is replaced with a new one.
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            final Sticker sticker = getItem(position);
            if (sticker != null) {
                view.setImageResource(sticker.resourceId);
                view.setSelected(sticker == selectedSticker);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedSticker = sticker;
                        // Redrawing before the listener runs moves the mark from the old cell to
                        // this one.
                        notifyDataSetChanged();
                        if (stickerListener != null) {
                            stickerListener.onStickerSelected(sticker);
                        }
                    }
                });
            }
            return view;
        }
    }
}
