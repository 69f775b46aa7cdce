/*
 * Section header row for search results showing a title, an optional count and an optional see-all
 * link, inflated from listitem_search_title into this LinearLayout at full width with wrapped
 * height. bind fills all three and wires the see-all link to report the title resource to the
 * listener held in the view; showTitleOnly sets just the title and hides the link.
 */
package com.linecorp.linetv.search;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.util.ViewUtil;

public class SearchTitleView extends LinearLayout {

    TextView titleText;
    TextView countText;
    TextView seeAllText;
    OnTitleItemClickListener titleClickListener;

    public SearchTitleView(Context context) {
        super(context);

        if (Build.VERSION.SDK_INT < 16) {
            setClickable(true);
        }
        LayoutInflater.from(context).inflate(R.layout.listitem_search_title, this);
        LinearLayout.LayoutParams params = generateDefaultLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);

        titleText = (TextView) findViewById(R.id.ListItemSearchTitle_text);
        countText = (TextView) findViewById(R.id.ListItemSearchTitle_count);
        seeAllText = (TextView) findViewById(R.id.ListItemSearchTitle_see_all);
        ViewUtil.expandTouchArea(seeAllText);
    }

    /**
     * The click handler reads titleClickListener when tapped, not when bound, so
     * setOnTitleItemClickListener may come before or after bind; it reports the titleRes given
     * here.
     */
    public void bind(final int titleRes, int totalCount, boolean visible) {
        setTitle(titleRes);
        setTotalCount(totalCount);
        if (visible) {
            seeAllText.setVisibility(VISIBLE);
        } else {
            seeAllText.setVisibility(GONE);
        }

        // Each bind installs a new handler over the old one, so a reused view reports only its
        // latest title.
        seeAllText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                titleClickListener.onTitleClick(titleRes);
            }
        });
    }

    /**
     * The count text keeps whatever text and visibility it already had.
     */
    public void showTitleOnly(int titleRes) {
        setTitle(titleRes);
        seeAllText.setVisibility(GONE);
    }

    public void setTitle(int title) {
        // A resource id of 0 or less is ignored and the previous text stays.
        if (title > 0) {
            titleText.setText(title);
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * A count of 0 or less hides the text. A positive count sets the text and makes it visible.
     */
    public void setTotalCount(int count) {
        if (count > 0) {
            countText.setText(count + "");
            countText.setVisibility(VISIBLE);
        } else {
            countText.setVisibility(GONE);
        }
    }

    public void setOnTitleItemClickListener(OnTitleItemClickListener l) {
        titleClickListener = l;
    }

    public interface OnTitleItemClickListener {
        void onTitleClick(int titleRes);
    }
}
