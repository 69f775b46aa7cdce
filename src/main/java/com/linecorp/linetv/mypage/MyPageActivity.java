/*
 * Hosts a MyPageFragment in a single frame and builds it from the tab name, the scheme-launch flag
 * and the clip id taken from the intent extras. The activity closes itself whenever it starts
 * while the user is not logged in.
 */
package com.linecorp.linetv.mypage;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.activity.BaseActivity;
import com.linecorp.linetv.login.LoginManager;

public class MyPageActivity extends BaseActivity {

    public boolean schemeLaunch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_frame);
        String tabName = getIntent().getStringExtra("EXTRA_TAB");
        schemeLaunch = getIntent().getBooleanExtra("EXTRA_SCHEME",false);
        // Set to -1 when the intent carries no clip id.
        int clipId = getIntent().getIntExtra("EXTRA_WATCHLATER_CLIP_ID",-1);
        MyPageFragment contentFragment = MyPageFragment.newInstance(tabName, schemeLaunch, clipId);
        FragmentTransaction t=getSupportFragmentManager().beginTransaction();
        t.replace(R.id.frame, contentFragment);
        t.commit();

        // The status bar color is set only on API 23 (M) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBarColor(Color.parseColor("#f3f3f3"));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check runs on every onStart, so logging out while the page is in the background
        // closes it when the user returns.
        if (!LoginManager.isLoggedIn()) {
            finish();
            return;
        }
    }
}
