/*
 * Inner view of the image ad. It inflates a layout with a loading view, an image view and a fail
 * view, and each setState call shows one of them. The COMPLETE state also starts fetching the
 * content's icon URL through the drawable factory and reports the outcome through
 * ImageLoadCallback. Clicks on the image view and on the fail view are reported separately to the
 * registered OnContentViewClickListener.
 */
package com.linecorp.advertise.family.view.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.linecorp.advertise.family.R;
import com.linecorp.advertise.family.ad.content.model.AdContent;
import com.linecorp.advertise.family.view.DrawableLoadAdapter;
import com.linecorp.advertise.family.view.part.AdPart;

import jp.quatenex.toybox.drawablefactory.DImageView;
import jp.quatenex.toybox.drawablefactory.ImageDrawable;
import jp.quatenex.toybox.drawablefactory.DrawableFactory;

public class ImageAdContentView extends LinearLayout implements View.OnClickListener {

    public interface ImageLoadCallback {
        void onImageLoaded();

        void onImageLoadFailed();
    }

    public ImageAdContentView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent, so its root layout params are not applied; the
        // root is added with full width and wrapped height instead.
        View contentView = inflater.inflate(R.layout.image_ad_content_layout, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(contentView, layoutParams);

        loadingView = contentView.findViewById(R.id.image_ad_content_loading_view);
        imageView =  (DImageView) contentView.findViewById(R.id.image_ad_content_view);
        imageView.setEnableCancelRequestOnRecycleView(false);
        imageView.setOnClickListener(this);
        failView = contentView.findViewById(R.id.image_ad_content_fail_view);
        failView.setOnClickListener(this);
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override public void onClick(View view) {
        // Clicks are dropped when no listener is registered. The image view reports as
        // AdPart.IMAGE, and the fail view reports without a part.
        if (contentClickListener == null) {
            return;
        }
        if (view.getId() == R.id.image_ad_content_view) {
            contentClickListener.onAdClickedWithType(this, AdPart.IMAGE);
        } else if (view.getId() == R.id.image_ad_content_fail_view) {
            contentClickListener.onAdClicked(this);
        }
    }

    public void setOnContentViewClickListener(OnContentViewClickListener listener) {
        contentClickListener = listener;
    }

    public void addToLayout(RelativeLayout layout) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Adds this view to the given layout, full-width and centered; the constructor does not
        // attach it anywhere.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout.addView(this, layoutParams);
    }

    public void setState(ImageAdState state, AdContent content,
            DrawableFactory drawableFactory, ImageLoadCallback callback) {
        // Hiding all three views first means each state shows only its own view, whatever the
        // previous state was.
        loadingView.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);

        switch (state) {
            case DATA_LOADING:
                loadingView.setVisibility(View.VISIBLE);
                break;
            case DATA_LOADING_FAIL:
            case IMAGE_LOADING_FAIL:
                failView.setVisibility(View.VISIBLE);
                break;
            case COMPLETE:
                imageView.setVisibility(View.VISIBLE);
                // With no content or no factory, the image view is shown but nothing is loaded and
                // the callback never fires.
                if (content != null && drawableFactory != null) {
                    loadImage(content, drawableFactory, callback);
                }
            default:
                break;
        }
    }

    private void loadImage(AdContent adContent,
            DrawableFactory drawableFactory,
            final ImageLoadCallback callback) {
        // The drawable returned here is set on the image view straight away while loading goes on.
        // Success or failure is reported through the adapter, and a null callback is tolerated.
        ImageDrawable drawable = drawableFactory.load(context, adContent.getIcon().getUrl(),
                new DrawableLoadAdapter() {

                    @Override
                    public void onFailed(DrawableFactory drawableFactory,
                            ImageDrawable imageDrawable,
                            Exception ex) {
                        super.onFailed(drawableFactory, imageDrawable, ex);
                        if (callback != null) {
                            callback.onImageLoadFailed();
                        }
                    }

                    @Override
                    public void onSucceeded(DrawableFactory drawableFactory,
                            ImageDrawable imageDrawable,
                            boolean async) {
                        if (callback != null) {
                            callback.onImageLoaded();
                        }
                    }
                });
        imageView.setImageDrawable(drawable);
    }

    private Context                    context;
    private View                       loadingView;
    private DImageView                 imageView;
    private View                 failView;
    private OnContentViewClickListener contentClickListener;
}
