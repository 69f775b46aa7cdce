/*
 * Builds an ImageFlowPagerAdapter for the HIGHLIGHT section with a single clip and asks it for
 * page 0 inside a plain FrameLayout. It checks that the page carries an ItemViewHolder tag and
 * shows the clip's title and subtitle somewhere in its view tree. collectTexts walks that tree
 * depth-first to gather the text of each TextView.
 */
package com.linecorp.linetv.main.imageFlow;

import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.FrameLayout;

import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** A home banner inflated through ItemInflater and DataBindingUtil: the app's mapper binds its clip's texts to the views. */
@RunWith(RobolectricTestRunner.class)
public class ImageFlowPagerAdapterTest {
    @Test
    public void bannerItemShowsItsClipThroughTheBinding() {
        ClipInfo clip = new ClipInfo();
        clip.clipTitle = "Morning news";
        clip.clipSubtitle = "Episode 3";
        ImageFlowPagerAdapter adapter = new ImageFlowPagerAdapter(SectionType.HIGHLIGHT);
        adapter.setItems(Collections.singletonList(clip), null);
        FrameLayout pager = new FrameLayout(RuntimeEnvironment.getApplication());

        View page = (View) adapter.instantiateItem(pager, 0);
        // Idling the paused main looper runs any work that inflation or binding posted, before the
        // tag and texts are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.getTag(R.id.tag_viewholder) instanceof ItemViewHolder);
        List<String> texts = new ArrayList<>();
        collectTexts(page, texts);
        // The collected texts are the assertion message, so a failure shows what the page did
        // hold.
        assertTrue(texts.toString(), texts.contains("Morning news"));
        assertTrue(texts.toString(), texts.contains("Episode 3"));
    }

    /**
     * A TextView is checked first, so its subclasses also count. Any other non-group view adds
     * nothing. The order is depth-first, each child's subtree before the next child's.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
