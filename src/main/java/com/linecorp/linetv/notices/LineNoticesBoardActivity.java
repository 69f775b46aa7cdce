/*
 * Opens a notice board screen for a category or for a single document, and customises its title
 * bar and web content. The static openers use the current activity, or the application context if
 * none is current. They start this activity with extras, then store the open time and zero the
 * new-document count under per-category preference keys. At run time the title comes from the
 * "title" extra, and the WebView client adds user and device details to contact forms.
 */
package com.linecorp.linetv.notices;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.VersionUtil;
import com.linecorp.linetv.login.LoginManager;

import jp.quatenex.common.android.notice.board.NoticeBoardActivity;
import jp.quatenex.common.android.notice.NoticeContext;
import jp.quatenex.common.android.notice.support.PreferenceHelper;

public class LineNoticesBoardActivity extends NoticeBoardActivity {

    /**
     * These prefixes are joined with the category to form per-category keys, e.g.
     * "board_request_timestamp_" + "news".
     */
    private static final String NOTICE_REQUEST_TIMESTAMP = "board_request_timestamp_";
    private static final String NOTICE_NEW_DOCUMENT_COUNT = "new_document_count_";

    public static void openByCategory(String category, String title) {
        try {
            // This is read before the key is overwritten below, so the board gets the previous
            // open time, or 0 if the category was never opened.
            long requestTimestamp = PreferenceHelper.getLong(NOTICE_REQUEST_TIMESTAMP + category, 0L);

            Context context = NoticeContext.getCurrentActivity();
            if (context == null) {
                context = LineTvApplication.getAppContext();
            }
            startWithTimestamp(context, category, requestTimestamp, title);

            // This runs even when the start call failed, because startWithTimestamp catches its
            // own exceptions.
            PreferenceHelper.putLong(NOTICE_REQUEST_TIMESTAMP + category, System.currentTimeMillis());
            PreferenceHelper.putInt(NOTICE_NEW_DOCUMENT_COUNT + category, 0);
        } catch (RuntimeException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
    }

    /**
     * Unlike openByCategory, this reads no stored timestamp, but it still records the open time
     * and clears the count.
     */
    public static void openDocument(String category, String documentId, String title) {
        try {
            Context context = NoticeContext.getCurrentActivity();
            if (context == null) {
                context = LineTvApplication.getAppContext();
            }
            startWithDocument(context, category, documentId, title);

            PreferenceHelper.putLong(NOTICE_REQUEST_TIMESTAMP + category, System.currentTimeMillis());
            PreferenceHelper.putInt(NOTICE_NEW_DOCUMENT_COUNT + category, 0);
        } catch (RuntimeException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
    }

    private static void startWithTimestamp(Context context, String category, long timestamp, String title) {
        try {
            // The intent is built from this context while the caller's context starts it, and both
            // come from the same lookup.
            Context targetContext = NoticeContext.getCurrentActivity();
            if (targetContext == null) {
                targetContext = LineTvApplication.getAppContext();
            }

            Intent intent = new Intent(targetContext, LineNoticesBoardActivity.class);
            // The flag is required because the application context, used when no activity is
            // current, can only start activities in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // openType 0 goes with a timestamp extra, while startWithDocument sends 1 with a
            // documentId instead.
            intent.putExtra("openType", 0);
            intent.putExtra("category", category);
            intent.putExtra("timestamp", timestamp);
            intent.putExtra("title", title);
            context.startActivity(intent);
        } catch (RuntimeException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
    }

    private static void startWithDocument(Context context, String category, String documentId, String title) {
        try {
            Context targetContext = NoticeContext.getCurrentActivity();
            if (targetContext == null) {
                targetContext = LineTvApplication.getAppContext();
            }

            Intent intent = new Intent(targetContext, LineNoticesBoardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("openType", 1);
            intent.putExtra("category", category);
            intent.putExtra("documentId", documentId);
            intent.putExtra("title", title);
            context.startActivity(intent);
        } catch (RuntimeException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }

    }

    @Override
    public void onCreateTitleBar(LinearLayout layout) {
        // Inflating with a null root drops the XML root's layout params, so the width and the
        // titlebar_height are set explicitly.
        RelativeLayout titleBar = (RelativeLayout) View.inflate(this, R.layout.titlebar_setting, null);
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.titlebar_height)));

        TextView titleText = (TextView) titleBar.findViewById(R.id.TitleBar_TitleTextView);
        // The Setting_Notices fallback is used only if reading or setting the extra throws.
        try {
            titleText.setText(getIntent().getStringExtra("title"));
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
            titleText.setText(R.string.Setting_Notices);
        }

        View backButton = titleBar.findViewById(R.id.TitleBar_BackButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(titleBar);
    }

    /**
     * The base board gets its WebView client from this factory, so pages load through the subclass
     * below.
     */
    @Override
    public BoardWebViewClient createWebViewClient() {
        return new ContactFormWebViewClient();
    }

    /**
     * Runs the base page-finished handling first, then adds the hidden field on contact pages.
     */
    public class ContactFormWebViewClient extends BoardWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // On the contact pages, add a hidden field with user and device info to the inquiry form
            if (!TextUtils.isEmpty(url) && (url.startsWith("https://contact.service.example") || url.startsWith("https://contact.service-beta.example"))) {
                String userMid = LoginManager.getSocialUserId();
                String apiLevel = Build.VERSION.RELEASE;
                String model = Build.MODEL;
                String appVersion = VersionUtil.getVersionName(LineTvApplication.getAppContext());

                // Fields are tab-separated with a trailing tab. Tabs are stripped from the model
                // so it cannot add a field, e.g. "u1\t14\tPixel 8\t2.1\t".
                String lineInfo = userMid + "\t" + apiLevel + "\t" + model.replaceAll("\t", "") + "\t" + appVersion + "\t";
                // NO_WRAP keeps the output on one line, and Base64 contains no quote, so it cannot
                // end the single-quoted JavaScript literal.
                String base64LineInfo = Base64.encodeToString(lineInfo.getBytes(), Base64.NO_WRAP);
                // The script appends the input to the first element named inquiryForm. If there is
                // none, f is undefined and the page-side call throws.
                String urlEncoded = "javascript:var i = document.createElement('input');i.type = 'hidden'; i.name = 'lineInfo'; i.value = '" + base64LineInfo + "';var f = document.getElementsByName('inquiryForm')[0];f.appendChild(i);";
                view.loadUrl(urlEncoded);
            }
        }

    }

}
