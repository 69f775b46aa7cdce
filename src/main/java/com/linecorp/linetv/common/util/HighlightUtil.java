/*
 * Colors every case-insensitive occurrence of a keyword inside a text with a foreground-color
 * span. The result is either set on a TextView or returned as a SpannableString. Both overloads
 * share the same scan: lower-case both strings with the English locale, find each match from the
 * current position, span it, and continue after its end.
 */
package com.linecorp.linetv.common.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.Locale;

public class HighlightUtil {
    public static void highlightKeywoard(TextView v, String origin, String keyword, int color) {
        if(v == null){
            return;
        }

        // An empty or null origin clears the view, and an empty keyword shows the text unstyled.
        if(TextUtils.isEmpty(origin)) {
            v.setText("");
            return;
        }

        if(TextUtils.isEmpty(keyword)) {
            v.setText(origin);
        } else{
            Spannable str = new SpannableString(origin);
            int p = 0;

            String originLowerCase = origin.toLowerCase(Locale.ENGLISH);
            String keywordLowerCase = keyword.toLowerCase(Locale.ENGLISH);

            while (p != -1 && p < origin.length()) {

                // Matching runs on the lower-cased copies, but spans go on the original text at
                // the same offsets.
                p = originLowerCase.indexOf(keywordLowerCase, p);
                if (p >= 0) {
                    int end = p + keyword.length();
                    str.setSpan(new ForegroundColorSpan(color), p, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Resuming at the match end keeps matches from overlapping: "aaaa" with
                    // keyword "aa" gets spans 0-2 and 2-4, and "Cat cat" with "CAT" gets 0-3 and
                    // 4-7. A -1 from indexOf ends the loop.
                    p = end;
                }
            }

            v.setText(str);
        }

    }

    public static SpannableString highlightKeywoard(String origin, String keyword, int color) {
        if(TextUtils.isEmpty(origin)){
            return new SpannableString("");
        }

        if(TextUtils.isEmpty(keyword)) {
            return new SpannableString(origin);
        }

        Spannable spannable = new SpannableString(origin);
        int p = 0;
        String originLowerCase = origin.toLowerCase(Locale.ENGLISH);
        String keywordLowerCase = keyword.toLowerCase(Locale.ENGLISH);

        while (p != -1 && p < origin.length()) {
            p = originLowerCase.indexOf(keywordLowerCase, p);
            if (p >= 0) {
                int end = p + keyword.length();
                spannable.setSpan(new ForegroundColorSpan(color), p, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                p = end;
            }
        }

        // The cast holds because spannable was created as a SpannableString.
        return (SpannableString)spannable;
    }
}
