/*
 * Section title bar for the end screen that shows a title, an optional current position out of a
 * total, and an auto-play toggle. The toggle does not flip itself: on a tap it reads
 * isAutoPlayEnabled from the ClipInfoListener and copies the result into both its own selected
 * state and the bound TitleViewData's expanded field. Once a listener is set, setViewData must be
 * called before the toggle is tapped.
 */
package com.linecorp.linetv.end.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.util.ViewUtil;
import com.linecorp.linetv.end.ui.viewdata.TitleViewData;

public class TitleItemView extends FrameLayout {

    private TextView titleText;
    private TextView currentText;
    private TextView totalCountText;
    private View autoView;
    private Group playListGroup;
    private TitleViewData titleData;
    private ClipInfoView.ClipInfoListener clipInfoListener;

    public TitleItemView(Context context) {
        super(context);

        LayoutParams layoutParams = generateDefaultLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(layoutParams);
        View root = LayoutInflater.from(context).inflate(R.layout.view_end_title_item_view, this);
        titleText = root.findViewById(R.id.EndTitleItemView_Title);
        currentText = root.findViewById(R.id.EndTitleItemView_Current);
        totalCountText = root.findViewById(R.id.EndTitleItemView_TotalCount);
        autoView = root.findViewById(R.id.EndTitleItemView_AutoView);
        playListGroup = root.findViewById(R.id.EndTitleItemView_CurrentPlayListGroup);

        autoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (clipInfoListener != null) {
                    boolean selected = clipInfoListener.isAutoPlayEnabled();
                    autoView.setSelected(selected);
                    titleData.expanded = selected;
                }
            }
        });
        ViewUtil.expandTouchArea(autoView);
    }

    public void setTitle(int resId) {
        // Non-positive ids are ignored and the previous title stays, since 0 is never a valid
        // resource id.
        if (resId > 0) {
            titleText.setText(resId);
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setPlaylistVisible(boolean visible) {
        playListGroup.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * current is zero-based. Example: current 2 with totalCount 10 shows "3" and "/10". A null
     * current blanks the position and shows just "10".
     */
    public void setPosition(Integer current, int totalCount, boolean selected) {
        if (current != null) {
            currentText.setText(current + 1 + "");
            totalCountText.setText("/" + totalCount);
        } else {
            currentText.setText("");
            totalCountText.setText(totalCount + "");
        }
        autoView.setSelected(selected);
    }

    public void setClipInfoListener(ClipInfoView.ClipInfoListener listener) {
        clipInfoListener = listener;
    }

    public void setViewData(TitleViewData viewData) {
        this.titleData = viewData;
    }
}
