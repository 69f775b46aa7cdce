/*
 * Shows related tags as clickable chips inside a TagLayout, under a title. init inflates the
 * layout and looks up the title and the chip container. setTags rebuilds every chip on each call.
 * A chip click parses the tag id stored on the view and passes it to the listener set through
 * setTagClickListener.
 */
package com.linecorp.linetv.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.clipmodel.TagInfo;

import java.util.List;

public class RelatedTagsView extends LinearLayout {

    List<TagInfo> tags;
    TagLayout tagLayout;
    TextView titleView;
    OnTagClickListener tagClickListener;

    public RelatedTagsView(Context context) {
        super(context);
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.view_related_tag, this);
        titleView = (TextView) findViewById(R.id.title_related_tags);
        tagLayout = (TagLayout) findViewById(R.id.tagLayout);
    }

    public void setTags(List<TagInfo> tags, String keyword) {
        // The container is cleared first so repeated calls do not stack chips. An empty or null
        // list hides the title and leaves the container empty.
        this.tagLayout.removeAllViews();
        if (tags == null || tags.size() == 0) {
            titleView.setVisibility(GONE);
            return;
        }

        titleView.setVisibility(VISIBLE);
        this.tags = tags;
        // set data list
        for (TagInfo tagInfo : tags) {
            // Skips null entries, empty names and any tag whose name exactly equals the keyword
            // (case-sensitive). equals is called on keyword, so it must be non-null once tags are
            // present.
            if (tagInfo == null  || TextUtils.isEmpty(tagInfo.tagName) || keyword.equals(tagInfo.tagName)) continue;
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View v = inflater.inflate(R.layout.view_tag_name, null, false);

            final TextView textView = (TextView) v.findViewById(R.id.tag_keyword);

            textView.setText(tagInfo.tagName);
            // The id travels as text on the view and is parsed back on click; for example, tagId
            // 42 becomes "42" and then 42 again.
            textView.setTag(tagInfo.tagId + "");
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        final int id = Integer.parseInt(v.getTag().toString());
                        // The field is read at click time, so a listener set after setTags still
                        // receives clicks.
                        tagClickListener.onTagClick(id);
                    }
                }
            });

            tagLayout.addView(v);
        }
    }

    public void setTagClickListener(OnTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    public interface OnTagClickListener {
        public void onTagClick(int tagId);
    }
}
