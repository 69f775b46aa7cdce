/*
 * Turns the fragment's paged channel rows into RecyclerView items of four kinds: a filler row
 * above recommended channels, a single channel row, a two-cell grid row, and a trailing footer
 * that asks for the next page. getItemCount and getItemViewType use the same position scheme. When
 * fragment.isFallbackList is set, position 0 is the filler and every data row shifts down by one;
 * when hasMore is set, the last position is the footer. Binding reads the fragment's pending
 * toggle maps and fanChannelIds, so a channel shows its requested fan and push state while a
 * request is still in flight.
 */
package com.linecorp.linetv.mypage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.DefaultGridData;
import com.linecorp.linetv.common.ui.item.BaseItem;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.main.fanchannel.FanChannelViewHolder;

class ClipListAdapter extends MyPageListFragment<ChannelInfo, DefaultGridData>.MyPageListAdapter {

	final MyPageClipFragment fragment;

	/**
	 * View type ids returned by getItemViewType; onCreateViewHolder and onBindViewHolder switch on
	 * the same literal values 0 to 3, so all three must stay in step.
	 */
	private final int typeEmpty, typeChannel, typeGrid, typeHeader;

	ClipListAdapter(MyPageClipFragment fragment) {
		fragment.super();
		this.fragment = fragment;
		typeEmpty = 0;
		typeChannel = 1;
		typeGrid = 2;
		typeHeader = 3;
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(fragment.getContext());
		ItemViewHolder helper = null;
		switch (viewType) {
			case 0:
				View filler = LayoutInflater.from(fragment.getContext()).inflate(R.layout.layout_no_fan_channel, parent, false);
				helper = new ItemViewHolder(filler);
				break;
			case 1:
				FanChannelViewHolder channelStub = new FanChannelViewHolder(fragment.getContext());
				channelStub.setListeners(fragment.channelClickListener, fragment.clipLikeListener, fragment.fanToggleListener);
				helper = ItemInflater.createViewHolder(channelStub, inflater, parent, false);
				break;
			case 2:
				// Each grid row gets two separate channel cells, each wired to the same fragment
				// listeners, and they are passed to MyPageGridRowView as its cells array.
				ItemViewHolder cells[] = new ItemViewHolder[2];
				for(int i = 0; i < cells.length; i++) {
					FanChannelViewHolder cellStub = new FanChannelViewHolder(fragment.getContext());
					cellStub.setListeners(fragment.channelClickListener, fragment.clipLikeListener, fragment.fanToggleListener);
					cells[i] = ItemInflater.createViewHolder(cellStub, inflater, parent, false);
				}
				MyPageGridRowView channelViews = new MyPageGridRowView(fragment.getContext(), false, cells);
				helper = new ItemViewHolder(channelViews);
				break;
			case 3:
				// Kept in the adapter's footer helper because binding reads the paging state from it.
				this.helper = new MyPageItemFragment(fragment.getContext(), fragment.model);
				this.helper.setOnClickListener(fragment.itemClickListener);
				helper = new ItemViewHolder(this.helper);
				break;
			// An unknown view type yields a null holder.
			default:
				return null;
		}
		return helper;
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		if(holder == null) return;
		final int type = getItemViewType(position);
		switch (type) {
			case 0:
				break;
			case 1: {//fan channel
				// Removes the filler offset: with the fallback list on, position 3 maps to items
				// index 2.
				final int i = position - (fragment.isFallbackList ? 1 : 0);
				ChannelInfo channel = items.get(i).first.items.get(0);
				holder.item.bindData(null, i);
				// Selected means the user is a fan. A pending fan request's target value wins;
				// otherwise the channel counts as a fan when its id is absent from fanChannelIds.
				boolean flag;
				if (fragment.pendingFanToggles.containsKey(channel.channelId)) {
					flag = fragment.pendingFanToggles.get(channel.channelId).booleanValue();
				} else {
					flag = !fragment.fanChannelIds.contains(channel.channelId);
				}
				((FanChannelViewHolder) holder.item).setSelectedFlag(flag);
				// The push highlight likewise prefers the value of an in-flight push request over
				// channel.channelPush.
				if (fragment.pendingPushToggles.containsKey(channel.channelId)) {
					flag = fragment.pendingPushToggles.get(channel.channelId).booleanValue();
				} else {
					flag = channel.channelPush;
				}
				((FanChannelViewHolder) holder.item).setHighlightedFlag(flag);
				holder.item.bind(channel);
				// Only notExposure channels get the long-press delete prompt. Clearing the
				// listener in the other case matters because a recycled view would otherwise keep
				// the previous channel's listener.
				if(channel.notExposure) {
					holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View view) {
							fragment.confirmDelete(position, channel);
							return true;
						}
					});
				} else {
					holder.itemView.setOnLongClickListener(null);
				}
				break;
			}
			case 2: {//channel grid
				final MyPageGridRowView grid = (MyPageGridRowView) holder.itemView;
				final int i = position - (fragment.isFallbackList ? 1 : 0);
				DefaultGridData model = items.get(i).first;
				int row = items.get(i).second;
				// Cells past the row's item count are left as they are, so a last row holding one
				// channel sets flags on cell 0 only; null entries are skipped.
				for(int j = 0; j < grid.cells.length; j++) {
					ItemViewHolder cell = grid.cells[j];
					if(j >= model.items.size()) break;
					final ChannelInfo channel = model.items.get(j);
					if(channel != null) {
						boolean flag;
						if (fragment.pendingFanToggles.containsKey(channel.channelId)) {
							flag = fragment.pendingFanToggles.get(channel.channelId).booleanValue();
						} else {
							flag = !fragment.fanChannelIds.contains(channel.channelId);
						}
						((FanChannelViewHolder) cell.item).setSelectedFlag(flag);
						if (fragment.pendingPushToggles.containsKey(channel.channelId)) {
							flag = fragment.pendingPushToggles.get(channel.channelId).booleanValue();
						} else {
							flag = channel.channelPush;
						}
						((FanChannelViewHolder) cell.item).setHighlightedFlag(flag);
						if(channel.notExposure) {
							cell.itemView.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View view) {
									fragment.confirmDelete(position, channel);
									return true;
								}
							});
						} else {
							cell.itemView.setOnLongClickListener(null);
						}
					}
				}
				// The row index from the item pair and the row's whole channel array go to the row
				// view in one call.
				grid.bindItems(null, row, (BaseItem.ItemModel[]) model.items.toArray(new ChannelInfo[0]));
				break;
			}
			case 3: { //footer for page loading
				// Binding the footer triggers the next page. hasMore is cleared before
				// notifyModelLoaded, so rebinding the same footer does not hand the model over a
				// second time.
				final DefaultGridData viewData = (DefaultGridData) helper.getViewData();
				if (viewData != null && viewData.hasMore) {
					viewData.hasMore = false;
					fragment.notifyModelLoaded(viewData);
				}
			}

		}
	}

	@Override
	public int getItemViewType(int position) {
		// The filler check runs first, so in fallback mode position 0 is never read as a data row.
		if (fragment.isFallbackList && position == 0) {
			return typeEmpty;
		} else if(hasMore && position == (getItemCount() - 1)) {
			return typeHeader;
		} else {
			final int i = position - (fragment.isFallbackList ? 1 : 0);
			DefaultGridData model = items.get(i).first;
			return model.viewType == com.linecorp.linetv.ad.ViewType.MY_PAGE_GRID ? typeGrid : typeChannel;
		}
	}

	/**
	 * Example: 4 data rows with hasMore and the fallback list give 6 positions: the filler, 4 rows
	 * and the footer.
	 */
	@Override
	public int getItemCount() {
		if(items == null) return 0;
		int size = items.size();
		if(hasMore) size++;
		if (fragment.isFallbackList) size++;//for empty item
		return size;
	}
}
