/*
 * Checks that a PlayLikeCountView whose play count is hidden after one draw paints the same pixels
 * as a view hidden before any draw. A match means the flag change makes the view draw again rather
 * than reuse what it drew first.
 */
package com.linecorp.linetv.common.ui;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The play and like counts, drawn into one cached bitmap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayLikeCountViewTest {

    /**
     * Draws into a fresh 200x40 ARGB_8888 bitmap, the size both views are laid out at, so sameAs
     * compares like with like.
     */
    private static Bitmap draw(PlayLikeCountView view) {
        Bitmap bitmap = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Hiding the play count after the first draw draws the view without it. */
    @Test
    public void hidingThePlayCountAfterADrawRedraws() {
        PlayLikeCountView shown = new PlayLikeCountView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        shown.layout(0, 0, 200, 40);
        // The first draw is made with the play count shown, before the flag flips.
        draw(shown);
        shown.setHidePlayCount(true);

        PlayLikeCountView hidden = new PlayLikeCountView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        hidden.setHidePlayCount(true);
        hidden.layout(0, 0, 200, 40);

        assertTrue(draw(hidden).sameAs(draw(shown)));
    }
}
