package com.linecorp.linetv.main.hotchannel;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.DelayedFragmentPagerAdapter;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.page.ChannelTabList;

import java.util.HashMap;

/**
 * 인기채널 탭UI의 PagerAdapter
 */
public class HotChannelPagerAdapter extends DelayedFragmentPagerAdapter {

    /**
     * The section list behind the tabs. When it is null, the count is 0 and getItem(position) throws.
     */
    public ChannelTabList layoutData = null;

    /**
     * Live fragments by position. getItem(position) adds one and destroyItem(container, ...) removes it, so
     * notifications reach only pages not yet destroyed.
     */
    private HashMap<Integer, HotChannelFragment> fragmentMap = new HashMap<Integer, HotChannelFragment>();
    private HotChannelFragment currentFragment = null;

    /**
     * 생성자
     *
     * @param fm FragmentManager
     * @param data 탭 데이터
     */
    public HotChannelPagerAdapter(FragmentManager fm, ChannelTabList data) {
        super(fm);
        layoutData = data;

        // Null data is only logged here; the failure shows up later in getItem(position).
        if(layoutData == null){
            LineLog.warnMessage("HotChannel_PagerAdapter", "constructor() : mHotChannelLayoutData is null");
        }
    }

        /**
         * 탭UI에 포지션에 해당하는 페이지 표시에 필요한 Fragment를 반환한다.
         *
         * @param position 포지션 정보
         * @return Fragment
         */
        @Override
        public Fragment getItem(int position) {
            if (layoutData == null) {
                throw new RuntimeException("MainPageGroupModel is null");
            }

            // A new fragment is made on every call, replacing any entry already at that position.
            HotChannelFragment fragment = new HotChannelFragment(layoutData.getSection(position));
            fragmentMap.put(position, fragment);
            return fragment;

        }

        /**
         * 탭의 개수를 반환한다.
         *
         * @return 탭의 개수
         */
        @Override
        public int getCount() {
            if(layoutData != null){
                return layoutData.sections.size();
            }

            LineLog.warnMessage("HotChannel_PagerAdapter", "getCount() : mHotChannelLayoutData is null");
            return 0;
        }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LineLog.debug("HotChannel_PagerAdapter",  "destroyItem(" + position + ") : (mFragmentList != null) = " + (fragmentMap != null));
        fragmentMap.remove(position);

        super.destroyItem(container, position, object);
    }

    /**
         * 포지션에 해당하는 탭의 타이틀을 반환한다.
         *
         * @param position 포지션 정보
         * @return 포지션에 해당하는 탭의 타이틀
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if(layoutData != null){
                // Tab titles come from the section type, while getChannelTitle uses the section's
                // own title.
                return layoutData.getSection(position).type.getText();
            }

            LineLog.warnMessage("HotChannel_PagerAdapter", "getPageTitle( " + position + " ) : mHotChannelLayoutData is null");
            return "";
        }

    public String getChannelTitle(int position){
        if(layoutData != null){
            return layoutData.getSection(position).title;
        }

        LineLog.warnMessage("HotChannel_PagerAdapter", "getPageTitle( " + position + " ) : mHotChannelLayoutData is null");
        return "";

    }

    /**
         * 현재 표시되고 있는 Fragment가 바뀌었을때 호출하는 메서드
         *
         * @param position 새로 표시되고 있는 Fragment의 포지션 정보
         */
        public void notifyCurrentFragmentChanged(int position){
            LineLog.debug("HotChannel_PagerAdapter", "notifyCurrentFragmentChanged( " + position + " )");

            // A negative position disables every page. Otherwise only the page at that position is
            // enabled, and all pages are disabled if it has no fragment.
            if (position >= 0) {
                currentFragment = fragmentMap.get(position);
            } else {
                currentFragment = null;
            }

            if (fragmentMap.size() > 0) {
                for (HotChannelFragment fragment : fragmentMap.values()) {
                    if (fragment != currentFragment) {
                        fragment.setEnabled(false);
                    } else if (currentFragment != null) {
                        fragment.setEnabled(true);
                    }
                }
            }
        }

        /**
         * 화면 재개를 각 Fragment에 알린다.
         */
        public void notifyActivityResumed(){
            LineLog.debug("HotChannel_PagerAdapter", "notifyActivityResume(  )");

            if(fragmentMap != null && fragmentMap.size() > 0){
                for(HotChannelFragment fragment : fragmentMap.values()){
                    if(fragment != null){
                        fragment.onActivityResumed();
                    }
                }
            }
        }

        /**
         * 화면 정지를 각 Fragment에 알린다.
         */
        public void notifyActivityStopped(){
            LineLog.debug("HotChannel_PagerAdapter", "notifyActivityStopped(  )");

            if(fragmentMap != null && fragmentMap.size() > 0){
                for(HotChannelFragment fragment : fragmentMap.values()){
                    if(fragment != null){
                        fragment.onActivityStopped();
                    }
                }
            }
        }

        /**
         * 네트워크 상태 변경을 각 Fragment에 알린다.
         *
         * @param state 네트워크 상태
         */
        public void notifyNetworkStateChanged(NetworkUtil.NetworkState state){
            LineLog.debug("HotChannel_PagerAdapter", "notifyNetworkStateChanged( " + state + " )");

            // The map only ever receives fragments created in getItem(position), so none of its values
            // is null.
            for(HotChannelFragment fragment : fragmentMap.values()){
                fragment.onNetworkStateChanged(state);
            }
        }
}
