package jp.quatenex.common.android.notice.board;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.http.StringUtils;
import jp.quatenex.common.android.notice.resource.LocalizedStrings;
import jp.quatenex.common.android.notice.support.LanLinkUtil;

/**
 * The notice board screen: a title bar over a web view with the board page of the notice server
 * (a category's list, "openType" 0, or one document, "openType" 1). Links in the page to the
 * library's own scheme, the store or the app go through LanLinkUtil. Apps extend it to put their own
 * title bar and web view client.
 */
public class NoticeBoardActivity extends Activity {

    public static final int OPEN_LIST = 0;
    public static final int OPEN_DOCUMENT = 1;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        onCreateTitleBar(root);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(createWebViewClient());
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        webView.loadUrl(getBoardUrl());
    }

    /** The board page that this screen shows, from the intent's category, document id or timestamp. */
    public String getBoardUrl() {
        Intent intent = getIntent();
        String category = intent.getStringExtra("category");
        if (intent.getIntExtra("openType", OPEN_LIST) == OPEN_DOCUMENT) {
            return BoardNavigator.getBoardUri(category, intent.getStringExtra("documentId")).toString();
        }
        Uri.Builder builder = BoardNavigator.getBoardUri(category, null).buildUpon();
        long timestamp = intent.getLongExtra("timestamp", 0L);
        if (timestamp > 0) {
            builder.appendQueryParameter("timestamp", String.valueOf(timestamp));
        }
        return builder.build().toString();
    }

    public WebView getWebView() {
        return webView;
    }

    /** Adds the title bar to the screen's layout; by default the board's title. */
    public void onCreateTitleBar(LinearLayout layout) {
        String category = getIntent().getStringExtra("category");
        BoardInfo info = BoardNavigator.getBoardInfo(category);
        TextView title = new TextView(this);
        title.setText(StringUtils.isNotEmpty(info.headerTitle) ? info.headerTitle : LocalizedStrings.getString("board_title_" + category));
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        layout.addView(title);
    }

    /** The web view client of the board page. */
    public BoardWebViewClient createWebViewClient() {
        return new BoardWebViewClient();
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /** Keeps board pages in the web view; the library's scheme, store and other links leave it. */
    public class BoardWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (LanLinkUtil.handleLanScheme(NoticeBoardActivity.this, url)) {
                return true;
            }
            Uri uri = Uri.parse(url);
            if (LanLinkUtil.isMarket(uri)) {
                return LanLinkUtil.handleGooglePlayUrl(NoticeBoardActivity.this, url);
            }
            if (!LanLinkUtil.isHttpOrHttps(uri)) {
                LanLinkUtil.notifyListener(url);
                return true;
            }
            return false;
        }
    }
}
