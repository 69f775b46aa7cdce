/*
 * Builds the player's "more options" panel from a PlayInfo and opens the matching option dialog
 * when an entry is tapped. The constructor turns the play info into a list of MoreItem entries,
 * picks a page size, splits the entries into equal pages and adds one column view per page in
 * landscape or one row view per page otherwise. A tap goes through itemListener, which removes
 * this panel from the fragment, stores a new PlayerPopupDialog in popup and sends a click event
 * chosen by controller type and orientation. updateAutoQuality later rewrites the quality entry
 * and rebuilds the views from the same pages.
 */
package com.linecorp.linetv.lvplayer.view.component;

import android.content.DialogInterface;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.linecorp.linetv.AppConfig.Constants;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.common.util.ScreenOrientationUtil;
import com.linecorp.linetv.common.util.ScreenOrientationUtil.ScreenOrientation;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController.ControllerType;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.info.PlayInfo.PlayType;
import com.linecorp.linetv.lvplayer.view.LVPlayerFragment;
import com.linecorp.linetv.lvplayer.view.component.PlayerPopupDialog.PopupType;
import com.linecorp.linetv.lvplayer.view.component.moreoption.MoreItem;
import com.linecorp.linetv.lvplayer.view.component.moreoption.MoreOptionColumnView;
import com.linecorp.linetv.lvplayer.view.component.moreoption.MoreOptionRowView;
import com.linecorp.linetv.lvplayer.view.component.moreoption.item.MoreOptionItemView.ItemContentType;
import com.linecorp.linetv.network.NetworkManager;
import com.linecorp.linetv.setting.LineTvSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * MORE OPTION
 */
public class PlayerMoreView extends LinearLayout {
    private PlayInfo playInfo;
    /**
     * Entries in display order; paginate appends blank MoreItem fillers to this same list, so
     * after construction it can be longer than the real options.
     */
    private List<MoreItem> items = null;
    /**
     * One pair per page: a copied list of that page's entries and the index in items of its first
     * entry. The copies hold the same MoreItem objects as items, so edits made through items show
     * up here.
     */
    private List<Pair<List<MoreItem>, Integer>> pages = new ArrayList<Pair<List<MoreItem>, Integer>>();
    /**
     * Entries per page, capped at 4 on phones and 5 on tablets; 0 when there are no entries.
     */
    private int pageSize = 0;
    public View rootView;
    private LinearLayout moreLayout;
    private OnMoreViewListener moreViewListener = null;
    /**
     * Dialog opened by the latest tap; each tap replaces it, and the back-key handler sets it to
     * null.
     */
    public PlayerPopupDialog popup;
    private LVPlayerFragment playerContext = null;
    /**
     * Orientation passed in by the caller. It picks columns or rows, tablet padding and which
     * analytics endpoint is used. It is separate from the activity orientation that toModels
     * checks.
     */
    private ScreenOrientation orientation = null;
    /**
     * Stays null when the play info or its playType is null, and then every click handler returns
     * before sending analytics.
     */
    private ControllerType playType = null;

    public void setOnMoreViewListener(OnMoreViewListener listener) {
        this.moreViewListener = listener;
    }

    /**
     * Builds the panel. playerContext must be assigned before toModels runs, because toModels
     * reads resources and the host activity through it. toModels, updatePageSize, paginate and
     * addPages must run in that order, since each one uses what the one before it produced. The
     * key listener and padding steps are wrapped in try so that a failure there is printed and
     * does not abort construction.
     */
    public PlayerMoreView(LVPlayerFragment player, ScreenOrientation screenOrientation, PlayInfo info, int layout_resId) {
        super(player.getViewContext());

        this.playInfo = info;
        if(playInfo != null && playInfo.playType != null){
            playType = playInfo.playType.playerType;
        }

        playerContext = player;
        orientation = screenOrientation;
        // Inflating with this as parent attaches the layout's views directly to this LinearLayout.
        rootView = LayoutInflater.from(player.getViewContext()).inflate(layout_resId, this);
        moreLayout = rootView.findViewById(R.id.Controller_More_Layout);

        LayoutParams moreLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        moreLayoutParam.height = LayoutParams.MATCH_PARENT;
        moreLayoutParam.width = LayoutParams.MATCH_PARENT;
        moreLayout.setLayoutParams(moreLayoutParam);

        // With a null PlayInfo this is an empty list, so the page size becomes 0, no pages are
        // made and addPages only clears the layout.
        items = toModels(playInfo);
        updatePageSize();
        paginate();
        addPages();

        try{
            attachKeyListener();
            applyPadding();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Applies only on tablets with a known orientation. Landscape sets 29dp on the left and right
     * and keeps the current top padding at both top and bottom. Any other orientation sets 20dp at
     * top and bottom and keeps the current left padding on both sides.
     */
    private void applyPadding(){
        if(orientation == null || ScreenUtils.getTablet() == false){
            return;
        }

        if(orientation == ScreenOrientation.LANDSCAPE) {
            if(moreLayout != null){
                int padding = DimensionUtils.dpToPx(29);
                int topPadding = moreLayout.getPaddingTop();
                moreLayout.setPadding(padding, topPadding, padding, topPadding);
            }
        }else {
            if(moreLayout != null){
                int leftPadding = moreLayout.getPaddingLeft();
                int topPadding = DimensionUtils.dpToPx(20);
                moreLayout.setPadding(leftPadding, topPadding, leftPadding, topPadding);
            }
        }

    }

    /**
     * Does nothing while popup is null, so it takes effect only once a dialog has been assigned.
     * On a back-key press it cancels, dismisses and drops a showing dialog. It returns false in
     * every case, so the event is never marked as consumed.
     */
    public void attachKeyListener() {
        if (popup != null) {
            popup.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        if (PlayerMoreView.this.popup != null && PlayerMoreView.this.popup.isShowing()) {
                            PlayerMoreView.this.popup.cancel();
                            PlayerMoreView.this.popup.dismiss();
                            PlayerMoreView.this.popup = null;
                            return false;
                        }
                    }

                    return false;
                }
            });
        }
    }

    public void dismissPopup() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * For example, rendition 720 turns the quality entry's value into "720P" with an empty display
     * name and rebuilds the page views. A quality dialog that is showing is refreshed from
     * playInfo.
     */
    public void updateAutoQuality(int rendition) {
        // 자동 화질 전환 시 화질 표시를 동기화한다.
        setAutoResolutionQualityDisplayName(rendition);

        if (popup != null && popup.isShowing()) {  //팝업이 떠있으면 화질 팝업도 갱신
            popup.refresh(PopupType.Quality, this.playInfo);
        }
    }

    /**
     * Each handled type except Guide opens a fresh dialog and sends one click event. VOD uses the
     * vod endpoints; LIVE and LIVE_TIMEMACHINE use the live endpoints. A null or other orientation
     * sends nothing. The panel is removed before any dialog opens, so the two are never on screen
     * together.
     */
    ItemClickListener itemListener = new ItemClickListener() {
        @Override
        public void onItemClick(PopupType type, MoreItem model) {
            if (playerContext == null) {
                return;
            }

            playerContext.removeMoreView(orientation, playType, PlayerMoreView.this, true);

            switch (type) {
                case Subtitle:
                    // The player's own subtitle tag comes first. The saved subtitle language from
                    // settings is used only when the player has no tag.
                    String lang = playerContext.getPlayerTag();
                    if (lang == null) {
                        lang = LineTvSettings.getSubtitleLanguage().getTag();
                    }
                    // The dialog gets the listener but not the back-key handler, because
                    // attachKeyListener is not called here.
                    popup = new PlayerPopupDialog(playerContext.getHostActivity(), PopupType.Subtitle, lang, playInfo);
                    popup.setListener(moreViewListener);
                    if (!popup.isShowing()) {
                        popup.show();
                    }

                    if(playType == null){
                        return;
                    }else if(playType == ControllerType.VOD){
                        if (orientation == ScreenOrientation.LANDSCAPE) {
                            NetworkManager.api.vodLandscape().moreMenu().new SubtitleClick().send();
                        } else if (orientation == ScreenOrientation.PORTRAIT) {
                            NetworkManager.api.vodPortrait().moreMenu().new SubtitleClick().send();
                        }
                    }else if(playType == ControllerType.LIVE || playType == ControllerType.LIVE_TIMEMACHINE){
                        if (orientation == ScreenOrientation.LANDSCAPE) {
                            NetworkManager.api.liveLandscape().moreMenu().new SubtitleClick().send();
                        } else if (orientation == ScreenOrientation.PORTRAIT) {
                            NetworkManager.api.livePortrait().moreMenu().new SubtitleClick().send();
                        }
                    }
                    break;
                case Quality:
                    if (playerContext == null) {
                        return;
                    }

                    try {
                        String resolution = Constants.EMPTY;
                        // The popup marks the row whose quality name matches, as refresh does; under auto
                        // the entry's value holds the rendition ("720P"), not the quality name.
                        if (playInfo != null && playInfo.getCurrentQualityInfo() != null && playInfo.getCurrentQualityInfo().quality != null) {
                            resolution = playInfo.getCurrentQualityInfo().quality;
                        }
                        // An exception while building or showing this dialog, or while sending its
                        // event, is logged and does not leave onItemClick.
                        popup = new PlayerPopupDialog(playerContext.getHostActivity(), PopupType.Quality, resolution, playInfo);
                        popup.setListener(moreViewListener);
                        if (!popup.isShowing()) {
                            popup.show();
                        }

                        if(playType == null){
                            return;
                        }else if(playType == ControllerType.VOD){
                            if (orientation == ScreenOrientation.LANDSCAPE) {
                                NetworkManager.api.vodLandscape().moreMenu().new QualityClick().send();
                            } else if (orientation == ScreenOrientation.PORTRAIT) {
                                NetworkManager.api.vodPortrait().moreMenu().new QualityClick().send();
                            }
                        }else if(playType == ControllerType.LIVE || playType == ControllerType.LIVE_TIMEMACHINE){
                            if (orientation == ScreenOrientation.LANDSCAPE) {
                                NetworkManager.api.liveLandscape().moreMenu().new QualityClick().send();
                            } else if (orientation == ScreenOrientation.PORTRAIT) {
                                NetworkManager.api.livePortrait().moreMenu().new QualityClick().send();
                            }
                        }
                    } catch (Exception e) {
                        LineLog.error("LVPlayerMoreView", "Popup Crash", e);
                    }
                    break;
                case Ratio:
                    popup = new PlayerPopupDialog(playerContext.getHostActivity(), PopupType.Ratio, null, playInfo);
                    popup.setListener(moreViewListener);
                    if (!popup.isShowing()) {
                        popup.show();
                    }

                    if(playType == null){
                        return;
                    }else if(playType == ControllerType.VOD){
                        if (orientation == ScreenOrientation.LANDSCAPE) {
                            NetworkManager.api.vodLandscape().moreMenu().new RatioClick().send();
                        } else if (orientation == ScreenOrientation.PORTRAIT) {
                            NetworkManager.api.vodPortrait().moreMenu().new RatioClick().send();
                        }
                    }else if(playType == ControllerType.LIVE || playType == ControllerType.LIVE_TIMEMACHINE){
                        if (orientation == ScreenOrientation.LANDSCAPE) {
                            NetworkManager.api.liveLandscape().moreMenu().new RatioClick().send();
                        } else if (orientation == ScreenOrientation.PORTRAIT) {
                            NetworkManager.api.livePortrait().moreMenu().new RatioClick().send();
                        }
                    }
                    break;
                case Speed:
                    if (playerContext == null) {
                        return;
                    }

                    try {
                        // The entry's value is the playback speed shown on the button, and it
                        // becomes the dialog's selected speed.
                        String speed = model.getValue();
                        popup = new PlayerPopupDialog(playerContext.getHostActivity(), PopupType.Speed, speed, playInfo);
                        popup.setListener(moreViewListener);
                        if (!popup.isShowing()) {
                            popup.show();
                        }

                        if(playType == null){
                            return;
                        }else if(playType == ControllerType.VOD){
                            if (orientation == ScreenOrientation.LANDSCAPE) {
                                NetworkManager.api.vodLandscape().moreMenu().new SpeedClick().send();
                            } else if (orientation == ScreenOrientation.PORTRAIT) {
                                NetworkManager.api.vodPortrait().moreMenu().new SpeedClick().send();
                            }
                        }
                        //LIVE는 배속이 없으므로 태깅하지 않는다.
                    } catch (Exception e) {
                        LineLog.error("LVPlayerMoreView", "Popup Crash", e);
                    }
                    break;
                case Guide:
                    // Guide opens no dialog. It only reports the action to the listener with value
                    // 0.
                    if (moreViewListener != null) {
                        moreViewListener.onMoreViewAction(PopupType.Guide, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Entries are added in a fixed order: Subtitle when the info has tracks, Quality always, Speed
     * for VOD, Ratio always, and Guide when the host activity is in landscape. A null info returns
     * an empty list, and nothing after that check guards against null.
     */
    private List<MoreItem> toModels(PlayInfo info) {
        if (info == null) {
            LineLog.releaseMessage("LVPlayerMoreView", "toModels(LVPlayInfo) parameter is null!!");
            return new ArrayList<>();
        }

        List<MoreItem> items = new ArrayList<>();

        // A failure while reading tracks or the string resource skips only the subtitle entry.
        try {
            boolean hasTracks = (info != null && info.tracks != null && info.tracks.size() > 0);
            if (hasTracks) {
                String subtitle = playerContext.getPlayerResources().getString(R.string.Player_more_subtitle);
                items.add(new MoreItem(ItemContentType.IMAGE, R.drawable.bt_subtitle, subtitle, PopupType.Subtitle));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * ALL
         */

        String encoding = Constants.EMPTY;
        String name = "";
        // A non-default entry, or one with height 0, shows its quality name. A default entry with
        // a height shows that height instead, for example 1080 becomes "1080P".
        if(info != null && info.getCurrentQualityInfo() != null){
            if(info.getCurrentQualityInfo().isDefault == false || info.getCurrentQualityInfo().qualityHeight == 0){
                encoding = info.getCurrentQualityInfo().quality;
            }//auto일 때는 name을 EMPTY로 둔다.
            else{
                name = Constants.EMPTY;
                encoding = info.getCurrentQualityInfo().qualityHeight + "P";
            }
        }
        // The quality entry is added even when no current quality info exists; its value is then
        // left at Constants.EMPTY.
        String quality = playerContext.getPlayerResources().getString(R.string.Player_more_Quality);
        items.add(new MoreItem(ItemContentType.TEXT, encoding, name, quality, PopupType.Quality));

        /**
         * ONLY FOR VOD
         */
        if(info != null && info.playType == PlayType.VOD) {
            items.add(new MoreItem(ItemContentType.TEXT, LineTvSettings.getPlaybackSpeed().getValue(), playerContext.getPlayerResources().getString(R.string.Player_more_Speed), PopupType.Speed));
        }

        String ratio = playerContext.getPlayerResources().getString(R.string.Player_more_ratio);
        items.add(new MoreItem(ItemContentType.IMAGE, R.drawable.bt_ratio, ratio, PopupType.Ratio));

        /**
         * HORIZONTAL ONLY
         */
        if (ScreenOrientationUtil.getCurrentScreenOrientation(playerContext.getHostActivity()) == ScreenOrientation.LANDSCAPE) {
            String guide = playerContext.getPlayerResources().getString(R.string.Player_more_Guide);
            items.add(new MoreItem(ItemContentType.IMAGE, R.drawable.bt_guide, guide, PopupType.Guide));
        }
        return items;
    }

    /**
     * Fewer entries than the cap gives one page that holds them all. For example, 3 entries on a
     * phone gives a page size of 3, while 7 entries on a phone gives 4.
     */
    private void updatePageSize() {
        if(ScreenUtils.getTablet()){
            pageSize = items.size() <= 5 ? items.size() : 5 ;
        }else{
            pageSize = items.size() <= 4 ? items.size() : 4 ;
        }
    }

    /**
     * Rebuilds pages from items and pageSize. It pads items only when there is more than one page
     * and the last page is short, so every page ends up the same length.
     */
    private void paginate() {
        if(pages != null){
            pages.clear();
        }

        if((items == null) ||(pageSize <= 0)){
            return;
        }

        if(items.size() > pageSize && items.size() % pageSize != 0) {
            // For example, 5 entries with page size 4 leave remainder 1, so 3 blanks are added and
            // items grows to 8.
            int addNum = pageSize - (items.size() % pageSize);
            for(int i =0; i < addNum; i++ ){
                items.add(new MoreItem());
            }
        }

        // Continuing that example, ceil(8 / 4) gives 2 pages, starting at indexes 0 and 4.
        int pagination = (int) Math.ceil((double) items.size() / pageSize);
        for(int i = 0; i < pagination; i++) {
            pages.add(new Pair(new ArrayList(items.subList(pageSize * i, Math.min(items.size(), pageSize * i + pageSize))), pageSize * i));
        }
    }

    /**
     * Clears and rebuilds every page view from pages, so calling it again after an entry changes
     * redraws the whole panel. A spacer is placed between adjacent pages only, never after the
     * last one.
     */
    private void addPages() {
        if(moreLayout == null){
            LineLog.releaseTagged("LVPlayerMoreView", "addViews", "mControllerMoreLayout is null!!");
            return;
        }
        moreLayout.removeAllViews();

        if (orientation != null && orientation == ScreenOrientation.LANDSCAPE) {
            for(int some = 0; some < pages.size(); some++) {
                Pair<List<MoreItem>, Integer> page = pages.get(some);
                MoreOptionColumnView columnView = new MoreOptionColumnView(playerContext.getViewContext(), pageSize, moreLayout);
                // The page's starting index goes in along with the shared click listener, so the
                // view can relate its entries to their positions in items.
                columnView.bindItems(page.second, itemListener, page.first.toArray(new MoreItem[0]));
                moreLayout.addView(columnView);
                if(some < pages.size() - 1){
                    if(ScreenUtils.getTablet()){
                        // Landscape pages sit side by side, separated by full-height spacers 30dp
                        // wide on tablets and 24dp wide on phones.
                        moreLayout.addView(new View(playerContext.getViewContext()), new LinearLayout.LayoutParams(DimensionUtils.dpToPx(30), LayoutParams.MATCH_PARENT));
                    }else{
                        moreLayout.addView(new View(playerContext.getViewContext()), new LinearLayout.LayoutParams(DimensionUtils.dpToPx(24), LayoutParams.MATCH_PARENT));
                    }

                }
            }
        } else {
            for(int some = 0; some < pages.size(); some++) {
                Pair<List<MoreItem>, Integer> page = pages.get(some);
                MoreOptionRowView rowView = new MoreOptionRowView(playerContext.getViewContext(), pageSize, moreLayout);
                rowView.bindItems(page.second, itemListener, page.first.toArray(new MoreItem[0]));
                moreLayout.addView(rowView);
                if(some < pages.size() - 1){
                    // Portrait pages are stacked, separated by full-width spacers 22dp tall.
                    moreLayout.addView(new View(playerContext.getViewContext()), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(22)));
                }
            }
        }
    }

    /**
     * Only the first Quality entry is changed, and the views are rebuilt only when one is found.
     * Blank filler entries are skipped because their popup type is not Quality. pages is not
     * rebuilt, because its lists share these MoreItem objects.
     */
    private void setAutoResolutionQualityDisplayName(int rendition) {
        for (MoreItem item : items) {
            if (item.getPopupType() == PopupType.Quality) {
                String quality_display_name = Constants.EMPTY;
                String quality_value = "" + rendition + "P";

                item.setDisplayName(quality_display_name);
                item.setValue(quality_value);
                addPages();
                break;
            }
        }
    }

    /**
     * Receives the dialog listener for every dialog opened here, and gets the Guide action
     * directly from this panel.
     */
    public interface OnMoreViewListener {
        void onMoreViewClosed();

        void onMoreViewAction(PopupType type, int value);
    }

    /**
     * Called by the page views with the tapped entry's popup type and the entry itself.
     */
    public interface ItemClickListener {
        void onItemClick(PopupType type, MoreItem item);
    }
}
