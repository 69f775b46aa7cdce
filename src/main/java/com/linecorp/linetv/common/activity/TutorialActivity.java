/*
 * Shows a four-page swipeable introduction and, when its start button is pressed, records that the
 * introduction should be skipped and hands off to the main screen with the login screen stacked on
 * top. onCreate builds the pager from the inner adapter, sizes the dot indicator from that
 * adapter's page count, and keeps the indicator in step through a page-change listener. The back
 * key steps the pager one page backwards until the first page, where it falls through to the
 * normal back handling.
 */
package com.linecorp.linetv.common.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.LVPagerIndicator;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.VersionUtil;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.main.MainActivity;

public class TutorialActivity extends BaseActivity
{
    private View mStartButton;

    private ViewPager mViewPager;

    /**
     * Serves the fixed pages: each position inflates a fresh item view, fills its title and
     * picture by position, and attaches it to the container itself, which is why destroyItem
     * removes that same view and isViewFromObject compares by identity.
     */
    private class TutorialPagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            // Kept equal to the cases in instantiateItem; any position beyond them reaches the
            // default branch, which sets no images and leaves the layout's own drawables.
            return 4;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position)
        {
            // attachToRoot is false so the item view itself is returned and then added exactly
            // once by the addView call below.
            final View itemView = LayoutInflater.from(TutorialActivity.this).inflate(R.layout.view_tutorial_activity_pageritem, container, false);
            final ImageView titleView = (ImageView)itemView.findViewById(R.id.TutorialActivity_Pager_title);
            final ImageView imageView = (ImageView)itemView.findViewById(R.id.TutorialActivity_Pager_image);
            switch ( position )
            {
                case 0 :
                    imageView.setImageResource(R.drawable.linetv_tutorial_g51);
                    titleView.setImageResource(R.drawable.ml_linetv_tutorial_linetv);
                    break;
                case 1 :
                    imageView.setImageResource(R.drawable.linetv_tutorial_g52);
                    titleView.setImageResource(R.drawable.ml_linetv_tutorial_free);
                    break;
                case 2 :
                    imageView.setImageResource(R.drawable.linetv_tutorial_g53);
                    titleView.setImageResource(R.drawable.ml_linetv_tutorial_various);
                    break;
                case 3 :
                    imageView.setImageResource(R.drawable.linetv_tutorial_g54);
                    titleView.setImageResource(R.drawable.ml_linetv_tutorial_share);
                    break;
                default :
                    break;
            }
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object)
        {
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object)
        {
            return view == object;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        LineLog.debug("COMMON_TutorialActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        mStartButton = (TextView)findViewById(R.id.TutorialActivity_btn_start);
        mStartButton.setOnClickListener(new View.OnClickListener()
        {
            @SuppressLint("NewApi")
            @Override
            public void onClick(final View v)
            {
                // Stored under SKIP_TUTORIAL in PolicyPreferences before any activity starts, so
                // the choice persists after this screen finishes.
                PolicyPreferences.putBoolean(TutorialActivity.this, "SKIP_TUTORIAL", true);
                // Both branches leave MainActivity underneath with LoginActivity on top, and both
                // mark the login intent as coming from the tutorial; the first does it in one
                // startActivities call, the second with two startActivity calls in the same order.
                if ( VersionUtil.isHoneycombOrLater() )
                {
                    final Intent loginIntent = new Intent(TutorialActivity.this, LoginActivity.class);
                    loginIntent.putExtra("com.linecorp.linetv.EXTRA_FROM_TUTORIAL", true);
                    final Intent mainIntent = new Intent(TutorialActivity.this, MainActivity.class);
                    startActivities(new Intent[] { mainIntent, loginIntent });
                }
                else
                {
                    final Intent mainIntent = new Intent(TutorialActivity.this, MainActivity.class);
                    startActivity(mainIntent);
                    final Intent loginIntent = new Intent(TutorialActivity.this, LoginActivity.class);
                    loginIntent.putExtra("com.linecorp.linetv.EXTRA_FROM_TUTORIAL", true);
                    startActivity(loginIntent);
                }
                // Finishing removes the tutorial from the back stack, so backing out of
                // LoginActivity lands on MainActivity rather than here.
                finish();
            }
        });
        mViewPager = (ViewPager)findViewById(R.id.TutorialActivity_viewPager);
        final LVPagerIndicator pagerIndicator = (LVPagerIndicator)findViewById(R.id.TutorialActivity_indicator);
        final PagerAdapter pagerAdapter = new TutorialPagerAdapter();
        // The indicator gets its dot count before any page is selected, because
        // LVPagerIndicator.setCurrentItem ignores positions at or past the count it holds.
        pagerIndicator.setPageCount(pagerAdapter.getCount());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(final int position)
            {
                // Only a settled page updates the indicator; scroll offsets are ignored, so the
                // selected dot jumps rather than slides.
                pagerIndicator.setCurrentItem(position);
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
            {
            }

            @Override
            public void onPageScrollStateChanged(final int state)
            {
            }
        });
    }

    @Override
    protected void onResume()
    {
        LineLog.debug("COMMON_TutorialActivity", "onResume");
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        // Example: on page 2, back moves to page 1; on page 0, or if the pager was never found,
        // the default back handling closes the activity.
        if ( mViewPager != null && mViewPager.getCurrentItem() > 0 )
        {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        }
        else
        {
            super.onBackPressed();
        }
    }
}
