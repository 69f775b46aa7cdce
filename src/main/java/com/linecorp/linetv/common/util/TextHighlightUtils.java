/*
 * Colours every case-insensitive occurrence of a search keyword inside a title, either applying
 * the result to a TextView or returning it as a SpannableString. Both methods scan the same way:
 * lower-case copies of title and keyword are searched, and colour spans go on the original title
 * at the positions found.
 */
package com.linecorp.linetv.common.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.Locale;

public class TextHighlightUtils {

    /**
     * 검색 키워드 하이라이트
     */
    public static void highlightText(TextView tvTitle, String title, String textHighlight, int color) {

        // A null view is ignored, an empty title clears the text and an empty keyword shows the
        // title without spans.
        if (tvTitle == null) {
            return;
        }

        if (TextUtils.isEmpty(title)) {
            tvTitle.setText("");
            return;
        }

        if (TextUtils.isEmpty(textHighlight)) {
            tvTitle.setText(title);
        } else {
            Spannable spannableString = new SpannableString(title);

            int start = 0;

            // The English locale is used for lower-casing, so matching ignores case the same way
            // whatever the device locale.
            String mTitle = title.toLowerCase(Locale.ENGLISH);
            String mTextHighlight = textHighlight.toLowerCase(Locale.ENGLISH);

            // Matches do not overlap because the search resumes at the end of the previous match;
            // e.g. "aa" in "aaaa" colours 0-2 and 2-4, but in "aaa" only 0-2. The loop ends when
            // indexOf returns -1.
            while (start != -1 && start < title.length()) {
                start = mTitle.indexOf(mTextHighlight, start);
                if (start >= 0) {
                    int end = start + textHighlight.length();
                    spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = end;
                }
            }

            tvTitle.setText(spannableString);
        }
    }

    public static SpannableString createHighlightedText(String title, String textHighlight, int color) {

        // Same rules as highlightText without the view: an empty title gives an empty string and
        // an empty keyword gives an unstyled copy.
        if (TextUtils.isEmpty(title)) {
            return new SpannableString("");
        }

        if (TextUtils.isEmpty(textHighlight)) {
            return new SpannableString(title);
        } else {
            SpannableString spannableString = new SpannableString(title);

            int start = 0;

            String mTitle = title.toLowerCase(Locale.ENGLISH);
            String mTextHighlight = textHighlight.toLowerCase(Locale.ENGLISH);

            // Same non-overlapping scan as in highlightText.
            while (start != -1 && start < title.length()) {
                start = mTitle.indexOf(mTextHighlight, start);
                if (start >= 0) {
                    int end = start + textHighlight.length();
                    spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = end;
                }
            }

            return spannableString;
        }
    }

}
