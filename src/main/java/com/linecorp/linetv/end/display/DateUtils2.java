/*
 * Formats timestamps for display and merges comment data. toRelativeTime parses a GMT timestamp
 * string and returns a localized "just now", minutes, hours or days label, or an absolute date
 * once the post is a week old or older; currentTimeString formats the current time with the same
 * pattern. Both public formatting methods call initFormats first, which builds the two shared
 * static formatters together on first use. copyClipInfo either copies a server Comment into a
 * local one or marks the local one deleted.
 */
package com.linecorp.linetv.end.display;

import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.d.comment.Comment;
import com.linecorp.linetv.setting.LanguageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils2 {

    /**
     * Checked by initFormats as the only guard, so displayFormat is relied on to be non-null
     * whenever this is.
     */
    private static SimpleDateFormat isoFormat;
    private static SimpleDateFormat displayFormat;

    private static void initFormats() {
        if (isoFormat == null) {
            isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
            isoFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

            // The locale is read from LanguageManager only on the first call, so a later language
            // change does not affect this cached formatter.
            displayFormat = new SimpleDateFormat("yyyy.MM.dd a hh:mm", LanguageManager.getLanguage().getLocale());
        }
    }

    public static String toRelativeTime(String strDate){
        if (TextUtils.isEmpty(strDate)) {
            // Null or empty input returns the literal "Unknown", not a localized resource string.
            return "Unknown";
        }
        
        initFormats();

        Date date = null;
        try {
            date = isoFormat.parse(strDate);
        } catch (ParseException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
            return "Unknown";
        }

        long postTime = date.getTime();
        long currentTime = System.currentTimeMillis();
        // A timestamp in the future makes this negative, which falls into the first branch and
        // shows the "just now" text.
        long diffTime = currentTime - postTime;

        if(diffTime < 60000) {
            return LineTvApplication.getAppResources().getString(com.linecorp.linetv.R.string.Time_Just);
        } else if(diffTime < 60000 * 60) {
            // Truncates toward zero, so 59 min 59 s gives 59; this branch has no singular case
            // because minRet is at least 1 here.
            int minRet = (int) (diffTime / (1000 * 60));
            return String.format(Locale.US, LineTvApplication.getAppResources().getString(com.linecorp.linetv.R.string.Time_Min_plurals), minRet);
        } else if(diffTime < 60000 * 60 * 24) {
            // Example: 90 minutes is 5,400,000 ms, and 5,400,000 / 3,600,000 = 1, so the singular
            // Time_Hours string is returned.
            int hourRet = (int) (diffTime / (1000 * 60 * 60));
            if(hourRet == 1)
                return LineTvApplication.getAppResources().getString(com.linecorp.linetv.R.string.Time_Hours);
            else
                return String.format(Locale.US, LineTvApplication.getAppResources().getString(com.linecorp.linetv.R.string.Time_Hours_plurals), hourRet);
        } else if(diffTime < 60000 * 60 * 24 * 7) {
            // Example: 2.5 days truncates to 2, which uses the plural format.
            int dayRet = (int) (diffTime / (1000 * 60 * 60 * 24));
            if(dayRet == 1)
                return LineTvApplication.getAppResources().getString(com.linecorp.linetv.R.string.Time_Days);
            else
                return String.format(Locale.US, LineTvApplication.getAppResources().getString(com.linecorp.linetv.R.string.Time_Days_plurals), dayRet);
        } else {
            // Reached at seven days or more; the output uses a 12-hour clock with an AM/PM marker
            // in the cached display locale.
            Date postdate = new Date(postTime);
            return displayFormat.format(postdate);
        }
    }

    public static String currentTimeString() {
        initFormats();
        // The result is in GMT, so the zone offset is written as +0000.
        return isoFormat.format(new Date());
    }

    /**
     * When found, tmp takes every listed field of find and is no longer virtual (local only).
     * Otherwise tmp keeps its contents but is marked deleted.
     */
    public static void copyClipInfo(boolean found, Comment tmp, Comment find) {
        // Callers must pass a non-null find when found is true; both objects are Comments and only
        // tmp is changed.
        if (found) {
            tmp.status = find.status;
            tmp.contents = find.contents;
            tmp.userName = find.userName;
            tmp.commentType = find.commentType;
            tmp.userProfileImage = find.userProfileImage;
            tmp.stickerId = find.stickerId;
            tmp.blind = find.blind;
            tmp.expose = find.expose;
            tmp.userIdNo = find.userIdNo;
            tmp.modTime = find.modTime;
            tmp.commentNo = find.commentNo;
            tmp.ticket = find.ticket;
            tmp.modTimeGmt = find.modTimeGmt;
            tmp.virtual = false;
            tmp.deleted = false;
        } else {
            // Only the deleted flag is set here; virtual and all content fields are left
            // untouched.
            tmp.deleted = true;
        }
    }
}
