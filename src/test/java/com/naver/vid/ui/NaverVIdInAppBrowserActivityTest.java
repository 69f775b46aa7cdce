/*
 * Checks how the in-app login browser handles URLs. It loads the login URL from its intent, loads
 * pages under the permitted prefix in place, finishes with the finish URL as its result, and sends
 * other pages to an outside browser. Each test opens the activity through a fully set-up
 * controller and calls the WebView client's shouldOverrideUrlLoading directly, then reads from
 * Robolectric's shadows what was loaded, started or returned.
 */
package com.naver.vid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.naver.vid.data.NaverVIdDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The VID in-app browser opens its login page, and a finish URL hands the URL back in token-login mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NaverVIdInAppBrowserActivityTest {
    /**
     * The path after the permitted prefix keeps this URL among the pages the browser loads in
     * place.
     */
    private static final String LOGIN_URL = NaverVIdDefine.URLCOND_WEBVIEW_PERMITTED + "login?svc=linetv";

    /**
     * setup takes the activity through create, start and resume, so its WebView has loaded the
     * intent's URL before the test looks.
     */
    private ActivityController<NaverVIdInAppBrowserActivity> open(boolean fromTokenLogin) {
        Intent intent = new Intent()
                .putExtra(NaverVIdInAppBrowserActivity.NaverVIdInAppBrowserInIntentData.INTENT_PARAM_KEY_URL, LOGIN_URL)
                .putExtra(NaverVIdInAppBrowserActivity.NaverVIdInAppBrowserInIntentData.INTENT_PARAM_KEY_FROM_TOKEN_LOGIN, fromTokenLogin);
        return Robolectric.buildActivity(NaverVIdInAppBrowserActivity.class, intent).setup();
    }

    /**
     * Depends on the layout: the content view's first child holds the whole screen, and the
     * WebView is that child's second child.
     */
    private static WebView webView(Activity activity) {
        ViewGroup whole = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (WebView) whole.getChildAt(1);
    }

    @Test
    public void opensLoginPageAndReturnsFinishUrl() {
        NaverVIdInAppBrowserActivity activity = open(true).get();
        WebView webView = webView(activity);
        assertEquals(LOGIN_URL, shadowOf(webView).getLastLoadedUrl());

        // a page inside the permitted prefix loads in place; the finish URL ends the browser
        String next = NaverVIdDefine.URLCOND_WEBVIEW_PERMITTED + "login/step2";
        // True means the client handled the URL itself, here by loading it into the same WebView.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, next));
        assertEquals(next, shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        String finish = NaverVIdDefine.URLCOND_FINISH + "?result=ok";
        // The return value is not checked; the finish URL must end the activity with RESULT_OK and
        // the URL in the result intent.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, finish);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(finish, shadowOf(activity).getResultIntent()
                .getStringExtra(NaverVIdInAppBrowserActivity.NaverVIdInAppBrowserOutIntentData.INTENT_PARAM_KEY_URL));
    }

    @Test
    public void outsidePageOpensInBrowser() {
        NaverVIdInAppBrowserActivity activity = open(false).get();
        WebView webView = webView(activity);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://other.example/help");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://other.example/help", started.getDataString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void outsidePageWithoutBrowserKeepsLoginOpen() {
        NaverVIdInAppBrowserActivity activity = open(false).get();
        WebView webView = webView(activity);
        // With this set, Robolectric throws ActivityNotFoundException for an intent that no
        // activity resolves, as on a device without a browser.
        shadowOf(activity.getApplication()).checkActivities(true);
        // The URL is still reported as handled, the WebView stays on the login page and the
        // activity stays open.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://other.example/help"));
        assertEquals(LOGIN_URL, shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }
}
