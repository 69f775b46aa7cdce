/*
 * Shows a gesture-tutorial overlay that is inflated from a ViewStub inside the parent view the
 * first time it is made visible. setVisibility stores the requested visibility, calls
 * inflateIfNeeded, and then applies the value to the overlay if it exists. A tap on the overlay
 * hides it and then forwards the tap to clickListener. Right after inflation, applyLiveLayout
 * switches to the live guide if the PlayInfo from setPlayerInfo is live or the controller is a
 * LivePlayerController.
 */
package com.linecorp.linetv.lvplayer.view.component;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.view.LivePlayerController;

/**
 * Controller- Tutorial 화면이다.
 *
 */
public class ControllerTutorialView {

    // Instance Fields /////////////////////////////////////////////////

    private View parentView = null;


    /**
     * Tutorial 를 표시하기 위한 화면. 필요할 때 생성한다.
     */
    private View tutorialView = null;

    /**
     * {@link #tutorialView}를 생성하기 위한 stub id*/
    private int stubId = -1;

    /**
     * Last requested visibility. It is kept even before the overlay exists, and inflateIfNeeded
     * reads it so that only a VISIBLE request creates the view.
     */
    private int visibility = View.GONE;

    private LinearLayout beforeDoubleTapLayout = null;
    private LinearLayout afterDoubleTapLayout = null;
    private LinearLayout guideCenterLayout = null;
    private PlayInfo playerInfo = null;

    private PlayerViewController playerController = null;

    /**
     * Optional callback, run after the overlay has already hidden itself on a tap.
     */
    public View.OnClickListener clickListener = null;

    // Constructors ////////////////////////////////////////////////////

    public ControllerTutorialView(View parentView, int stubId, PlayerViewController playerController) {
        this.parentView = parentView;
        this.stubId = stubId;
        this.playerController = playerController;
    }

    private void inflateIfNeeded() {
        // Inflates at most once, and only for a VISIBLE request with a parent and a real stub id.
        // Hiding a tutorial that was never shown therefore creates nothing.
        if (tutorialView == null && visibility == View.VISIBLE &&  parentView != null && stubId != -1)  {
            ViewStub stub = (ViewStub) parentView.findViewById(stubId);
            // If the stub cannot be found, nothing is inflated and tutorialView stays null, so a
            // later VISIBLE request tries again.
            if (stub != null) {
                tutorialView = stub.inflate();
                tutorialView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Hides first and notifies second, so the listener already sees this view
                        // as GONE.
                        setVisibility(View.GONE);
                        if(clickListener != null) clickListener.onClick(v);

                    }
                });

                // Runs here because applyLiveLayout reads tutorialView, which is only set at this
                // point.
                applyLiveLayout();
            }
        }
    }

    // Getters & Setters ///////////////////////////////////////////////

    public void setPlayerInfo( final PlayInfo info) {
        this.playerInfo = info;
    }

    public void applyLiveLayout(){
        // With neither play info nor a controller, neither live condition can hold, so the default
        // guide stays.
        if(playerInfo == null && playerController == null){
            return;
        }

        /**
         * LIVE 재생이거나 LIVE 컨트롤러일 때 LIVE 용 가이드를 표시한다.
         */
        if(playerInfo != null && playerInfo.playType != null
                && (playerInfo.playType == PlayInfo.PlayType.LIVE
                || playerInfo.playType == PlayInfo.PlayType.LIVE && !playerInfo.drmInfo.enabled)
                || playerController instanceof LivePlayerController){
            // Live guide: hides both double-tap hints, swaps the three gesture images for their
            // live versions, and gives the center guide layout a weight of 1.
            beforeDoubleTapLayout = (LinearLayout) tutorialView.findViewById(R.id.before_doubletab);
            afterDoubleTapLayout = (LinearLayout) tutorialView.findViewById(R.id.after_doubletab);
            guideCenterLayout = (LinearLayout) tutorialView.findViewById(R.id.guid_center_layout);
            beforeDoubleTapLayout.setVisibility(View.GONE);
            afterDoubleTapLayout.setVisibility(View.GONE);

            tutorialView.findViewById(R.id.guide_bright_updown).setBackgroundResource(R.drawable.ic_guide_updown_live);
            tutorialView.findViewById(R.id.guide_play_control).setBackgroundResource(R.drawable.ic_guide_leftright_live);
            tutorialView.findViewById(R.id.guide_volume_updown).setBackgroundResource(R.drawable.ic_guide_updown_live);
            ((LinearLayout.LayoutParams)guideCenterLayout.getLayoutParams()).weight = 1;
        }

    }
    //============================================================================================
    //  getVisibility
    //============================================================================================
    public int getVisibility() {
        return visibility;
    }

    //============================================================================================
    //  setVisibility
    //============================================================================================
    public void setVisibility(int visibility) {
        LineLog.debug("LVPLAYER_ControllerTutorialView", "setVisibility(" + visibility + ")");
        // The field must be set before inflateIfNeeded, because that method inflates only when the
        // stored value is VISIBLE.
        this.visibility = visibility;
        inflateIfNeeded();
        // Before any inflation, such as a GONE request first, only the stored value changes.
        if (this.tutorialView != null) {
            this.tutorialView.setVisibility(visibility);
        }
    }

}
