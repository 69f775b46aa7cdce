/*
 * Maps inflated data-binding layouts to the binding classes that drive them. Each supported layout
 * resource id is first turned into a small local number from 1 to 19; the single-view
 * getDataBinder then switches on that number, checks that the view's tag names the expected
 * layout, and builds the matching binding. Layouts not in the table return null, so the framework
 * can go on to the mappers that collectDependencies returns.
 */
package com.linecorp.linetv;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.linetv.binding.ChannelCardBindingImpl;
import com.linecorp.linetv.binding.ChannelCardOverlayBindingImpl;
import com.linecorp.linetv.binding.ChannelCircleBinding2;
import com.linecorp.linetv.binding.ChannelPosterBinding;
import com.linecorp.linetv.binding.ChannelTitleBindingImpl;
import com.linecorp.linetv.binding.BigBannerBinding;
import com.linecorp.linetv.binding.ClipItemBinding;
import com.linecorp.linetv.binding.ClipListPlayCountBinding;
import com.linecorp.linetv.binding.ClipSmallPlayListBindingImpl;
import com.linecorp.linetv.binding.ClipSocialBindingImpl;
import com.linecorp.linetv.binding.ClipSocialRankingBindingImpl;
import com.linecorp.linetv.binding.ImageTextBindingImpl;
import com.linecorp.linetv.binding.MiniPlayBarBinding;
import com.linecorp.linetv.binding.PlayLikeBinding;
import com.linecorp.linetv.binding.PlayLikeCountBindingImpl;
import com.linecorp.linetv.binding.PlayerMoreBinding;
import com.linecorp.linetv.binding.ScheduleMiniBarBinding;
import com.linecorp.linetv.binding.StationItemBinding;
import com.linecorp.linetv.binding.ThumbnailInfoBinding;

import java.util.ArrayList;
import java.util.List;

public class ViewDataBinderMapper extends DataBinderMapper {

    // 레이아웃 id를 숫자로 맵핑
    private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(19);

    static {
        // The local numbers run from 1 to 19 with no gaps, matching the table's initial capacity,
        // and 0 is left unused so it can mean "not found".
        LAYOUT_IDS.put(R.layout.clip_end_channel_list_fan, 1);
        LAYOUT_IDS.put(R.layout.common_channel_circle, 2);
        LAYOUT_IDS.put(R.layout.common_channel_list_fan, 3);
        LAYOUT_IDS.put(R.layout.common_channel_poster, 4);
        LAYOUT_IDS.put(R.layout.common_clip_image_flow, 5);
        LAYOUT_IDS.put(R.layout.common_clip_large, 6);
        LAYOUT_IDS.put(R.layout.common_clip_large_live, 7);
        LAYOUT_IDS.put(R.layout.common_clip_large_special, 8);
        LAYOUT_IDS.put(R.layout.common_clip_list, 9);
        LAYOUT_IDS.put(R.layout.common_clip_list_alarm, 10);
        LAYOUT_IDS.put(R.layout.common_clip_list_playlist, 11);
        LAYOUT_IDS.put(R.layout.common_clip_list_social, 12);
        LAYOUT_IDS.put(R.layout.common_clip_list_social_dark, 13);
        LAYOUT_IDS.put(R.layout.common_clip_list_upcomming, 14);
        LAYOUT_IDS.put(R.layout.common_clip_small, 15);
        LAYOUT_IDS.put(R.layout.common_clip_small_playlist, 16);
        LAYOUT_IDS.put(R.layout.common_clip_xsmall_playlist, 17);
        LAYOUT_IDS.put(R.layout.common_station_list, 18);
        LAYOUT_IDS.put(R.layout.view_player_more_option, 19);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int mLocalLayoutId) {
        // SparseIntArray.get returns 0 for a missing key, so any layout id not registered above
        // yields 0 and drops through to the final return null.
        int view_id = LAYOUT_IDS.get(mLocalLayoutId);
        if(view_id > 0) {
            // The tag is checked only for known layouts; an unknown layout never reaches it, so a
            // missing tag throws only when this mapper is meant to handle the view.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts exactly one tag string, of the form "layout/" plus the layout name
            // plus "_0", and builds its binding from the component and the root view.
            switch (view_id) {
                case 	1:
                        // For example, a view inflated from clip_end_channel_list_fan gets local
                        // number 1, and with the tag "layout/clip_end_channel_list_fan_0" it is
                        // bound by ChannelCardBindingImpl.
                        if ("layout/clip_end_channel_list_fan_0".equals(tag)) {
                            return new ChannelCardBindingImpl(component, view);
                        }
                        // A tag that is present but different from the expected string fails
                        // loudly with the received value in the message, rather than returning
                        // null and letting another mapper try.
                        throw new IllegalArgumentException("The tag for clip_end_channel_list_fan is invalid. Received: " + tag);
                case 	2:
                        if ("layout/common_channel_circle_0".equals(tag)) {
                            return new ChannelTitleBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for common_channel_circle is invalid. Received: " + tag);
                case 	3:
                        if ("layout/common_channel_list_fan_0".equals(tag)) {
                            return new ChannelCardOverlayBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for common_channel_list_fan is invalid. Received: " + tag);
                case 	4:
                        if ("layout/common_channel_poster_0".equals(tag)) {
                            return new ChannelPosterBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for common_channel_poster is invalid. Received: " + tag);
                case 	5:
                        if ("layout/common_clip_image_flow_0".equals(tag)) {
                            return new BigBannerBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for common_clip_image_flow is invalid. Received: " + tag);
                case 	6:
                        // The binding class paired with a layout is set by this switch alone; the
                        // classes are not named after their layouts, so change this pairing
                        // together with the layout that the class expects.
                        if ("layout/common_clip_large_0".equals(tag)) {
                            return new ChannelCircleBinding2(component, view);
                        }
                        throw new IllegalArgumentException("The tag for common_clip_large is invalid. Received: " + tag);
                case 	7:
                        if ("layout/common_clip_large_live_0".equals(tag)) {
                            return new PlayLikeBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for common_clip_large_live is invalid. Received: " + tag);
                case 	8:
                        if ("layout/common_clip_large_special_0".equals(tag)) {
                            return new ThumbnailInfoBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for common_clip_large_special is invalid. Received: " + tag);
                case 	9:
                        if ("layout/common_clip_list_0".equals(tag)) {
                            return new MiniPlayBarBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for common_clip_list is invalid. Received: " + tag);
                case 	10:
                        if ("layout/common_clip_list_alarm_0".equals(tag)) {
                            return new ScheduleMiniBarBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for common_clip_list_alarm is invalid. Received: " + tag);
                case 	11:
                        if ("layout/common_clip_list_playlist_0".equals(tag)) {
                            return new ClipListPlayCountBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for common_clip_list_playlist is invalid. Received: " + tag);
                case 	12:
                        if ("layout/common_clip_list_social_0".equals(tag)) {
                            return new ClipSocialBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for common_clip_list_social is invalid. Received: " + tag);
                case 	13:
                        if ("layout/common_clip_list_social_dark_0".equals(tag)) {
                            return new ClipSocialRankingBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for common_clip_list_social_dark is invalid. Received: " + tag);
                case 	14:
                        if ("layout/common_clip_list_upcomming_0".equals(tag)) {
                            return new ImageTextBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for common_clip_list_upcomming is invalid. Received: " + tag);
                // Trace: R.layout.common_clip_small maps to 15; a view tagged
                // "layout/common_clip_small_0" gets a PlayLikeCountBindingImpl, and any other tag
                // throws.
                case 	15:
                        if ("layout/common_clip_small_0".equals(tag)) {
                            return new PlayLikeCountBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for common_clip_small is invalid. Received: " + tag);
                case 	16:
                        if ("layout/common_clip_small_playlist_0".equals(tag)) {
                            return new ClipSmallPlayListBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for common_clip_small_playlist is invalid. Received: " + tag);
                case 	17:
                        if ("layout/common_clip_xsmall_playlist_0".equals(tag)) {
                            return new ClipItemBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for common_clip_xsmall_playlist is invalid. Received: " + tag);
                case 	18:
                        if ("layout/common_station_list_0".equals(tag)) {
                            return new StationItemBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for common_station_list is invalid. Received: " + tag);
                case 	19:
                        // The last entry covers the player's more-options view; adding a layout
                        // means extending the static table, adding a case here and raising the
                        // table's capacity.
                        if ("layout/view_player_more_option_0".equals(tag)) {
                            return new PlayerMoreBinding(component, view);
                        }
                        throw new IllegalArgumentException("The tag for view_player_more_option is invalid. Received: " + tag);
            }
        }
        // Reached only when the layout id is not in the table, since every known case either
        // returns a binding or throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int mLocalLayoutId) {
        // A null or empty array returns null before the table lookup, so views[0] below is always
        // present.
        if(views == null || views.length == 0) {
            return null;
        }
        // This overload builds no binding: for a known layout it only insists that the first view
        // carries a tag, then returns null in every case.
        int view_id = LAYOUT_IDS.get(mLocalLayoutId);
        if(view_id > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The single dependency is the library's base adapters mapper, so layouts that this class
        // does not recognise can still be resolved through it.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

}
