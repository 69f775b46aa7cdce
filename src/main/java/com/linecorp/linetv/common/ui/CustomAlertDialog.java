/*
 * Builds an alert dialog from one layout and uses a ButtonMode to choose whether the title shows
 * and which buttons appear. Both constructors store the context and mode and then call setupViews.
 * That method inflates the layout, makes the window wrap its content, finds the views, installs
 * the default cancel handler and the positive-button padding rule, and finally calls applyMode.
 * applyMode rewrites the button texts and colours and hides the report body. Call setMode before
 * the text, colour and report-body setters, or they are overwritten.
 */
package com.linecorp.linetv.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.util.DimensionUtils;

public class CustomAlertDialog extends Dialog {
    /**
     * Title modes show the title bar and its margins. In NO_TITLE modes the title is hidden and
     * the message margins are sized by its line count. TWO shows Cancel and OK. ONE_NEGATIVE and
     * ONE_POSITIVE hide the negative button and turn the positive button into Cancel or OK.
     */
    public enum ButtonMode {
        TITLE_BUTTON_TWO, TITLE_BUTTON_ONE_NEGATIVE, TITLE_BUTTON_ONE_POSITIVE,
        NO_TITLE_BUTTON_TWO, NO_TITLE_BUTTON_ONE_NEGATIVE, NO_TITLE_BUTTON_ONE_POSITIVE
    }

    Context context = null;
    /**
     * The constructors always overwrite this default.
     */
    ButtonMode mode = ButtonMode.TITLE_BUTTON_TWO;

    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    private int titleRes;
    private int messageRes;
    private TextView reportBodyView;

    /**
     * Setup runs inside the constructor, so every setter can be used as soon as the dialog exists.
     */
    public CustomAlertDialog(Context context, ButtonMode mode) {
        super(context, R.style.continue_watching_dialog);

        this.context = context;
        this.mode = mode;
        setupViews();
    }

    /**
     * The cancel listener also fires when the default negative button is clicked, because that
     * handler calls cancel().
     */
    public CustomAlertDialog(Context context, ButtonMode mode,boolean cancelable, OnCancelListener cancelListener) {
        super(context, R.style.continue_watching_dialog);

        this.context = context;
        this.mode = mode;
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        setupViews();
    }

    /**
     * This replaces the default cancel-then-dismiss handler, so a custom listener must close the
     * dialog itself.
     */
    public void setNegativeClickListener(View.OnClickListener onClickListener) {
        negativeButton.setOnClickListener(onClickListener);
    }

    /**
     * The positive button has no default listener; without one, clicking it does nothing, even in
     * the ONE_NEGATIVE modes where it reads Cancel.
     */
    public void setPositiveClickListener(View.OnClickListener onClickListener) {
        positiveButton.setOnClickListener(onClickListener);
    }

    private void setupViews() {
        setContentView(R.layout.dialog_custom_alert);

        // WRAP_CONTENT on both axes lets the dialog size itself to the layout instead of the
        // theme's window size.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);

        titleView = (TextView) findViewById(R.id.LineTvDialog_Title);
        reportBodyView = (TextView) findViewById(R.id.LineTvDialog_ReportBody);
        messageView = (TextView) findViewById(R.id.LineTvDialog_Message);

        negativeButton = (Button) findViewById(R.id.LineTvDialog_NegativeButton);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() notifies any OnCancelListener; the dismiss() that follows closes the
                // dialog.
                cancel();
                CustomAlertDialog.this.dismiss();
            }
        });

        positiveButton = (Button) findViewById(R.id.LineTvDialog_PositiveButton);
        // The minimum width comes from a dimension resource, so short labels such as OK still give
        // a button of fixed size.
        positiveButton.setMinWidth(getContext().getResources().getDimensionPixelSize(R.dimen.LineTvDialog_button_width));
        positiveButton.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The padding follows the laid-out width. A button 100dp wide gets 14dp of
                // horizontal padding on each side, and one 60dp wide gets none. Posting the change
                // moves setPadding out of the layout callback.
                if ( right - left > DimensionUtils.dpToPx(76.0F))  //76dp
                {
                    final int padding = DimensionUtils.dpToPx(14.0F);  //14dp
                    positiveButton.post(new Runnable() {
                        @Override
                        public void run() {
                            positiveButton.setPadding(padding, 0, padding, 0);
                        }
                    });
                } else {
                    positiveButton.post(new Runnable() {
                        @Override
                        public void run() {
                            positiveButton.setPadding(0, 0, 0, 0);
                        }
                    });
                }
            }
        });

        applyMode();
    }

    /**
     * applyMode resets the button labels and colours and hides the report body, so custom texts
     * set earlier are lost.
     */
    public void setMode(ButtonMode mode) {
        this.mode = mode;
        applyMode();
    }

    /** The reused-dialog form of setMode (EndTopActivity.showDialog). */
    public void setButtonMode(ButtonMode mode) {
        setMode(mode);
    }

    /** The text of the button that takes the dialog's click listener (the positive one). */
    public void setButtonText(int textRes) {
        setPositiveText(textRes);
    }

    public void setTitleAndMessage(int titleRes, int messageRes) {
        setTitle(titleRes);
        setMessage(messageRes);
    }

    /**
     * This overrides Dialog.setTitle without calling super, so the text goes to the layout's title
     * view and not to the window title.
     */
    @Override
    public void setTitle(int titleRes) {
        this.titleRes = titleRes;
        titleView.setText(titleRes);
    }

    /**
     * Call this after any setMode call, because applyMode hides the report body again.
     */
    public void setReportBody(String body) {
        reportBodyView.setVisibility(View.VISIBLE);
        reportBodyView.setText(body);
    }

    public void setMessage(int messageRes) {
        this.messageRes = messageRes;
        messageView.setText(messageRes);
    }

    public void setNegativeText(int textRes) {
        negativeButton.setText(textRes);
    }

    public void setPositiveText(int textRes) {
        positiveButton.setText(textRes);
    }

    /**
     * colorId is a colour resource id, resolved here through the dialog's resources.
     */
    public void setPositiveTextColor(int colorId) {
        positiveButton.setTextColor(getContext().getResources().getColor(colorId));
    }

    public void applyMode() {
        switch (mode) {
            case TITLE_BUTTON_TWO:
            case TITLE_BUTTON_ONE_NEGATIVE:
            case TITLE_BUTTON_ONE_POSITIVE:
                titleView.setVisibility(View.VISIBLE);
                // With a title, the message keeps side and bottom margins but has a top margin of
                // zero.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messageView.getLayoutParams();
                int marginDefault = getContext().getResources().getDimensionPixelOffset(R.dimen.LineTvDialog_margin);
                params.setMargins(marginDefault, 0, marginDefault, marginDefault);
                messageView.setLayoutParams(params);
                break;
            case NO_TITLE_BUTTON_TWO:
            case NO_TITLE_BUTTON_ONE_NEGATIVE:
            case NO_TITLE_BUTTON_ONE_POSITIVE:
                titleView.setVisibility(View.GONE);
                // The margins are set in a runnable posted to the message view, so they are
                // applied after this call returns.
                messageView.post(new Runnable()  {
                        @Override
                        public void run() {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messageView.getLayoutParams();
                            int margin = getContext().getResources().getDimensionPixelOffset(R.dimen.LineTvDialog_margin);
                            int verticalMargin = margin;
                            messageView.setLineSpacing(DimensionUtils.dpToPx(7.0F), 1.0F);
                            // A one-line message drops the 7dp extra line spacing and uses 25dp
                            // vertical margins. Any other line count keeps the 7dp spacing and
                            // uses the default margin on all four sides.
                            if ( messageView.getLineCount() == 1 ) {
                                messageView.setLineSpacing(DimensionUtils.dpToPx(0.0F), 1.0F);
                                margin = getContext().getResources().getDimensionPixelOffset(R.dimen.LineTvDialog_margin);
                                verticalMargin = DimensionUtils.dpToPx(25.0F);  // 25dp
                            }
                            params.setMargins(margin, verticalMargin, margin, verticalMargin);
                            messageView.setLayoutParams(params);
                        }
                    }
                );
                break;
        }

        reportBodyView.setVisibility(View.GONE);

        // Every mode sets the positive button's label and colour. Only the TWO modes show the
        // negative button.
        switch (mode) {
            case TITLE_BUTTON_TWO:
            case NO_TITLE_BUTTON_TWO:
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(R.string.Cancel);
                positiveButton.setText(R.string.OK);
                positiveButton.setTextColor(getContext().getResources().getColor(R.color.LineTvDialog_ok_button_text_color));
                break;
            case TITLE_BUTTON_ONE_NEGATIVE:
            // The single remaining button shows Cancel with the cancel colour, but it still runs
            // the positive click listener.
            case NO_TITLE_BUTTON_ONE_NEGATIVE:
                negativeButton.setVisibility(View.GONE);
                positiveButton.setTextColor(getContext().getResources().getColor(R.color.LineTvDialog_cancel_button_text_color));
                positiveButton.setText(R.string.Cancel);
                break;
            case TITLE_BUTTON_ONE_POSITIVE:
            case NO_TITLE_BUTTON_ONE_POSITIVE:
                negativeButton.setVisibility(View.GONE);
                positiveButton.setTextColor(getContext().getResources().getColor(R.color.LineTvDialog_ok_button_text_color));
                positiveButton.setText(R.string.OK);
                break;
        }
    }

}
