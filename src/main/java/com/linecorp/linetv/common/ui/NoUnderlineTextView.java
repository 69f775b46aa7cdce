/*
 * Removes link underlines from a TextView. After every setText, each URLSpan in Spannable text is
 * replaced by a LinkSpan that draws no underline and tells an optional LinkClickListener about
 * clicks after the normal link handling.
 */
package com.linecorp.linetv.common.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * <pre>
 * NoUnderlineTextView
 * TextView에서의 html link 텍스트에서 Underline을 제거하기
 * 위한 TextView class.
 * </pre>
 */
public class NoUnderlineTextView extends TextView {

    private LinkClickListener linkClickListener;

    public NoUnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoUnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Runs after super so it works on the text as TextView stored it. Text that is not
        // Spannable is left unchanged.
        applyNoUnderline();
    }

    public void setLinkClickListener(LinkClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    private void applyNoUnderline() {

        CharSequence string = getText();

        if (!TextUtils.isEmpty(string) && string instanceof Spannable) {
            Spannable spannable = (Spannable)string;
            URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);

            // Each span is replaced over the same range with the same URL. In "Visit site", a link
            // on "site" stays on characters 6 to 10, though the new span is set with flags 0.
            for (URLSpan span : spans) {
                int start = spannable.getSpanStart(span);
                int end = spannable.getSpanEnd(span);
                spannable.removeSpan(span);
                // Reassigning the loop variable only changes the local reference; the array is not
                // touched.
                span = new LinkSpan(span.getURL());
                spannable.setSpan(span, start, end, 0);
            }
        }
    }

    /**
     * A non-static inner class, so a click reads whatever listener is set at that moment, even one
     * set after setText.
     */
    private class LinkSpan extends URLSpan
    {
        public LinkSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            // super applies the link color and underline first; only the underline is then
            // switched off, so the color stays.
            super.updateDrawState(tp);
            tp.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // URLSpan's own handling opens the URL first; the listener is called afterwards.
            super.onClick(widget);

            if (linkClickListener != null) {
                linkClickListener.onLinkClicked();
            }
        }
    }

    public interface LinkClickListener {
        void onLinkClicked();
    }
}
