/*
 * Shows the Cast framework's expanded controller screen and makes the inherited ad label view
 * fully transparent once the layout exists.
 */
package com.linecorp.linetv.cast;

import android.os.Bundle;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;
import com.linecorp.linetv.R;

public class ExpandedControlsActivity extends ExpandedControllerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.ad_label).setAlpha(0f);
    }
}
