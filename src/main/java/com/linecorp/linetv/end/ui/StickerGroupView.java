/*
 * A full-width row of three sticker slots that shows the first three banners of a list and reports
 * taps with each banner's overall index. setStickers stores the list and a start index, then
 * redraws the slots. A tap on slot k (0 to 2) reports stickers.get(k) with startIndex plus k. An
 * empty or null list hides the whole row.
 */
package com.linecorp.linetv.end.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.clip.response.PromoLinkBanner;
import com.linecorp.linetv.end.common.BaseEventListener;

import java.util.ArrayList;

public class StickerGroupView extends LinearLayout{

    private StickerUnitView stickerView1,
                        stickerView2,
                        stickerView3;

    /**
     * Only the first three entries are ever read, so longer lists show no more than three.
     */
    private ArrayList<PromoLinkBanner> stickers;
    /**
     * Offset added to the slot number, so listeners get the banner's index within a larger
     * sequence.
     */
    private int startIndex;
    private OnStickerClickListener listener;

    public StickerGroupView(Context context, OnStickerClickListener listener) {
        super(context);

        this.listener = listener;

        LinearLayout.LayoutParams lp = generateDefaultLayoutParams();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        setLayoutParams(lp);

        LayoutInflater inflater = LayoutInflater.from(context);
        View contents = inflater.inflate(R.layout.view_end_sticker_view_item, this);

        stickerView1 = contents.findViewById(R.id.StickerViewItem_sticker1);
        stickerView2 = contents.findViewById(R.id.StickerViewItem_sticker2);
        stickerView3 = contents.findViewById(R.id.StickerViewItem_sticker3);

        View.OnClickListener stickerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the tapped view by identity against the three slots to pick both the
                // list entry and the reported index.
                if(listener == null) return;
                if(view == stickerView1) {
                    listener.onStickerClick(stickers.get(0), startIndex);
                } else if (view == stickerView2) {
                    listener.onStickerClick(stickers.get(1), startIndex + 1);
                } else if (view == stickerView3) {
                    listener.onStickerClick(stickers.get(2), startIndex + 2);
                }
            }
        };

        stickerView1.setOnClickListener(stickerClickListener);
        stickerView2.setOnClickListener(stickerClickListener);
        stickerView3.setOnClickListener(stickerClickListener);
    }

    public void setStickers(ArrayList<PromoLinkBanner> stickers, int startIndex) {
        this.stickers = stickers;
        this.startIndex = startIndex;
        updateStickerViews();
    }

    private void updateStickerViews() {
        if(stickers != null && stickers.size() != 0) {
            setVisibility(VISIBLE);

            if(stickers.size() > 2) {
                stickerView3.setVisibility(VISIBLE);
                stickerView3.setSticker(stickers.get(2));
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so the remaining
                // stickers stay in their columns. For example, with two banners and startIndex 6,
                // slots one and two show banners 0 and 1, slot three is blank, and tapping slot
                // two reports index 7.
                stickerView3.setVisibility(INVISIBLE);
            }

            if(stickers.size() > 1) {
                stickerView2.setVisibility(VISIBLE);
                stickerView2.setSticker(stickers.get(1));
            } else {
                stickerView2.setVisibility(INVISIBLE);
            }

            if(stickers.size() > 0) {
                stickerView1.setVisibility(VISIBLE);
                stickerView1.setSticker(stickers.get(0));
            }
        } else {
            setVisibility(GONE);
        }
    }

    public interface OnStickerClickListener extends BaseEventListener {
        void onStickerClick(PromoLinkBanner sticker, int index);
    }
}
