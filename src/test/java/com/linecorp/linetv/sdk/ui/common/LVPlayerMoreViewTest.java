/*
 * Builds an LVPlayerMoreView in portrait for a play info holding two non-auto qualities, 480P and
 * 720P, and sets it as the activity content. It then drives the quality option: its text shows the
 * current quality, a click opens the popup list, and clicking the first row reports the choice and
 * closes the popup. The listener records onShow and onItemClick, so their order is checked as a
 * single list.
 */
package com.linecorp.linetv.sdk.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo;
import com.linecorp.linetv.sdk.core.player.model.vod.LVVODPlayInfo;
import com.linecorp.linetv.sdk.logging.util.StoreData;
import com.linecorp.linetv.sdk.ui.R;
import com.linecorp.linetv.sdk.ui.event.LVMoreViewListener;
import com.linecorp.linetv.sdk.ui.util.ScreenOrientationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The more menu: the quality cell shows the current quality, opens its list, a choice reaches the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LVPlayerMoreViewTest {

    @Test
    public void qualityCellOpensListAndReportsChoice() {
        StoreData.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LVVODPlayInfo info = new LVVODPlayInfo(1, "clip");
        ArrayList<LVQualityInfo> qualities = new ArrayList<>();
        for (String name : new String[] {"480P", "720P"}) {
            LVQualityInfo quality = new LVQualityInfo();
            quality.setAutoQuality(false);
            quality.setQualityName(name);
            qualities.add(quality);
        }
        // The first argument, 1, equals the 720P entry's position in the list. That entry is the
        // one the cell text and the popup's check mark show below.
        info.setQualityList(1, qualities);
        List<Object> events = new ArrayList<>();
        LVPlayerMoreView more = new LVPlayerMoreView(activity, ScreenOrientationUtil.ScreenOrientation.PORTRAIT, info);
        more.setOnMoreViewListener(new LVMoreViewListener.MoreViewListener() {
            @Override public void onClose(View popupView) { }
            @Override public void onItemClick(LVPopupListDialog.LVPlayerMoreStyle style, int position) {
                events.add(style + ":" + position);
            }
            @Override public void onKeyBack() { }
            @Override public void onShow(LVPopupListDialog.LVPlayerMoreStyle style) { events.add("show " + style); }
        });
        activity.setContentView(more);

        View qualityCell = more.findViewById(R.id.PlayerMoreOption_RootLayout);
        // The content text is 720P, the quality at position 1.
        assertEquals("720P", ((TextView) qualityCell.findViewById(R.id.PlayerMoreOption_ContentText)).getText().toString());
        qualityCell.performClick();

        // The popup is taken from the more view after the click and must already be showing.
        LVPopupListDialog popup = more.getPopup();
        assertTrue(popup.isShowing());
        ListView list = popup.findViewById(R.id.Controller_Player_More_ListView);
        assertEquals(2, list.getAdapter().getCount());
        // The row is built with a null convert view. A visible check mark on row 1 marks the
        // current quality.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, second.findViewById(R.id.Controller_Player_Popup_Check).getVisibility());
        // Clicking position 0, with id 0, chooses 480P.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        // The show event comes before the choice, with the style printed as Quality and the
        // position as 0. Closing is checked through isShowing, since onClose records nothing.
        assertEquals(List.of("show Quality", "Quality:0"), events);
        assertFalse(popup.isShowing());
    }
}
