/*
 * Resets per-activity flags so the screen doesn't carry earlier state forward. For a MainActivity
 * it clears presenter.keepState, and for a SPOTLIGHT section it also empties customSchemeParam;
 * for a HotChannelsActivity it clears moreClicked. Any other activity type, including null, is
 * left alone. Exceptions are logged under the LAYOUT category and swallowed, so callers never see
 * a failure.
 */
package com.linecorp.linetv.common.util;

import android.app.Activity;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.main.MainActivity;
import com.linecorp.linetv.main.hotchannel.HotChannelsActivity;
import com.linecorp.linetv.page.Section;
import com.linecorp.linetv.page.SectionType;

public class ActivityStateUtil {

    /**
     * 메인 엑티비티의 이전 state를 clear.
     * @param activity
     */
    public static void clearMainActivityState(Activity activity, Section section) {
        try{
            if (activity != null && activity instanceof MainActivity){
                MainActivity mainActivity = (MainActivity)activity;
                // A null section takes the else branch, which clears only keepState and leaves
                // customSchemeParam as it is.
                if (section != null && section.type.equals(SectionType.SPOTLIGHT)) {
                    if (section != null && mainActivity.presenter.keepState) {
                        mainActivity.presenter.keepState = false;
                    }

                    if (mainActivity.customSchemeParam != null && !mainActivity.customSchemeParam.equals("")) {
                        mainActivity.customSchemeParam = "";
                    }
                } else {
                    if (((MainActivity) activity).presenter.keepState) {
                        ((MainActivity) activity).presenter.keepState = false;
                    }
                }
            }

        }catch (Exception e){
            // An exception here, such as one from a null presenter, ends the reset part-way and is
            // only logged.
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT,e);
        }
    }

    public static void clearHotChannelsState(Activity activity, Section section) {
        try {
            // A non-HotChannelsActivity, including null, yields false, so the cast below runs only
            // for the right type.
            boolean checkState = activity instanceof HotChannelsActivity ? ((HotChannelsActivity) activity).moreClicked : false;
            if (checkState) {
                ((HotChannelsActivity) activity).moreClicked = false;
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT,e);
        }

    }
}
