/*
 * Backs an autocomplete suggestion list. setModel stores a search result, capped at ten entries,
 * together with the current keyword, and notifies observers. getCount and getItemText read the
 * result's items list. getView inflates a TextView row and highlights the keyword inside each
 * suggestion. setKeyword changes the keyword without notifying, so rows show the new keyword only
 * when they are next drawn.
 */
package com.linecorp.linetv.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.TextHighlightUtils;
import com.linecorp.linetv.badge.SearchResult;

import java.util.ArrayList;

public class AutoCompleteAdapter extends BaseAdapter{
    private Context context;
    private SearchResult model;
    private String keyword;
    private int highlightColor;

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    public AutoCompleteAdapter(Context context) {
        if(context == null)
            throw new IllegalArgumentException("context is null");
        this.context = context;
        // The highlight color is resolved once here and reused for every row.
        this.highlightColor = this.context.getResources().getColor(R.color.SearchActivity_autocomplete_highlight_color);
    }

    public void setModel(SearchResult model, String keyword) {
        LineLog.debug("END_SearchAutoCompleteAdapter", "setModel - " + (model != null));
        // Lists longer than ten are cut down: with 15 items, the model's own items field is
        // replaced by a new ArrayList holding items 0 to 9. The caller's model object therefore
        // sees the cut list as well.
        if(model != null && model.items != null && model.items.size() > 10){
            model.items = new ArrayList<String>(model.items.subList(0, 10));
        }
        this.model = model;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    public void setKeyword(String text){
        // No notifyDataSetChanged here, unlike setModel.
        this.keyword = text;
    }

    @Override
    public int getCount() {
        if(model == null || model.items == null)
            return 0;
        return model.items.size();
    }

    public String getItemText(int position){
        // Returns null for a negative or too-large position or a missing model or list. getItem
        // passes that null through.
        if(position < 0 || model == null || model.items == null || model.items.size() <= position)
            return null;

        return model.items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.listitem_search_autocomplete, parent, false);
        }

        // The cast needs the row layout's root to be a TextView, since the inflated or recycled
        // row is used directly.
        TextView nameView = (TextView) convertView;

        final String text = getItemText(position);
        TextHighlightUtils.highlightText(nameView, text, this.keyword, this.highlightColor);

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the model changes.
        return position;
    }

}
