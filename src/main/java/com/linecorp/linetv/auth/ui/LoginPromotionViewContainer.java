/*
 * Builds a vertical, centred column in code: a title, then a log-in button, then a cancel button.
 * Only the two buttons are exposed, and this class sets no listeners, so the owner attaches both
 * click handlers.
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
 * The invitation to log in: a log-in button that opens the QR login, and a cancel button.
 */
public class LoginPromotionViewContainer extends LinearLayout {
    private final Button btnLogin;
    private final Button btnCancel;

    public LoginPromotionViewContainer(Context context) {
        this(context, null);
    }

    public LoginPromotionViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so a view made from code or from XML gets the same
     * three children.
     */
    public LoginPromotionViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The title reuses the same Login string as the button.
        TextView title = new TextView(context);
        title.setText(R.string.Login);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        btnLogin = new Button(context);
        btnLogin.setText(R.string.Login);
        addView(btnLogin, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        btnCancel = new Button(context);
        btnCancel.setText(R.string.Cancel);
        // The order of the addView calls sets the top-to-bottom order: title, log-in, cancel.
        addView(btnCancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public Button getBtnLogin() {
        return btnLogin;
    }

    public Button getBtnCancel() {
        return btnCancel;
    }
}
