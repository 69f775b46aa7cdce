/*
 * Shows a playlist's description. The whole view hides when there is no playlist data, and only
 * the text hides when the description is empty. Each setViewData call sets both visibilities
 * again, so the view can be rebound.
 */
package com.linecorp.linetv.end.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.end.ui.viewdata.PlaylistViewData;

public class ProgramAboutDescView extends ConstraintLayout {

    private TextView descView;

    public ProgramAboutDescView(Context context) {
        super(context);

        ConstraintLayout.LayoutParams defaultParams = generateDefaultLayoutParams();
        defaultParams.width = LayoutParams.MATCH_PARENT;
        defaultParams.height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(defaultParams);

        View v = LayoutInflater.from(context).inflate(R.layout.view_end_program_about_desc, this);
        descView = (TextView) v.findViewById(R.id.EndTop_Program_About_Description);
    }

    public void setViewData(PlaylistViewData viewData) {

        this.viewData = viewData;

        if (this.viewData != null && this.viewData.data != null) {
            setVisibility(VISIBLE);
            // A null or empty description hides the text while the container stays visible.
            if (TextUtils.isEmpty(this.viewData.data.description)) {
                descView.setVisibility(GONE);
            } else {
                descView.setVisibility(VISIBLE);
                descView.setText(this.viewData.data.description);
            }

        } else {
            setVisibility(GONE);
        }

    }

    /**
     * Last bound data; only setViewData reads it.
     */
    private PlaylistViewData viewData;

}
