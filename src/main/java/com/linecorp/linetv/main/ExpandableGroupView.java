/*
 * Shows a group header in one of three title forms: a plain title, a title with a subtitle, or a
 * title with keywords. Next to the title it shows at most one action: a more button, a
 * live-schedule button or a music-tag button. The constructor inflates the layout and looks up
 * every child once. Each title setter then sets the visibility of all three title forms, and each
 * action method sets all three action views. Because every call resets the other views, the calls
 * can come in any order and the last one decides what shows.
 */
package com.linecorp.linetv.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.linecorp.linetv.R;

import java.util.List;

public class ExpandableGroupView extends LinearLayout {

    private TextView titleView = null;
    private ViewGroup titleWithSubLayout = null;
    private ViewGroup titleWithKeywordsLayout = null;
    private TextView titleWithSubView = null;
    private TextView subTitleView = null;
    private TextView titleWithKeywordsView = null;
    private TextView keywordsView = null;
    private View moreView = null;
    private View liveScheduleView = null;
    private ViewGroup musicTagButtonLayout = null;

    public ExpandableGroupView(Context context, ViewGroup parent) {
        super(context);

        // Goes through the override below, so the height becomes WRAP_CONTENT whatever height the
        // parent has.
        setLayoutParams(generateLayoutParams(parent.getLayoutParams()));

        initViews();
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        LayoutParams params = super.generateLayoutParams(p);
        // Only the height is forced; the width stays as copied from the parent.
        params.height = LayoutParams.WRAP_CONTENT;
        return params;
    }

    private void initViews() {
        // Inflates into this view itself, so the findViewById calls below can search the new
        // children.
        View.inflate(getContext(), R.layout.main_expandable_group_view, this);

        titleView = (TextView) findViewById(R.id.MainExpandableGroupView_TextView);
        subTitleView = (TextView) findViewById(R.id.MainExpandableGroupView_SubTitleView);
        titleWithSubLayout = (ViewGroup) findViewById(R.id.MainExpandableGroupView_TitleWithSubLayout);
        titleWithKeywordsLayout = (ViewGroup) findViewById(R.id.MainExpandableGroupView_TitleWithKeywordsLayout);
        // These lookups search inside their own sub-layouts, so an id only needs to be unique
        // within that layout.
        titleWithSubView = (TextView) titleWithSubLayout.findViewById(R.id.MainExpandableGroupView_TitleWithSubView);
        subTitleView = (TextView) titleWithSubLayout.findViewById(R.id.MainExpandableGroupView_SubTitleView);
        titleWithKeywordsView = (TextView) titleWithKeywordsLayout.findViewById(R.id.MainExpandableGroupView_TitleWithKeywordsView);
        keywordsView = (TextView) titleWithKeywordsLayout.findViewById(R.id.MainExpandableGroupView_KeywordsView);
        moreView = findViewById(R.id.MainExpandableGroupView_MoreView);
        liveScheduleView = findViewById(R.id.MainExpandableGroupView_Live_ScheduleView);
        musicTagButtonLayout = (ViewGroup) findViewById(R.id.MainExpandableGroupView_Music_Tag_Btn_Layout);
    }

    public void setTitle(String title) {
        titleView.setVisibility(VISIBLE);
        titleWithSubLayout.setVisibility(GONE);
        titleWithKeywordsLayout.setVisibility(GONE);

        titleView.setText(title);
    }

    /**
     * A null or empty sub falls back to the plain title. For example, sub "" shows titleView with
     * the title, while sub "Ep 3" shows the title-with-sub layout.
     */
    public void setTitleWithSub(@NonNull String title, @Nullable String sub) {
        TextView target = titleView;

        if(!TextUtils.isEmpty(sub)) {
            titleView.setVisibility(GONE);
            titleWithSubLayout.setVisibility(VISIBLE);
            target = titleWithSubView;

            subTitleView.setText(sub);
        } else {
            titleView.setVisibility(VISIBLE);
            titleWithSubLayout.setVisibility(GONE);
        }
        // The keywords form is hidden in both branches, so only one title form is ever visible.
        titleWithKeywordsLayout.setVisibility(GONE);

        // The title goes to whichever text view the branch above made visible.
        target.setText(title);
    }

    /**
     * A null or empty list falls back to the plain title. Keywords are joined with " / ", e.g.
     * ["drama", "comedy"] shows "drama / comedy".
     */
    public void setTitleWithKeywords(String title, @Nullable List<String> keywordList) {
        TextView target = titleView;

        if (keywordList != null && !keywordList.isEmpty()) {
            titleView.setVisibility(GONE);
            titleWithKeywordsLayout.setVisibility(VISIBLE);

            target = titleWithKeywordsView;

            keywordsView.setText(TextUtils.join(" / ", keywordList));
        } else {
            titleView.setVisibility(VISIBLE);
            titleWithKeywordsLayout.setVisibility(GONE);
        }
        // The subtitle form is hidden in both branches, which leaves exactly one title form
        // visible.
        titleWithSubLayout.setVisibility(GONE);

        target.setText(title);
    }

    /**
     * The listener is attached only to the view being shown. Hidden action views keep any listener
     * they already had.
     */
    public void showMoreView(OnClickListener onClickListener) {
        moreView.setVisibility(VISIBLE);
        liveScheduleView.setVisibility(GONE);
        musicTagButtonLayout.setVisibility(GONE);
        moreView.setOnClickListener(onClickListener);
    }

    public void showMusicTagButton(OnClickListener onClickListener) {
        moreView.setVisibility(GONE);
        liveScheduleView.setVisibility(GONE);
        musicTagButtonLayout.setVisibility(VISIBLE);
        musicTagButtonLayout.setOnClickListener(onClickListener);
    }

    public void showLiveSchedule(OnClickListener onClickListener) {
        moreView.setVisibility(GONE);
        liveScheduleView.setVisibility(VISIBLE);
        musicTagButtonLayout.setVisibility(GONE);
        liveScheduleView.setOnClickListener(onClickListener);
    }

    /**
     * Hides every action view but leaves their click listeners in place.
     */
    public void hideActionViews() {
        moreView.setVisibility(GONE);
        liveScheduleView.setVisibility(GONE);
        musicTagButtonLayout.setVisibility(GONE);
    }
}
