/*
 * Legal-notices screen that shows the bundled asset license.txt in one TextView and rereads it on
 * every onResume. readAssetText decodes the whole asset as UTF-8 and returns an empty string when
 * reading fails. The title-bar back button finishes the activity.
 */
package com.linecorp.linetv.setting;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.TitleBarBaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LegalNoticesActivity extends TitleBarBaseActivity {
	private final boolean debugEnabled = com.linecorp.linetv.BuildConfig.DEBUG;
	private TextView licenseTextView = null;

	private TitleBarBaseActivity.MenuClickListener backListener = new TitleBarBaseActivity.MenuClickListener() {
		@Override
		public void onMenuClick(TitleBarBaseActivity.TitleBarButton button) {
			switch (button) {
			case BACK:
				LegalNoticesActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setupScreen(savedInstanceState, ScreenType.LEGAL_NOTICES);

		setContentLayout(R.layout.activity_legal_notices, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		licenseTextView = (TextView) findViewById(R.id.LegalNotices_TextView);

		setMenuClickListener(backListener);

		if (debugEnabled) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showLicenseText();
	}

	@Override
	protected void onDestroy() {
		setMenuClickListener(null);
		backListener = null;
		super.onDestroy();
	}

	/**
	 * 설정파일(license.txt)을 읽어와서 화면에 표시해 준다.
	 */
	private void showLicenseText() {
		licenseTextView.setText(readAssetText("license.txt"));
	}

	private String readAssetText(String assetFilePath) {
		// Returned unchanged when opening or reading the asset throws IOException.
		String text = "";
		InputStream is = null;

		try {
			is = getAssets().open(assetFilePath);
			// The size reported by available() serves as the chunk size for the loop below. The
			// loop appends chunk after chunk until the reader reports end of stream.
			char[] buffer = new char[is.available()];
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));
			StringBuilder sb = new StringBuilder();
			int n;
			while ((n = br.read(buffer)) > 0) {
				sb.append(buffer, 0, n);
			}
			text = sb.toString();
			// Closing the reader also closes the asset stream. The finally block closes it again
			// so the stream is released even on the exception path.
			br.close();
		} catch (IOException e) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
				}
			}
		}

		return text;
	}

}
