/*
 * Builds a vertical, centred column in code rather than from a layout: a white description text
 * above a retry button. Getters expose both children, so the owner sets the message and attaches
 * the click handler; this class sets neither.
 */
package com.linecorp.linetv.auth.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;

/**
 * The error state of the web login: what went wrong, and a button to load the login page again.
 */
public class LoginErrorViewContainer extends LinearLayout {
    private final TextView textErrorDescView;
    private final Button btnLoginRetry;

    /**
     * The one- and two-argument constructors fall through to the three-argument one, so every path
     * builds the same children.
     */
    public LoginErrorViewContainer(Context context) {
        this(context, null);
    }

    public LoginErrorViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginErrorViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The text starts empty until a caller fills it through getTextErrorDescView.
        textErrorDescView = new TextView(context);
        textErrorDescView.setGravity(Gravity.CENTER);
        textErrorDescView.setTextColor(getResources().getColor(R.color.white));
        addView(textErrorDescView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        btnLoginRetry = new Button(context);
        btnLoginRetry.setText(R.string.Retry);
        // Added after the text, so the button sits below the message in the column.
        addView(btnLoginRetry, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTextErrorDescView() {
        return textErrorDescView;
    }

    public Button getBtnLoginRetry() {
        return btnLoginRetry;
    }
}
