package com.linecorp.linetv.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.linecorp.linetv.R;
import com.linecorp.linetv.auth.ui.WebLoginViewContainer;
import com.linecorp.linetv.common.activity.SplashActivity;
import com.linecorp.linetv.common.activity.StandInServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The TV web login, opened with the intent that LoginManager.login sends: it loads the QR login
 * page, shows the QR screen when the page is there, and shows the login error when the sign-in
 * page, given a wrong password, comes back without a login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }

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

    /**
     * Loads the page the web view was given (Robolectric's loads none) from the sign-in server, as the
     * web view does: the client hears where it finished; its text.
     */
    static String loadThePage(WebView web) throws IOException {
        String loaded = shadowOf(web).getLastLoadedUrl();
        HttpURLConnection page = (HttpURLConnection) new URL(loaded).openConnection();
        String text = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        shadowOf(web).getWebViewClient().onPageFinished(web, page.getURL() + (loaded.contains("#") ? loaded.substring(loaded.indexOf('#')) : ""));
        return text;
    }

    /** Signs in on the page's form as the web view does: keeps the cookies the answer sets and hands its way back to the client. */
    static void postTheForm(WebView web, String page, String id, String password) throws IOException {
        Matcher action = Pattern.compile("<form method=\"post\" action=\"([^\"]*)\"").matcher(page);
        Matcher fromUrl = Pattern.compile("name=\"fromUrl\" value=\"([^\"]*)\"").matcher(page);
        assertTrue(action.find() && fromUrl.find());
        HttpURLConnection post = (HttpURLConnection) new URL(new URL(shadowOf(web).getLastLoadedUrl()), action.group(1)).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.getOutputStream().write(("fromUrl=" + URLEncoder.encode(fromUrl.group(1), "UTF-8") + "&id=" + URLEncoder.encode(id, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        post.getResponseCode();
        for (Map.Entry<String, List<String>> header : post.getHeaderFields().entrySet()) {
            for (String value : "Set-Cookie".equalsIgnoreCase(header.getKey()) ? header.getValue() : Collections.<String>emptyList()) {
                CookieManager.getInstance().setCookie(post.getURL().toString(), value);
            }
        }
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                request(new URL(post.getURL(), post.getHeaderField("Location")).toString())));
    }

    @Test
    public void qrLoginPageOpensAndAFailedLoginShowsTheError() throws Exception {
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

        // the sign-in site shows its page (the QR screen)
        String page = loadThePage(web);
        assertEquals(View.GONE, container.getLoginProgressView().getVisibility());
        assertEquals(View.VISIBLE, container.getBtnQRrefresh().getVisibility());

        // ... whose form, given a wrong password, comes back without a login
        postTheForm(web, page, "tv7", "wrong");
        assertFalse(LoginManager.INSTANCE.isLoginState());
        assertEquals(View.VISIBLE, container.getLoginErrorViewContainer().getVisibility());
        TextView error = container.getLoginErrorViewContainer().getTextErrorDescView();
        assertEquals(screen.getString(R.string.ErrorMsg_LoginFail), error.getText().toString());
        // ... readable on the page's background
        int background = ((ColorDrawable) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(error.getCurrentTextColor(), background) >= 4.5);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anAppLinkOnTheLoginPageOpensTheScreenThatTakesLinks() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = ((WebLoginViewContainer) screen.findViewById(R.id.webLoginViewContainer)).getLoginWebView();

        // the page's link to a clip in the app, naming the settings screen as its component
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("intent://v?clipNo=1001"
                + "#Intent;scheme=linetv;package=com.linecorp.linetv;component=com.linecorp.linetv/.setting.SettingActivity;end")));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ResolveInfo opened = screen.getPackageManager().resolveActivity(started, 0);
        assertEquals(SplashActivity.class.getName(), opened.activityInfo.name);
    }
}
