/*
 * An invisible pass-through activity for sharing. It reads a package name, share text, page type
 * and number from its intent. When the package matches one fixed value it opens the share text
 * through IntentLauncher and sends a share log chosen by page type. Every path ends in finish.
 */
package com.linecorp.linetv.share;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.linecorp.linetv.common.inappbrowser.IntentLauncher;
import com.linecorp.linetv.model.LogInfo;
import com.linecorp.linetv.network.NetworkManager;
import com.linecorp.linetv.network.client.facade.PlaybackStateStore;

public class CustomShareDummyActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Zero animations keep the activity from visibly appearing.
        overridePendingTransition(0, 0);

        String packageName = getIntent().getStringExtra("extra_package_name");
        String shareUrl = getIntent().getStringExtra("extra_text");
        String pageType = getIntent().getStringExtra("extra_page_type");
        // Defaults to 0 when the extra is missing; clip-end tracking is sent even then, while
        // live-end tracking is skipped.
        int programNo = getIntent().getIntExtra("extra_clipNo", 0);

        if (packageName != null && packageName.equals("jp.quatenex.line.android")) {
            IntentLauncher.openSchemeOrMarket(CustomShareDummyActivity.this, shareUrl);
            // Without a page type, or for an unmatched one, no share log is sent.
            if (pageType != null) {
                if (pageType.equals(ShareActionManager.ActionPageType.ACTION_CLIP_END.name())) {
                    NetworkManager.ShareLogs.ClipLogs.ClipEndShareLog shareLog = NetworkManager.getShareLogs().getClipLogs().new ClipEndShareLog();
                    shareLog.send();
                    // The number is passed as text for both leading fields, built by string
                    // concatenation.
                    PlaybackStateStore.INSTANCE.sendMainTrackingLog(new LogInfo().initWithOrder("" + programNo, "" + programNo, "", "", shareLog.getCategory(), shareLog.getAction(), "", shareLog.getLabel(), -1));
                } else if (pageType.equals(ShareActionManager.ActionPageType.ACTION_LIVE_END.name())) {
                    NetworkManager.ShareLogs.LiveLogs.LiveEndShareLog shareLog = NetworkManager.getShareLogs().getLiveLogs().new LiveEndShareLog();
                    shareLog.send();
                    if (programNo > 0) {
                        PlaybackStateStore.INSTANCE.sendMainTrackingLog(new LogInfo().initWithOrder("" + programNo, "" + programNo, "", "", shareLog.getCategory(), shareLog.getAction(), "", shareLog.getLabel(), -1));
                    }
                } else if (pageType.equals(ShareActionManager.ActionPageType.ACTION_MY.name())) {
                    // The MY page sends a clip-end share log but no tracking log.
                    NetworkManager.getShareLogs().getClipLogs().new ClipEndShareLog().send();
                } else if (pageType.equals(ShareActionManager.ActionPageType.ACTION_STATION.name())) {
                    NetworkManager.getShareLogs().getLiveLogs().new StationShareLog().send();
                }
                finish();
            }
        }
        // Runs for every package, so the activity never outlives onCreate.
        finish();
    }
}
