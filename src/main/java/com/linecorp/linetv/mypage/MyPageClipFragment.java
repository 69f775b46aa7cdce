/*
 * Shows the user's fan channels, or recommended channels when the user has none, and turns taps on
 * the list into fan and push-notification requests. onRefreshedMyListData fills the shared model
 * from a response and picks the fallback mode. It also starts the cursor fetch whose timestamp and
 * token followFan and unfollowFan send with each request. A toggle request records its target
 * state in pendingFanToggles or pendingPushToggles until its response arrives; this blocks a
 * second request for the same channel and lets ClipListAdapter draw the pending state.
 * fanChannelIds holds channels the user is not a fan of: following removes an id and unfollowing
 * adds it back.
 */
package com.linecorp.linetv.mypage;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.DefaultGridData;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.CustomAlertDialog;
import com.linecorp.linetv.common.ui.TextUpdateListener;
import com.linecorp.linetv.common.util.ActivityLaunchUtil;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ApiResult;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.clip.response.ChannelListResponse;
import com.linecorp.linetv.like.response.LikeItBodyResponse;
import com.linecorp.linetv.like.response.LikeItContentsListResult;
import com.linecorp.linetv.like.response.LikeItCountResult;
import com.linecorp.linetv.like.response.LikeItResponse;
import com.linecorp.linetv.like.response.LikeItStickerModel;
import com.linecorp.linetv.model.EmptyModel;
import com.linecorp.linetv.model.JsonModelList;
import com.linecorp.linetv.end.common.EntryPoint;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.main.ItemActionListener;
import com.linecorp.linetv.main.ItemStateListener;
import com.linecorp.linetv.main.ItemViewListener;
import com.linecorp.linetv.network.NetworkManager;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.api2.ResultListCallback;
import com.linecorp.linetv.network.client.facade.MyListFacade;
import com.linecorp.linetv.network.client.facade.ProgramFacade;
import com.linecorp.linetv.network.client.facade.VideoFacade;
import com.linecorp.linetv.page.SectionType;
import com.linecorp.linetv.setting.LineTvSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyPageClipFragment extends MyPageListFragment<ChannelInfo, DefaultGridData> {

	private static final String TAG = "MYPAGE_MyPagePagerClipFragment";
	private static final String FIRST_SHOW_SHARE_NOTICE = "NOTIFY_FAN_SHARE_TIMELINE";
	private final int pageSize2 = 30;

	/**
	 * Keeps the request handles returned by the push add and remove calls.
	 */
	private ArrayList<Object> pendingRequests = new ArrayList<>();
	ArrayList<String> fanChannelIds = new ArrayList<>();
	Map<String, Boolean> pendingFanToggles = new HashMap<>();
	Map<String, Boolean> pendingPushToggles = new HashMap<>();
	/**
	 * Cursor pair filled by fetchNextCursor and passed with every fan and unfan request; it stays
	 * zero and empty until the first fetch succeeds.
	 */
	private long nextItemId;
	private String nextToken;
	boolean isFallbackList;


	private boolean isUpdating = false;

	private MyPageListFragment<ChannelInfo, DefaultGridData>.MyPageListAdapter listAdapter;

	/**
	 * Each constructor builds the adapter once, so createAdapter returns the same instance for the
	 * fragment's whole life.
	 */
	public MyPageClipFragment() {
		loadRequested = true;
		listAdapter = new ClipListAdapter(this);
	}

	@SuppressLint("ValidFragment")
	public MyPageClipFragment(DefaultGridData model, MyPageListCallback callback, TextUpdateListener dataListener) {
		super(model, callback, dataListener);
		listAdapter = new ClipListAdapter(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		//기존의 애니 삭제
		recyclerView.getItemAnimator().setChangeDuration(0);
		// Adds 8dp below the last adapter position unless that position holds the paging footer
		// view.
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				try {
					// Any exception here is only printed, which leaves the offsets unchanged for
					// that child.
					boolean isLastItem = parent.getChildAdapterPosition(view) == createAdapter().getItemCount() - 1 && !(view instanceof MyPageItemFragment);
					if (isLastItem) {
						//마지막 아이템
						outRect.bottom = DimensionUtils.dpToPx(8);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	MyPageListAdapter createAdapter() {
		return listAdapter;
	}

	public void onRefreshedMyListData(boolean append, ResultCode resultCode, ApiResult.ResultCode apiResultCode, ChannelListResponse response) {
		LineLog.debug(TAG, "onRefreshedMyListData(" + append + " , " + resultCode + " , " + response+")");
		progressBar.setVisibility(View.GONE);
		// A non-append refresh replaces the whole list; an append adds one page to it.
		if(!append) {
			JsonModelList<ChannelInfo> channels = null;
			boolean more = false;
			if(resultCode.isSuccess() && model != null) {
				// On success the model is reset to a single row, and the not-a-fan set is cleared
				// before the new channels are chosen.
				model.loading = true;
				model.items.clear();
				model.rows = 1;
				fanChannelIds.clear();
				if (response != null && response.channelList != null && response.channelList.size() != 0) {
					channels = response.channelList;
					// For the user's own list, the server's moreAvailable decides whether paging
					// continues.
					more = response.moreAvailable;
					isFallbackList = false;
				} else {
					isFallbackList = true;
					channels = response != null ? response.recommendChannelList : null;
					if (channels != null) {
						for (ChannelInfo channelInfo : channels) {
							fanChannelIds.add(channelInfo.channelId);
						}
					}
					more = false;
				}

				if (channels != null) {
					errorNotifyView.hide();
					model.appendPage(0, more, channels);
					// timestamp and token are needed for the fan toggle requests
					if ((nextItemId == 0 || TextUtils.isEmpty(nextToken)) && model.items.size() != 0) {
						fetchNextCursor();
					}
				} else {
					// When neither list is present, the empty-list view is shown.
					showEmptyList();
				}
				reloadAdapter();
			} else if (!resultCode.isSuccess() && (model == null || model.items == null || model.items.size() == 0)) {
				if (resultCode == ResultCode.E_API_VOLLEY_ERROR && (!NetworkUtil.isMobileConnected() && !NetworkUtil.isConnected() && !NetworkUtil.isWifiConnected())) {
					showNetworkError();
				} else if (resultCode == ResultCode.E_API_RETURN_ERROR && apiResultCode == ApiResult.ResultCode.LINE_TV_COUNTRY_NOT_EXPOSURE_EXCEPTION) {
					showNoContent();
				} else {
					showDataError();
				}
			} else {
				errorNotifyView.hide();
			}

		} else {
			// An appended page bumps the row counter before appendPage; a failed append only
			// redraws the current list.
			if(resultCode.isSuccess() && model != null && response != null && response.channelList != null) {
				model.rows++;
				model.appendPage(0, response.moreAvailable, response.channelList);
				reloadAdapter();
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Requests the fan count list for the first channel in the model and stores its timestamp and
	 * token as the cursor. model.items must not be empty here. A failed response leaves the old
	 * cursor in place.
	 */
	private void fetchNextCursor() {
		VideoFacade.INSTANCE.requestChannelFanCountList(model.items.get(0).channelId, new ResultListCallback<LikeItContentsListResult>() {
			@Override
			public void onResponse(ResultCode resultCode, LikeItResponse<LikeItContentsListResult> response) {
				if (resultCode.isSuccess() && response.isSuccess()) {
					nextItemId = response.result.timestamp;
					nextToken = response.result.likeItToken;
				}
			}
		});
	}

	/**
	 * Returns false without sending anything when a push request for this channel is already in
	 * flight. Otherwise it records the target state, sends the add request and returns true. The
	 * pending entry is dropped on any response, but channelPush and the list change only on
	 * success. The message and the tracker event appear only when showMessage is set.
	 */
	private boolean enablePush(final boolean isPush, final ChannelInfo channel, final boolean showMessage) {
		if (pendingPushToggles.containsKey(channel.channelId)) {
			return false;
		}
		pendingPushToggles.put(channel.channelId, isPush);
		Object request = ProgramFacade.INSTANCE.requestChannelPushAdd(channel.channelId, new ModelCallback<EmptyModel>() {

			@Override
			public void onResponse(ResultCode resultCode, ApiResponseModel<EmptyModel> result) {
				pendingPushToggles.remove(channel.channelId);
				if (null != resultCode) {
					if (resultCode.isSuccess() && !resultCode.hasError()) {
						channel.channelPush = isPush;
						if(adapter != null) {
							adapter.notifyDataSetChanged();
						}
						if (showMessage) {
							dataListener.onRangeChanged(R.drawable.bt_fan_check, R.string.Info_Pushsetting_On, true);
						}
					}
				}
			}
		});
		pendingRequests.add(request);
		if (showMessage) {
			NetworkManager.getInstance().getPushTracker().new PushOnEvent().send();
		}
		return true;
	}

	/**
	 * Mirrors enablePush, using the remove request and an off message with no icon.
	 */
	private boolean disablePush(final boolean isPush, final ChannelInfo channel, final boolean showMessage) {
		if (pendingPushToggles.containsKey(channel.channelId)) {
			return false;
		}
		pendingPushToggles.put(channel.channelId, isPush);
		Object request = ProgramFacade.INSTANCE.requestChannelPushRemove(channel.channelId, new ModelCallback<EmptyModel>() {

			@Override
			public void onResponse(ResultCode resultCode, ApiResponseModel<EmptyModel> result) {
				pendingPushToggles.remove(channel.channelId);
				if (null != resultCode) {
					if (resultCode.isSuccess() && !resultCode.hasError()) {
						channel.channelPush = isPush;
						if(adapter != null) {
							adapter.notifyDataSetChanged();
						}
						if (showMessage) {
							dataListener.onRangeChanged(-1, R.string.Info_Pushsetting_Off, true);
						}
					}
				}
			}
		});
		pendingRequests.add(request);
		if (showMessage) {
			NetworkManager.getInstance().getPushTracker().new PushOffEvent().send();
		}
		return true;
	}

	/**
	 * Marks the channel as pending follow and sends the fan request with the current cursor. The
	 * pending entry is dropped before the activity check, so a response that arrives after the
	 * activity ends still unblocks the channel. On success the channel leaves fanChannelIds, its
	 * like count comes from the response, push is turned on silently, and the updated lists are
	 * cleared and reselected. A reauth answer only refetches the cursor and does not retry the
	 * follow.
	 */
	private boolean followFan(final ChannelInfo channel, final boolean showMessage) {
		if (pendingFanToggles.containsKey(channel.channelId)) {
			return false;
		}
		pendingFanToggles.put(channel.channelId, true);
		VideoFacade.INSTANCE.requestBeFanOfChannel(channel.channelId, nextItemId, nextToken, new ResultCallback<LikeItStickerModel>() {
			@Override
			public void onResponse(ResultCode resultCode, LikeItBodyResponse<LikeItStickerModel> response) {
				pendingFanToggles.remove(channel.channelId);
				if (null == getActivity() || getActivity().isFinishing()) {
					return;
				}
				if (resultCode.isSuccess() && !response.hasError()) {
					fanChannelIds.remove(channel.channelId);
					channel.likeItCount = response.result.likeItCount;
					listAdapter.notifyDataSetChanged();
					enablePush(true, channel, false);
					MyListFacade.INSTANCE.clearUpdatedLists();
					presenter.onTypeSelected(SectionType.UPDATED);
					if (showMessage) {
						dataListener.onTextChanged(-1, Html.fromHtml(getContext().getResources().getString(R.string.Common_fanon, channel.channelName)), true);
					}
				} else if (response != null && response.isReauthRequired()) {
					fetchNextCursor();
				}
			}
		});
		return true;
	}

	/**
	 * Counterpart of followFan: it marks the channel pending false, puts the id back into
	 * fanChannelIds on success and reloads the list when refresh is set.
	 */
	private boolean unfollowFan(final ChannelInfo channel, final boolean refresh, final boolean showMessage) {
		if (pendingFanToggles.containsKey(channel.channelId)) {
			return false;
		}
		pendingFanToggles.put(channel.channelId, false);
		VideoFacade.INSTANCE.requestBeNotFanOfChannel(channel.channelId, nextItemId, nextToken, new ResultListCallback<LikeItCountResult>() {
			@Override
			public void onResponse(ResultCode resultCode, LikeItResponse<LikeItCountResult> response) {
				pendingFanToggles.remove(channel.channelId);
				if (null == getActivity() || getActivity().isFinishing()) {
					return;
				}
				if (resultCode.isSuccess() && !response.hasError()) {
					fanChannelIds.add(channel.channelId);
					// A result status code of 2005 lowers the local count by one instead, clamped
					// at zero: 5 becomes 4, and 0 stays 0.
					if (response.result != null && response.result.resultStatus != null && response.result.resultStatus.code == 2005) {
						channel.likeItCount = Math.max(channel.likeItCount - 1, 0);
					} else if (response.result != null) {
						channel.likeItCount = response.result.likeItCount;
					}
					listAdapter.notifyDataSetChanged();
					// Push is switched off silently, and only if it was on.
					if (channel.channelPush) {
						disablePush(false, channel, false);
					}
					MyListFacade.INSTANCE.clearUpdatedLists();
					presenter.onTypeSelected(SectionType.UPDATED);
					if (showMessage) {
						dataListener.onTextChanged(-1, Html.fromHtml(getContext().getResources().getString(R.string.Common_fanoff, channel.channelName)), true);
					}
					// refresh reloads the whole list, as the delete confirmation requests.
					if (refresh) {
						reloadList(true);
					}
				} else if (response != null && response.isReauthRequired()) {
					fetchNextCursor();
				}
			}
		});
		return true;
	}

	/**
	 * Confirming calls clipLikeListener with checked false, refresh true and no message, which
	 * unfollows the channel and reloads the list. Only the positive button is wired here.
	 */
	void confirmDelete(final int pos, final ChannelInfo channel) {
		final CustomAlertDialog dialog = new CustomAlertDialog(getContext(), CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_TWO, false, null);
		dialog.setMessage(R.string.My_deleteMsg_Notitle);
		dialog.setPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clipLikeListener.onItemStateChanged(channel, pos, false, true, false);
				dialog.cancel();
				dialog.dismiss();
			}
		});
		// A failure to show the dialog is logged rather than thrown.
		try {
			dialog.show();
		} catch (Exception e) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
		}
	}

	ItemActionListener channelClickListener = new ItemActionListener() {
		private boolean busy = false;

		@Override
		public void onItemAction(ChannelInfo info, int pos) {

		}

		@Override
		public void onTypedItemAction(ViewType type, ChannelInfo channel, int pos) {
			LineLog.debug(TAG, "mOnChannelClicklistener.onChannelClick(" + channel + ")");
			if (null == channel) {
				return;
			}
			if(channel.notExposure) {
				return;
			}
			ActivityLaunchUtil.launchEndTopActivity(getActivity(), channel.toClip(), EntryPoint.MAIN_ACTIVITY, 10000);
			NetworkManager.getInstance().getMyListTracker().new ChannelClickEvent(pos).send();
		}
	};

	ItemViewListener fanToggleListener = new ItemViewListener() {
		@Override
		public void onItemViewChanged(View v, final ChannelInfo channel, int pos, final boolean checked) {
			isUpdating = false;
			if (checked) {
				if (!LineTvSettings.isPushEnabled()) {
					final CustomAlertDialog dialog = new CustomAlertDialog(getContext(), CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_TWO, false, null);
					dialog.setMessage(R.string.Push_Alertmsg);
					dialog.setCancelable(false);
					dialog.setNegativeClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							dialog.dismiss();
						}
					});
					dialog.setPositiveClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LineTvSettings.setPushEnabled(true);
							isUpdating = enablePush(checked, channel, true);
							dialog.cancel();
							dialog.dismiss();
						}
					});
					try {
						dialog.show();
					} catch (Exception e) {
						LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
					}
				} else {
					isUpdating = enablePush(checked, channel, true);
				}
			} else {
				isUpdating = disablePush(checked, channel, true);
			}

			// Redraws the row at once so the pending push state shows.
			if (isUpdating) {
				listAdapter.notifyItemChanged(pos);
			}
		}
	};

	ItemStateListener clipLikeListener = new ItemStateListener() {
		@Override
		public void onItemStateChanged(final ChannelInfo channel, int pos, boolean checked, boolean refresh, final boolean showMessage) {
			// A request is sent only for a real change: checked on a channel in fanChannelIds
			// follows it, and unchecked on a channel absent from it unfollows it. Other
			// combinations send nothing, but the tracker events below are still sent.
			final String channelId = channel.channelId;
			isUpdating = false;
			if (fanChannelIds.contains(channelId) && checked) {
				if (LineTvSettings.isLikeShareTimeline() && LoginManager.isLineAndVidLoggedIn()) {
					if(getActivity() == null) {
						return;
					}
					// The share notice shows only once because the preference is cleared before
					// the dialog opens, and the follow waits for the positive button.
					if (PolicyPreferences.getBoolean(getActivity(), FIRST_SHOW_SHARE_NOTICE, true)) {
						PolicyPreferences.putBoolean(getActivity(), FIRST_SHOW_SHARE_NOTICE, false);
						final CustomAlertDialog dialog = new CustomAlertDialog(getContext(), CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE);
						dialog.setMessage(R.string.Shared_NoticeMsg);
						dialog.setPositiveClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								isUpdating = followFan(channel, showMessage);
								dialog.cancel();
								dialog.dismiss();
							}
						});
						try {
							dialog.show();
						} catch (Exception e) {
							LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
						}
						LineLog.debug(TAG, "mClipInfoListener - onLikeToggled - return by notify dialog");
					} else {
						isUpdating = followFan(channel, showMessage);
					}
				} else {
					isUpdating = followFan(channel, showMessage);
				}
			} else if (!fanChannelIds.contains(channelId) && !checked) {
				isUpdating = unfollowFan(channel, refresh, showMessage);
			}

			if (isUpdating) {
				listAdapter.notifyItemChanged(pos);
			}

			// The tracker follows the list mode: the recommend tracker for the fallback list and
			// the my-list tracker otherwise.
			if (isFallbackList) {
				if (!checked) {
					NetworkManager.getInstance().getRecommendTracker().new FanOffEvent().send();
				} else {
					NetworkManager.getInstance().getRecommendTracker().new FanOnEvent().send();
				}
			} else {
				if (!checked) {
					NetworkManager.getInstance().getMyListTracker().new FanOffEvent().send();
				} else {
					NetworkManager.getInstance().getMyListTracker().new FanOnEvent().send();
				}
			}

		}
	};
}
