/*
 * Handles the taps in an end page's top clip info area on behalf of one BaseEndTopFragment,
 * reading and writing its shared state: endDataStorage, notifyDialog, requestMap and
 * watchLaterRepository. Most handlers first check a precondition such as login, network or a live
 * activity. They then start the work through VideoFacade, EndNavigator or ShareActionManager, and
 * send an AnalyticsTracker event and a ClickLogger event. The live or clip end logger is chosen by
 * the clip's navigation type or by the fragment's class.
 */
package com.linecorp.linetv.end.pages;

import android.app.ProgressDialog;
import android.view.View;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.activity.LoginActivity;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.CustomAlertDialog;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.end.display.EndNavigator;
import com.linecorp.linetv.end.ui.ClipInfoView;
import com.linecorp.linetv.end.ui.viewdata.EndClipViewData;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.clipmodel.NavigationType;
import com.linecorp.linetv.clip.response.TagInfo;
import com.linecorp.linetv.network.AnalyticsTracker;
import com.linecorp.linetv.network.client.facade.VideoFacade;
import com.linecorp.linetv.network.ClickLogger;
import com.linecorp.linetv.setting.LineTvSettings;
import com.linecorp.linetv.share.ShareActionManager;

class EndTopClipInfoListener implements ClipInfoView.ClipInfoListener {

	/**
	 * Set once in the constructor; every handler reads its fields and helpers.
	 */
	final BaseEndTopFragment fragment;


	EndTopClipInfoListener(BaseEndTopFragment fragment){
		this.fragment = fragment;
	}


	@Override
	public void onLikeClicked(View view, View likeButton, EndClipViewData clipViewData) {
		// A logged-out user is sent to the login screen, and nothing is requested, tracked or
		// click-logged.
		if(!LoginManager.isLoggedIn()) {
			//로그인이 안되어있을때
			LoginActivity.start(fragment.getActivity());
			return ;
		}

		LineLog.debug("END_EndTopFragment", "mClipInfoListener - onLikeToggled");

		if (!NetworkUtil.isConnected()) {
			fragment.showNetworkErrorToast();
			LineLog.debug("END_EndTopFragment", "mClipInfoListener - onLikeToggled - return by no network");
			return ;
		}

		// A clip already liked means this tap unlikes it. Here isLikedByMe is true, so the ternary
		// below yields END_UNLIKE; in the else branch it yields END_LIKE.
		if (clipViewData.isLikedByMe()) {
			if(fragment.endDataStorage != null && fragment.endDataStorage.trackingRequest != null && clipViewData != null) {
				AnalyticsTracker.INSTANCE.track(new AnalyticsTracker.Event(!clipViewData.isLikedByMe() ? AnalyticsTracker.EventType.END_LIKE : AnalyticsTracker.EventType.END_UNLIKE), fragment.endDataStorage.trackingRequest, fragment.endDataStorage.clipEndData);
			}

			VideoFacade.INSTANCE.unlikeClip(clipViewData.clip.clipNo, clipViewData.playCount, clipViewData.title, new UnlikeClipCallback(this, clipViewData, likeButton));
		} else {

			// The one-time timeline notice is considered only when the share setting is on and
			// isLineAndVidLoggedIn holds.
			boolean allowShare = LineTvSettings.isLikeShareTimeline() && LoginManager.isLineAndVidLoggedIn();
			if (allowShare) {
				// With no activity, the tap is dropped entirely: no request, no tracking and no
				// click log.
				if (fragment.getActivity() == null)
					return;

				// The flag defaults to true and is written false just after the show attempt, even
				// if showing threw, so only the first eligible like shows the notice. That tap
				// returns without a like request. DialogConfirmClickListener receives the same
				// views and clip data.
				if (PolicyPreferences.getBoolean(fragment.getActivity(), "NOTIFY_LIKE_SHARE_TIMELINE", true)) {

					// The dialog is reused across taps, and a reused one is reset to
					// single-positive-button mode and made cancelable again.
					if (fragment.notifyDialog == null) {
						fragment.notifyDialog = new CustomAlertDialog(fragment.getContext(), CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE);
					} else {
						fragment.notifyDialog.setMode(CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE);
						fragment.notifyDialog.setCancelable(true);
					}

					fragment.notifyDialog.setMessage(R.string.Shared_NoticeMsg);
					fragment.notifyDialog.setPositiveClickListener(new DialogConfirmClickListener(this, view, likeButton, clipViewData));

					try {
						fragment.notifyDialog.show();
					} catch (Exception e) {
						LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
					}

					PolicyPreferences.putBoolean(fragment.getActivity(), "NOTIFY_LIKE_SHARE_TIMELINE", false);

					LineLog.debug("END_EndTopFragment", "mClipInfoListener - onLikeToggled - return by notify dialog");
					return;
				}
			}

			if(fragment.endDataStorage != null && fragment.endDataStorage.trackingRequest != null && clipViewData != null) {
				AnalyticsTracker.INSTANCE.track(new AnalyticsTracker.Event(!clipViewData.isLikedByMe() ? AnalyticsTracker.EventType.END_LIKE : AnalyticsTracker.EventType.END_UNLIKE), fragment.endDataStorage.trackingRequest, fragment.endDataStorage.clipEndData);
			}

			VideoFacade.INSTANCE.likeClip(clipViewData.clip.clipNo, clipViewData.playCount, clipViewData.title, new LikeClipCallback(this, clipViewData, likeButton));
		}

		// The click log reads isLikedByMe at this point, so a clip that was not liked logs Like
		// and a liked one logs Unlike. ON_AIR_TOP clips use the live end logger.
		if(fragment.endDataStorage.clip.navigation == NavigationType.ON_AIR_TOP){
			if(!clipViewData.isLikedByMe()){
				ClickLogger.liveEnd().top().new Like().send();
			}else
				ClickLogger.liveEnd().top().new Unlike().send();

		}else {
			if(!clipViewData.isLikedByMe()){
				ClickLogger.clipEnd().top().new Like().send();
			}
			else
				ClickLogger.clipEnd().top().new Unlike().send();
		}
	}

	@Override
	public void onItemClicked(EndClipViewData clipViewData){
		LineLog.debug("END_EndTopFragment", "mClipInfoListener - requestLikeData");

		// Like counts are fetched only when the like info is missing and the clip is not selected.
		// likeItSelected is set first, and the request handle is kept in requestMap under
		// REQUESTED_LIKEITCOUNT.
		if (clipViewData.isLikeInfoMissing() && !clipViewData.isSelected()) {
			clipViewData.likeItSelected = true;

			Object request = VideoFacade.INSTANCE.getClipLikeItCountList(clipViewData.clip.clipNo, new LikeItCountCallback(this, clipViewData));
			fragment.requestMap.put("REQUESTED_LIKEITCOUNT", request);
		}
	}

	@Override
	public boolean isAutoPlayEnabled() {
		// This toggles the stored AUTO_PLAY preference, which defaults to true. An unset value
		// reads true, so false is saved and returned. The change is click-logged only for clips
		// that are not ON_AIR_TOP.
		boolean bNextVideoAutoPlay = !PolicyPreferences.getBoolean(fragment.getActivity(), "AUTO_PLAY", true);
		PolicyPreferences.putBoolean(fragment.getActivity(), "AUTO_PLAY", bNextVideoAutoPlay);
		if(fragment.endDataStorage.clip.navigation != NavigationType.ON_AIR_TOP) {
			if (bNextVideoAutoPlay)
				ClickLogger.clipEnd().top().new AutoPlayOn().send();

			else
				ClickLogger.clipEnd().top().new AutoPlayOff().send();
		}

		return bNextVideoAutoPlay;
	}

	@Override
	public void onShareClicked(View view, EndClipViewData clip) {
		// The share work needs an attached fragment, an activity and clip data, but the click log
		// at the end is sent either way.
		if (fragment.getActivity() != null && clip != null && fragment.isAdded()) {
			try{
				// For a non-live clip whose end data is not loaded, a progress dialog is shown and
				// the top clip is loaded. DataErrorDialogListener receives the dialog, view and
				// clip, and this call returns before sharing or tracking.
				if(fragment.endDataStorage.clip.navigation != NavigationType.ON_AIR_TOP && fragment.endDataStorage.clipEndData == null) {
					EndNavigator.prepareShare(fragment.getActivity());
					ProgressDialog dialog = new ProgressDialog(fragment.getActivity());
					dialog.setMessage(fragment.getString(R.string.InApp_Loading));
					dialog.setIndeterminate(true);
					dialog.show();

					// the data is missing, load it first
					fragment.watchLaterRepository.loadTopClip(false, new DataErrorDialogListener(this, dialog, view, clip));
					return;
				}

				if(fragment.getActivity() != null && fragment.getActivity() instanceof EndActivity)
					EndNavigator.prepareShare(fragment.getActivity());
				ShareActionManager.INSTANCE.shareActionIntentClip(fragment.getActivity(), ShareActionManager.ActionPageType.ACTION_CLIP_END, fragment.endDataStorage.clip);

				if(fragment.endDataStorage != null && fragment.endDataStorage.trackingRequest != null) {
					AnalyticsTracker.INSTANCE.track(new AnalyticsTracker.Event(AnalyticsTracker.EventType.END_SHARE), fragment.endDataStorage.trackingRequest, fragment.endDataStorage.clipEndData);
				}
			}catch (Exception e) {
				LineLog.logCategory(LineLog.LogCategory.LAYOUT, "onClipShare", e);
			}
		}

		if(fragment instanceof ClipEndTopFragment)
			ClickLogger.clipEnd().top().new Share().send();
		else if (fragment instanceof OnAirTopFragment)
			ClickLogger.liveEnd().top().new Share().send();

	}

	@Override
	public void onCommentClicked(EndClipViewData clip) {
		// A missing or finishing activity stops the handler before navigation, click logging and
		// tracking.
		if (fragment.getActivity() == null)
			return;

		if (fragment.getActivity().isFinishing())
			return ;

		EndNavigator.showComment(fragment.getActivity(), fragment instanceof OnAirTopFragment);

		if(fragment.endDataStorage.clip.navigation == NavigationType.ON_AIR_TOP)
			ClickLogger.liveEnd().top().new Comment().send();
		else
			ClickLogger.clipEnd().top().new Comment().send();

		if(fragment.endDataStorage != null && fragment.endDataStorage.trackingRequest != null) {
			AnalyticsTracker.INSTANCE.track(new AnalyticsTracker.Event(AnalyticsTracker.EventType.END_COMMENT), fragment.endDataStorage.trackingRequest, fragment.endDataStorage.clipEndData);
		}
	}

	@Override
	public void onTagClicked(int position, TagInfo tag) {
		// Tag taps always use the clip end logger and carry the tag's position.
		fragment.launchTagSearch(tag);
		ClickLogger.clipEnd().top().new Tag(position).send();
	}
}
