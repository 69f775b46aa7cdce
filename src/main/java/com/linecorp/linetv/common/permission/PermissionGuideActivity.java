package com.linecorp.linetv.common.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.linecorp.linetv.clip.response.MusicUiSetting;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.NavigationType;
import com.linecorp.linetv.common.activity.StartFlowHelper;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.network.AceClientManager;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.PlaybackFacade;

public class PermissionGuideActivity extends Activity {

	/**
	 * Captured in onCreate before any handling, so redirect knows whether this activity started
	 * its own task.
	 */
	private boolean taskRoot = false;
	private Uri uri = null;
	private boolean appLinkData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance closes at once without handling its intent again.
		if(savedInstanceState != null) {
			finish();
			overridePendingTransition(0,0);
			return;
		}
		overridePendingTransition(0,0);

		taskRoot = isTaskRoot();

		handleIntent();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent runs first because handleIntent and redirect read getIntent rather than the
		// parameter.
		setIntent(intent);
		handleIntent();
		super.onNewIntent(intent);
	}

	private void handleIntent() {

		if(null != getIntent().getBundleExtra("al_applink_data")) {
			appLinkData = true;
		}

		uri = getIntent().getData();
		processUri();

		// Runs as soon as processUri returns. In the clip and on-air branches that happens before
		// the network callbacks call redirect, so StartFlowHelper may be called on an activity
		// that is already finishing.
		finish();
	}
	
	private void processUri() {

		try {
			uri = getIntent().getData();
			if (uri == null) {
				LineLog.error("EMPTY_SCHEME", "empty uri intent : " + getIntent().toString(), new IllegalStateException());
			}

			if (uri != null) {
				String navi = uri.getQueryParameter("navi");
				// The match ignores case. PROGRAM_TOP, CHANNEL_TOP or INTERNAL_APPLINK_VOD enter
				// the clip branch (for example navi=program_top), ON_AIR_TOP goes to the live
				// branch, and any other or absent value redirects with the URI unchanged.
				if (!NavigationType.ON_AIR_TOP.name().equalsIgnoreCase(navi)
						&& (NavigationType.PROGRAM_TOP.name().equalsIgnoreCase(navi)
						|| NavigationType.CHANNEL_TOP.name().equalsIgnoreCase(navi))
						|| NavigationType.INTERNAL_APPLINK_VOD.name().equalsIgnoreCase(navi)) {
					AceClientManager.INSTANCE.holdScreen("clipend", 4000L);
					final String clipNo = uri.getQueryParameter("clipNo");
					if (clipNo != null) {
						// A non-numeric clipNo makes parseInt throw here, and the outer catch
						// turns that into a plain redirect. Exceptions inside the callbacks fall
						// outside that try.
						PlaybackFacade.INSTANCE.requestClipEndMusicUiExposure(Integer.parseInt(clipNo), new ModelCallback<MusicUiSetting>() {
							@Override
							public void onResponse(ResultCode result, ApiResponseModel<MusicUiSetting> response) {
								// This request runs whatever the first one returned. The rebuilt
								// URI needs this request to succeed with a body, while musicUi is
								// true only if the first request also succeeded with a body.
								PlaybackFacade.INSTANCE.requestClipNoByThumbNail(Integer.parseInt(clipNo), navi, new ModelCallback<ClipInfo>() {
									@Override
									public void onResponse(ResultCode menuResult, ApiResponseModel<ClipInfo> menuResponse) {
										if (menuResult != null && menuResult.isSuccess()) {
											boolean musicUi = false;
											if (menuResponse != null && menuResponse.body != null) {
												if(result.isSuccess() && response != null && response.body != null) {
													musicUi = response.body.musicUi;
												}
												uri = buildClipUri(clipNo, navi, musicUi, menuResponse.body.thumbnailUrl, menuResponse.body.title);
											}
											redirect();
										} else {
											redirect();
										}
									}
								});
							}
						});
					} else {
						redirect();
					}
				} else if (NavigationType.ON_AIR_TOP.name().equalsIgnoreCase(navi)) {
					AceClientManager.INSTANCE.holdScreen("liveend", 4000L);
					final String clipNo = uri.getQueryParameter("clipNo");
					String liveNo = uri.getQueryParameter("liveNo");
					// liveNo wins over clipNo: liveNo=12 with clipNo=5 fetches 12 and writes it as
					// clipNo in the rebuilt URI. With neither present, parseInt(null) throws and
					// the catch redirects.
					final String liveOrClipNo = liveNo == null ? clipNo : liveNo;
					PlaybackFacade.INSTANCE.requestClipNoByThumbNail(Integer.parseInt(liveOrClipNo), NavigationType.ON_AIR_TOP.name(), new ModelCallback<ClipInfo>() {
						@Override
						public void onResponse(ResultCode result, ApiResponseModel<ClipInfo> response) {
							if (result != null && result.isSuccess()) {
								if (response != null && response.body != null) {
									uri = buildOnAirUri(liveOrClipNo, response.body.thumbnailUrl, response.body.title);
								}
								redirect();
							} else {
								redirect();
							}
						}
					});
				} else {
					redirect();
				}
			} else {
				redirect();
			}
		} catch (Exception e) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
			redirect();
		}

	}

	private Uri buildClipUri(String clipNo, String navi, boolean musicUi, String thumbnailUrl, String title) {
		StringBuilder builder = new StringBuilder();
		builder.append("linetv://v?");
		builder.append("clipNo=");
		builder.append(clipNo);
		builder.append("&");
		builder.append("navi=");
		builder.append(navi);
		builder.append("&");
		builder.append("musicUI=");
		builder.append(musicUi);
		if (!TextUtils.isEmpty(title)) {
			builder.append("&");
			builder.append("title=");
			builder.append(title);
		}
		if (!TextUtils.isEmpty(thumbnailUrl)) {
			builder.append("&");
			builder.append("thumbnailUrl=");
			builder.append(thumbnailUrl);
		}
		return Uri.parse(builder.toString());
	}

	private Uri buildOnAirUri(String clipNo, String thumbnailUrl, String title) {
		// Same layout as buildClipUri, except navi is fixed to ON_AIR_TOP and musicUI to false;
		// clipNo may hold a live number.
		StringBuilder builder = new StringBuilder();
		builder.append("linetv://v?");
		builder.append("clipNo=");
		builder.append(clipNo);
		builder.append("&");
		builder.append("navi=");
		builder.append(NavigationType.ON_AIR_TOP.name());
		builder.append("&");
		builder.append("musicUI=");
		builder.append(false);
		if (!TextUtils.isEmpty(title)) {
			builder.append("&");
			builder.append("title=");
			builder.append(title);
		}
		if (!TextUtils.isEmpty(thumbnailUrl)) {
			builder.append("&");
			builder.append("thumbnailUrl=");
			builder.append(thumbnailUrl);
		}
		return Uri.parse(builder.toString());
	}

	private void redirect() {
		// Checked in order: a notification extra wins, then a shortcut=true link with a host, then
		// any URI. With none of these, only a task-root instance reflows to the splash screen.
		if(getIntent().hasExtra("EXTRA_NOTIFICATION_ID")) {

			int notificationId = getIntent().getIntExtra("EXTRA_NOTIFICATION_ID", 0);
			// Missing extras fall back to 0 for the notification id and -999999 for the message
			// id, and a null URI is sent as an empty string.
			int msgId = getIntent().getIntExtra("EXTRA_MSG_ID", -999999);
			String pushType = getIntent().getStringExtra("EXTRA_NOTIFICATION_PUSH_TYPE");
			StartFlowHelper.INSTANCE.fromPush(this, taskRoot, uri != null ? uri.toString() : "", msgId, notificationId, pushType);
		} else if(getIntent() != null && getIntent().getData() != null
				&& getIntent().getData().getBooleanQueryParameter("shortcut", false)
				&& getIntent().getData().getHost() != null) {
			// The shortcut test reads the original intent data, while the URI passed on may be the
			// rebuilt one.
			StartFlowHelper.INSTANCE.fromShortcut(this, uri.toString(), getIntent().getData().getHost());
		} else if (uri != null) {
			StartFlowHelper.INSTANCE.fromScheme(this, taskRoot, uri.toString(), appLinkData);
		} else {
			if (taskRoot) {
				StartFlowHelper.INSTANCE.reflowToSplash(this,null);
			}
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0,0);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
