/*
 * Builds and maintains the slide-out menu shown in a RecyclerView. The list holds a profile row,
 * four fixed section rows, one row per channel tab section taken from MainActivity's presenter,
 * and an all-channels row. Once the station list arrives, a station header and the stations in
 * shuffled order are added. onCreateView builds the list and attaches an adapter, then starts the
 * fan-channel count request (only when logged in) and the station list request. Both callbacks
 * update the adapter or the shared menuItems list. Request handles are kept so onMenuDestroy can
 * cancel them, and reloadMenu repeats the whole build.
 */
package com.linecorp.linetv.main.slidemenu2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.EmptyData;
import com.linecorp.linetv.ad.ModelToViewDataUtil;
import com.linecorp.linetv.channel.StationHomeList;
import com.linecorp.linetv.channel.StationInfo;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.TitleBarBaseActivity;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.main.MainActivity;
import com.linecorp.linetv.main.slidemenu.OnSlideMenuItemClickListener;
import com.linecorp.linetv.main.slidemenu.SlideMenuAdapter;
import com.linecorp.linetv.main.slidemenu.SlideMenuItem;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.ApiFacade;
import com.linecorp.linetv.network.client.facade.VideoFacade;
import com.linecorp.linetv.page.ChannelTabList;
import com.linecorp.linetv.page.Section;
import com.linecorp.linetv.page.SectionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Acts as the adapter's click listener; clicks are handed on to MainActivity.
 */
public class SlideMenuFragment extends Fragment implements OnSlideMenuItemClickListener {

    /**
     * Set by setupRecyclerView and nulled by onMenuDestroy and reloadMenu, which is why later uses
     * check it for null.
     */
    private SlideMenuAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Last value passed to onMyBadgeUpdate, stored even when there is no adapter to show it.
     */
    public boolean myBadgeUpdated = false;
    /**
     * Last value passed to onSettingBadgeUpdate, kept the same way.
     */
    public boolean settingBadgeUpdated = false;

    /**
     * Handles returned by the facade request calls; onMenuDestroy passes each one to both cancel
     * methods.
     */
    private ArrayList<Object> requests = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * The one list that buildMenuItems clears and refills, that is handed to the adapter, and that
     * requestStationHome appends station rows to.
     */
    private ArrayList<SlideMenuItem> menuItems = new ArrayList<>();

    /**
     * This order fixes menu positions 1 to 4 after the profile at 0. buildMenuItems starts channel
     * tab rows at a hard-coded 5, while setupRecyclerView computes 1 + length, so the two agree
     * only while there are four entries.
     */
    public static SectionType[] menuTypes = new SectionType[]{
            SectionType.INFO,
            SectionType.UPDATED,
            SectionType.WATCH_LATER,
            SectionType.FAN_CHANNELS,
    };


    public SlideMenuFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of SlideMenuFragment.
     */

    public static SlideMenuFragment newInstance() {

        return new SlideMenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_slidemenu_drawer, container, false);

        recyclerView = (RecyclerView)rootView.findViewById(R.id.slide_recyclerview);


        // The fixed part of the list is built first; station rows are appended later by
        // requestStationHome's callback.
        setupRecyclerView(buildMenuItems());

        if(LoginManager.isLoggedIn()) { requestBadgeCount(); }

        requestStationHome();

        return rootView;
    }


    public void setupRecyclerView(ArrayList<SlideMenuItem> items) {

        LineLog.debug("SlideMenuFragment","setRecyclerViewLayoutManager : " + items);

        // The adapter is created even without a presenter, but it is only attached to the
        // RecyclerView, with this fragment as listener, when a presenter exists.
        adapter = new SlideMenuAdapter(items);
        int selectedIndex = 0;

        if(((MainActivity) getActivity()).presenter != null){
            selectedIndex = ((MainActivity) getActivity()).presenter.getSelectedIndex();
            // A negative index from the presenter falls back to the first channel tab.
            selectedIndex = (selectedIndex < 0) ? 0 : selectedIndex;
            // The profile plus the fixed rows put tab section i at index i + 5. With 3 tab
            // sections the list has 9 items, so selectedIndex 2 gives index 7, which is below 8
            // and is marked. The all-channels row at the end is never marked.
            if (1+selectedIndex+menuTypes.length < items.size() - 1) {
                items.get(1+selectedIndex+menuTypes.length).setSelected(true);//프로필 더하기 1
            }

            adapter.setListener(this);

            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);


        }
    }
    /**
     * Builds the menu items: profile, fixed sections, channel tab sections and the "all channels" entry.
     */
    private ArrayList<SlideMenuItem> buildMenuItems() {

        if(menuItems.size()>0){
            menuItems.clear();
        }
        // The profile row has position 0 and index -1, outside the fixed-section indices.
        menuItems.add(new SlideMenuItem(SectionType.PROFILE,0,-1));//# 프로필을 앞으로 넣었음
        for(int i=0; i<menuTypes.length; i++){
            // Position is i + 1 because the profile holds 0; the index is the place in menuTypes.
            SlideMenuItem item = new SlideMenuItem(menuTypes[i], i+1,i);
            if(i == menuTypes.length -1){

                // Only the last fixed row (FAN_CHANNELS) gets the badge flag.
                item.setBadgeVisible(true);
            }


            menuItems.add(item);
        }

        MainActivity mainActivity = (MainActivity) getActivity();
        if(   mainActivity != null && mainActivity.presenter != null && mainActivity.presenter.getChannelTabList() != null) {

            ChannelTabList channelTabList = mainActivity.presenter.getChannelTabList();

            if (channelTabList != null) {

                int size = channelTabList.sections.size();

                for(int i=0; i<size; i++) {//5번부터

                    // Positions continue after the five rows above, and the index is the section's
                    // place in the tab list. The last section gets the badge.
                    SlideMenuItem item = new SlideMenuItem(channelTabList.sections.get(i).type, i+5,i);

                    if (i == size - 1) {

                        item.setBadgeVisible(true);
                    }

                    menuItems.add(item);
                }
            }
        }
        //전채채널라인

        SlideMenuItem allMenuItem = new SlideMenuItem(SectionType.RIGHT_MENU_CHANNEL_ALL,menuItems.size(),-1);

        // The all-channels row takes the current list size as its position, for example 8 after
        // three tab sections, and always shows its badge.
        allMenuItem.setBadgeVisible(true);

        menuItems.add(allMenuItem);

        return menuItems;
    }

    public void requestBadgeCount() {

        Object requestObject = VideoFacade.INSTANCE.requestFanChannelCount(new ModelCallback<ChannelInfo>() {
            @Override
            public void onResponse(ResultCode resultCode, final ApiResponseModel<ChannelInfo> model) {
                try {

                    if( resultCode.isSuccess() && model != null && model.body != null) {

                        // With the fragment detached there is no activity to post to, so the count
                        // is reset to 0 directly.
                        if(getActivity() == null){
                            if(adapter !=null){

                                adapter.setFirstItemCount(0);
                            }
                            return;
                        }
                        if(getActivity() != null) {

                            // The count is read and applied inside runOnUiThread, so the adapter
                            // change happens on the UI thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int count = model.body.totalCount;
                                    if (adapter != null) {

                                        adapter.setFirstItemCount(count);
                                    }
                                }
                            });
                        }

                    }else{
                        // A failed result or empty body clears the count to 0, as does any
                        // exception caught below.
                        if (adapter != null) {
                            adapter.setFirstItemCount(0);
                        }
                    }
                }catch (Exception e){
                    LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                    if (adapter != null)
                        adapter.setFirstItemCount(0);
                }
            }
        });
        // Kept so onMenuDestroy can cancel it.
        requests.add(requestObject);

    }

    public void requestStationHome() {

        Object requestObject = ApiFacade.INSTANCE.requestLeftList(new ModelCallback<StationHomeList>() {
            @Override
            public void onResponse(ResultCode resultCode, ApiResponseModel<StationHomeList> model) {
                LineLog.debug("SlideMenuFragment", "requestStationHomeList() : onLoadModel() StationList Model= " + resultCode);

                try {
                    if (resultCode.isSuccess() && model.body != null && model.body.stationHomeList != null) {

                        if (model.body.stationHomeList.size() > 0) {

                            // The header of the converted station data carries the StationInfo
                            // items; nothing else from the conversion is used here.
                            EmptyData emptyData = (EmptyData) ModelToViewDataUtil.generateFromStationHomeListModel(LineTvApplication.getAppContext(),
                                    new Section(SectionType.STATION), model.body).header;

                            if (emptyData != null && emptyData.items != null && emptyData.items.size() > 0) {

                                // The station header row takes the position right after the
                                // adapter's last item.
                                int position = adapter.getLastItem().getPosition() + 1;

                                menuItems.add(
                                        new SlideMenuItem(SectionType.STATION,position,-1)
                                );

                                ArrayList<SlideMenuItem> list = new ArrayList<>();

                                String titleImg = "";
                                String subtitle = "";// stationid
                                String linkUrl = "";// homeno

                                for (int i = 0; i < emptyData.items.size(); i++) {

                                    // Each station becomes a STATION_LIST row, with its logo as
                                    // title, its station id as subtitle, its home number as link,
                                    // and its place in the response as index.
                                    titleImg = emptyData.items.get(i).stationLogo;
                                    subtitle = emptyData.items.get(i).stationId;
                                    linkUrl = String.valueOf(emptyData.items.get(i).homeNo);

                                    list.add(new SlideMenuItem(SectionType.STATION_LIST,i,titleImg,subtitle,linkUrl));
                                }

                                // The nanoTime seed gives a different station order on each load,
                                // while the indexes set above still follow response order.
                                Collections.shuffle(list, new Random(System.nanoTime()));//섞기


                                menuItems.addAll(list);

                                //id만 뽑아서 stations id 리스트 만들기

                                LineTvApplication.playerIds.clear();

                                // playerIds is replaced with the home numbers in response order,
                                // not the shuffled order.
                                for (StationInfo id : emptyData.items) {

                                    LineTvApplication.playerIds.add( id.homeNo);
                                }

                            }
                        }

                    } else {

                        LineLog.debug("SlideMenuFragment", "requestStationHomeList() : onLoadModel response error");
                    }

                    // The adapter is refreshed on success, on an error result and in the catch
                    // below, so the list redraws whatever the outcome, as long as an adapter
                    // exists.
                    if (adapter != null) {

                        adapter.notifyDataSetChanged();

                    }

                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                    LineLog.releaseMessage("SlideMenuFragment", "requestStationHomeList() : onLoadModel happen exception" + e.getMessage());

                    if (adapter != null) {

                        adapter.notifyDataSetChanged();

                    }
                }
            }
        });

        // Kept so onMenuDestroy can cancel it.
        requests.add(requestObject);
    }

    /**
     * Marks the visible rows whose menu type name matches the channel tab section at
     * selectedPosition and unmarks the rest. Only ScreenType.MAIN is handled, and any exception is
     * logged rather than thrown.
     */
    public void updateSelectedStation(TitleBarBaseActivity.ScreenType type, int selectedPosition) {

        try {

            if (adapter == null) { return; }

            // -1 is treated as the first tab.
            selectedPosition = (selectedPosition == -1) ? 0 : selectedPosition;

            ArrayList<SlideMenuItem> items = adapter.getVisibleItems();
            switch (type) {
                case MAIN:

                    String tabType = ((MainActivity) getActivity()).presenter.getChannelTabList().getSection(selectedPosition).type.name;
                    // Starts at 1, so the row at index 0 is left as it is.
                    for (int i = 1; i < items.size(); i++) {
                        SlideMenuItem item = items.get(i);
                        // Clears the sort order that StationItemView writes on bind (its view id)
                        // and on click (R.id.station_id).
                        if(item.getSortOrder() != 0){
                            item.setSortOrder(0);
                        }

                        item.setSelected(item.getMenuType().name.equals(tabType));
                    }


                    break;

            }

        }catch (Exception e){

            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }

    }

    @Override
    public void onItemClick(SlideMenuItem selectedItem) {

        // Does nothing once the fragment is detached.
        if(getActivity() != null){
            ((MainActivity) getActivity()).setSlideMenuData(selectedItem);
        }
    }

    /**
     * Redraws the list each time the menu opens, so item changes made since the last draw are
     * shown.
     */
    public void onMenuOpen(){
        LineLog.debug("SlideMenuFragment","onMenuOpen");
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    public void onMenuDestroy() {
        LineLog.debug("SlideMenuFragment","Menu Destory()");
        if( adapter != null) {
            adapter.clear();
            adapter = null;
        }

        // The list holds handles from both the fan-count and the station requests, so each is
        // passed to both cancel methods.
        if(requests != null && requests.size() > 0) {
            for(int i = 0; i < requests.size(); i++) {
                ApiFacade.INSTANCE.cancelMainChannelRequest(requests.get(i));
                ApiFacade.INSTANCE.cancelStationHomeRequest(requests.get(i));
            }
        }
    }


    public void onMyBadgeUpdate(boolean isUpdate){
        LineLog.debug("SlideMenuFragment","onMyBadgeUpdateBadge");
        if(adapter !=null){
            // Index 2 is the UPDATED row in the order buildMenuItems produces: profile, INFO,
            // UPDATED.
            adapter.getItem(2).setArrowVisible(isUpdate);
            LineLog.debug("SlideMenuFragment"," onMyBadgeUpdateBadge isUpdate :"+isUpdate);
        }

        myBadgeUpdated = isUpdate;

        if (adapter != null) adapter.notifyDataSetChanged();

    }

    public void onSettingBadgeUpdate(boolean isUpdate){
        LineLog.debug("SlideMenuFragment","onSettingUpdateBadge : "+isUpdate);
        if(adapter !=null){
            // Index 0 is the profile row.
            adapter.getItem(0).setNoticeVisible(isUpdate);
        }

        settingBadgeUpdated = isUpdate;

        if (adapter != null) adapter.notifyDataSetChanged();
    }



    /**
     * Drops the adapter and rebuilds the whole menu. Unlike onCreateView, it requests the badge
     * count without checking login.
     */
    public void reloadMenu(){



        if( adapter != null) {
            adapter.clear();
            adapter = null;
        }


        setupRecyclerView(buildMenuItems());
        requestBadgeCount();
        requestStationHome();

        // setupRecyclerView always assigns a new adapter, so it is non-null here.
        adapter.notifyDataSetChanged();

    }



}
