/*
 * Fragment that fills one page of a clip's end screen, choosing by the page's section type between
 * the playlist, the channel info and the comment list. loadData is the entry point and hands off
 * to requestPlayList, requestChannelInfo or requestCommentList. Each of these guards against
 * overlapping calls with a flag on the page or section that is set before the request and cleared
 * in its callback. Each request callback first drops out if the activity is gone or finishing,
 * then rebuilds sections from the shared PlaybackController held in endDataStorage, repopulates
 * and refreshes the adapter, and shows content or, before the page has ever loaded, a retryable
 * error view. The listener fields wired into the adapter in createAdapter route clicks, paging and
 * comment actions back into these request methods, and the comment actions share one commentDialog
 * that releaseViews tears down.
 */
package com.linecorp.linetv.end.pages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.common.event.BatteryQualityReporter;
import com.linecorp.linetv.common.event.EventType;
import com.linecorp.linetv.common.event.PageType;
import com.linecorp.linetv.common.event.report.ExtraReportInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.CustomAlertDialog;
import com.linecorp.linetv.common.ui.ErrorNotifyView;
import com.linecorp.linetv.common.util.DeviceUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ApiResult;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.ClipPage;
import com.linecorp.linetv.clipmodel.NavigationType;
import com.linecorp.linetv.badge.NoticeMessage;
import com.linecorp.linetv.clip.response.ChannelInfo2;
import com.linecorp.linetv.clip.response.RecommendChannelModel;
import com.linecorp.linetv.clip.response.TagResponse;
import com.linecorp.linetv.d.comment.Comment;
import com.linecorp.linetv.d.comment.CommentResponse;
import com.linecorp.linetv.end.adapter.ClipEndViewAdapter;
import com.linecorp.linetv.end.adapter.EndContentAdapter;
import com.linecorp.linetv.end.adapter.EndViewFactory;
import com.linecorp.linetv.end.common.BaseEventListener;
import com.linecorp.linetv.end.common.PlayerActionListener;
import com.linecorp.linetv.end.data.EndDataController;
import com.linecorp.linetv.end.data.PlaybackController;
import com.linecorp.linetv.end.display.DateUtils2;
import com.linecorp.linetv.end.display.EndNavigator;
import com.linecorp.linetv.end.ui.ChannelInfoView;
import com.linecorp.linetv.end.ui.ClipListItem;
import com.linecorp.linetv.end.ui.CommentHeaderView;
import com.linecorp.linetv.end.ui.comment.CommentPanel;
import com.linecorp.linetv.end.ui.viewdata.CommentListViewData;
import com.linecorp.linetv.end.ui.viewdata.LikeViewData;
import com.linecorp.linetv.end.ui.viewdata.PagingClipListViewData;
import com.linecorp.linetv.end.ui.viewdata.PagingClipViewData;
import com.linecorp.linetv.end.ui.viewdata.SinglePageClipViewData;
import com.linecorp.linetv.end.ui.viewdata.StickerManager;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController;
import com.linecorp.linetv.lvplayer.util.PlayerFragmentManager;
import com.linecorp.linetv.lvplayer.view.LVPlayerFragment;
import com.linecorp.linetv.network.AnalyticsTracker;
import com.linecorp.linetv.network.MoatClientManager;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.RawCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.PlaybackFacade;
import com.linecorp.linetv.network.client.facade.VideoFacade;
import com.linecorp.linetv.network.ClickLogger;
import com.linecorp.linetv.page.PageBuilder;
import com.linecorp.linetv.page.Section;
import com.linecorp.linetv.page.SectionType;
import com.ixdenor.analytics.mobile.lin.MoatAdEventType;

import kotlin.Unit;

public class ClipEndTopFragment extends BaseEndTopFragment {
	/**
	 * Keys into the inherited requestMap: a request handle is stored under its key when sent and
	 * removed when its response is handled.
	 */
	protected String REQUESTED_CLIPEND_INFO_MODEL_KEY = "REQUESTED_CLIPEND_INFO_MODEL";
	protected String REQUESTED_CLIPEND_RELATED_MODEL_KEY = "REQUESTED_CLIPEND_RELATED_MODEL";
	/**
	 * One dialog reused for report, delete and send-error messages; each user switches its mode
	 * and sets new listeners before showing it, so only one of these dialogs is ever up at a time.
	 */
	private CustomAlertDialog commentDialog = null;
	/**
	 * Set and cleared through commentListener.onDialogResult; onViewCreated dismisses whatever is
	 * still recorded here.
	 */
	private Dialog pendingDialog = null;

	/**
	 * Filled in onAttach from the host activity's isMusicContent when the host is an
	 * EndTopActivity; stays false for any other host.
	 */
	private boolean isFromEndTopActivity = false;

	/**
	 * Android re-creates fragments through a public no-argument constructor, so this one has to
	 * exist alongside the section-based constructor.
	 */
	public ClipEndTopFragment() {
		super();
	}

	/**
	 * The annotation silences the lint check against fragment constructors that take arguments.
	 */
	@SuppressLint("ValidFragment")
	public ClipEndTopFragment(Section section, PlaybackController dataStorage) {
		super(section, dataStorage);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// A dialog recorded while the view was away is dismissed once the view is rebuilt; the
		// finally clears the field even when dismiss throws, for example because its window is no
		// longer attached.
		super.onViewCreated(view, savedInstanceState);
		if (pendingDialog != null) {
			try {
				pendingDialog.dismiss();
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				pendingDialog = null;
			}
		}
	}

	@Override
	public EndContentAdapter createAdapter(Section section) {
		// The repository is created here only for playlist and info pages; requestPlayList also
		// creates it lazily if it is still missing.
		if (watchLaterRepository == null
				&& (section.type == SectionType.PLAYLIST || section.type == SectionType.INFO)) {
			watchLaterRepository = EndNavigator.create(getActivity());
		}
		// The adapter is built once per fragment; later calls return the cached instance, so a
		// different section passed in afterwards has no effect.
		if (adapter == null) {
			ClipEndViewAdapter platformAdapter = new ClipEndViewAdapter();
			platformAdapter.setClipListener(watchLaterListener);
			platformAdapter.setClipInfoListener(dataListener);
			platformAdapter.setFanListener(fanListener);
			platformAdapter.setChannelPushListener(pushListener);
			platformAdapter.setCastMoreListener(castListener);
			platformAdapter.setStickerListener(stickerListener);
			platformAdapter.setRecommendedListener(playListListener);
			platformAdapter.setCastMoreListener(clipClickListener);
			platformAdapter.setPlaylistsClipListener(clipLongClickListener);
			platformAdapter.setMoreListener(loadMoreListener);
			// Tablet layouts lay clips out in two columns, phones in one.
			platformAdapter.setColumnCount(EndNavigator.isTabletLayout(getActivity()) ? 2 : 1);
			platformAdapter.setClipListener(playListItemListener);
			platformAdapter.setRecommendRefreshListener(playListEmptyListener);

			// The comment listener is attached only on comment pages and the program-about
			// listener only on info pages, so the other page types never get those callbacks.
			if (pageInfo.type == SectionType.COMMENTS) {
				platformAdapter.setCommentListener(commentListener);
			}
			if (pageInfo.type == SectionType.INFO) {
				platformAdapter.setProgramAboutListener(programAboutListener);
			}
			adapter = new EndContentAdapter(getActivity(), section,
					platformAdapter);
			adapter.populate(getContext());
		}
		return adapter;
	}

	/**
	 * Container the comment input panel is attached to; looked up only on comment pages and null
	 * elsewhere.
	 */
	protected FrameLayout commentHolder = null;

	@Override
	protected void lazyCreateView(View view) {
		super.lazyCreateView(view);
		// The input panel is created once; a failed lookup or creation is only logged, so the page
		// still loads without an input panel.
		if (pageInfo.type == SectionType.COMMENTS) {
			try {
				commentHolder = (FrameLayout) view.findViewById(R.id.EndTopFragment_comment_holder);
				if (commentLayout == null) {
					commentLayout = EndNavigator.createCommentPanel(getActivity(), commentHolder,
							commentInputListener, false);
				}
			} catch (Exception e) {
				LineLog.debug(LineLog.LogCategory.LAYOUT, e);
			}
		}
	}

	@Override
	public void loadData(boolean endOfPlaylist, boolean autoPlay, boolean withLoading) {
		LineLog.debug("END_ClipEndTopFragment", "refreshFragmentData");
		if (getActivity() == null) {
			LineLog.debug("END_ClipEndTopFragment", "refreshFragmentData returned by activity is null");

			return;
		}

		// Despite the local name this holds the tablet-layout check; in that layout playlist and
		// info pages wait until the view exists and endDataStorage.tracker is set before
		// requesting anything.
		boolean landscape = EndNavigator.isTabletLayout(getActivity());

		if (SectionType.PLAYLIST.equals(pageInfo.type)) {
			if (landscape) {
				if (getView() == null) {
					return;
				}
				// Without a tracker, the playlist page shows an error view only when withLoading
				// is set; its retry only hides the error and switches the loading indicators on,
				// it does not send a request itself.
				if (endDataStorage.tracker == null) {
					if (withLoading) {
						showNetworkError(null, null, new ErrorNotifyView.RetryListener() {
							@Override
							public void onRetry() {
								errorNotifyView.hide();
								EndNavigator.setLoadingState(getActivity(), true, false);
								setLoadingVisible(true);
							}
						});
						setLoadingVisible(false);
					}
					return;
				}
			}
			// A pending reload forces a refreshing request: with isReloadPending true and autoPlay
			// false the call becomes requestPlayList(endOfPlaylist, true).
			requestPlayList(endOfPlaylist, endDataStorage.isReloadPending() ? true : autoPlay);
			if (landscape) {
				// The activity's loading state is only pushed on tablet layouts and only for
				// auto-play loads.
				if (autoPlay) {
					EndNavigator.setLoadingState(getActivity(), endOfPlaylist, autoPlay);
				}
			}
		} else if (SectionType.INFO.equals(pageInfo.type)) {
			if (landscape) {
				if (getView() == null) {
					return;
				}
				if (endDataStorage.tracker == null) {
					return;
				}
			}
			requestChannelInfo(endOfPlaylist, autoPlay);
		} else if (SectionType.COMMENTS.equals(pageInfo.type)) {
			// The comment list needs clipEndData first; when it is missing a progress listener
			// waits for progress 1, re-runs loadData once for a page that is still a comment page
			// and then unregisters itself.
			if (endDataStorage != null && endDataStorage.clipEndData != null) {
				// The first item of a comment page is its CommentListViewData, and comment pages
				// are numbered from 1.
				requestCommentList((CommentListViewData) pageInfo.items.get(0), 1, autoPlay);
			} else {
				endDataStorage.addProgressListener(new PlaybackController.ProgressListener() {
					@Override
					public void onProgress(int progress) {
						if (progress == 1) {
							if (pageInfo != null && pageInfo.type == SectionType.COMMENTS) {
								loadData(true, true, false);
								endDataStorage.removeProgressListener(this);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * pageInfo.expanded marks a playlist request in flight: a second call returns at once until
	 * the callback clears the flag on every path, including the early return when the activity is
	 * gone.
	 */
	private void requestPlayList(final boolean showLoading, final boolean showRefresh) {
		if (pageInfo.expanded) {
			return;
		}
		pageInfo.expanded = true;

		if (showLoading) {
			setLoadingVisible(true);
		}

		if (endDataStorage != null && endDataStorage.clipEndData != null) {
			if (endDataStorage.isReloadPending()
					&& endDataStorage.clipEndData.pagingThumbnailPlayList == null) {
				// When a reload is pending and no paged playlist exists yet, the list is scrolled
				// to the top so the new result starts from its first row.
				recyclerView.scrollToPosition(0);
			}
		}
		// isFirstTime is false only when reloadMode is null and showRefresh is true; for example
		// reloadMode null with showRefresh false gives true, and any non-null reloadMode gives
		// true. It gates the analytics event below.
		final boolean isFirstTime = !(endDataStorage.reloadMode == null && showRefresh);

		LineLog.debug("END_ClipEndTopFragment",
				"requestPlayListData() :  " + watchLaterRepository + " getActivity() :" + getActivity());
		if (watchLaterRepository == null) {
			watchLaterRepository = EndNavigator
					.create(getActivity());
		}
		if (watchLaterRepository != null) {
			// API request
			watchLaterRepository.loadTopClip(showRefresh,
					new EndDataController.ResultCallback() {
						// Per-callback flag that keeps the analytics event to one per request even
						// if onResult runs more than once.
						boolean tracked = false;

						@Override
						public void onResult(boolean result, ResultCode code, ApiResult error) {
							Activity ac = ClipEndTopFragment.this.getActivity();
							// Clearing expanded before leaving keeps a later loadData from being
							// blocked by this abandoned request.
							if (ac == null
									|| ac.isFinishing()) {
								pageInfo.expanded = false;
								return;
							}
							if (result) {
								// pageInfo.hidden stays false until the first successful load;
								// onClipLoaded is sent only then, and afterwards failures just
								// redraw the existing list instead of replacing it with an error
								// view.
								if (!pageInfo.hidden) {
									EndNavigator.onClipLoaded(getActivity(),
											endDataStorage.clip);
									pageInfo.hidden = true;
								}

								// With a result code the sections are rebuilt from clipEndData,
								// with the channel stored first when info is present, and the
								// end-top header is updated; without one the existing sections are
								// only redrawn.
								if (code != null) {
									if (endDataStorage.clipEndData != null) {
										if (endDataStorage.clipEndData.info != null) {
											endDataStorage.setChannel(endDataStorage.clipEndData.info);
										}
									}
									PageBuilder.addClipSections(pageInfo,
											endDataStorage.clip,
											endDataStorage.clipEndData,
											endDataStorage);
									EndNavigator.updateEndTop(getActivity(),
											endDataStorage);
									adapter.populate(getContext());
									adapter.refresh();
									showContent();
								} else {
									adapter.populate(getContext());
									adapter.refresh();
									showContent();
								}

								LineLog.debug("END_ClipEndTopFragment",
										"refreshFragmentData - PlayList show");

								// Analytics are sent only for a first-time load and only while the
								// fragment is visible to the user.
								if (isFirstTime
										&& (ClipEndTopFragment.this
												.getUserVisibleHint())) {
									if (!tracked) {
										AnalyticsTracker.INSTANCE.track(endDataStorage.trackingRequest, endDataStorage.clipEndData);
										tracked = true;
									}
								}

							} else {
								LineLog.debug("END_ClipEndTopFragment", "requestChannelTopModel error");
								if (!pageInfo.hidden) {
									showNetworkError(code, error,
											new ErrorNotifyView.RetryListener() {
												@Override
												public void onRetry() {
													errorNotifyView.hide();
													loadData(true, false, false);
												}
											});
								} else {
									adapter.populate(getContext());
									adapter.refresh();
								}
							}

							// This cleanup runs after both success and failure; expanded is
							// cleared last so the next request can start.
							setRefreshing(false);
							if (showLoading) {
								setLoadingVisible(false);
							}
							pageInfo.expanded = false;
						}
					});
		}
	}

	/**
	 * Same in-flight guard as requestPlayList, plus isReady; expanded is set only after both
	 * checks pass, so returning early never leaves the flag stuck.
	 */
	private void requestChannelInfo(final boolean showLoading, final boolean showRefresh) {
		if (pageInfo.expanded) {
			return;
		}
		if (!isReady()) {
			return;
		}
		if (showLoading) {
			setLoadingVisible(true);
		}
		pageInfo.expanded = true;

		Object request = PlaybackFacade.INSTANCE.requestClipEndTopInfo(
				endDataStorage.clip.clipNo,
				new ModelCallback<ChannelInfo2>() {

					@Override
					public void onResponse(ResultCode resultCode, ApiResponseModel<ChannelInfo2> model) {

						Activity ac = ClipEndTopFragment.this.getActivity();
						if (ac == null
								|| ac.isFinishing()) {
							pageInfo.expanded = false;
							return;
						}
						requestMap
								.remove(REQUESTED_CLIPEND_INFO_MODEL_KEY);

						// Success needs both a successful result code and a model without error;
						// the body is stored into endDataStorage before handleChannelInfoResult
						// rebuilds the page from it.
						if (resultCode.isSuccess()
								&& !model.hasError()) {
							LineLog.debug("END_ClipEndTopFragment", "refreshFragmentData - Info show");
							endDataStorage.setChannel(model.body);
							handleChannelInfoResult(true, resultCode, model.header, showRefresh);
						} else {
							LineLog.debug("END_ClipEndTopFragment",
									"requestChannelInfoModel error:"
											+ (resultCode != null ? resultCode.name()
													: "null") + " model:"
											+ (model != null ? model.getErrorMessage() : "null"));

							handleChannelInfoResult(false, resultCode, model != null ? model.header : null,
									showRefresh);
						}

						if (showLoading) {
							setLoadingVisible(false);
						}
						// The pull-to-refresh indicator is stopped only when the call asked for a
						// refresh.
						if (showRefresh) {
							setRefreshing(false);
						}
						pageInfo.expanded = false;
					}
				});
		// The handle is stored after the call returns; the callback removes it under the same key.
		requestMap.put(REQUESTED_CLIPEND_INFO_MODEL_KEY, request);
	}

	/**
	 * On success the page is marked loaded, rebuilt by clearRequests and fan info is requested for
	 * the first item, which must be a LikeViewData. On failure an unloaded page shows an error
	 * whose retry reloads with the same refresh flag, and a loaded page is only redrawn.
	 */
	private void handleChannelInfoResult(boolean succeed, ResultCode resultCode,
			ApiResult apiResult, final boolean showRefresh) {
		if (succeed) {
			pageInfo.hidden = true;
			clearRequests();
			showContent();
			fanListener.requestFanInfo(
					(LikeViewData) pageInfo.items.get(0), true);
		} else {
			if (!pageInfo.hidden) {
				showNetworkError(resultCode, apiResult, new ErrorNotifyView.RetryListener() {

					@Override
					public void onRetry() {
						errorNotifyView.hide();
						loadData(true, showRefresh, false);
					}

				});
			} else {
				adapter.populate(getContext());
				adapter.refresh();
			}
		}
	}

	/**
	 * Only a page whose title equals the INFO section's name gets a listener; every other page
	 * gets null.
	 */
	@Override
	protected PlaybackController.RefreshListener createChannelListener() {
		if (!SectionType.INFO.name.equals(pageInfo.title)) {
			return null;
		}
		return new PlaybackController.RefreshListener() {
			@Override
			public void onRefresh() {
				Activity ac = ClipEndTopFragment.this.getActivity();
				if (ac == null
						|| ac.isFinishing()) {
					return;
				}
				if (SectionType.INFO.name
						.equals(pageInfo.title)) {
					// Runs the same rebuild as a successful channel-info response, and also hides
					// the loading and refresh indicators; nothing happens while channelInfo is
					// still null.
					if (endDataStorage.channelInfo != null) {
						clearRequests();
						setLoadingVisible(false);
						setRefreshing(false);
						showContent();
						fanListener.requestFanInfo(
								(LikeViewData) pageInfo.items
										.get(0), true);
					}
				}
			}
		};
	}

	/**
	 * Rebuilds the channel sections from the stored clip and channel info and hands the info to
	 * the header, which must be a ChannelInfoView or the cast throws; the adapter is then
	 * repopulated and refreshed.
	 */
	private void clearRequests() {
		PageBuilder.addChannelSections(pageInfo,
				endDataStorage.clip,
				endDataStorage.channelInfo);
		((ChannelInfoView) headerView)
				.setInfoModel(endDataStorage.channelInfo);
		adapter.populate(getContext());
		adapter.refresh();
	}

	/**
	 * viewData.refreshing marks a page request in flight. If the stored recommendation list
	 * already covers the index it is reused without a request: with listState 2, index 2 reuses it
	 * and index 3 goes to the server. A reused list is applied with listState as its index.
	 */
	private void requestRelatedData(final PagingClipViewData viewData,
			final int index, final boolean showLoading) {
		LineLog.debug("END_ClipEndTopFragment", "requestRelateData index:" + String.valueOf(index));

		if (viewData.refreshing) {
			LineLog.debug("END_ClipEndTopFragment",
					"requestRelateData - returned by already requesting");

			return;
		} else if (endDataStorage != null
				&& endDataStorage.renewPlaylistInfo != null
				&& endDataStorage.renewPlaylistInfo.recommendClipList != null
				&& endDataStorage.renewPlaylistInfo.recommendClipList.listState >= index) {
			viewData.setPagingClipList(
					endDataStorage.renewPlaylistInfo.recommendClipList.listState,
					endDataStorage.renewPlaylistInfo.recommendClipList);

			// Posting defers the adapter update to the RecyclerView's message queue, so it runs
			// after the current call has returned.
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					adapter.populate(getContext());
					adapter.refresh();
				}
			});
		} else {
			// Set before the request; every callback path clears it again, the early return for a
			// gone activity included.
			viewData.refreshing = true;

			if (showLoading) {
				setLoadingVisible(true);
			}
			Object request = PlaybackFacade.INSTANCE.requestClipEndRelatedModel(viewData.clipNo, index,
					new ModelCallback<ClipPage>() {

						@Override
						public void onResponse(ResultCode resultCode, ApiResponseModel<ClipPage> model) {

							Activity ac = ClipEndTopFragment.this.getActivity();
							if (ac == null
									|| ac.isFinishing()) {
								viewData.refreshing = false;
								LineLog.debug("END_ClipEndTopFragment",
										"requestRelateData - return activity is null or finishing");

								return;
							}

							requestMap
									.remove(REQUESTED_CLIPEND_RELATED_MODEL_KEY);
							viewData.refreshing = false;

							if (resultCode.isSuccess()
									&& !model.hasError()
									&& model.body != null) {

								pageInfo.hidden = true;
								if (endDataStorage != null) {
									ClipPage m = null;
									// Failures while appending or tracking are logged and
									// swallowed, so the view data below is still updated and
									// redrawn.
									try {
										m = model.body;
										endDataStorage.appendRecommendations(index, m);
										endDataStorage.trackRecommendationsSwipe(viewData.clipNo, index);
									} catch (Exception e) {
										LineLog.debug(LineLog.LogCategory.ETC, e);
									}
								}

								viewData.setPagingClipList(index, model.body);
								// ended is true after a successful page and false after a failed
								// one.
								viewData.ended = true;

								adapter.populate(getContext());
								EndNavigator.updateEndTop(
										getActivity(),
										endDataStorage);
								adapter.refresh();

								// Content is revealed only once the view data holds at least one
								// clip.
								if (viewData.getClipCount() > 0) {
									showContent();
								}

								LineLog.debug("END_ClipEndTopFragment",
										"requestRelateData - requestChannelRelatedModel show");
							} else {
								viewData.ended = false;
								// While requestIndex is 0 or less the full error view is shown,
								// with a retry of the same index and loading on; for later pages
								// the list is just redrawn.
								if (viewData.requestIndex <= 0) {
									showNetworkError(resultCode, model != null ? model.header : null, new ErrorNotifyView.RetryListener() {

										@Override
										public void onRetry() {
											errorNotifyView.hide();
											requestRelatedData(viewData, index, true);
										}

									});
								} else {
									adapter.populate(getContext());
									adapter.refresh();
								}
								LineLog.debug("END_ClipEndTopFragment",
										"requestRelateData - requestChannelRelatedModel error:"
												+ (resultCode != null ? resultCode.name()
														: "null") + " model:"
												+ (model != null ? model.getErrorMessage() : "null"));
							}

							setRefreshing(false);
							if (showLoading) {
								setLoadingVisible(false);
							}
						}
					});

			requestMap.put(REQUESTED_CLIPEND_RELATED_MODEL_KEY,
					request);
		}
	}

	/**
	 * Drops the listener references and tears down the shared comment dialog, cancelling it,
	 * dismissing it and detaching its button listeners, before the base class releases its own
	 * views.
	 */
	@Override
	public void releaseViews() {
		loadMoreListener = null;
		clipClickListener = null;
		playListListener = null;
		playListItemListener = null;
		playListEmptyListener = null;
		if (commentDialog != null) {
			commentDialog.cancel();
			commentDialog.dismiss();
			commentDialog.setNegativeClickListener((View.OnClickListener) null);
			commentDialog.setPositiveClickListener(null);
			commentDialog = null;
		}
		super.releaseViews();
	}

	/**
	 * Next-page loader for the playlist; the section's hasPrevious flag marks a load in flight,
	 * and enabled records whether the last load succeeded.
	 */
	private BaseEventListener loadMoreListener = new BaseEventListener() {
		@Override
		public void onEvent(BaseItem model) {
			LineLog.debug("END_ClipEndTopFragment", "onRequestMore");
			if (model == null) {
				return;
			}
			final PagingClipListViewData section = (PagingClipListViewData) model;
			if (section.hasPrevious) {
				LineLog.debug("END_ClipEndTopFragment", "onRequestMore - returned by already requesting");
				return;
			}
			section.hasPrevious = true;

			watchLaterRepository.loadMorePlayList(new EndDataController.ResultCallback() {
				@Override
				public void onResult(boolean result, ResultCode code, ApiResult error) {
					if (ClipEndTopFragment.this.getActivity() == null
							|| ClipEndTopFragment.this.getActivity().isFinishing()) {
						section.hasPrevious = false;
						return;
					}

					if (result) {
						// On success the playlist scroll state is recomputed from the paged
						// playlist before redrawing.
						PageBuilder.updatePlaylistScroll(endDataStorage.clip,
								endDataStorage.clipEndData.pagingThumbnailPlayList,
								pageInfo);
						section.enabled = true;
						adapter.populate(getContext());
						adapter.refresh();
					} else {
						section.enabled = false;
						adapter.refresh();
					}
					section.hasPrevious = false;
				}
			});
		}
	};

	/**
	 * Plays the chosen clip, resets the stored position to 0, logs the click against whichever
	 * list is present and closes the fan popup.
	 */
	private ClipListItem.ClipItemListener clipClickListener = new ClipListItem.ClipItemListener() {
		@Override
		public void onItemClicked(int pos, ClipInfo model) {
			if (model == null) {
				LineLog.releaseMessage("END_ClipEndTopFragment", "onClip error - clip is null");
				return;
			} else if (!NetworkUtil.isConnected()) {
				showNetworkErrorToast();
				return;
			}

			EndNavigator.playClip(getActivity(), model, true, false, false);

			if (endDataStorage != null) {
				endDataStorage.position = 0;
			}
			// With a non-empty current playlist the click is logged as a ClipItem; otherwise, with
			// a non-empty top-rated channel list, as a ChannelClipItem; with neither, no click is
			// logged.
			if (endDataStorage.clipEndData.currentClipPlayList != null
					&& endDataStorage.clipEndData.currentClipPlayList.clipList != null
					&& !endDataStorage.clipEndData.currentClipPlayList.clipList
							.isEmpty()) {
				ClickLogger.endPage().clipList()
						.new ClipItem(pos).send();
			} else if (endDataStorage.clipEndData.channelTopRateClipList != null
					&& !endDataStorage.clipEndData.channelTopRateClipList
							.isEmpty()) {
				ClickLogger.endPage().clipList()
						.new ChannelClipItem(pos).send();
			}

			// A recommended clip (it carries its recommendation stats type) is reported under the
			// related page type, other clips under the playlist.
			if (model.recommendStatsType != null) { // recommends clip
				BatteryQualityReporter.INSTANCE.reportQualityEvent(PageType.End_Related.name(), null, model.clipTitle,
						model.thumbnailUrl);
			} else {// play list clip
				BatteryQualityReporter.INSTANCE.reportQualityEvent(PageType.End_PayList.name(), null, model.clipTitle,
						model.thumbnailUrl);
			}

			closeFanPopup();
		}

		// Handles the more button in three ways: a hidden list is just unhidden; a list whose
		// loaded clips are all shown while the server has more fetches the next page; otherwise
		// more of the already loaded clips are shown. For example itemCount 10 with 10 loaded and
		// moreYn true fetches, while itemCount 5 with 10 loaded does not.
		@Override
		public void onEvent(BaseItem model) {
			if (model == null) {
				return;
			}
			ClickLogger.endPage().moreButton().new More().send();
			final PagingClipListViewData related = (PagingClipListViewData) model;
			if (related.hidden) {
				related.hidden = false;
				// Clearing needsRefresh goes with revealing the list here; the list is redrawn
				// without any request.
				endDataStorage.needsRefresh = false;
				adapter.populate(getContext());
				adapter.refresh();
				return;
			}
			// all loaded items are already visible, so fetch the next page from the server
			if (related.itemCount >= related.clipList.clipList.size() && related.clipList.moreYn) {
				// hasPrevious marks a page fetch in flight; it is cleared in every callback path.
				if (related.hasPrevious) {
					return;
				}
				related.hasPrevious = true;
				watchLaterRepository.loadMoreClipList(related.clipList, new EndDataController.ResultCallback() {
					@Override
					public void onResult(boolean result, ResultCode code, ApiResult error) {
						if (ClipEndTopFragment.this.getActivity() == null
								|| ClipEndTopFragment.this.getActivity().isFinishing()) {
							related.hasPrevious = false;
							return;
						}
						if (result) {
							// After a successful fetch setClipList is run again on the grown list
							// so the new clips are counted.
							related.setClipList(related.clipList);
							related.enabled = true;
						} else {
							related.enabled = false;
						}
						adapter.populate(getContext());
						adapter.refresh();
						related.hasPrevious = false;
					}
				});
				return;
			}
			// This path also covers a list whose clips are all shown but whose moreYn is false; no
			// request is made.
			related.setClipList(related.clipList);
			adapter.populate(getContext());
			adapter.refresh();
		}
	};

	/**
	 * Clips from the related list are played with different play flags from the playlist and
	 * logged as related-list items; its onEvent is empty, so more events from this slot do
	 * nothing.
	 */
	private ClipListItem.ClipItemListener clipLongClickListener = new ClipListItem.ClipItemListener() {
		@Override
		public void onItemClicked(int pos, ClipInfo model) {
			if (model == null) {
				LineLog.debug("END_ClipEndTopFragment", "onClip error - clip is null");
				return;
			} else if (!NetworkUtil.isConnected()) {
				showNetworkErrorToast();
				return;
			}
			EndNavigator.playClip(getActivity(), model, false, false, false);
			ClickLogger.endPage().relatedList().new ClipItem(pos).send();
		}

		@Override
		public void onEvent(BaseItem model) {
		}
	};

	/**
	 * Recommended-clip listener: a more request asks for the page after requestIndex, for example
	 * requestIndex 2 requests 3, without the full loading indicator and never while a request is
	 * already running.
	 */
	protected EndViewFactory.RecommendedClipListener playListListener = new EndViewFactory.RecommendedClipListener() {
		@Override
		public void onMoreRequested(SinglePageClipViewData viewData) {
			onEvent(viewData);
		}

		@Override
		public void onEvent(BaseItem model) {
			PagingClipViewData data = (PagingClipViewData) model;
			if (data.refreshing) {
				return;
			}
			int index = data.requestIndex + 1;
			requestRelatedData(data, index, false);
		}

		@Override
		public void onItemClicked(int pos, ClipInfo model) {
			if (model == null) {
				LineLog.error("END_ClipEndTopFragment",
						"PlayListListener - onClip error : model is null",
						null);
				return;
			} else if (!NetworkUtil.isConnected()) {
				showNetworkErrorToast();
				return;
			}

			// Recommended clips are played with the second play flag set, unlike playlist and
			// related clips.
			EndNavigator.playClip(getActivity(), model, false, true, false);
			if (endDataStorage != null
					&& endDataStorage.clip != null) {
				// The click is reported from the current clip, with the card's rank counted from 1.
				endDataStorage.trackRecommendationsClick(
						endDataStorage.clip.clipNo, model,
						pos + 1);
			}
			ClickLogger.endPage().clipList()
					.new PlaylistItem(pos).send();

			closeFanPopup();
		}

		@Override
		public void onItemSelected(int pos) {
			// The recommendations count as shown once their first row is in view.
			if (pos == 0) {
				// endDataStorage.clip is read here without a null check, unlike the click handler
				// above.
				endDataStorage
						.trackRecommendationsShown(endDataStorage.clip.clipNo);
			}
		}
	};

	/**
	 * Implemented as a Kotlin Function2 taking the row position and the channel; the channel is
	 * turned into a clip and played with the same flags as a recommended clip.
	 */
	private kotlin.jvm.functions.Function2<Integer, RecommendChannelModel, Unit> playListItemListener = new kotlin.jvm.functions.Function2<Integer, RecommendChannelModel, Unit>() {
		@Override
		public Unit invoke(Integer pos, RecommendChannelModel channelModel) {
			// The click is reported from the current clip before the channel's clip is played.
			if (endDataStorage != null
					&& endDataStorage.clip != null) {
				endDataStorage.trackSimilarChannelClick(
						endDataStorage.clip.clipNo,
						channelModel);
			}

			EndNavigator.playClip(getActivity(), channelModel.toClip(), false, true, false);
			ClickLogger.endPage().clipList().new RecommendItem(pos).send();

			return null;
		}
	};

	/**
	 * The similar-channel row came into view: reported once per recommend answer.
	 */
	private kotlin.jvm.functions.Function0<Unit> playListEmptyListener = new kotlin.jvm.functions.Function0<Unit>() {
		@Override
		public Unit invoke() {
			if (endDataStorage != null
					&& endDataStorage.clip != null) {
				endDataStorage
						.trackSimilarChannelsShown(endDataStorage.clip.clipNo);
			}
			return null;
		}
	};

	/**
	 * Maps comment-list actions: paging to page + 1, reloading page 1 after a notice closes on an
	 * empty list, the report and delete dialogs, resending a comment, and recording dialogs for
	 * onViewCreated.
	 */
	protected PlayerActionListener commentListener = new PlayerActionListener() {
		@Override
		public void onEvent(BaseItem model) {
			CommentListViewData comment = (CommentListViewData) model;
			requestCommentList(comment, comment.page + 1, false);
		}

		@Override
		public void onNoticeClosed(CommentListViewData viewData) {
			// A page below 1 means no page has been loaded yet, so page 1 is requested with the
			// loading indicator.
			if (viewData.page < 1) {
				requestCommentList(viewData, 1, true);
			}
		}

		@Override
		public void onClipRemoved(Comment c) {
			showReportDialog(endDataStorage.clip, c);
		}

		@Override
		public void onClipSelected(Comment c) {
			CommentListViewData commentSection = (CommentListViewData) pageInfo.items.get(0);
			showDeleteDialog(commentSection,
					endDataStorage.clip, c);
		}

		@Override
		public void onClipAdded(Comment c) {
			// Clearing deleted matters for the delete dialog: a comment still marked deleted is
			// removed only locally, while this resent one will be deleted through the server.
			c.deleted = false;
			c.virtual = true;
			adapter.refresh();
			CommentListViewData commentSection = (CommentListViewData) pageInfo.items.get(0);
			sendCommentByType(commentSection, c, true);
		}

		@Override
		public void onDialogResult(boolean show, Dialog dialog) {
			// The dialog is kept so onViewCreated can dismiss it if the view is rebuilt while it
			// is showing.
			if (show) {
				pendingDialog = dialog;
			} else {
				pendingDialog = null;
			}
		}
	};

	/**
	 * Loads comment page index, counting from 1; section.expanded marks a request in flight and is
	 * cleared on every callback path.
	 */
	protected void requestCommentList(
			final CommentListViewData section, final int index,
			final boolean showLoading) {
		if (section.expanded) {
			return;
		}
		section.expanded = true;
		if (showLoading) {
			setLoadingVisible(true);
		}

		Object request = VideoFacade.INSTANCE.listCommentByCountry(section.clip, index,
				new RawCallback() {

					@Override
					public void onResponse(ResultCode resultCode, CommentResponse model) {
						Activity ac = ClipEndTopFragment.this.getActivity();
						if (ac == null
								|| ac.isFinishing()) {
							section.expanded = false;
							return;
						}

						requestMap.remove("REQUESTED_COMMENTLIST");
						if (resultCode.isSuccess() && model != null
								&& !model.hasError()) {
							LineLog.debug("END_ClipEndTopFragment",
									"requestListClipComment - requestListClipCommentByCountry success");
							pageInfo.hidden = true;

							// For pages after the first this is the number of returned comments
							// plus one when more pages remain; for example 20 comments on page 2
							// of 5 give 21.
							int currentItemCount = -1;
							if (index > 1
									&& model.result != null) {
								currentItemCount = (model.result.commentList != null) ? model.result.commentList
										.size()
										: currentItemCount;
								if (model.result.pageModel.page < model.result.pageModel.totalPages) {
									currentItemCount += 1;
								}
							}
							section.setApiResultModel(model.result);

							// A count of -1 means the response carried no total; the stored
							// visibility is updated only when a count is known or comments are
							// switched off, and pausing comments goes with switching them off.
							int commentCount = -1;
							boolean hide = false;
							if (model.result != null) {
								hide = (model.result.exposureConfig != null) ? model.result.exposureConfig.isCommentOff()
										: false;
								commentCount = (model.result.count != null) ? model.result.count.total
										: commentCount;
							}

							if (commentCount >= 0
									|| hide) {
								endDataStorage.setVisibility(commentCount, hide);
								if (hide) {
									pauseComment();
								}
							}

							// The header receives the count even when it is -1.
							if (headerView != null
									&& headerView instanceof CommentHeaderView) {
								((CommentHeaderView) headerView).setCommentCount(commentCount);
							}

							// The row difference drives the redraw. Page 1 refreshes everything
							// and jumps to the top, while later pages refresh only from the
							// previous last row: with 21 rows before and 41 after, insertFrom is
							// 20 and updateRange(20, 21) covers the old last row plus the 20 new
							// ones.
							int oldCount = adapter.getItemCount();
							adapter.populate(getContext());
							int newCount = adapter.getItemCount();
							final int insertFrom = newCount - oldCount;
							if (index == 1) {
								adapter.refresh();
								recyclerView.scrollToPosition(0);
							} else if (index == 1
									&& (oldCount > 0)) {
								adapter.refresh();
								recyclerView.smoothScrollToPosition(0);
							} else {
								adapter.updateRange(oldCount - 1, insertFrom + 1);
							}

							// Input is switched with false by default and with true only in the
							// comments-off case, which also shows the off-mode view; an empty list
							// shows the write-a-comment prompt instead of the list.
							setCommentEnabled(false);
							if (hide) {
								setCommentEnabled(true);
								showErrorView(ErrorNotifyView.ViewState.COMMENT_WITHOUT_REFRESH,
										R.string.Comments_Offmode);
							} else if (section.getCommentCount() == 0) {
								showContentError(R.string.Comments_InputText);
							} else {
								showContent();
							}
						} else {
							LineLog.error("END_ClipEndTopFragment",
									"requestListClipComment - requestListClipCommentByCountry error:"
											+ (resultCode != null ? resultCode
													: "null")
											+ " model:"
											+ (model != null ? model : "null"),
									null);
							// With no page loaded yet the full error view is shown with a retry of
							// the same page; otherwise the current list is just redrawn.
							if (section.page < 1) {
								showNetworkError(resultCode, null, new ErrorNotifyView.RetryListener() {

									@Override
									public void onRetry() {
										errorNotifyView.hide();
										requestCommentList(section, index, true);
									}

								});
							} else {
								adapter.populate(getContext());
								adapter.refresh();
							}
							// An expired access token sends the user through the login flow in
							// addition to the error handling above.
							if (model != null) {
								if (model.isExpiredAccessToken()) {
									handleLoginRequired();

									LineLog.debug("END_ClipEndTopFragment",
											"requestListClipComment - requestListClipCommentByCountry - Need login");
								}
							}

							// The failure is reported through BatteryQualityReporter; any
							// exception or error raised while building the report is only logged,
							// so the callback still reaches its cleanup below.
							try {
								ExtraReportInfo info = new ExtraReportInfo();
								info.detail = (resultCode != null ? resultCode.toString() : "null")
										+ "   modelResultCode : " + (model != null ? model.toString() : "null");
								info.title = (model != null ? model.getErrorText() : "null");
								info.detail = "requestListCommentByCountry()    parameter:" + endDataStorage.clip.clipNo;
								info.stackTrace = "";

								BatteryQualityReporter.INSTANCE.reportLoginBatteryStatus(EventType.Comment, info);
							} catch (Exception e) {
								LineLog.debug(LineLog.LogCategory.ETC, e);
								LineLog.error("SNS", "requestListCommentByCountry", e);
							} catch (Throwable e) {
								LineLog.debug(LineLog.LogCategory.ETC, e);
								LineLog.error("SNS", "requestListCommentByCountry", e);
							}
						}

						// This cleanup runs after success and failure alike, and clears expanded
						// last.
						setRefreshing(false);
						if (showLoading) {
							setLoadingVisible(false);
						}
						section.expanded = false;
					}
				});
		requestMap.put("REQUESTED_COMMENTLIST", request);
	}

	/**
	 * Shows the new comment at once as a virtual, not-deleted entry at the top of the list, then
	 * sends it with refresh off; the response callback later fills in or rejects the entry.
	 */
	protected void addComment(CommentListViewData section, Comment c) {
		c.virtual = true;
		c.deleted = false;
		section.addComment(c);
		adapter.populate(getContext());
		adapter.refresh();
		recyclerView.scrollToPosition(0);
		sendCommentByType(section, c, false);
	}

	/**
	 * Sticker comments also add their sticker to the recent list; text comments send their
	 * contents; any other comment type sends nothing. Both kinds of request use
	 * CreateTextCommentCallback.
	 */
	protected void sendCommentByType(final CommentListViewData section, Comment comment,
			boolean refresh) {
		switch (comment.commentType) {
		case stk:
			StickerManager.addRecentSticker(comment.stickerId);
			VideoFacade.INSTANCE.createStickerComment(section.clip, comment.stickerId,
					new CreateTextCommentCallback(section, comment, refresh));
			break;
		case txt:
			VideoFacade.INSTANCE.createTextComment(section.clip, comment.contents,
					new CreateTextCommentCallback(section, comment, refresh));
		default:
			break;
		}
	}

	/**
	 * Handles the server answer for a created text or sticker comment, updating the locally
	 * inserted comment, the counts and the header, or removing the comment and showing a message
	 * on rejection.
	 */
	class CreateTextCommentCallback implements RawCallback {

		final CommentListViewData section;
		final Comment comment;
		final boolean refresh;

		public CreateTextCommentCallback(final CommentListViewData section, final Comment comment,
				boolean refresh) {
			this.section = section;
			this.comment = comment;
			this.refresh = refresh;
		}

		@Override
		public void onResponse(ResultCode resultCode, CommentResponse model) {
			Activity ac = ClipEndTopFragment.this.getActivity();
			if (ac == null
					|| ac.isFinishing()) {
				return;
			}

			if (resultCode.isSuccess() && model != null
					&& !model.hasError()) {
				LineLog.debug("END_ClipEndTopFragment",
						"sendMessageCommonTop - requestCreateClipTextComment success");

				// On success the server's comment is merged into the local one through
				// DateUtils2.copyClipInfo(true, ...); failures call it with false and null.
				DateUtils2.copyClipInfo(true, comment, model.result.comment);
				// fromHtml turns markup and entities in the server text into plain text, so
				// "&amp;" is displayed as "&".
				model.result.comment.contents = Html.fromHtml(model.result.comment.contents).toString();
				// The paging info from the response refreshes the section totals before the header
				// and the stored visibility read them.
				section.applyPagingInfo(model.result);
				if (headerView != null
						&& headerView instanceof CommentHeaderView) {
					((CommentHeaderView) headerView).setCommentCount(section.totalCount);
				}
				endDataStorage.setVisibility(section.totalCount, section.commentCount);
				adapter.refresh();
				showContent();
				if (endDataStorage != null
						&& endDataStorage.trackingRequest != null) {
					AnalyticsTracker.Event event = new AnalyticsTracker.Event(AnalyticsTracker.EventCode.END_COMMENT_SUCCESS);
					AnalyticsTracker.INSTANCE.track(event, endDataStorage.trackingRequest, endDataStorage.clipEndData);
				}
			} else {
				LineLog.error("END_ClipEndTopFragment",
						"sendMessageCommonTop - requestCreateClipTextComment error:"
								+ (resultCode != null ? resultCode : "null")
								+ " model:" + (model != null ? model : "null"),
						null);
				// -1 means no dialog and no removal. For example LIMIT_COUNT shows the too-many
				// message and removes the comment, while an unlisted code shows only a bottom
				// notification and keeps it.
				int message = -1;
				int removingItem = -1;

				// With no model there is no code to act on, so the comment is only marked through
				// copyClipInfo and redrawn; no dialog is shown.
				if (model == null) {
					DateUtils2.copyClipInfo(false, comment, null);
					adapter.refresh();
					showContent();
				} else if (model != null && model.code != null) {
					switch (model.code) {
					case BLOCKED_USER:
						message = R.string.Comments_IDrestrict;
						removingItem = 1;
						break;
					case LIMIT_COUNT:
						message = R.string.Comments_TooMany;
						removingItem = 1;
						break;
					case PROHIBIT_SCRIBBLES:
					case PROHIBIT_SCRIBBLES_2:
						message = R.string.Comments_TooMany;
						removingItem = 1;
						break;
					case USED_PROHIBIT_WORDS:
						message = R.string.Comments_Denied;
						removingItem = 1;
						break;
					case CONTENT_LENGTH_UNDERFLOW:
						message = R.string.Comments_InputText;
						removingItem = 1;
						break;
					default:
						showBottomNotification(-1, R.string.Comments_WaitForWirte, true);
						break;
					}

					DateUtils2.copyClipInfo(false, comment, null);
					// Removal changes the rows, so the adapter is repopulated before the refresh;
					// otherwise only the refresh runs.
					if (removingItem == 1) {
						section.removeComment(comment);
						adapter.populate(getContext());
					}
					adapter.refresh();
					if (message != -1) {
						// A new dialog is created in one-button mode; an existing one is switched
						// to that mode and made cancelable again, since the report and delete
						// dialogs set it non-cancelable.
						if (commentDialog == null) {
							commentDialog = new CustomAlertDialog(
									getContext(),
									CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE);
						} else {
							commentDialog
									.setMode(CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE);
							commentDialog.setCancelable(true);
						}
						commentDialog.setMessage(message);
						commentDialog.setPositiveClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										commentDialog.cancel();
										commentDialog.dismiss();
									}
								});
						commentDialog.show();
					}
				}
				if (model != null) {
					if (model.isExpiredAccessToken()) {
						handleLoginRequired();

						LineLog.debug("END_ClipEndTopFragment",
								"sendMessageCommonTop - requestCreateClipTextComment - Need login");
					}
				}

				try {
					ExtraReportInfo info = new ExtraReportInfo();
					info.detail = (resultCode != null ? resultCode.toString() : "null")
							+ "   modelResultCode : " + (model != null ? model.toString() : "null");
					info.title = (model != null ? model.getErrorText() : "null");
					info.detail = "requestCreateTextComment()    parameter:" + section.clip + " " + comment.contents;
					info.stackTrace = "";

					BatteryQualityReporter.INSTANCE.reportLoginBatteryStatus(EventType.Comment, info);
				} catch (Exception e) {
					LineLog.debug(LineLog.LogCategory.ETC, e);
					LineLog.error("SNS", "requestReportComment", e);
				} catch (Throwable e) {
					LineLog.debug(LineLog.LogCategory.ETC, e);
					LineLog.error("SNS", "requestCreateTextComment", e);
				}
			}
		}
	}

	/**
	 * Receives events from the comment input panel; the comment section is always the first page
	 * item, so creating a comment and saving the draft text are skipped while the page has no
	 * items.
	 */
	private CommentPanel.CommentEventListener commentInputListener = new CommentPanel.CommentEventListener() {

		@Override
		public void onCommentCreated(Comment comment) {
			if (!(pageInfo.items == null
					|| pageInfo.items.size() == 0)) {

				CommentListViewData commentSection = (CommentListViewData) pageInfo.items.get(0);

				ClipEndTopFragment.this.addComment(commentSection, comment);
			}
		}

		@Override
		public void onSend(boolean clicked) {
			if (clicked) {
				// Sends from the on-air top are logged under the on-air page, all others under the
				// end page.
				if (endDataStorage.clip.navigation == NavigationType.ON_AIR_TOP) {
					ClickLogger.onAirPage().comment().new Send()
							.send();
				} else {
					ClickLogger.endPage().comment().new Send().send();
				}
			}
		}

		@Override
		public void onLoginRequired() {
			ClickLogger.endPage().comment().new Login().send();
		}

		@Override
		public void onWordCountOver() {
			showBottomNotification(R.drawable.ic_error, R.string.Comments_WordCountOver, true);
		}

		@Override
		public void onTextChanged(String text) {
			if (pageInfo.items == null
					|| pageInfo.items.size() == 0) {
				return;
			}
			CommentListViewData commentSection = (CommentListViewData) pageInfo.items.get(0);
			commentSection.draftText = text;
		}
	};

	/**
	 * The report body shows the writer and the comment text. The positive button sends the report
	 * and closes the dialog at once, while the loading indicator stays on until the response
	 * arrives.
	 */
	@SuppressLint("InflateParams")
	protected void showReportDialog(final ClipInfo clip, final Comment comment) {
		String message = getString(R.string.Comments_Writer) + ": " + comment.userName
				+ "\n" + getString(R.string.Comments_Comment) + ": "
				+ comment.contents;

		if (commentDialog == null) {
			commentDialog = new CustomAlertDialog(
					getActivity(),
					CustomAlertDialog.ButtonMode.TITLE_BUTTON_TWO, false, null);
		} else {
			commentDialog
					.setMode(CustomAlertDialog.ButtonMode.TITLE_BUTTON_TWO);
			commentDialog.setCancelable(false);
		}

		commentDialog.setTitle(R.string.Report);
		commentDialog.setReportBody(message);

		commentDialog.setMessage(R.string.Comments_ReportMsg);

		commentDialog.setPositiveText(R.string.Report);
		commentDialog
				.setPositiveClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setLoadingVisible(true);
						VideoFacade.INSTANCE.reportComment(clip, comment, new RawCallback() {

							@Override
							public void onResponse(ResultCode resultCode, CommentResponse model) {

								Activity ac = ClipEndTopFragment.this.getActivity();
								if (ac == null
										|| ac.isFinishing()) {
									return;
								}
								// model is dereferenced here without a null check, unlike the
								// error branch below.
								if (resultCode.isSuccess()
										&& !model.hasError()) {
									LineLog.debug("END_ClipEndTopFragment",
											"mCommentsListItemListener - onItemLongClicked requestReportClipComment success");
									// An already-reported answer shows a notice; any other
									// successful answer shows nothing.
									if (model.code == CommentResponse.ResultCode.REPORT_ALREADY) {
										showBottomNotification(R.drawable.ic_error, R.string.Comments_AlreadyReport,
												true);
									}
								} else {
									LineLog.error("END_ClipEndTopFragment",
											"mCommentsListItemListener - onItemLongClicked requestReportClipComment error:"
													+ (resultCode != null ? resultCode
															: "null")
													+ " model:"
													+ (model != null ? model
															: "null"),
											null);
									showBottomNotification(-1, R.string.Comments_WaitForWirte, true);
									if (model != null) {
										if (model.isExpiredAccessToken()) {
											handleLoginRequired();

											LineLog.debug("END_ClipEndTopFragment",
													"mCommentsListItemListener - onItemLongClicked requestReportClipComment - Need login");
										}
									}

									try {
										ExtraReportInfo info = new ExtraReportInfo();
										info.detail = (resultCode != null ? resultCode.toString() : "null")
												+ "   modelResultCode : "
												+ (model != null ? model.toString() : "null");
										info.title = (model != null ? model.getErrorText() : "null");
										info.detail = "requestReportComment()    parameter:" + clip.clipNo + " "
												+ comment.toString();
										info.stackTrace = "";

										BatteryQualityReporter.INSTANCE.reportLoginBatteryStatus(EventType.Comment,
												info);
									} catch (Exception e) {
										LineLog.debug(LineLog.LogCategory.ETC, e);
										LineLog.error("SNS", "requestReportComment", e);
									} catch (Throwable e) {
										LineLog.debug(LineLog.LogCategory.ETC, e);
										LineLog.error("SNS", "requestReportComment", e);
									}
								}
								setLoadingVisible(false);
							}

						});
						commentDialog.cancel();
						commentDialog.dismiss();
					}
				});
		commentDialog.show();
	}

	/**
	 * A comment marked deleted is removed only from the local list, with no request; any other
	 * comment is deleted on the server and leaves the list only after a successful answer.
	 */
	protected void showDeleteDialog(final CommentListViewData section,
			final ClipInfo clip, final Comment comment) {
		if (commentDialog == null) {
			commentDialog = new CustomAlertDialog(
					getActivity(),
					CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_TWO, false, null);
		} else {
			commentDialog
					.setMode(CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_TWO);
			commentDialog.setCancelable(false);
		}

		commentDialog.setMessage(R.string.Comments_DeleteConfirm);

		commentDialog.setPositiveText(R.string.Delete);
		commentDialog.setPositiveClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// a comment that failed to send only exists locally
						if (comment.deleted) {
							// Counts and header change only when the comment was actually in the
							// section, but the list is redrawn either way.
							if (section.removeComment(comment)) {
								endDataStorage.setVisibility(section.totalCount,
										section.commentCount);
								if (headerView != null
										&& headerView instanceof CommentHeaderView) {
									((CommentHeaderView) headerView).setCommentCount(section.totalCount);
								}
							}
							adapter.populate(getContext());
							adapter.refresh();
							// An empty list switches the page to the write-a-comment prompt.
							if (section.getCommentCount() == 0) {
								showContentError(R.string.Comments_InputText);
							}
							commentDialog.cancel();
							commentDialog.dismiss();
							return;
						}

						setLoadingVisible(true);
						VideoFacade.INSTANCE.deleteComment(clip, comment, new RawCallback() {
							@Override
							public void onResponse(ResultCode resultCode, CommentResponse model) {

								Activity ac = ClipEndTopFragment.this.getActivity();
								if (ac == null
										|| ac.isFinishing()) {
									// The dialog is closed even when the activity is already gone.
									if (commentDialog != null) {
										commentDialog.cancel();
										commentDialog.dismiss();
									}
									return;
								}

								if (resultCode.isSuccess()
										&& !model.hasError()) {
									LineLog.debug("END_ClipEndTopFragment",
											"mCommentsListItemListener - onDeleteClicked requestDeleteClipComment success");
									// Counts, header and redraw follow only when the comment was
									// still in the section; the empty-list check runs regardless.
									if (section.removeComment(comment)) {
										endDataStorage.setVisibility(section.totalCount,
												section.commentCount);
										if (headerView != null
												&& headerView instanceof CommentHeaderView) {
											((CommentHeaderView) headerView).setCommentCount(section.totalCount);
										}
										adapter.populate(getContext());
										adapter.refresh();
									}
									if (section.getCommentCount() == 0) {
										showContentError(R.string.Comments_InputText);
									}
								} else {
									LineLog.error("END_ClipEndTopFragment",
											"mCommentsListItemListener - onDeleteClicked requestDeleteClipComment error:"
													+ (resultCode != null ? resultCode
															: "null")
													+ " model:"
													+ (model != null ? model.message
															: "null"),
											null);
									showBottomNotification(-1, R.string.Comments_WaitForWirte, true);
									if (model != null) {
										if (model.isExpiredAccessToken()) {
											handleLoginRequired();

											LineLog.debug("END_ClipEndTopFragment",
													"mCommentsListItemListener - onDeleteClicked requestDeleteClipComment - Need login");
										}
									}

									try {
										ExtraReportInfo info = new ExtraReportInfo();
										info.detail = (resultCode != null ? resultCode.toString() : "null")
												+ "   modelResultCode : "
												+ (model != null ? model.toString() : "null");
										info.title = (model != null ? model.getErrorText() : "null");
										info.detail = "requestDeleteComment()    parameter:" + clip.clipNo + " "
												+ comment.toString();
										info.stackTrace = "";

										BatteryQualityReporter.INSTANCE.reportLoginBatteryStatus(EventType.Comment,
												info);
									} catch (Exception e) {
										LineLog.debug(LineLog.LogCategory.ETC, e);
										LineLog.error("SNS", "requestDeleteComment", e);
									} catch (Throwable e) {
										LineLog.debug(LineLog.LogCategory.ETC, e);
										LineLog.error("SNS", "requestDeleteComment", e);
									}
								}
								setLoadingVisible(false);
							}

						});
						// The dialog closes as soon as the request is sent; the loading indicator
						// covers the wait.
						commentDialog.cancel();
						commentDialog.dismiss();
					}
				});

		// Dialog.show can throw once the activity's window is no longer valid, so that failure is
		// only logged.
		try {
			commentDialog.show();
		} catch (Exception e) {
			LineLog.debug(LineLog.LogCategory.LAYOUT, e);
		}
	}

	@Override
	public void onReset() {
		// Only info pages reload on reset, with the loading indicator on and no refresh.
		if (SectionType.INFO.equals(pageInfo.type)) {
			loadData(true, false, false);
		}
	}

	@Override
	public void onDataLoaded(ResultCode resultCode, ApiResult error,
			TagResponse model, boolean top, boolean manualAction) {
		// manualAction becomes the refresh flag, and the loading-without-tracker path is enabled
		// only when no tag model arrived.
		loadData(true, manualAction, model == null);
	}
	
	/**
	 * These callbacks have no work on this page and do nothing.
	 */
	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onItemSelected(NoticeMessage message) {
		
	}

	
	@Override
	public void onLoadFinished() {
		
	}

	@Override
	public void onValuesChanged(String fanCount, String pushCount) {
		
	}

	@Override
	public void onToggle(boolean visible) {
		
	}

	@Override
	public void setPushEnabled(boolean enabled) {
		
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The music-content flag is read only when the host is an EndTopActivity.
		if (context != null && context instanceof EndTopActivity) {
			isFromEndTopActivity = ((EndTopActivity) context).isMusicContent();
		}
	}
	
	/**
	 * Only when hosted in an EndTopActivity and the player's current overlay is an advertisement,
	 * sends an ad-stopped event with the player's current volume; any failure is only logged. It
	 * runs after a playlist or recommended clip has been chosen.
	 */
	private void closeFanPopup() {
		try {
			if ((getActivity() != null) && (getActivity() instanceof EndTopActivity)) {
				LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(getActivity());
				if (lvPlayerFragment != null && lvPlayerFragment.getCurrentOverlay() != null && lvPlayerFragment.getCurrentOverlay().playType != null) {
					PlayerViewController.ControllerType controllerType = lvPlayerFragment.getCurrentOverlay().playType.playerType;
					if (lvPlayerFragment.getCurrentOverlay() != null && lvPlayerFragment.getCurrentOverlay().playType != null
							&& controllerType == PlayerViewController.ControllerType.ADVERTISEMENT) {
						// The player fragment is looked up again to read its current volume level
						// for the event.
						int curVolume = PlayerFragmentManager.findPlayerFragment(getActivity()).getVolumeLevel();
						MoatClientManager.INSTANCE.dispatchAdEvent(getActivity(), curVolume, MoatAdEventType.AD_EVT_STOPPED);
					}
				}
			}
		} catch (Exception e) {
			LineLog.debug(LineLog.LogCategory.ETC, e);
		}
	}
}
