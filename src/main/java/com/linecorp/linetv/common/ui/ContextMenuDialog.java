/*
 * A title-less dialog that shows either a top and a bottom button or, in single mode, one button,
 * each with its own text, color and listener. The setters only store values; onCreate copies them
 * into the views once, so setSingleMode and the button setters have to be called before the dialog
 * is first shown. Every button tap reports to its listener, if any, and then dismisses the dialog.
 */
package com.linecorp.linetv.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.linecorp.linetv.R;

public class ContextMenuDialog extends Dialog {
	private DialogInterface.OnClickListener topListener;
	private DialogInterface.OnClickListener bottomListener;
	private DialogInterface.OnClickListener singleListener;

	private CharSequence topText;
	private CharSequence bottomText;
	private CharSequence singleText;

	private int topColor;
	private int bottomColor;
	private int singleColor;

	private TextView topButton;
	private TextView bottomButton;
	private TextView singleButton;

	/**
	 * Chooses the layout in onCreate: false uses the two-button layout, true the single-button
	 * one.
	 */
	private boolean singleMode = false;


	public ContextMenuDialog(Context context) {
		super(context);
	}

	public void setSingleMode(boolean singleMode) {
		this.singleMode = singleMode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, since a window feature cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (singleMode == false) {
			setContentView(R.layout.layout_contextmenu_popup);
			topButton = (TextView)findViewById(R.id.ContextMenuDialog_top_button);
			topButton.setText(topText);
			topButton.setTextColor(topColor);
			topButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (topListener != null) {
						// The top button reports which = 0 and the bottom one 1; the single button
						// also reports 1.
						topListener.onClick(ContextMenuDialog.this, 0);
					}
					// Dismissal happens whether or not a listener was set.
					dismiss();
				}
			});
			bottomButton = (TextView)findViewById(R.id.ContextMenuDialog_bottom_button);
			bottomButton.setText(bottomText);
			bottomButton.setTextColor(bottomColor);
			bottomButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bottomListener != null) {
						bottomListener.onClick(ContextMenuDialog.this, 1);
					}
					dismiss();
				}
			});
		} else {
			setContentView(R.layout.layout_contextmenu_popup_single);
			singleButton = (TextView)findViewById(R.id.ContextMenuDialog_button);
			singleButton.setText(singleText);
			singleButton.setTextColor(singleColor);
			singleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (singleListener != null) {
						singleListener.onClick(ContextMenuDialog.this, 1);
					}
					dismiss();
				}
			});
		}
	}


	public void setSingleButton(int resourceId, int color, DialogInterface.OnClickListener listener) {
		singleListener = listener;
		// The string resource is resolved right away with the dialog's context; color is used
		// directly as an ARGB text color, not as a resource id.
		singleText = getContext().getText(resourceId);
		singleColor = color;
	}

	public void setTopButton(int resourceId, int color, DialogInterface.OnClickListener listener) {
		topListener = listener;
		topText = getContext().getText(resourceId);
		topColor = color;
	}

	public void setBottomButton(int resourceId, int color, DialogInterface.OnClickListener listener) {
		bottomListener = listener;
		bottomText = getContext().getText(resourceId);
		bottomColor = color;
	}

}
