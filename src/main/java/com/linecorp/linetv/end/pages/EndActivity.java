package com.linecorp.linetv.end.pages;

import android.net.Uri;

import com.linecorp.linetv.common.customscheme.CustomSchemeUtil;
import com.linecorp.linetv.common.inappbrowser.IntentLauncher;

/**
 * The clip end screen that ActivityLaunchUtil and CustomSchemeUtil open when the debug player flag
 * does not ask for EndTopActivity. It shows EndTopActivity's pages, data and player. Its own
 * members are the two that the end pages call on an EndActivity host: the timeline popup that
 * opens an event URL, and the next-clip player's handling of a scheme URL; both are this activity.
 */
public class EndActivity extends EndTopActivity {

    public EndActivity getTimelinePopup() {
        return this;
    }

    public EndActivity findNextClipAndPlay() {
        return this;
    }

    /**
     * Opens the event's URL in the app that takes its scheme, or the store page when none does.
     */
    public void showEventUrl(String url) {
        IntentLauncher.openSchemeOrMarket(this, url);
    }

    /**
     * Starts the screen that a linetv scheme URL names; a URL that names none does nothing.
     */
    public void handleScheme(String url) {
        CustomSchemeUtil.SchemeResult result = CustomSchemeUtil.handleUri(this, Uri.parse(url));
        if (result.intent != null) {
            startActivity(result.intent);
        }
    }
}
