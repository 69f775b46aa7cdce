/*
 * Feeds search results to a RecyclerView. setSearchResult stores the model, type and tag flag, and
 * rebuildItems asks the SearchResultAdapter2 factory for a list of (item, index) pairs. Each row's
 * view type is its item's ViewType ordinal. The factory creates views from that type and binds
 * each item with its index, except footer and load-more rows. release clears the factory's
 * listeners and drops the references.
 */
package com.linecorp.linetv.search;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.common.ui.LVRecyclerView;

import java.util.List;

public class SearchResultAdapter extends LVRecyclerView.LoadMoreAdapter<SearchResultAdapter.SearchResultViewHolder> {

	private List<Pair<BaseItem, Integer>> viewItems;

	private SearchResultModel searchResult;
	private SearchResultType searchType;

	boolean isTagSearch = false;

	private SearchResultAdapter2 viewFactory;

	public SearchResultAdapter(SearchResultAdapter2 factory) {
		this.viewFactory = factory;
	}

	public void setSearchResult(SearchResultModel result, SearchResultType type, boolean isTag) {
		this.searchResult = result;
		this.searchType = type;
		this.isTagSearch = isTag;

		notifyDataSetChanged();

		// A null result leaves the previously built viewItems in place.
		if( searchResult  != null ) {
			rebuildItems();
		}
	}

    public void rebuildItems() {
        if( (viewFactory != null) && (searchResult != null) ){
            viewItems = viewFactory.buildItems(searchResult, searchType, isTagSearch);
        }
    }
	@Override
	public SearchResultAdapter.SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createResultViewHolder(parent, viewType);
	}

	public class SearchResultViewHolder extends RecyclerView.ViewHolder {

		public SearchResultViewHolder(View itemView) {
			super(itemView);
		}
	}

	public SearchResultViewHolder createResultViewHolder(ViewGroup parent, int viewType) {
		SearchResultViewHolder holder = null;
		if (viewItems != null) {
			// viewType is the ordinal returned by getItemViewType, so values()[viewType] turns it
			// back into the ViewType. When no viewItems exist yet, this method returns null.
			ViewType type = ViewType.values()[viewType];
			View itemView = viewFactory.createView(type, parent);
			holder = new SearchResultViewHolder(itemView);
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(SearchResultViewHolder holder, int position) {
		bindResultViewHolder(holder, position);
	}

	public void bindResultViewHolder(SearchResultViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);

		if (viewItems != null) {
			ViewType type = ViewType.values()[getItemViewType(position)];
			// META_FOOT and META_LOAD_MORE rows get no bindView call. Every other row passes its
			// pair's second value as the index.
			if (type != ViewType.META_FOOT && type != ViewType.META_LOAD_MORE) {
				BaseItem item = viewItems.get(position).first;
				int index  = viewItems.get(position).second;

				viewFactory.bindView(item, index, holder.itemView);

			}
		}
	}

	@Override
	public int getItemCount() {
		return viewItems == null ? 0 : viewItems.size();
	}

	@Override
	public int getItemViewType(int position) {
		BaseItem item = viewItems.get(position).first;
		return item.viewType.ordinal();
	}

	public void release() {
		// Listeners are cleared through the factory before the reference to it is dropped.
		viewFactory.clearListeners();
		searchResult = null;
		searchType = null;
		viewFactory = null;
	}

}
