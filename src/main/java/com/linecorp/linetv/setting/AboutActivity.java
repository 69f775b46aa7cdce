/*
 * Settings "About" screen that shows the installed version, enables an update link when a
 * different version is known, and opens the terms, privacy and legal-notice pages. Each onResume
 * runs checkForUpdate. It first fills the rows from the installed version name, the cached update
 * URL preference and the static SettingData.latestVersion. It then asks NoticeApi for the server's
 * version and market link, and overwrites those values and the cache when the response carries
 * them. latestUpdateUrl is the state read by the update row's click handler, and onDestroy
 * detaches the listeners and drops the view references.
 */
package com.linecorp.linetv.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.linecorp.linetv.AppConfig;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.TitleBarBaseActivity;
import com.linecorp.linetv.common.util.PreferenceManager;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.common.util.VersionUtil;
import com.linecorp.linetv.notices.LineNoticesBoardActivity;
import com.linecorp.linetv.setting.view.SettingItemView;

public class AboutActivity extends TitleBarBaseActivity {
	private final boolean debugEnabled = com.linecorp.linetv.BuildConfig.DEBUG;
	private SettingItemView currentVersionItem = null;
	private SettingItemView checkForUpdateItem = null;
	private SettingItemView termsOfServiceItem = null;
	private SettingItemView privacyPolicyItem = null;
	private SettingItemView legalNoticesItem = null;

	private String currentVersion = "";
	private String latestUpdateUrl = null;

	/**
	 * Shared by the four clickable rows; the current-version row is given no listener in onCreate.
	 */
	private SettingItemView.SettingItemListener settingItemListener = new SettingItemView.SettingItemListener() {
		@Override
		public void onItemClick(View eventView,
				SettingItemView.ItemStyle viewType,
				SettingItemView.ItemType itemType) {
			switch (itemType) {
			case CHECK_FOR_UPDATE:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// latestUpdateUrl is the cached preference (AppConfig.playStoreUrl by default), or
				// the URL from the latest notice response.
				intent.setData(Uri.parse(latestUpdateUrl));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case TERMS_OF_SERVICE:
				// Terms and privacy differ only in the document key and the localized title passed
				// to openDocument.
				LineNoticesBoardActivity.openDocument("terms", "LINE_TV_terms", getString(R.string.Setting_TermsOfService));
				break;
			case PRIVACY_POLICY:
				LineNoticesBoardActivity.openDocument("terms", "LINE_TV_rules", getString(R.string.Setting_PrivacyPolicy));
				break;
			case LEGAL_NOTICES:
				// Reuses the intent variable declared in the CHECK_FOR_UPDATE case, because all
				// cases of one switch share a single scope.
				intent = new Intent(AboutActivity.this,
						LegalNoticesActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemCheckedChange(View eventView, boolean isOn,
				SettingItemView.ItemStyle viewType,
				SettingItemView.ItemType itemType) {
		}
	};

	private TitleBarBaseActivity.MenuClickListener backListener = new TitleBarBaseActivity.MenuClickListener() {
		@Override
		public void onMenuClick(TitleBarBaseActivity.TitleBarButton button) {
			switch (button) {
			case BACK:
				AboutActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setupScreen(savedInstanceState, ScreenType.ABOUT);
		setContentView(R.layout.activity_about);

		setMenuClickListener(backListener);

		currentVersionItem = (SettingItemView) findViewById(R.id.About_CurrentVersion);
		checkForUpdateItem = (SettingItemView) findViewById(R.id.About_CheckForUpdate);
		termsOfServiceItem = (SettingItemView) findViewById(R.id.About_TermsOfService);
		privacyPolicyItem = (SettingItemView) findViewById(R.id.About_PrivacyPolicy);
		legalNoticesItem = (SettingItemView) findViewById(R.id.About_LegalNotices);

		currentVersionItem.setSettingItemType(SettingItemView.ItemType.CURRENT_VERSION);
		checkForUpdateItem.setSettingItemType(SettingItemView.ItemType.CHECK_FOR_UPDATE);
		termsOfServiceItem.setSettingItemType(SettingItemView.ItemType.TERMS_OF_SERVICE);
		privacyPolicyItem.setSettingItemType(SettingItemView.ItemType.PRIVACY_POLICY);
		legalNoticesItem.setSettingItemType(SettingItemView.ItemType.LEGAL_NOTICES);

		checkForUpdateItem.setOnSettingItemListener(settingItemListener);
		termsOfServiceItem.setOnSettingItemListener(settingItemListener);
		privacyPolicyItem.setOnSettingItemListener(settingItemListener);
		legalNoticesItem.setOnSettingItemListener(settingItemListener);

		if (debugEnabled) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkForUpdate();
	}

	@Override
	protected void onDestroy() {
		currentVersionItem.setOnSettingItemListener(null);
		checkForUpdateItem.setOnSettingItemListener(null);
		termsOfServiceItem.setOnSettingItemListener(null);
		privacyPolicyItem.setOnSettingItemListener(null);
		legalNoticesItem.setOnSettingItemListener(null);
		currentVersionItem = null;
		checkForUpdateItem = null;
		termsOfServiceItem = null;
		privacyPolicyItem = null;
		legalNoticesItem = null;

		settingItemListener = null;

		setMenuClickListener(null);
		backListener = null;
		super.onDestroy();
	}

	private void checkForUpdate() {
		// Kept disabled until the version comparison below decides whether an update can be
		// offered.
		checkForUpdateItem.setEnabled(false);

		currentVersion = VersionUtil.getVersionName(this);
		currentVersionItem.setSubtitle(currentVersion);

		// Falls back to AppConfig.playStoreUrl until a notice response has stored a market link
		// under this key.
		latestUpdateUrl = PreferenceManager.getString(getApplicationContext(),
				"LASTEST_APP_UPDATE_URL", AppConfig.playStoreUrl);

		// A first guess from the version cached by an earlier response. The server answer below
		// may replace it.
		boolean versionDifferent = isVersionDifferent(currentVersion,
				SettingData.latestVersion);

		checkForUpdateItem.setEnabled(versionDifferent);
		checkForUpdateItem.setSubtitle(SettingData.latestVersion);

		// Ask the notice server for the latest app version and update URL.
		jp.quatenex.common.android.notice.api.NoticeApi.requestNotices(false,
				new jp.quatenex.common.android.notice.NoticeCallback<jp.quatenex.common.android.notice.notification.model.NoticeResponse>() {
			// Runs when NoticeApi answers. A non-null result drives the updates to the version,
			// URL and row state; with a null result the cached values set above stay.
			@Override
			public void onResult(boolean isError,
					jp.quatenex.common.android.notice.model.NoticeCallbackResult<jp.quatenex.common.android.notice.notification.model.NoticeResponse> notices) {
				if (notices != null) {
					jp.quatenex.common.android.notice.appinfo.model.AppConverter versionInfo = notices.getData().app;

					// Plain string inequality decides the row's enabled state. For example,
					// "2.1.0" against a server "2.0.9" still enables it.
					boolean flag = isVersionDifferent(currentVersion, versionInfo.version);

					if (versionInfo != null && StringUtil.isNotEmpty(versionInfo.version)) {
						// Stored in the static SettingData so the next checkForUpdate starts from
						// this value.
						SettingData.latestVersion = versionInfo.version;

						try {
							// Compares versions as integers with the dots removed. For example,
							// "1.2.3" becomes 123 and "1.3.0" becomes 130, and since 123 < 130 the
							// subtitle shows the server version.
							if (Integer.parseInt(currentVersion.replace(".",
									"")) >= Integer.parseInt(versionInfo.version.replace(".",
									""))) {
								checkForUpdateItem
										.setSubtitle(currentVersion);
							} else {
								checkForUpdateItem.setSubtitle(versionInfo.version);
							}
						} catch (Exception e) {
							LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
							checkForUpdateItem.setSubtitle(versionInfo.version);
						}
					}

					if (versionInfo != null && StringUtil.isNotEmpty(versionInfo.marketBrowserLink)) {
						// Persisted so the next visit's initial URL is the server's market link
						// rather than the default.
						latestUpdateUrl = versionInfo.marketBrowserLink;
						PreferenceManager.setString(AboutActivity.this, "LASTEST_APP_UPDATE_URL",
								latestUpdateUrl);
					}

					// Applied last, so the row's state follows the equality check and not the
					// numeric comparison above.
					checkForUpdateItem.setEnabled(flag);
				}
			}
		});
	}

	/**
	 * Returns true only when the two strings differ per String.equals. A null currentVer throws
	 * inside the try, is logged, and yields false.
	 */
	private boolean isVersionDifferent(String currentVer, String latestVer) {

		boolean flag = false;
		try {
			if (!currentVer.equals(latestVer)) {
				flag = true;
			}
		} catch (Exception e) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
		}

		return flag;
	}

}
