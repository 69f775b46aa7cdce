/*
 * Inflates the like layout into itself and shows the liked state through the view's selected flag,
 * with a separate call to play the like animation on the inner image.
 */
package com.linecorp.linetv.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.linecorp.linetv.R;

public class LikeButtonView extends LinearLayout
{

    View likeImage;

    public LikeButtonView(final Context context)
    {
        this(context, null);
    }

    public LikeButtonView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_end_common_like, this);
        likeImage = findViewById(R.id.like_image);

    }

    public void setLike(final boolean isLike)
    {
        // setSelected runs only when the state differs, so repeating the same value does nothing.
        if ( isLike != isSelected() )
        {
            setSelected(isLike);
        }
    }

    @Override
    public void setSelected(final boolean isSelected)
    {
        super.setSelected(isSelected);
    }

    public void playLikeAnimation()
    {
        // The image is looked up once in the constructor; if the layout lacks it, the animation is
        // skipped.
        if ( likeImage != null )
        {
            final Animation likeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.like_fan_animation);
            likeImage.startAnimation(likeAnim);
        }
    }
}
