/*
 * Shows one link for a playlist, taken from the first of its items, and reports taps to a
 * ProgramAboutListener. fromChannel decides which link request is sent after each tap. The
 * listener is dropped when the view leaves its window, so it must be set again after reattaching.
 */
package com.linecorp.linetv.end.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.end.ui.viewdata.PlaylistViewData;
import com.linecorp.linetv.network.NetworkManager;

public class ProgramAboutLinkView extends LinearLayout {

    private TextView linkView;

    /**
     * Fixed at construction; chooses the request sent on each tap.
     */
    private boolean fromChannel = false;

    public ProgramAboutLinkView(Context context, boolean fromChannel) {
        super(context);

        LinearLayout.LayoutParams defaultParams = generateDefaultLayoutParams();
        defaultParams.width = LayoutParams.MATCH_PARENT;
        defaultParams.height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(defaultParams);

        View v = LayoutInflater.from(context).inflate(R.layout.view_end_program_about_link, this);
        linkView = (TextView) v.findViewById(R.id.ProgramTop_Info_About_Link);

        this.fromChannel = fromChannel;
    }


    private ProgramAboutView.ProgramAboutListener listener;

    public void setProgramAboutListener(ProgramAboutView.ProgramAboutListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        this.listener = null;
        super.onDetachedFromWindow();
    }

    public void setViewData(PlaylistViewData viewData) {

        this.viewData = viewData;

        if (this.viewData != null && this.viewData.data != null) {

            setVisibility(VISIBLE);
            // Shows the first item's title and keeps its URL in the tag, which the click handler
            // reads at tap time.
            linkView.setText(this.viewData.items.get(0).title);
            linkView.setTag(this.viewData.items.get(0).linkUrl);
            linkView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With no listener, a tap neither reports the URL nor sends a request.
                    if (listener != null) {
                        String url = (String) linkView.getTag();
                        listener.onSiteClick(url);

                        // When not from a channel, the program API's ChannelLinkRequest is sent;
                        // from a channel, the channel API's ProgramLinkRequest is sent.
                        if (!fromChannel) {
                            NetworkManager.getProgramApi().getLinkApi().new ChannelLinkRequest().execute();
                        } else {
                            NetworkManager.getChannelApi().getAboutApi().new ProgramLinkRequest().execute();
                        }
                    }
                }
            });


        } else {
            setVisibility(GONE);

            // Clears the stored URL while the view is hidden.
            linkView.setTag(null);

        }

    }

    private PlaylistViewData viewData;

}
