/*
 * Shows a horizontal row made of a play-count item, a like-count item and an optional extra
 * ("etc") item, each an icon followed by a text. The constructor inflates the row, finds its child
 * views and styles them from XML attributes. Icon and text look are taken from style resources
 * named by those attributes. setCounts formats both numbers as K/M notation, as grouped digits or
 * as plain digits, depending on the flags read at inflation, and caps overly long values. The text
 * setters bypass this formatting and write the given string directly.
 */
package com.linecorp.linetv.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linetv.AppStyleables;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.util.StringUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class PlayLikeCountEtcView extends LinearLayout {
    
    /**
     * 재생수 아이템용 이미지 뷰
     */
    private ImageView playIconView;
    
    /**
     * 좋아요 아이템용 이미지 뷰
     */
    private ImageView likeIconView;
    
    /**
     * 기타 아이템용 이미지 뷰
     */
    private ImageView etcIconView;
    
    /**
     * 재생수 텍스트 뷰
     */
    private TextView playCountView;
    
    /**
     * 좋아요 수 텍스트 뷰
     */
    private TextView likeCountView;
    
    /**
     * 기타 텍스트를 특정 스타일로 표시하는 경우의 뷰
     */
    private TextView etcTextView;

    /**
     * onMeasure 에서 측정된 View의 넓이
     */
    private int measuredWidth;
    private final char[] digitChars = {'0','1','2','3','4','5','6','7','8','9','+',','};
    private final float[] charWidths = new float[digitChars.length];

    /**
     * Starting at -1 means a first setCounts(-1, -1) is treated as unchanged and leaves the
     * inflated texts in place.
     */
    private long playCount = -1;    // 초기값 설정.
    private long likeCount = -1;

    private boolean useGrouping;
    private boolean exposeKMNotation;
    private boolean hidePlayCount;


    /**
     * The order of this array matters: applyIconStyle reads src, width, height and top margin by
     * indexes 0 to 3.
     */
    private static final int[] ATTRS_IMAGE =  new int[4];
    static {
        ATTRS_IMAGE[0] = android.R.attr.src;
        ATTRS_IMAGE[1] = android.R.attr.layout_width;
        ATTRS_IMAGE[2] = android.R.attr.layout_height;
        ATTRS_IMAGE[3] = android.R.attr.layout_marginTop;
    }

    private static final int[] ATTRS_TEXT =  new int[2];
    static {
        ATTRS_TEXT[0] = android.R.attr.textSize;
        ATTRS_TEXT[1] = android.R.attr.textColor;
    }

    public PlayLikeCountEtcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {

        inflate(context, R.layout.layout_playlikecountetc_view, this);

        setOrientation(LinearLayout.HORIZONTAL);

        playIconView = findViewById(R.id.PlayLikeCountEtcView_playIconView);
        likeIconView = findViewById(R.id.PlayLikeCountEtcView_likeIconView);
        etcIconView = findViewById(R.id.PlayLikeCountEtcView_etcIconView);

        playCountView = findViewById(R.id.PlayLikeCountEtcView_playCountView);
        likeCountView = findViewById(R.id.PlayLikeCountEtcView_likeCountView);
        etcTextView = findViewById(R.id.PlayLikeCountEtcView_etcTextView);

        applyAttributes(context, attrs);
    }

    /**
     * Reformats only when either count actually changes, so repeated identical calls do not touch
     * the text views.
     */
    public void setCounts(long playCount, long likeCount) {

        if (this.playCount == playCount && this.likeCount == likeCount)
            return;

        this.playCount = playCount;
        this.likeCount = likeCount;

        updateCountTexts();
    }

    public void setEtcText(String etcText) {
        etcTextView.setText(etcText);
    }

    public void setPlayText(String playText) {
        playCountView.setText(playText);
    }

    public void setLikeText(String likeText) {
        likeCountView.setText(likeText);
    }

    /**
     * Unset attributes keep their sentinels: 0 for resource ids and colours, and -1 for margins.
     * Each sentinel means "leave the inflated value alone", so a margin of exactly -1 px cannot be
     * requested.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {

        // declare the styleables
        int playIcon = 0;
        int likeIcon = 0;
        int etcIcon = 0;

        int textSize = 0;
        int textColor = 0;


        int playCountMarginRight = -1;
        int likeCountMarginRight = -1;

        int playIconMarginRight = -1;
        int likeIconMarginRight = -1;
        int etcIconMarginRight = -1;


        boolean isEtcEnabled = false;

        if (attrs != null) {

            // The numeric indexes below refer to positions in the styleable array from
            // AppStyleables, so they must match its order.
            TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.SettingStyleables.PlayLikeCountEtcView);

            playIcon = a.getResourceId(8, 0);
            likeIcon = a.getResourceId(6, 0);
            etcIcon = a.getResourceId(1, 0);

            // The text size attribute holds a style resource id rather than a dimension;
            // applyTextStyle reads the size and colour from that style.
            textSize = a.getResourceId(0, 0);
            // This colour is used to tint the icons, not the texts.
            textColor = a.getColor(3, 0);

            // margins
            playCountMarginRight = a.getDimensionPixelSize(10, -1);
            likeCountMarginRight = a.getDimensionPixelSize(5, -1);

            playIconMarginRight = a.getDimensionPixelSize(9, -1);
            likeIconMarginRight = a.getDimensionPixelSize(7, -1);
            etcIconMarginRight = a.getDimensionPixelSize(2, -1);

            // flags
            useGrouping = a.getBoolean(11, false);
            exposeKMNotation = a.getBoolean(4, false);

            isEtcEnabled = a.getBoolean(12, false);

            // recycle
            a.recycle();
        }

        if (playIcon != 0) {
            applyIconStyle(context, playIconView, playIcon, textColor);
        }

        if (likeIcon != 0) {
            applyIconStyle(context, likeIconView, likeIcon, textColor);
        }

        if (etcIcon != 0) {
            applyIconStyle(context, etcIconView, etcIcon, textColor);
        }


        if (textSize != 0) {

            applyTextStyle(context, playCountView, textSize);
            applyTextStyle(context, likeCountView, textSize);
            applyTextStyle(context, etcTextView, textSize);
        }


        // set visibles
        playIconView.setVisibility(VISIBLE);
        playCountView.setVisibility(VISIBLE);
        likeIconView.setVisibility(VISIBLE);
        likeCountView.setVisibility(VISIBLE);

        etcIconView.setVisibility(isEtcEnabled ? VISIBLE : GONE);
        etcTextView.setVisibility(isEtcEnabled ? VISIBLE : GONE);


        // apply right margins
        if (playCountMarginRight != -1) {
            ((MarginLayoutParams) playCountView.getLayoutParams()).rightMargin = playCountMarginRight;
            playCountView.requestLayout();
        }

        if (likeCountMarginRight != -1) {
            MarginLayoutParams p = (MarginLayoutParams) likeCountView.getLayoutParams();
            p.rightMargin = likeCountMarginRight;
            likeCountView.setLayoutParams(p);
        }

        if (playIconMarginRight != -1) {
            MarginLayoutParams p = (MarginLayoutParams) playIconView.getLayoutParams();
            p.rightMargin = playIconMarginRight;
            playIconView.setLayoutParams(p);
        }

        if (likeIconMarginRight != -1) {
            MarginLayoutParams p = (MarginLayoutParams) likeIconView.getLayoutParams();
            p.rightMargin = likeIconMarginRight;
            likeIconView.setLayoutParams(p);
        }

        if (etcIconMarginRight != -1) {
            MarginLayoutParams p = (MarginLayoutParams) etcIconView.getLayoutParams();
            p.rightMargin = etcIconMarginRight;
            etcIconView.setLayoutParams(p);
        }
    }


    /**
     * Reads the icon style through the theme. A missing width or height falls back to
     * WRAP_CONTENT, and the top margin changes only when the style gives one. An iconColor of 0
     * means no tint.
     */
    private void applyIconStyle(Context context, ImageView v, int resId, int iconColor) {
        TypedArray a = context.getTheme().obtainStyledAttributes(resId, ATTRS_IMAGE);
        int src = a.getResourceId(0, 0);
        int width = a.getDimensionPixelSize(1, -1);
        int height = a.getDimensionPixelSize(2, -1);
        int marginTop = a.getDimensionPixelSize(3, -1);
        a.recycle();

        if (src != 0) {
            v.setImageResource(src);
        }

        if (iconColor != 0) {
            v.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        }

        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

        // With both sizes fixed, the image is stretched to fill them; otherwise it is scaled down
        // to fit without distortion.
        if (width >= 0 && height >= 0) {
            v.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        if (width >= 0) {
            p.width = width;
        } else {
            p.width = LayoutParams.WRAP_CONTENT;
        }

        if (height >= 0) {
            p.height = height;
        } else {
            p.height = LayoutParams.WRAP_CONTENT;
        }

        if (marginTop >= 0) {
            p.topMargin = marginTop;
        }

        v.setLayoutParams(p);
    }


    /**
     * A size of -1 or a colour of 0 from the style leaves the view's current value; the size is
     * applied in raw pixels.
     */
    private void applyTextStyle(Context context, TextView v, int resId) {
        TypedArray a = context.getTheme().obtainStyledAttributes(resId, ATTRS_TEXT);
        int textSize = a.getDimensionPixelSize(0, -1);
        int textColor = a.getColor(1,0);
        a.recycle();
        if( textSize != -1 ) {
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize );
        }
        if( textColor != 0) {
            v.setTextColor(textColor);
        }
    }

    /**
     * K/M notation is delegated to StringUtil.formatCount. Otherwise the numbers are shown as
     * digits, optionally grouped, and capped by string length.
     */
    private void updateCountTexts() {
        String playString;
        String likeString;

        if (exposeKMNotation) {
            playString = StringUtil.formatCount(playCount);
            likeString = StringUtil.formatCount(likeCount);
        } else {
            if (useGrouping) {
                // For example, 1234567 becomes "1,234,567".
                NumberFormat formatter = new DecimalFormat("#,###");

                playString = formatter.format(playCount);  // "3000000" -> "3,000,000"
                likeString = formatter.format(likeCount);
            } else {
                playString = String.valueOf(playCount);
                likeString = String.valueOf(likeCount);
            }
            // Grouped, "99,999,999" (10 characters) is kept, but "100,000,000" (11) becomes
            // "99,999,999+". Without grouping, the cutoff is 8 characters, so 100000000 becomes
            // "99999999+".
            if (useGrouping) {
                if (playString.length() > 10) {
                    playString = "99,999,999+";
                }
            } else {
                if (playString.length() > 8) {
                    playString = "99999999+";
                }
            }

            if (useGrouping) {
                if (likeString.length() > 10) {
                    likeString = "99,999,999+";
                }
            } else {
                if (likeString.length() > 8) {
                    likeString = "99999999+";
                }
            }
        }

        playCountView.setText(playString);
        likeCountView.setText(likeString);
    }

    public void setHidePlayCount(boolean hidePlayCount) {
        this.hidePlayCount = hidePlayCount;
    }

    public void setPlayVisible(boolean playVisible) {
        playIconView.setVisibility(playVisible ? VISIBLE : GONE);
        playCountView.setVisibility(playVisible ? VISIBLE : GONE);
    }

    public void setLikeVisible(boolean likeVisible) {
        likeIconView.setVisibility(likeVisible ? VISIBLE : GONE);
        likeCountView.setVisibility(likeVisible ? VISIBLE : GONE);
    }

    public void setEtcVisible(boolean etcVisible) {
        etcIconView.setVisibility(etcVisible ? VISIBLE : GONE);
        etcTextView.setVisibility(etcVisible ? VISIBLE : GONE);
    }

    /**
     * Changing this does not reformat the current texts; it takes effect on the next setCounts
     * that changes a value.
     */
    public void setExposeKMNotation(boolean exposeKMNotation) {
        this.exposeKMNotation = exposeKMNotation;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Stores the size carried by the width spec, which can differ from the width this view
        // finally measures to under AT_MOST or UNSPECIFIED.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
    }
}
