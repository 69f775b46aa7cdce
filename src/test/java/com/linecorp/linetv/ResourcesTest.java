/*
 * Checks that resources compiled for the app resolve under Robolectric by building
 * PlayLikeCountEtcView from a hand-made attribute set and reading its child views. It also formats
 * a string resource with one argument.
 */
package com.linecorp.linetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.linecorp.linetv.common.ui.PlayLikeCountEtcView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The aapt-made resources load under the app: a project view inflates its layout and reads its
 * styleable by index, and a formatted string takes its argument.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void projectViewInflatesAndReadsItsStyleable() {
        // Building an activity also creates the application configured for the test.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(activity.getApplication() instanceof LineTvApplication);

        // The attributes are given by resource id with string values, as an XML layout would give
        // them.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.useGrouping, "true")
                .addAttribute(R.attr.etcEnabled, "false")
                .build();
        PlayLikeCountEtcView view = new PlayLikeCountEtcView(activity, attrs);
        // 1234567 with grouping on shows as "1,234,567"; 100000000 goes past the shown limit and
        // appears as "99,999,999+".
        view.setCounts(1234567L, 100000000L);

        TextView play = view.findViewById(R.id.PlayLikeCountEtcView_playCountView);
        TextView like = view.findViewById(R.id.PlayLikeCountEtcView_likeCountView);
        assertEquals("1,234,567", play.getText().toString());
        assertEquals("99,999,999+", like.getText().toString());
        // With etcEnabled false the extra text view is GONE rather than INVISIBLE, so it takes no
        // space.
        assertEquals(View.GONE, view.findViewById(R.id.PlayLikeCountEtcView_etcTextView).getVisibility());
        // The string resource's format takes "TV" as its single argument.
        assertEquals("Casting to TV", activity.getString(R.string.Casting_connected, "TV"));
    }
}
