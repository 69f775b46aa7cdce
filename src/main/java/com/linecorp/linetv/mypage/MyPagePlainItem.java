/*
 * A card variant that never marks a clip live, so isLive is always false.
 */
package com.linecorp.linetv.mypage;

import android.content.Context;

public class MyPagePlainItem extends MyPageItem {

    public MyPagePlainItem(Context context) {
        super(context);
    }

    @Override
    protected boolean isPlayable() {
        return false;
    }
}
