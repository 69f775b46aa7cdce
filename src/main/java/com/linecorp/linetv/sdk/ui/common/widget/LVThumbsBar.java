/*
 * A horizontal strip of thumbnail views with one larger "hero" thumbnail at the middle child
 * index. onMeasure derives the thumb count from the measured width unless setNumberOfThumbs has
 * pinned it, and setNumberOfThumbsInternal then adds or removes children and resizes them.
 * onLayout puts the hero at the horizontal centre and places the other thumbs outward from it,
 * vertically centred on it. The setThumbBitmap family fills children by index, keeps bitmaps in
 * mBitmaps and keeps child views in mCacheImageView. Callers must pass indexes below the current
 * child count, because children are fetched with getChildAt and cast without a null check.
 */
package com.linecorp.linetv.sdk.ui.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;

import com.linecorp.linetv.sdk.ui.R;
import com.linecorp.linetv.sdk.ui.util.DimenCalculator;

public class LVThumbsBar extends LinearLayout {

    /**
     * -1 means no count has been computed yet, so the first onMeasure always differs and builds
     * the children.
     */
    int mNumOfThumbs = -1;
    /**
     * Bitmaps shown per child index; clearThumbBitmaps empties it.
     */
    final SparseArray<Bitmap> mBitmaps = new SparseArray<Bitmap>();
    /**
     * Child views keyed by index; trailing entries are dropped when their children are removed, so
     * no key points at a detached view.
     */
    SparseArray<LVShadowImageView> mCacheImageView =
            new SparseArray<LVShadowImageView>();
    /**
     * Once setNumberOfThumbs runs, onMeasure stops recomputing the count; nothing in this class
     * sets it back to false.
     */
    private boolean mIsUserSets = false;


    int mThumbWidthInPixel;

    int mThumbHeightInPixel;

    int mHeroThumbHeightInPixel;

    int mHeroThumbWidthInPixel;


    public LVThumbsBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LVThumbsBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mThumbWidthInPixel = context.getResources().getDimensionPixelSize(
                R.dimen.lb_playback_transport_thumbs_width);
        mThumbHeightInPixel = context.getResources().getDimensionPixelSize(
                R.dimen.lb_playback_transport_thumbs_height);

        mHeroThumbHeightInPixel = context.getResources().getDimensionPixelSize(
                R.dimen.lb_playback_transport_hero_thumbs_height);
        mHeroThumbWidthInPixel = context.getResources().getDimensionPixelSize(
                R.dimen.lb_playback_transport_hero_thumbs_width);
        mMeasuredMarginInPixel = context.getResources().getDimensionPixelSize(R.dimen.lb_playback_transport_thumbs_margin);

    }

    /**
     * Example: width 1000, hero 200, thumb 100, margin 10 gives roundUp(800, 110) = 8, kept even,
     * returns 9, so the hero at index 4 has four thumbs on each side; 7 would become 8 and return
     * 9.
     */
    private int calculateNumOfThumbs(int width) {
        int numOfThumbs = roundUp((width - mHeroThumbWidthInPixel),
                (mThumbWidthInPixel + mMeasuredMarginInPixel));
        // Any result below 2, including the value from a width narrower than the hero, is raised
        // to 2, so the minimum returned is 3.
        if (numOfThumbs < 2) {
            numOfThumbs = 2;
        } else if ((numOfThumbs & 0x1) != 0) {
            numOfThumbs += 1; // make it even so we get exactly half on both sides of the hero
        }
        return numOfThumbs + 1;
    }

    /**
     * Ceiling division for positive operands, e.g. (800 + 109) / 110 = 8.
     */
    private static int roundUp(int dividend, int divisor) {
        return (dividend + divisor - 1) / divisor;
    }

    private void setNumberOfThumbsInternal() {
        // Trims from the end, dropping the cache entry before the view so mCacheImageView never
        // holds a removed child.
        while (getChildCount() > mNumOfThumbs) {
            mCacheImageView.remove(getChildCount() - 1);
            removeView(getChildAt(getChildCount() - 1));
        }
        while (getChildCount() < mNumOfThumbs) {
            View attachedView = createThumbView((ViewGroup) this);
            addView(attachedView,
                    new LayoutParams(mThumbWidthInPixel, mThumbHeightInPixel));
        }
        // The hero index is childCount / 2 and moves when the count changes, so every child's size
        // is reassigned, not only new ones.
        int heroIndex = getHeroIndex();
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (heroIndex == i) {
                lp.width = mHeroThumbWidthInPixel;
                lp.height = mHeroThumbHeightInPixel;
            } else {
                lp.width = mThumbWidthInPixel;
                lp.height = mThumbHeightInPixel;
            }
            child.setLayoutParams(lp);
        }
    }

    public void clearThumbBitmaps() {
        // Each child gets its own freshly drawn default bitmap; the put into mBitmaps done by
        // setThumbBitmap is undone by the clear that follows, so the clear must stay after the
        // loop.
        for (int i = 0; i < getChildCount(); i++) {
            setThumbBitmap(i, getDefaultBitmap(), false);
        }
        mBitmaps.clear();
    }

    /**
     * Creates and returns a thumbnail view.
     */
    protected View createThumbView(ViewGroup parent) {
        // Overrides must still return an LVShadowImageView, because setThumbBitmap casts every
        // child to it.
        return new LVShadowImageView(parent.getContext());
    }

    /**
     * Returns the default bitmap to render while a requested thumbnail is loading.
     */
    public Bitmap getDefaultBitmap() {
        // A new ARGB_8888 bitmap at the drawable's intrinsic size is drawn on each call; below API
        // 21 the drawable is wrapped and mutated first.
        Drawable drawable = getResources().getDrawable(R.drawable.lv_sdk_seek_thumbnail_default);
        if (Build.VERSION.SDK_INT < 21) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns the index of the thumbnail that represents the currently selected
     * playback position.
     */
    public int getHeroIndex() {
        // With an even user-set count this is the right-of-centre child, e.g. 4 children give
        // index 2; with no children it is 0 and getChildAt returns null.
        return getChildCount() / 2;
    }

    public Bitmap getThumbBitmap(int index) {
        return mBitmaps.get(index);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The LinearLayout pass runs first, then every child position is overwritten below.
        super.onLayout(changed, left, top, right, bottom);
        int heroIndex = getHeroIndex();
        View heroView = getChildAt(heroIndex);

        if (null != heroView) {
            // Example: width 1000 and hero width 200 give left 400 and right 600; the hero's top
            // sits 6dp below the top padding.
            int heroViewLeft = getWidth() / 2 - heroView.getMeasuredWidth() / 2;
            int heroViewRight = getWidth() / 2 + heroView.getMeasuredWidth() / 2;
            heroView.layout(heroViewLeft, getPaddingTop() + DimenCalculator.INSTANCE.dpToPixel(6.0f), heroViewRight,
                    getPaddingTop() + heroView.getMeasuredHeight() + DimenCalculator.INSTANCE.dpToPixel(6.0f));

            // Side thumbs are centred on the hero's half height measured from the padding, without
            // the 6dp offset.
            int centerY = getPaddingTop() + heroView.getMeasuredHeight() / 2;

            int placedLeft = heroViewLeft;
            for (int i = heroIndex - 1; i >= 0; i--) {
                // Each left thumb ends one margin before the previous left edge; with width 100
                // and margin 10 the first spans 290..390, the next 180..280.
                int childRight = placedLeft - mMeasuredMarginInPixel;
                View child = getChildAt(i);
                int childLeft = childRight - child.getMeasuredWidth();
                int childTop = centerY - child.getMeasuredHeight() / 2;
                child.layout(childLeft, childTop, childRight, centerY + child.getMeasuredHeight() / 2);
                placedLeft = childRight - child.getMeasuredWidth();
            }

            int placedRight = heroViewRight;
            // Bounded by mNumOfThumbs, which equals the child count once setNumberOfThumbsInternal
            // has run.
            for (int i = heroIndex + 1; i < mNumOfThumbs; ++i) {
                int childLeft = placedRight + mMeasuredMarginInPixel;
                View child = getChildAt(i);
                int childTop = centerY - child.getMeasuredHeight() / 2;
                int childRight = childLeft + child.getMeasuredWidth();
                child.layout(childLeft, childTop, childRight, centerY + child.getMeasuredHeight() / 2);
                placedRight = childLeft + child.getMeasuredWidth();
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures first so getMeasuredWidth holds this pass's width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int inWidth = getMeasuredWidth();
        if (!mIsUserSets) {
            int numOfThumbs = calculateNumOfThumbs(inWidth);
            // Children are rebuilt only when the computed count changes.
            if (mNumOfThumbs != numOfThumbs) {
                mNumOfThumbs = numOfThumbs;
                setNumberOfThumbsInternal();
            }
        }
    }

    public void setHeroThumbSize(int width, int height) {
        // The stored sizes also feed later count calculation and child rebuilding; only the
        // current hero child is resized here.
        mHeroThumbHeightInPixel = height;
        this.mHeroThumbWidthInPixel = width;

        final int heroIndex = getHeroIndex();
        for (int i = 0; i < getChildCount(); i++) {
            if (heroIndex == i) {
                View child = getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                boolean changed = false;
                if (lp.height != mHeroThumbHeightInPixel) {
                    changed = true;
                    lp.height = mHeroThumbHeightInPixel;
                }
                if (lp.width != mHeroThumbWidthInPixel) {
                    changed = true;
                    lp.width = mHeroThumbWidthInPixel;
                }
                // setLayoutParams is called only on a real change, avoiding a needless layout
                // request.
                if (changed) {
                    child.setLayoutParams(lp);
                }
            }
        }
    }

    public void setNumberOfThumbs(int numberOfThumbs) {
        mIsUserSets = true;
        // Pins the count: onMeasure will no longer replace it with a width-based value.
        this.mNumOfThumbs = numberOfThumbs;
        setNumberOfThumbsInternal();
    }

    public void setThumbBitmap(int index, Bitmap bitmap, boolean skipLruCache) {
        // Null bitmaps are never stored; skipLruCache only keeps the bitmap out of mBitmaps, it is
        // still displayed.
        if (bitmap != null) {
            if (!skipLruCache) {
                mBitmaps.put(index, bitmap);
            }
        }
        int heroIndex = getHeroIndex();
        // A 1-pixel-wide bitmap is stored but not displayed, and the time text is left unchanged.
        if (bitmap != null && bitmap.getWidth() == 1) {
            return;
        }

        LVShadowImageView thumbImageView = mCacheImageView.get(index);
        // The hero child gets setImageBitmap with true, others with false; the child is cached on
        // first use.
        if (heroIndex == index) {
            if (thumbImageView != null) {
                thumbImageView.setImageBitmap(bitmap, true);
            } else {
                ((LVShadowImageView) getChildAt(index)).setImageBitmap(bitmap, true);
                mCacheImageView.put(index, (LVShadowImageView) getChildAt(index));
            }
            ((LVShadowImageView) getChildAt(index)).getChildAt(0).setBackground(getResources().getDrawable(R.drawable.lv_sdk_seek_thumbnail_default));

        } else {
            if (thumbImageView != null) {
                thumbImageView.setImageBitmap(bitmap, false);
            } else {
                ((LVShadowImageView) getChildAt(index)).setImageBitmap(bitmap, false);
                mCacheImageView.put(index, (LVShadowImageView) getChildAt(index));
            }

            ((LVShadowImageView) getChildAt(index)).getChildAt(0).setBackground(getResources().getDrawable(R.drawable.lv_sdk_seek_thumbnail_default));
        }
        // Only indexes above 1 have a null bitmap's image cleared and background made transparent;
        // 0 and 1 keep the default background.
        if (bitmap == null && index > 1) {
            ((LVShadowImageView) getChildAt(index)).setImageBitmap(null, false);
            ((LVShadowImageView) getChildAt(index)).setBackgroundColor(Color.TRANSPARENT);
        }

        ((LVShadowImageView) getChildAt(index)).setTimeText("");
    }

    public void setThumbBitmapWithTime(int index, Bitmap bitmap, String time, boolean skipLruCache) {
        // setThumbBitmap clears the time text, so the text is set afterwards, and skipped for null
        // or 1-pixel bitmaps.
        setThumbBitmap(index, bitmap, skipLruCache);

        if (bitmap == null || bitmap.getWidth() == 1) {
            return;
        }
        ((LVShadowImageView) getChildAt(index)).setTimeText(time);
    }

    public void setThumbBitmapWithTime(int index, Bitmap bitmap, int heroIndex, boolean skipLruCache) {
        setThumbBitmap(index, bitmap, skipLruCache);

        if (bitmap == null || bitmap.getWidth() == 1) {
            return;
        }
        ((LVShadowImageView) getChildAt(index)).setTimeText(((LVShadowImageView) getChildAt(heroIndex)).getTime());
    }

    public void setThumbSize(int width, int height) {
        mThumbHeightInPixel = height;
        this.mThumbWidthInPixel = width;

        final int heroIndex = getHeroIndex();
        for (int i = 0; i < getChildCount(); i++) {
            // Mirrors setHeroThumbSize for every non-hero child.
            if (heroIndex != i) {
                View child = getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                boolean changed = false;
                if (lp.height != mThumbHeightInPixel) {
                    changed = true;
                    lp.height = mThumbHeightInPixel;
                }
                if (lp.width != mThumbWidthInPixel) {
                    changed = true;
                    lp.width = mThumbWidthInPixel;
                }
                if (changed) {
                    child.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Gap between neighbouring thumbs, used both by calculateNumOfThumbs and by onLayout
     * placement.
     */
    int mMeasuredMarginInPixel;

    public void setThumbSpace(int measuredMarginInPixel) {
        this.mMeasuredMarginInPixel = measuredMarginInPixel;
        // The layout request also re-runs onMeasure, so an auto-sized strip recomputes its count
        // with the new margin.
        requestLayout();
    }

}
