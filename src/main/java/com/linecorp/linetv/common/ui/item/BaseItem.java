/*
 * Base view model for list cards bound through Android data binding. Each subclass names its
 * layout, and the inflated binding receives the view model as a variable. bind stores a model and
 * refreshes every bound expression at once, while bindData keeps the row's section data and
 * position. The static methods are binding adapters called from layouts. Those with a vm argument
 * return early when it is null and otherwise forward to the instance method, so subclasses can
 * override image, count and label rendering.
 */
package com.linecorp.linetv.common.ui.item;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.BaseObservable;
import androidx.databinding.ViewDataBinding;

import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.common.ui.PlayLikeCountEtcView;
import com.linecorp.linetv.common.util.ImageUtil;

public abstract class BaseItem<T extends BaseItem.ItemModel> extends BaseObservable {
    /**
     * Model from the last bind call; it is null until then, which makes the two-argument static
     * loadImage skip loading.
     */
    private T item;

    protected Context context;
    private SectionType itemData;
    private int position;

    private View.OnClickListener clickListener;

    protected ViewDataBinding binding;

    protected BaseItem(Context context) {
        this.context = context;
    }

    /**
     * Dispatches to the subclass's own loadImage, so playlist cards can attach colour extraction
     * to the load.
     */
    public static void loadImage(ImageView imageView, String imageUrl, BaseItem vm) {
        if (vm == null || vm.item == null)
            return;
        vm.loadImage(imageView, imageUrl);
    }

    /**
     * A null URL leaves the image view untouched, so a recycled view keeps its previous image.
     */
    protected void loadImage(ImageView imageView, String imageUrl, ImageUtil.ImageType imageType) {
        if (imageUrl == null)
            return;

        ImageUtil.loadImage(imageView.getContext(), imageUrl, imageView, 0, 0, imageType, true);
    }

    public static void loadImage(ImageView imageView, String imageUrl, ImageUtil.ImageType imageType, BaseItem vm) {
        if (vm == null)
            return;

        vm.loadImage(imageView, imageUrl, imageType);
    }

    public static void setSelected(View view, boolean selected) {
        view.setSelected(selected);
    }

    /** A repeating alarm shows its action button selected. */
    public static void bindRepeat(ImageButton button, boolean repeat) {
        button.setSelected(repeat);
    }

    public void bind(T item) {
        this.item = item;
        // 0 notifies that all properties changed
        notifyPropertyChanged(0);
        // Flushes the change now rather than on the next frame, so a recycled row does not draw a
        // frame with the previous model's values.
        if (binding != null) {
            binding.executePendingBindings();
        }
    }

    public T getItem() {
        return item;
    }

    void setBinding(ViewDataBinding binding) {
        // Hands this view model to the layout and evaluates its expressions before the field is
        // assigned, so binding stays null until the layout is live; a later call with another
        // binding replaces the earlier one.
        binding.setVariable(31, this);
        binding.executePendingBindings();
        this.binding = binding;
    }

    protected abstract int getLayoutId();

    /**
     * The etc text and the counts are decided separately, and play and like are shown only as a
     * pair: play 1200 with like null hides both counts while etc still shows.
     */
    protected void bindCounts(PlayLikeCountEtcView view, Long like, Long play, String etc) {
        if (etc != null) {
            view.setEtcVisible(true);
            view.setEtcText(etc);
        } else {
            view.setEtcVisible(false);
        }

        if (play != null && like != null) {
            view.setLikeVisible(true);
            view.setPlayVisible(true);
            view.setCounts(play, like);
        } else {
            view.setLikeVisible(false);
            view.setPlayVisible(false);
        }
    }

    public static void bindCounts(PlayLikeCountEtcView view, Long like, Long play, String etc, BaseItem vm) {
        if (vm == null)
            return;

        vm.bindCounts(view, like, play, etc);
    }

    /**
     * Null and NONE both hide the view, so NONE's zero resource ids are never resolved.
     */
    protected void bindLabel(TextView labelView, BadgeType.Labels.Label label) {
        if (label == null) {
            labelView.setVisibility(View.GONE);
        } else if (label == BadgeType.Labels.Label.NONE) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(label.textRes);

            int color = labelView.getResources().getColor(label.colorRes);
            Drawable drawable = labelView.getBackground();
            // A shaped background keeps its outline and is tinted with SRC_ATOP; a missing
            // background or a plain ColorDrawable is replaced by the solid colour.
            if (drawable != null && !(drawable instanceof ColorDrawable))
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            else
                labelView.setBackgroundColor(color);
        }
    }

    public static void bindLabel(TextView labelView, BadgeType.Labels.Label label, BaseItem vm) {
        if (vm == null)
            return;

        vm.bindLabel(labelView, label);
    }

    /**
     * Follows the same colouring rules as bindLabel, but only NONE hides the view and there is no
     * view-model dispatch.
     */
    public static void bindBadge(TextView badgeView, BadgeType.ItemBadges.ItemBadge badge) {
        if (badge == BadgeType.ItemBadges.ItemBadge.NONE) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(badge.textRes);

            int color = badgeView.getResources().getColor(badge.colorRes);
            Drawable drawable = badgeView.getBackground();
            if (drawable != null && !(drawable instanceof ColorDrawable))
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            else
                badgeView.setBackgroundColor(color);
        }
    }

    public static void setMatchParentWidth(View root, boolean matchParentWidth) {
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = matchParentWidth ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = matchParentWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            root.setLayoutParams(layoutParams);
        }
    }

    public static void setSize(View root, float width, float height) {
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        if (layoutParams != null) {
            // The casts truncate toward zero, so 120.7 pixels becomes 120.
            layoutParams.width = (int) width;
            layoutParams.height = (int) height;
            root.setLayoutParams(layoutParams);
        }
    }

    public static void setTopMargin(View root, float topMargin) {
        // The root's layout params must be MarginLayoutParams, or the cast throws; only the top
        // margin changes.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setMargins(layoutParams.leftMargin, (int) topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            root.setLayoutParams(layoutParams);
        }
    }

    /**
     * Stored without a property notification, so layout expressions are not refreshed by this
     * call; callers read the values back through getPosition and getItemData.
     */
    public void bindData(SectionType itemData, int position) {
        this.itemData = itemData;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public SectionType getItemData() {
        return itemData;
    }

    /**
     * With no listener set, the click is ignored.
     */
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    protected abstract void loadImage(ImageView imageView, String imageUrl);

    public abstract Spanned getSpannedTitle();

    public abstract String getLabel();

    /**
     * Whether the card's image is drawn round (channel cards); CircleChannelItem and the channel
     * views answer true.
     */
    public boolean isCircle() {
        return false;
    }

    /**
     * Whether the card shows a recorded live; ClipLargeItem makes its subclasses answer it.
     */
    public boolean isRecorded() {
        return false;
    }

    public interface ItemModel {

    }
}
