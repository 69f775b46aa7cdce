/*
 * Shows a preview card for a video clip or a station, lets the user type a message of up to 1000
 * characters, and posts both through TimelineShareClient. The item comes from two parcelable
 * intent extras, and station data wins over clip data both for the preview and in share(). Tapping
 * the share button hides the keyboard, shows the progress bar and starts the request.
 * shareCallback then hides the progress bar and either finishes with RESULT_OK or shows an error
 * dialog.
 */
package com.linecorp.linetv.share;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.linecorp.linetv.R;
import com.linecorp.linetv.network.AceClientManager;
import com.linecorp.linetv.common.activity.BaseActivity;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.end.common.LVProgressBar;
import com.linecorp.linetv.end.ui.BottomNotificationView;
import com.linecorp.linetv.model.linetv.ClipModel;
import com.linecorp.linetv.station.storage.StationInfoData;

import jp.line.android.sdk.f.g;

public class ShareTimelineActivity extends BaseActivity {
	private static final String TAG = "[End_" + ShareTimelineActivity.class.getSimpleName() + "]";

	private ClipModel clipModel;
	private StationInfoData stationShareData;

	private View shareButton;
	private EditText editText;
	private NetworkImageView imageView;
	private TextView titleView;
	private TextView subtitleView;
	private TextView descriptionView;
	private LVProgressBar progressBar;
	protected BottomNotificationView bottomNotification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent() != null) {
			clipModel = getIntent().getParcelableExtra("com.linecorp.linetv.extra_clipmodel");
			stationShareData = getIntent().getParcelableExtra("EXTRA_STATION_SHARE_DATA");

			// With neither extra there is nothing to share, and the return keeps setContentView
			// and the view lookups from running.
			if ((clipModel == null) && (stationShareData == null)) {
				finish();
				return;
			}

			setContentView(R.layout.activity_share_timeline);

			shareButton = findViewById(R.id.ShareTimeLineActivity_share);
			editText = (EditText) findViewById(R.id.ShareTimeLineActivity_edittext);
			imageView  = (NetworkImageView) findViewById(R.id.ShareTimeLineActivity_image);
			titleView = (TextView) findViewById(R.id.ShareTimeLineActivity_title);
			subtitleView = (TextView) findViewById(R.id.ShareTimeLineActivity_subtitle);
			descriptionView = (TextView) findViewById(R.id.ShareTimeLineActivity_description);
			progressBar = (LVProgressBar) findViewById(R.id.ShareTimeLineActivity_progress);
			bottomNotification = new BottomNotificationView((ViewStub) findViewById(R.id.ShareTimeLineActivity_bottom_notification));

			shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow( editText.getWindowToken(), 0 );
					share();
				}
			});

			// Station data is checked first here and again in share(), so the preview always
			// matches what gets posted when both extras are set.
			if (stationShareData != null) {
				// A station with a name uses the name as title, hides the subtitle and shows the
				// description in its own view; without a name, the description goes into the
				// subtitle line.
				if (!TextUtils.isEmpty(stationShareData.name)) {
					titleView.setText(stationShareData.name);
					subtitleView.setVisibility(View.GONE);

					if (!TextUtils.isEmpty(stationShareData.description)) {
						descriptionView.setVisibility(View.VISIBLE);
						descriptionView.setText(stationShareData.description);
					}
				} else if (!TextUtils.isEmpty(stationShareData.description)) {
					subtitleView.setText(stationShareData.description);
				}
				ImageUtil.loadImage(this, stationShareData.imageUrl, imageView, 0 ,0, ImageUtil.ImageType.QUARTER, false);

			} else if (clipModel != null) {
				titleView.setText(clipModel.title);
				String subtitle;
				// Only ON_AIR_TOP navigation replaces the clip's own subtitle with a fixed label.
				switch (clipModel.navigation) {
					case ON_AIR_TOP:
						subtitle = "LINE TV ON AIR";
						break;
					default:
						subtitle = clipModel.clipSubtitle;
						break;
				}
				// Same fallback as for stations: with no subtitle, the clip description takes the
				// subtitle slot and the description view stays in its layout default.
				if (!TextUtils.isEmpty(subtitle)) {
					subtitleView.setText(subtitle);

					if (!TextUtils.isEmpty(clipModel.clipDesc)) {
						descriptionView.setVisibility(View.VISIBLE);
						descriptionView.setText(clipModel.clipDesc);
					}
				} else if (!TextUtils.isEmpty(clipModel.clipDesc)) {
					subtitleView.setText(clipModel.clipDesc);
				}

				ImageUtil.loadImage(this, clipModel.thumbnailUrl, imageView, 0 ,0, ImageUtil.ImageType.QUARTER, false);
			}

			editText.requestFocus();
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Empty text only needs the button disabled, so the length check below is
					// skipped.
					if (s == null || s.length() == 0) {
						updateShareButtonState();
						return;
					}

					// Cut the message down to 1000 characters
					if (s.length() > 1000) {
						editText.setText(s.subSequence(0, 1000));
						editText.setSelection(1000);
						showWordCountOver();
					}

					updateShareButtonState();
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs a page view on every resume, not just the first display.
		AceClientManager.INSTANCE.sendScreenPageView("share_line_timeline");
	}

	private void share() {
		// Stays visible until shareCallback reports a result, whether success or failure.
		progressBar.setVisibility(View.VISIBLE);

		String message = editText.getText().toString();

		if (stationShareData != null) {
			TimelineShareClient.shareStation(message, stationShareData, shareCallback);
		} else {
			TimelineShareClient.shareClip(message, clipModel, shareCallback);
		}
	}

	/**
	 * errorInfo is not read, so every failure shows the same generic message. The user can then
	 * edit the text and tap share again.
	 */
	TimelineShareClient.ShareResultListener shareCallback = new TimelineShareClient.ShareResultListener() {
		@Override
		public void onShareResult(boolean isSuccess, g errorInfo) {
			progressBar.setVisibility(View.GONE);
			if (isSuccess) {
				setResult(RESULT_OK);
				finish();
			} else {
				new AlertDialog.Builder(ShareTimelineActivity.this)
						.setTitle(R.string.Error)
						.setMessage(R.string.Common_UnknowError)
						.setNegativeButton(R.string.OK, null)
						.setCancelable(true)
						.create()
						.show();
			}
		}
	};

	/**
	 * Any character counts, including spaces, so a message of only whitespace still enables
	 * sharing.
	 */
	private void updateShareButtonState() {
		if (editText.getText() == null || editText.getText().length() == 0) {
			shareButton.setEnabled(false);
		} else {
			shareButton.setEnabled(true);
		}
	}


	/**
	 * Only called after the text was cut to 1000 characters.
	 */
	private void showWordCountOver() {
		bottomNotification.setContent(R.drawable.linetv_utility_icon_alert_red, R.string.Comments_WordCountOver);
		bottomNotification.show();
	}

	@Override
	protected void onDestroy() {
		// The null check covers the early finish() in onCreate, where the notification view is
		// never created.
		if (bottomNotification != null) {
			bottomNotification.release();
			bottomNotification = null;
		}
		super.onDestroy();
	}
}
