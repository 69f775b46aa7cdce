/*
 * Shows an untitled popup with either two stacked text buttons (top and bottom) or a single
 * button, chosen by singleMode. Callers store the mode and each button's text, color and listener
 * through the setters before the dialog is first shown, because onCreate copies the stored values
 * into the views only at that point. Each button calls its listener, if one is set, with a fixed
 * index and then dismisses the dialog.
 */
package com.linecorp.linetv.mypage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.linecorp.linetv.R;

public class MyContextMenuDialog extends Dialog {

    private TextView topButton;
    private TextView bottomButton;
    private TextView singleButton;

    private String topText;
    private String bottomText;
    private String singleText;

    private int topColor;
    private int bottomColor;
    private int singleColor;

    private DialogInterface.OnClickListener topListener;
    private DialogInterface.OnClickListener bottomListener;
    private DialogInterface.OnClickListener singleListener;

    /**
     * Read only in onCreate, so changing it after the dialog has been created does not switch
     * layouts.
     */
    private boolean singleMode = false;

    public MyContextMenuDialog(Context context) {
        super(context);
    }

    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (singleMode == false) {
            setContentView(R.layout.layout_my_contextmenu_popup);

            topButton = (TextView) findViewById(R.id.MyContextMenuDialog_top_button);
            // If setTopButton was never called, the text is null and the color is 0, which is a
            // fully transparent color value.
            topButton.setText(topText);
            topButton.setTextColor(topColor);
            topButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The top button reports index 0 and the bottom button reports index 1; the
                    // listener runs before the dialog is dismissed.
                    if (topListener != null)
                        topListener.onClick(MyContextMenuDialog.this, 0);
                    MyContextMenuDialog.this.dismiss();
                }
            });

            bottomButton = (TextView) findViewById(R.id.MyContextMenuDialog_bottom_button);
            bottomButton.setText(bottomText);
            bottomButton.setTextColor(bottomColor);
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bottomListener != null)
                        bottomListener.onClick(MyContextMenuDialog.this, 1);
                    MyContextMenuDialog.this.dismiss();
                }
            });
        } else {
            setContentView(R.layout.layout_my_contextmenu_popup_single);

            singleButton = (TextView) findViewById(R.id.MyContextMenuDialog_button);
            singleButton.setText(singleText);
            singleButton.setTextColor(singleColor);
            singleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (singleListener != null)
                        singleListener.onClick(MyContextMenuDialog.this, 1);
                    MyContextMenuDialog.this.dismiss();
                }
            });
        }
    }

    public void setTopButton(int resId, int textColor, DialogInterface.OnClickListener listener) {
        this.topListener = listener;
        // resId is a string resource resolved immediately, while textColor is passed straight to
        // setTextColor, so it must be a color value and not a resource id.
        this.topText = getContext().getString(resId);
        this.topColor = textColor;
    }

    public void setBottomButton(int resId, int textColor, DialogInterface.OnClickListener listener) {
        this.bottomListener = listener;
        this.bottomText = getContext().getString(resId);
        this.bottomColor = textColor;
    }

    public void setSingleButton(int resId, int textColor, DialogInterface.OnClickListener listener) {
        this.singleListener = listener;
        this.singleText = getContext().getString(resId);
        this.singleColor = textColor;
    }
}
