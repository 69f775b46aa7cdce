/*
 * Shows fan channels as an expandable list whose groups are all kept open and cannot be collapsed.
 * requestFanChannelModel fetches page 1 and merges it into the shared fanChannelData entry through
 * FanChannelMerger. refreshChannelList then builds or notifies the adapter on the main thread.
 * When the last row becomes visible, loadMoreChannels requests the next page and appends the
 * filtered channels to the same FanChannelPageData; its hasMore flag is cleared while a request
 * runs, which stops overlapping page loads. Each request handle is kept in pendingRequests so
 * onDestroy can cancel it, and the network listener is active only between onResume and onPause.
 */
package com.linecorp.linetv.main.fanchannel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.analytics.ScreenTracker;
import com.linecorp.linetv.analytics.Tracker;
import com.linecorp.linetv.api.ApiManager;
import com.linecorp.linetv.common.ui.ErrorNotifyView;
import com.linecorp.linetv.common.ui.LVExpendableListView;
import com.linecorp.linetv.common.ui.ScreenType;
import com.linecorp.linetv.common.util.ActivityNavigator;
import com.linecorp.linetv.common.util.AppLogger;
import com.linecorp.linetv.common.util.DeviceUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.end.common.ActivityTarget;
import com.linecorp.linetv.end.common.LVProgressBar;
import com.linecorp.linetv.main.ChannelListConfig;
import com.linecorp.linetv.main.FanChannelActionListener;
import com.linecorp.linetv.main.FanChannelButtonListener;
import com.linecorp.linetv.main.FanChannelFooterView;
import com.linecorp.linetv.menu.MenuEntry;
import com.linecorp.linetv.menu.MenuTabKey;
import com.linecorp.linetv.model.ApiError;
import com.linecorp.linetv.model.linetv.ApiCallback;
import com.linecorp.linetv.model.linetv.ApiResponse;
import com.linecorp.linetv.model.linetv.ApiResultCode;
import com.linecorp.linetv.model.linetv.ChannelType;
import com.linecorp.linetv.model.linetv.channel.FanChannel;
import com.linecorp.linetv.model.linetv.channel.FanChannelModel;
import com.linecorp.linetv.viewdata.FanChannelMerger;
import com.linecorp.linetv.viewdata.FanChannelPageData;

import java.util.ArrayList;

/**
 * Screen listing fan channels in an always-expanded list. The first page is loaded through
 * requestFanChannelModel, and later pages are appended by loadMoreChannels when the list is
 * scrolled to its end.
 */
public class FanChannelsActivity extends ScreenType
{
	/**
	 * Inner list taken from pullToRefreshList; the footer and the adapter are attached to this
	 * view, not to the wrapper.
	 */
	private ExpandableListView expandableListView = null;
	
	private LVExpendableListView pullToRefreshList = null;
	private FanChannelAdapter adapter = null;
	private ErrorNotifyView errorNotifyView = null;

	private boolean isDeleting = false;
	private LVProgressBar progressBar = null;
	private FanChannelFooterView footerView = null;
	private NetworkUtil.State networkState = null;
	
	/**
	 * Handles returned by ApiManager.requestChannels. Entries are added for every first-page and
	 * next-page request and are only cancelled and cleared in onDestroy.
	 */
	private ArrayList<Object> pendingRequests = new ArrayList<Object>();

	/**
	 * Model shared with the adapter. It is replaced by the merge result after each successful
	 * first-page response, and its pageData is cast to FanChannelPageData wherever paging state is
	 * read.
	 */
	private MenuEntry fanChannelData = null;

	/**
	 * Hides the error view, then forces a reload with the full-screen progress bar.
	 */
	private ErrorNotifyView.Listener onRetryListener = new ErrorNotifyView.Listener()
	{
		@Override
		public void onAction()
		{
			AppLogger.debug("Ui_FANChannelsActivity", "ErrorNotifyView.onRetry()");
			errorNotifyView.hide();
			requestFanChannelModel(true, true, false);
		}
	};

	/**
	 * Forces a reload without the progress bar or pull indicator; the error view stays until a
	 * successful response hides it.
	 */
	private ErrorNotifyView.Listener onRefreshListener = new ErrorNotifyView.Listener()
	{
		@Override
		public void onAction()
		{
			AppLogger.debug("Ui_FANChannelsActivity", "ErrorNotifyView.mErrorNotifyViewRefreshListener()");
			requestFanChannelModel(true, false, false);
		}
	};

	private ChannelListConfig.WorkingListener onWorkingListener = new ChannelListConfig.WorkingListener()
	{
		@Override
		public void onWorking(boolean isWorking)
		{
			AppLogger.debug("Ui_FANChannelsActivity", "mOnViewWorkingListener.onWorking(" + isWorking + ")");
			// A visible progress bar counts as working, so pull-to-refresh stays off during a
			// full-screen load. For example, onWorking(false) while the spinner shows becomes true
			// and keeps pulling disabled.
			isWorking = (progressBar != null && progressBar.getVisibility() == View.VISIBLE) ? true : isWorking;
			if (pullToRefreshList != null)
			{
				pullToRefreshList.setPullToRefreshEnabled(isWorking == true ? false : true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Screen initialisation runs before the layout is inflated.
		super.initScreen(savedInstanceState, ScreenId.FAN_CHANNELS);

		super.setContentView(R.layout.activity_fan_channels);

		// 앱내부에서 사용하는 fanChannelData 타입의 데이터 구성 및 화면표시를 위한 기초정보 셋팅
		fanChannelData = createChannelData();

		pullToRefreshList = (LVExpendableListView) findViewById(R.id.FanchannelUiFragment_SwipeRefreshLayout);
		expandableListView = pullToRefreshList.getExpandableListView();

		errorNotifyView = new ErrorNotifyView((ViewStub) findViewById(R.id.FanChannelUiFragment_DataGetErrorView));
		progressBar = (LVProgressBar) findViewById(R.id.FanChannelUiFragment_ProgressBar);

		pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshViews)
			{
				// Do work to refresh the list here.
				AppLogger.debug("Ui_FANChannelsActivity", "SwipeRefreshLayout.onRefresh()");

				// Forced request without the progress bar; the pull flag makes
				// requestFanChannelModel show the refresh indicator instead.
				requestFanChannelModel(true, false, true);
			}
		});

		pullToRefreshList.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ExpandableListView>()
		{
			@Override
			public void onPullEvent(PullToRefreshBase<ExpandableListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction)
			{
				AppLogger.debug("Ui_FANChannelsActivity", "OnPullEventListeneronPullEvent() state=" + state + ",  direction=" + direction);
			}
		});

		//스크롤 끝에 닿았을 때 fanchannel next 페이지를 불러오는 부분 추가
		pullToRefreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
		{
			@Override
			public void onLastItemVisible()
			{
				// Loads only while hasMore is true. Both request paths clear it before sending, so
				// repeated last-item events during a request do not queue duplicate pages.
				if (fanChannelData != null && fanChannelData.pageData != null)
				{
					FanChannelPageData pageData = (FanChannelPageData) fanChannelData.pageData;

					if (pageData.hasMore)
					{
						loadMoreChannels(pageData);
					}
				}
			}
		});

		// footerView 구성
		footerView = new FanChannelFooterView(this);
		// The footer is added before refreshChannelList sets the adapter.
		expandableListView.addFooterView(footerView);

		super.setEventListener(navigationListener);

		// The first load is not forced: existing groups are redrawn, otherwise page 1 is fetched
		// with the progress bar.
		requestFanChannelModel(false, true, false);
	}

	/**
	 * Posts to the main looper because it is called from API callbacks and dialog handlers. It
	 * always hides the spinner and the pull indicator, creates the adapter on first use (6 columns
	 * on tablets, 3 otherwise) and later only notifies it.
	 */
	private void refreshChannelList()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				progressBar.setVisibility(View.GONE);
				pullToRefreshList.setRefresh(false);

				if (adapter == null)
				{
					ChannelListConfig config = new ChannelListConfig.Builder()
						  .setContext(FanChannelsActivity.this)
						  .setColumns(DeviceUtil.isTablet() ? 6 : 3)
						  .setWorkingListener(onWorkingListener)
						  .setChannelListener(channelClickListener)
						  .setButtonListener(channelButtonListener)
						  .build();

					adapter = new FanChannelAdapter(fanChannelData, config, null);
					expandableListView.setAdapter(adapter);
				}
				else
				{
					adapter.notifyDataSetChanged();
				}

				// Returning true consumes every group click, so groups cannot be collapsed. The
				// listener is set again on each redraw.
				expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
				{
					@Override
					public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
					{
						return true;
					}
				});

				// Expands every group after each redraw, because groups added by a merge would
				// otherwise appear collapsed.
				for (int i = 0; i < adapter.getGroupCount(); i++)
				{
					expandableListView.expandGroup(i);
				}
			}
		});
	}

	/**
	 * requestFanChannelModel casts this entry's pageData to FanChannelPageData and writes hasMore,
	 * so that field must hold that type before the first request.
	 */
	private MenuEntry createChannelData()
	{
		return new MenuEntry(MenuTabKey.FAN_CHANNELS);
	}

	@Override
	protected void onDestroy()
	{
		if (adapter != null)
		{
			adapter = null;
		}

		// Detaches the screen event listener and drops the listener references before the requests
		// are cancelled.
		super.setEventListener(null);
		navigationListener = null;
		networkStateListener = null;

		if (fanChannelData != null)
		{
			fanChannelData = null;
		}

		// Cancels every outstanding request so that no callback updates views of a destroyed
		// screen.
		if (pendingRequests != null && pendingRequests.size() > 0)
		{
			for (int i = 0; i < pendingRequests.size(); i++)
			{
				ApiManager.cancelRequest(pendingRequests.get(i));
			}
		}

		if (pendingRequests.size() > 0)
		{
			pendingRequests.clear();
		}

		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (isDeleting == false)
		{
			ScreenTracker.INSTANCE.trackScreen("fanchannels");

			// Feeds the current state first so networkState is set before any change event. That
			// first call, with networkState still null, never triggers a fetch.
			networkStateListener.onNetworkStateChanged(NetworkUtil.getState());
			NetworkUtil.setListener(networkStateListener);
		}
	}

	@Override
	protected void onPause()
	{
		// Removing the listener here means connectivity changes while paused cause no reload.
		NetworkUtil.setListener(null);
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Picks the message. A network-library error with no Wi-Fi, mobile or other connection shows
	 * no-network with retry. The country-not-exposed result code shows not-available with refresh.
	 * Anything else shows a data error.
	 */
	private void showError(ApiError aError, ApiResultCode aResultCode)
	{
		if (aError == ApiError.E_API_VOLLEY_ERROR && !NetworkUtil.isWifiConnected() && !NetworkUtil.isMobileConnected() && !NetworkUtil.isOtherConnected())
		{
			errorNotifyView.show(ErrorNotifyView.Mode.ERROR_MODE, R.string.Common_NoNetwork, onRetryListener);
		}
		else if (aError == ApiError.E_API_RETURN_ERROR && aResultCode != null && aResultCode.code == ApiResultCode.Code.LINE_TV_COUNTRY_NOT_EXPOSURE_EXCEPTION)
		{
			errorNotifyView.show(ErrorNotifyView.Mode.NO_CONTENT_WITH_REFRESH_MODE, R.string.IP_NotAvailable, onRefreshListener);
		}
		else
		{
			errorNotifyView.show(ErrorNotifyView.Mode.NO_CONTENT_WITH_RETRY_AND_REFRESH, R.string.Common_DataError, onRefreshListener);
		}
	}

	/**
	 * Unless forced, existing groups are just redrawn. Otherwise it shows either the spinner
	 * (disabling pulling) or, for pull refreshes, the pull indicator, then requests page 1. It
	 * does nothing when fanChannelData is null.
	 */
	public void requestFanChannelModel(boolean isForceRequest, boolean isShowProgreassBar, boolean isFromPullRefresh)
	{
		AppLogger.debug("Ui_FANChannelsActivity", "requestFanChannelModel(" + isForceRequest + "," + isShowProgreassBar + "," + isFromPullRefresh + ")");

		// case-1: 강제리퀘스트가 FALSE 이고, 데이터가 이미 있는 경우
		if (!isForceRequest && ((fanChannelData != null) && (fanChannelData.groups != null) && (fanChannelData.groups.size() > 0)))
		{
			refreshChannelList();
		}
		// case-2: 서버 데이터를 요청하기 위해 준비가 되어있다면..
		else if (fanChannelData != null)
		{
			if (isShowProgreassBar == false)
			{
				if (isFromPullRefresh)
				{
					pullToRefreshList.setRefresh(true);
				}
			}
			else
			{
				progressBar.setVisibility(View.VISIBLE);
				pullToRefreshList.setPullToRefreshEnabled(false);
			}

			FanChannelPageData pageData = (FanChannelPageData) fanChannelData.pageData;
			// Blocks loadMoreChannels until the merged response sets hasMore again.
			pageData.hasMore = false;

			// Always page 1; later pages go through loadMoreChannels, which counts from page.page.
			Object requestObject = ApiManager.requestChannels(1, false, new ApiCallback<FanChannelModel>()
			{
				@Override
				public void onResponse(ApiError error, ApiResponse<FanChannelModel> response)
				{
					AppLogger.debug("Ui_FANChannelsActivity", "requestModel() : onLoadModel() FanChannelModel= " + error);
					// All loading indicators are reset first, whatever the outcome.
					pullToRefreshList.setRefresh(false);
					progressBar.setVisibility(View.GONE);
					pullToRefreshList.setPullToRefreshEnabled(true);

					try
					{
						// case-1: 네비게이션 서버 코드가 성공이고, response데이터가 정상일 경우
						if (error.isSuccess() && response.body != null && response.body.channels != null)
						{
							// The merged entry replaces fanChannelData, and its hasMore decides
							// whether the footer shows loading or end.
							fanChannelData = FanChannelMerger.merge(LineTvApplication.getInstance(), false, fanChannelData, response.body);

							// 더 표시할 팬채널이 있는 경우와 없는 경우에 대한 풋터의 문구 처리
							if (((FanChannelPageData) fanChannelData.pageData).hasMore)
							{
								footerView.showLoading();
							}
							else
							{
								footerView.showEnd();
							}

							if (adapter != null)
							{
								adapter.setData(fanChannelData);
							}

							errorNotifyView.hide();
						}
						// case-2: response데이터가 비정상
						else if (error.isSuccess() && (response.body == null || response.body.channels == null))
						{
							errorNotifyView.show(ErrorNotifyView.Mode.NO_CONTENT_WITH_RETRY_AND_REFRESH, R.string.Common_DataError, onRefreshListener);
						}
						// case-3: 네이게이션 서버 자체가 응답을 정상적으로 보내지 않았을 경우
						else if (!error.isSuccess() && ((fanChannelData == null) || (fanChannelData.groups == null) || (fanChannelData.groups.size() == 0)))
						{
							if (adapter != null)
							{
								adapter.setData(null);
							}
							showError(error, response != null ? response.resultCode : null);
						}
						// case-4 : default
						else
						{
							errorNotifyView.hide();
						}
					}
					catch (Exception e)
					{
						AppLogger.error("Ui_FANChannelsActivity", "requestFanChannelModel   :" + e);
						errorNotifyView.show(ErrorNotifyView.Mode.ERROR_MODE, R.string.Common_NoNetwork, onRetryListener);
					}

					// Redraws after every response, successful or not.
					refreshChannelList();
				}
			});

			pendingRequests.add(requestObject);
		}
		else
		{
			AppLogger.warning("Ui_FANChannelsActivity", "requestModel() : mFanChanelViewData is null");
		}
	}

	// 팬채널 페이지리스트를 읽어오는 리퀘스트 작성
	private void loadMoreChannels(final FanChannelPageData page)
	{
		// Requests page.page + 1 and appends usable channels to page.items on the UI-visible
		// model. A null page does nothing.
		if (page != null)
		{
			ApiCallback<FanChannelModel> listener = new ApiCallback<FanChannelModel>()
			{
				@Override
				public void onResponse(ApiError error, ApiResponse<FanChannelModel> response)
				{
					AppLogger.debug("Ui_FANChannelsActivity", "LineTvApiResponseModelListener.onLoadModel(" + error + ") : " + error.isSuccess());

					try
					{
						if (error.isSuccess())
						{
							// The page number advances only on success, so a failed page is
							// requested again with the same number. From page 1 it requests 2; on
							// success page becomes 2 and the next call requests 3.
							page.page++;
							page.hasMore = response.body.hasMore;

							final int size = response.body.channels.size();
							for (int i = 0; i < size; i++)
							{
								FanChannel channel = response.body.channels.get(i);
								if (channel != null)
								{
									// Filtered ids are dropped in both branches; channels matching
									// neither shape are skipped.
									boolean isFiltered = FanChannelFilter.isFiltered(channel.id);

									// 이미지와 타입까지 갖춘 채널은 필터되지 않았을 때 그대로 추가
									if (TextUtils.isEmpty(channel.id) == false
										  && TextUtils.isEmpty(channel.imageUrl) == false
										  && channel.count > 0 && channel.type != null)
									{
										if (isFiltered == false)
										{
											page.items.add(channel);
										}
									}
									else if (TextUtils.isEmpty(channel.id) == false
										  && TextUtils.isEmpty(channel.title) == true
										  && TextUtils.isEmpty(channel.imageUrl) == true && channel.isNew == false
										  && channel.isHidden == false && channel.count <= 0
										  && channel.type == ChannelType.CHANNEL_TOP)
									{
										// ID만 있는 채널 항목은 ID와 갱신 정보만 복사하여 추가
										if (isFiltered == false)
										{
											FanChannel data = new FanChannel();
											data.id = channel.id;
											data.updatedAt = channel.updatedAt;
											page.items.add(data);
										}
									}
								}
							}

							// Counted from the whole list, so items from all loaded pages are
							// included.
							page.itemCount = page.items.size();

							// Posted to the list view so the footer and adapter are updated on the
							// UI thread.
							expandableListView.post(new Runnable()
							{
								public void run()
								{
									if (page.hasMore == false)
									{
										footerView.showEnd();
									}

									adapter.notifyDataSetChanged();
								}
							});
						}
						else
						{
							// On failure hasMore is set back to true, so the next last-item event
							// retries, and the footer offers a retry.
							page.hasMore = true;
							footerView.showRetry();
						}
					}
					catch (Exception e)
					{
						page.hasMore = true;
						footerView.showRetry();
					}
				}
			};

			// Blocks further loads until this response arrives.
			page.hasMore = false;
			Object requestObject = ApiManager.requestChannels((page.page + 1), false, listener);
			pendingRequests.add(requestObject);
		}
	}


	// 삭제 관련 처리
	private static final int FAN_CHANNEL_DETAIL_REQUEST_CODE = 10000;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only results from the channel detail screen are handled. On RESULT_OK the first item
		// whose id matches the returned channelId is removed and the list is redrawn.
		if (requestCode == FAN_CHANNEL_DETAIL_REQUEST_CODE)
		{
			if (resultCode == RESULT_OK)
			{
				try
				{
					String fanChannelId = data.getStringExtra("channelId");
					FanChannelPageData pageData = (FanChannelPageData) fanChannelData.pageData;
					final int itemSize = pageData.items.size();

					for (int i = 0; i < itemSize; i++)
					{
						String channelId = pageData.items.get(i).id;
						if (fanChannelId.equals(channelId))
						{
							pageData.items.remove(i);
							break;
						}
					}

					refreshChannelList();
				}
				catch (Exception e)
				{

				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private FanChannelActionListener channelClickListener = new FanChannelActionListener()
	{
		// Blocks a second dialog while one is open. It is reset by cancel, delete, back-dismissal,
		// or a failed show.
		private boolean isDeleting = false;

		@Override
		public void onChannelClick(FanChannel channel, int position)
		{
			AppLogger.debug("Ui_FANChannelsActivity", "mOnChannelClicklistener.onChannelClick(" + channel + ")");

			if (channel != null)
			{
				// 로그 추가
				Tracker.INSTANCE.track("fanchannels", "all", "fanchannels_" + position);

				// The detail screen is started for a result with this request code so that
				// onActivityResult can remove a deleted channel.
				ActivityNavigator.navigateTo(FanChannelsActivity.this, channel.getId(), ActivityTarget.MAIN_ACTIVITY, FAN_CHANNEL_DETAIL_REQUEST_CODE);
			}
		}

		@Override
		public void onChannelDelete(FanChannel fanChannel, int item)
		{
			if (isDeleting == false)
			{
				isDeleting = true;
				AlertDialog.Builder builder = new AlertDialog.Builder(FanChannelsActivity.this);
				if (fanChannel != null)
				{
					// The message is formatted with the channel title, or a generic text is used
					// when the channel is null.
					builder.setMessage(FanChannelsActivity.this.getResources().getString(R.string.My_deleteMsg, fanChannel.title));
				}
				else
				{
					builder.setMessage(R.string.Delete);
				}

				builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						//cancel
						isDeleting = false;
					}
				});

				builder.setPositiveButton(R.string.Delete, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Shows the spinner and disables pulling, then redraws; the posted redraw
						// hides the spinner again.
						isDeleting = false;
						progressBar.setVisibility(View.VISIBLE);
						pullToRefreshList.setPullToRefreshEnabled(false);
						refreshChannelList();
					}
				});

				builder.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						isDeleting = false;
					}
				});

				try
				{
					builder.show();
				}
				catch (Exception e)
				{
					// If showing the dialog throws, the flag is reset so later taps can open it
					// again.
					isDeleting = false;
				}
			}
		}
	};

	private FanChannelButtonListener channelButtonListener = new FanChannelButtonListener()
	{
		@Override
		public void onAction()
		{
		}

		@Override
		public void onChannelButtonClick(ImageButton button, FanChannel channel, int position, boolean isChannelUi)
		{
		}
	};

	private NetworkUtil.Listener networkStateListener = new NetworkUtil.Listener()
	{
		@Override
		public void onNetworkStateChanged(NetworkUtil.State state)
		{
			AppLogger.debug("Ui_FANChannelsActivity", "onNetworkStateChanged(" + state + ") : " + networkState);

			// Reloads only on an Unavailable-to-Available change and only when no groups are
			// loaded, using a non-forced request with the progress bar.
			if (networkState == NetworkUtil.State.Unavailable && state == NetworkUtil.State.Available)
			{
				if ((fanChannelData == null) || (fanChannelData.groups == null) || (fanChannelData.groups.size() == 0))
				{
					requestFanChannelModel(false, true, false);
				}
			}

			networkState = state;
		}
	};

	private ScreenType.ScreenEventListener navigationListener = new ScreenType.ScreenEventListener()
	{
		@Override
		public void onScreenEvent(ScreenType.ScreenEvent event)
		{
			switch (event)
			{
				// Back is tracked, then the screen finishes.
				case BACK:
					Tracker.INSTANCE.track("fanchannels", "all", "back");
					finish();
					break;
			}
		}
	};
}
