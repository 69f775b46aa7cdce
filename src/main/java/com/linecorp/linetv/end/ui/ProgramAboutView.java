/*
 * Fills a channel's about panel from a LikeViewData: created date, total plays, and site, genre
 * and station rows. Each of those three rows shows together with its title only when its text is
 * non-empty, and the whole view hides when there is no channel. Site taps go to a
 * ProgramAboutListener, which is cleared on detach. Station taps open the station's home screen
 * directly, but only for station numbers listed in LineTvApplication.playerIds.
 */
package com.linecorp.linetv.end.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.util.ActivityLaunchUtil;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.end.common.BaseEventListener;
import com.linecorp.linetv.end.common.EntryPoint;
import com.linecorp.linetv.end.ui.viewdata.LikeViewData;

import java.text.SimpleDateFormat;

public class ProgramAboutView extends LinearLayout {

    private TextView createdDateView;
    private TextView totalViewsView;


    private TextView siteView;
    private TextView genreView;
    private TextView stationView;

    /**
     * Title labels paired with siteView, genreView and stationView; each is hidden and shown along
     * with its value.
     */
    private View siteTitleView;
    private View genreTitleView;
    private View stationTitleView;

    public ProgramAboutView(Context context) {
        super(context);

        LinearLayout.LayoutParams defaultParams = generateDefaultLayoutParams();
        defaultParams.width = LayoutParams.MATCH_PARENT;
        defaultParams.height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(defaultParams);

        View v = LayoutInflater.from(context).inflate(R.layout.view_end_program_about, this);

        createdDateView = (TextView) v.findViewById(R.id.ProgramTop_Info_About_DateCreated);
        totalViewsView = (TextView) v.findViewById(R.id.ProgramTop_Info_About_TotalViews);


        siteView = (TextView) v.findViewById(R.id.ProgramTop_Info_About_site);
        genreView = (TextView) v.findViewById(R.id.ProgramTop_Info_About_genre);
        stationView = (TextView) v.findViewById(R.id.ProgramTop_Info_About_station);

        siteTitleView = v.findViewById(R.id.ProgramTop_Info_About_site_Title);
        genreTitleView = v.findViewById(R.id.ProgramTop_Info_About_genre_Title);
        stationTitleView = v.findViewById(R.id.ProgramTop_Info_About_station_Title);
    }

    ////////// ProgramAboutListener /////////
    private ProgramAboutListener listener;
    public void setProgramAboutListener(ProgramAboutListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Once detached, site taps do nothing until setProgramAboutListener is called again.
        this.listener = null;


        super.onDetachedFromWindow();
    }

    ////////// ProgramAboutListener /////////

    public void setViewData(LikeViewData viewData) {

        // Stored so the click handlers read the channel bound at tap time.
        this.viewData = viewData;

        if (this.viewData != null && this.viewData.channel != null) {

            setVisibility(VISIBLE);


            // With no exposure date, the date text is left as it was.
            if (this.viewData.channel.channelExposureDate != null) {

                // The pattern joins a four-digit year, two-digit month and two-digit day with
                // dots, using the default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                createdDateView.setText(sdf.format(this.viewData.channel.channelExposureDate));
            }
            totalViewsView.setText(StringUtil.formatNumberWithComma(viewData.channel.channelTotalPlayCount));


            // An empty site URL hides the row and removes its click handler, so a handler from an
            // earlier binding cannot fire.
            if (TextUtils.isEmpty(this.viewData.channel.siteUrl)) {
                siteView.setVisibility(GONE);
                siteTitleView.setVisibility(GONE);
                siteView.setOnClickListener(null);

            } else {
                siteView.setVisibility(VISIBLE);
                siteTitleView.setVisibility(VISIBLE);
                siteView.setText(this.viewData.channel.siteUrl);
                siteView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSiteClick(ProgramAboutView.this.viewData.channel.siteUrl);
                        }
                    }
                });
            }

            if (TextUtils.isEmpty(this.viewData.channel.genre)) {
                genreView.setVisibility(GONE);
                genreTitleView.setVisibility(GONE);
            } else {
                genreView.setVisibility(VISIBLE);
                genreTitleView.setVisibility(VISIBLE);
                genreView.setText(this.viewData.channel.genre);
            }

            if (TextUtils.isEmpty(this.viewData.channel.stationName)) {
                stationView.setVisibility(GONE);
                stationTitleView.setVisibility(GONE);
            } else {
                stationView.setVisibility(VISIBLE);
                stationTitleView.setVisibility(VISIBLE);
                stationView.setText(this.viewData.channel.stationName);
                // Only stations whose number is in playerIds become clickable; the others lose
                // their handler, so rebinding from a clickable station leaves none behind.
                if (LineTvApplication.playerIds.contains(this.viewData.channel.stationNo)) {
                    stationView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The context is cast to Activity, so this view must be created with
                            // an Activity context.
                            ActivityLaunchUtil.startStationHomeActivity((Activity) getContext(), ProgramAboutView.this.viewData.channel.stationNo, null, EntryPoint.END_ACTIVITY, 0);

                        }
                    });
                } else {
                    stationView.setOnClickListener(null);
                }
            }


        } else {
            setVisibility(GONE);
        }

    }

    private LikeViewData viewData;



    /**
     * Adds site taps to the BaseEventListener events.
     */
    public interface ProgramAboutListener extends BaseEventListener {
        void onSiteClick(String url);
    }

}
