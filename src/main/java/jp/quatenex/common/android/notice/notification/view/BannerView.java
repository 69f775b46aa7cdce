package jp.quatenex.common.android.notice.notification.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.http.StringUtils;
import jp.quatenex.common.android.notice.notification.manager.NotificationManager2;
import jp.quatenex.common.android.notice.notification.model.Notice;
import jp.quatenex.common.android.notice.support.LanLinkUtil;

/**
 * Shows the first banner notice (banner2 / bannerlg) kept in the notice database: its image, title,
 * description and up to two buttons; hidden while there is none. A tap on the banner or a button
 * follows its link: the library's own scheme is handled here, any other link goes to the listener.
 * It refreshes when it is attached and whenever notices or banner images arrive.
 */
public class BannerView extends LinearLayout {

    /** Receives the links of the banner (the app's scheme URLs or web pages). */
    public interface OnBannerEventListener {
        void onBannerLink(String linkInfo);
    }

    private static final List<WeakReference<BannerView>> attached = new ArrayList<WeakReference<BannerView>>();

    private OnBannerEventListener listener;
    private Notice shown;

    public BannerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public void setOnBannerEventListener(OnBannerEventListener listener) {
        this.listener = listener;
    }

    /** The banner notice on show, or null. */
    public Notice getShownNotice() {
        return shown;
    }

    /** Shows the banners of the notice database again in every attached banner view. */
    public static void notifyBannersChanged() {
        List<BannerView> views = new ArrayList<BannerView>();
        synchronized (attached) {
            for (WeakReference<BannerView> ref : attached) {
                if (ref.get() != null) {
                    views.add(ref.get());
                }
            }
        }
        for (final BannerView view : views) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.refresh();
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        synchronized (attached) {
            attached.add(new WeakReference<BannerView>(this));
        }
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        synchronized (attached) {
            for (int i = attached.size() - 1; i >= 0; i--) {
                if (attached.get(i).get() == null || attached.get(i).get() == this) {
                    attached.remove(i);
                }
            }
        }
        super.onDetachedFromWindow();
    }

    /** Shows the first valid banner notice, or hides the view. */
    public void refresh() {
        List<Notice> banners;
        try {
            banners = NotificationManager2.getBannerNotices(true);
        } catch (IllegalStateException e) {
            // the notice library is not set up
            banners = new ArrayList<Notice>();
        }
        removeAllViews();
        shown = banners.isEmpty() ? null : banners.get(0);
        if (shown == null) {
            setVisibility(GONE);
            return;
        }
        final Notice notice = shown;
        if (notice.getBgColor() != 0) {
            setBackgroundColor(0xFF000000 | notice.getBgColor());
        }
        if (notice.getImage() != null) {
            ImageView image = new ImageView(getContext());
            image.setAdjustViewBounds(true);
            image.setImageBitmap(BitmapFactory.decodeByteArray(notice.getImage(), 0, notice.getImage().length));
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addText(notice.getBannerTitle(), notice.getBannerTitleColor(), 16);
        addText(notice.getBannerDescription(), notice.getBannerDescriptionColor(), 13);
        LinearLayout buttons = new LinearLayout(getContext());
        addButton(buttons, notice.getBannerBtn1Text(), notice.getBannerBtn1Color(), notice.getBannerBtn1Url());
        addButton(buttons, notice.getBannerBtn2Text(), notice.getBannerBtn2Color(), notice.getBannerBtn2Url());
        if (buttons.getChildCount() > 0) {
            addView(buttons);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                followLink(StringUtils.isNotEmpty(notice.getLinkUrl()) ? notice.getLinkUrl() : notice.getBannerBtn1Url());
            }
        });
        setVisibility(VISIBLE);
    }

    private void addText(String text, int color, int sizeSp) {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sizeSp);
        if (color != 0) {
            view.setTextColor(0xFF000000 | color);
        }
        addView(view);
    }

    private void addButton(LinearLayout parent, String text, int color, final String url) {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        Button button = new Button(getContext());
        button.setText(text);
        if (color != 0) {
            button.setTextColor(0xFF000000 | color);
        }
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                followLink(url);
            }
        });
        parent.addView(button);
    }

    void followLink(String url) {
        if (StringUtils.isEmpty(url) || LanLinkUtil.handleLanScheme(getContext(), url)) {
            return;
        }
        if (listener != null) {
            listener.onBannerLink(url);
        }
    }
}
