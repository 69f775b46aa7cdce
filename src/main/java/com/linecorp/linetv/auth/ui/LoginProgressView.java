/*
 * A FrameLayout holding one indeterminate ProgressBar built in code. Showing or hiding the spinner
 * is left to whoever holds this view.
 */
package com.linecorp.linetv.auth.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner centred over the page while a login or info page loads.
 */
public class LoginProgressView extends FrameLayout {
    public LoginProgressView(Context context) {
        this(context, null);
    }

    public LoginProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // The gravity in the FrameLayout params is what centres the wrap-content bar inside the
        // full frame.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
