/*
 * Creates the content object for a main screen type, passing it the Activity held by
 * MainActivityHolder. Only MAIN yields a MainViewData; any other type returns null.
 */
package com.linecorp.linetv.main.home;

import android.app.Activity;

import com.linecorp.linetv.common.ui.TitleBarBaseActivity;

public class MainPageFactory extends MainActivityHolder {

    public MainPageFactory(final Activity activity) {
        super(activity);
    }

    public MainPageContent createPage(final TitleBarBaseActivity.ScreenType screenType) {
        MainPageContent content = null;

        // A null screenType throws NullPointerException here, since switching on a null enum
        // fails.
        switch (screenType) {
            case MAIN:
                content = new MainViewData(activity, screenType);
                break;
        }

        return content;
    }
}
