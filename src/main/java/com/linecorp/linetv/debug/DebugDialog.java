/*
 * A Dialog owned by the given Activity, which it also keeps in a field; its onCreate adds nothing
 * to the Dialog default.
 */
package com.linecorp.linetv.debug;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

public class DebugDialog extends Dialog {

    private Activity mActivity;

    public DebugDialog(final Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
