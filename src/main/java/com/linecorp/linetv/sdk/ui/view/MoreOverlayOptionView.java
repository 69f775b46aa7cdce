/*
 * Builds one row of the player's more-options overlay, showing an icon and title from a
 * PlayerMoreOptionModel and reporting a click on the row to a listener. The constructor inflates
 * the row layout into this view, caches its root, icon and title views, then calls bindModel,
 * which can be called again later to rebind the same row.
 */
package com.linecorp.linetv.sdk.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;
import com.linecorp.linetv.sdk.ui.R;
import com.linecorp.linetv.sdk.ui.common.LVPlayerMoreView;
import com.linecorp.linetv.sdk.ui.event.LVMoreViewListener;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MoreOverlayOptionView extends LinearLayout {
    public static final Companion Companion = new Companion(null);
    /**
     * Log tag for the verbose init message.
     */
    private static String TAG = "LVPlayerMoreOptionView";
    private LinearLayout rootLayout;
    private ImageView iconImageView;
    private TextView titleView;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * The context and model must be non-null; the listener may be null, and then clicks on the row
     * do nothing.
     */
    public MoreOverlayOptionView(Context context, LVPlayerMoreView.PlayerMoreOptionModel model, LVMoreViewListener.MoreOptionViewListener listener) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(model, "model");
        LVAppLogManager.INSTANCE.verbose(TAG, "init called");
        // Passing this as the parent attaches the inflated views to this layout, so the
        // findViewById lookups below can find them.
        LayoutInflater.from(context).inflate(R.layout.lv_sdk_player_more_overlay_option_view, this);
        this.rootLayout = (LinearLayout) findViewById(R.id.PlayerMoreOverlayOption_RootLayout);
        this.iconImageView = (ImageView) findViewById(R.id.PlayerMoreOverlayOption_ContentImage);
        this.titleView = (TextView) findViewById(R.id.PlayerMoreOverlayOption_Title);
        // Binding must come after the lookups, because bindModel throws NullPointerException if
        // any cached view is still null.
        bindModel(model, listener);
    }

    /**
     * Each call replaces the icon, the title and the click handler, so the row reflects only the
     * most recent model and listener.
     */
    public final void bindModel(LVPlayerMoreView.PlayerMoreOptionModel model, final LVMoreViewListener.MoreOptionViewListener listener) {
        Intrinsics.checkNotNullParameter(model, "model");
        ImageView iconImageView2 = this.iconImageView;
        if (iconImageView2 == null) {
            Intrinsics.throwNpe();
        }
        iconImageView2.setImageResource(model.getIconResource());
        TextView titleView2 = this.titleView;
        if (titleView2 == null) {
            Intrinsics.throwNpe();
        }
        titleView2.setText(model.getTitle());
        LinearLayout linearLayout = this.rootLayout;
        if (linearLayout == null) {
            Intrinsics.throwNpe();
        }
        // Forward clicks on the whole option row to the listener, if one is set
        linearLayout.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(model.getOptionType(), model);
            }
        });
    }
}
