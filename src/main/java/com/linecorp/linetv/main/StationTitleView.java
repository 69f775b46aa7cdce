/*
 * Header row inflated from station_title_view, with a title text and a "more" control. The
 * constructor copies the parent's layout params but forces the height to wrap content. setTitle
 * and setMoreClickListener each make their part visible, while hideMore removes the more control.
 */
package com.linecorp.linetv.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;

public class StationTitleView extends LinearLayout {

	private TextView titleView = null;

	private View moreView = null;

	public StationTitleView(Context context, ViewGroup parent) {
		super(context);

		this.setLayoutParams(generateLayoutParams(parent.getLayoutParams()));
		initViews();
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		LayoutParams layoutParams = super.generateLayoutParams(p);
		// The width comes from the parent's params; only the height is replaced.
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		return layoutParams;
	}

	private void initViews() {

		// Inflates into this view, so the two lookups below search the inflated children.
		inflate(getContext(), R.layout.station_title_view, this);

		titleView = (TextView) findViewById(R.id.StationTitleView_TextView);
		moreView = findViewById(R.id.StationTitleView_MoreView);
	}

	public void setTitle(CharSequence title) {
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
	}

	public void setMoreClickListener(OnClickListener listener) {
		moreView.setVisibility(View.VISIBLE);
		moreView.setOnClickListener(listener);
	}

	public void hideMore() {
		// GONE rather than INVISIBLE, so the more control takes up no space.
		moreView.setVisibility(GONE);
	}
}
