package com.linecorp.linetv.common.inappbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.customscheme.CustomSchemeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app browser, opened by a linetv://web scheme URL: it loads the page and follows its links. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void webSchemeOpensThePageAndFollowsItsLinks() {
        Application app = RuntimeEnvironment.getApplication();
        String page = "https://tv.line.me/notice/12";
        Intent intent = CustomSchemeUtil.handleUri(app, Uri.parse("linetv://web?url=" + Uri.encode(page))).intent;
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = browser.findViewById(R.id.WebViewActivity_webview);

        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals(page, shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));

        // the page starts loading (the renderer's call): the title says so
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, page, null);
        assertEquals(browser.getString(R.string.InApp_Loading),
                ((TextView) browser.findViewById(R.id.WebViewActivity_title)).getText().toString());

        // a web link loads in place, sent with the page it came from; a phone link goes to the dialer
        String next = "https://tv.line.me/notice/13";
        assertTrue(client.shouldOverrideUrlLoading(web, next));
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
        assertEquals(page, shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:0212345678"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());

        browser.findViewById(R.id.WebViewActivity_close_btn).performClick();
        assertTrue(browser.isFinishing());
    }
}
