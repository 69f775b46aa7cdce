package com.linecorp.linetv.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.linecorp.linetv.R;
import com.linecorp.linetv.auth.ui.WebLoginViewContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

/**
 * The TV web login, opened with the intent that LoginManager.login sends: it loads the QR login
 * page, shows the QR screen when the page is there, and shows the login error when the sign-in
 * page comes back without a login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class LoginActivityTest {

    /** The web login page's redirect to url, as the WebView hands it to its client. */
    static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return true; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void qrLoginPageOpensAndAFailedLoginShowsTheError() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(LoginActivity.EXTRA_LOGIN_TYPE, LoginActivity.LoginEntryType.LINE_QR.name());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebLoginViewContainer container = screen.findViewById(R.id.webLoginViewContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        WebView web = container.getLoginWebView();
        assertEquals(LoginManager.INSTANCE.getLoginUrl(true), shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, container.getLoginProgressView().getVisibility());

        // the sign-in site shows its QR page
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, LoginManager.INSTANCE.getLoginServer() + "/oauth2/v2.1/login#/qr");
        assertEquals(View.GONE, container.getLoginProgressView().getVisibility());
        assertEquals(View.VISIBLE, container.getBtnQRrefresh().getVisibility());

        // ... and comes back without a login
        assertTrue(client.shouldOverrideUrlLoading(web, request(LoginManager.INSTANCE.getLoginServer() + "/?isLoginRedirect=false")));
        assertEquals(View.VISIBLE, container.getLoginErrorViewContainer().getVisibility());
        assertEquals(screen.getString(R.string.ErrorMsg_LoginFail),
                container.getLoginErrorViewContainer().getTextErrorDescView().getText().toString());
        assertFalse(screen.isFinishing());
    }
}
