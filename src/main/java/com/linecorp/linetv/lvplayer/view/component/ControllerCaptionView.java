package com.linecorp.linetv.lvplayer.view.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.linetv.AppConfig.FontSize;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.ScreenOrientationUtil;
import com.linecorp.linetv.common.util.ScreenOrientationUtil.ScreenOrientation;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.setting.LineTvSettings;
import com.linecorp.linetv.setting.LocaleItem;

/**
 * Shows one caption box, inflated on demand from a ViewStub under the anchor view. Landscape
 * always uses the full-screen base style; portrait scales that style by the player width.
 */
public class ControllerCaptionView {
	
	private static final String TAG = "PLAYER_ControllerCaptionView";

	public enum CaptionType {
		DEFAULT,
		NEX_HLS_WEB_VTT,
	}
	
	private View mAnchorView = null;
	private LinearLayout mCaptionLayout = null;
	private LinearLayout mOuterLayout = null;

	private TextView mCaptionView = null;
	private ProgressBar mProgressBar = null;

	private int mStubId = -1;
	private int mVisibility = View.GONE;
    private CaptionType mCaptionType = null;
    private LocaleItem mCaptionOption = null;
    
    private String mCaptionText;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    
    /**
     * Sized from the screen as landscape: width is the longer side and height the shorter,
     * whatever the orientation at construction.
     */
    private final CaptionStyle mBaseStyle;
    private CaptionStyle mPortraitStyle = null;
    private CaptionStyle mCurrentStyle = null;
    /**
     * Last size passed to setSize, kept so a later inflation can compute the portrait style. Both
     * stay 0 until setSize is called.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    public class CaptionStyle {
    	public CaptionStyle(ScreenOrientation orientation, int width, int height) {
    		this.orientation = orientation;
    		this.width = width;
    		this.height = height;
    	}
    	@Override
    	public boolean equals(Object obj) {
    		if (obj instanceof CaptionStyle) {
    			CaptionStyle other = (CaptionStyle) obj;
    			return (this.orientation == other.orientation) &&
    					(this.width == other.width) &&
    					(this.height == other.height) &&
    					(this.textSizeSmall == other.textSizeSmall) &&
    					(this.textSizeMedium == other.textSizeMedium) &&
    					(this.textSizeLarge == other.textSizeLarge) &&
    					(this.paddingBottom == other.paddingBottom) &&
    					(this.paddingLeft == other.paddingLeft) &&
    					(this.paddingRight == other.paddingRight) &&
    					(this.paddingTop == other.paddingTop) &&
    					(this.bottomMargin == other.bottomMargin);
    		}
    		return false;
    	}
    	public int paddingTop;
    	public int paddingBottom;
    	public int paddingLeft;
    	public int paddingRight;
    	public float textSizeSmall;
    	public float textSizeMedium;
    	public float textSizeLarge;
    	public int bottomMargin;
    	public ScreenOrientation orientation;
    	public int width;
    	public int height;
    }
    
    public ControllerCaptionView(View parent, int id) {
    	mAnchorView = parent;
    	mStubId = id;

    	int width = ScreenUtils.getWidth();
    	int height = ScreenUtils.getHeight();
    	
    	// Fullscreen only
    	mBaseStyle = new CaptionStyle(ScreenOrientation.LANDSCAPE, Math.max(width, height), Math.min(width, height));

    	// Font size depends on the device type
		if (ScreenUtils.getTablet()) {
	    	mBaseStyle.textSizeSmall = FontSize.SMALL.textSizeTablet;
	    	mBaseStyle.textSizeMedium = FontSize.MEDIUM.textSizeTablet;
	    	mBaseStyle.textSizeLarge = FontSize.LARGE.textSizeTablet;
		} else {
	    	mBaseStyle.textSizeSmall = FontSize.SMALL.textSize;
	    	mBaseStyle.textSizeMedium = FontSize.MEDIUM.textSize;
	    	mBaseStyle.textSizeLarge = FontSize.LARGE.textSize;
		}
		
		// Without a context, padding and bottom margin stay 0.
		if (mAnchorView != null && mAnchorView.getContext() != null) {
			Context context = mAnchorView.getContext();
			if (ScreenUtils.getTablet()) {
				mBaseStyle.paddingTop = (int) context.getResources().getDimension(R.dimen.controller_caption_top_padding_tab);
				mBaseStyle.paddingBottom = (int) context.getResources().getDimension(R.dimen.controller_caption_bottom_padding_tab);
				mBaseStyle.paddingLeft = (int) context.getResources().getDimension(R.dimen.controller_caption_left_right_padding_tab);
				mBaseStyle.paddingRight = (int) context.getResources().getDimension(R.dimen.controller_caption_left_right_padding_tab);
				mBaseStyle.bottomMargin = (int) context.getResources().getDimension(R.dimen.controller_caption_bottom_margin_tab);
			} else {
				mBaseStyle.paddingTop = (int) context.getResources().getDimension(R.dimen.controller_caption_top_bottom_padding);
				mBaseStyle.paddingBottom = (int) context.getResources().getDimension(R.dimen.controller_caption_top_bottom_padding);
				mBaseStyle.paddingLeft = (int) context.getResources().getDimension(R.dimen.controller_caption_left_right_padding);
				mBaseStyle.paddingRight = (int) context.getResources().getDimension(R.dimen.controller_caption_left_right_padding);
				mBaseStyle.bottomMargin = (int) context.getResources().getDimension(R.dimen.controller_caption_bottom_margin);			   
			}
		}
    }
    
    public void setCaptionType(CaptionType captionType) {
    	LineLog.debug(TAG, "setCaptionType("+captionType+")");
    	mCaptionType = captionType;
    }

	private void inflateCaption() {
    	LineLog.debug(TAG, "inflate()");
		// Inflation needs all of these: the visibility is VISIBLE, there is an anchor, there is a
		// stub id, and a caption type is set. Until setCaptionType is called, setVisibility and
		// setText show nothing. After one success mCaptionLayout is non-null, so this runs at
		// most once.
		if (mCaptionLayout == null && mVisibility == View.VISIBLE && mAnchorView != null && mStubId != -1 && mCaptionType != null) {
	    	LineLog.debug(TAG, "inflate()");
			 
			ViewStub stub = (ViewStub) mAnchorView.findViewById(mStubId);
			// A missing or already inflated stub gives null; the next call tries again.
			if (stub == null) {
				return;
			}
			mCaptionLayout = (LinearLayout) stub.inflate();
	    	
	        mProgressBar = (ProgressBar) mCaptionLayout.findViewById(R.id.VodPlayerCaption_ProgressBar);
	        
	        // The text view does not exist yet, so applyStyle only sets the bottom margin here.
	        // createCaptionView applies the text style itself.
	        computeStyle(ScreenOrientationUtil.getCurrentScreenOrientation(mAnchorView.getContext()), mWidth, mHeight);
	        applyStyle();
	        
	    	LineLog.debug(TAG, "inflate() mCaptionType="+mCaptionType);
	        // Both caption types get the same plain TextView. They differ only in how setText
	        // sets the text.
	        switch (mCaptionType) {
	        	case DEFAULT:
	        	default: 
	    	        mCaptionView = createCaptionView(); 
	    	        break;
	        }
	        
	        if (mCaptionView != null) {
				mCaptionLayout.addView(mCaptionView);
	        }
		}
	}

	public void setSize(int width, int height) {
		mWidth = width;
		mHeight = height;
		
        // Needs a non-null anchor view; its context is read without a check.
        computeStyle(ScreenOrientationUtil.getCurrentScreenOrientation(mAnchorView.getContext()), width, height);
        applyStyle();
	}
	
	private void computeStyle(ScreenOrientation screenOrientation, int width, int height) {
		
		final CaptionStyle baseStyle = mBaseStyle;
		switch (screenOrientation) {
			case LANDSCAPE:
				// Landscape ignores the width and height passed in.
				if (mCurrentStyle != null && mCurrentStyle.equals(baseStyle)) {
					return; // Nothing to do
				}
				mCurrentStyle = baseStyle;
				break;
			case PORTRAIT:
				// The portrait style is rebuilt only when the size differs from the cached one.
				// Either way it becomes the current style.
				if (mPortraitStyle == null || mPortraitStyle.width != width || mPortraitStyle.height != height) {
					mPortraitStyle = new CaptionStyle(screenOrientation, width, height);
					double baseWidth = baseStyle.width;
					double baseTextSizeSmall = baseStyle.textSizeSmall;
					double baseTextSizeMedium = baseStyle.textSizeMedium;
					double baseTextSizeLarge = baseStyle.textSizeLarge;
					// Example: base width 1920 and portrait width 1080 give ratio 0.5625, so a 40
					// px text size becomes (int) 22.5 = 22.
					double ratio = width/baseWidth;
					
					// Font size depends on the device type
					if (ScreenUtils.getTablet()) {
						mPortraitStyle.textSizeSmall = (int) (baseTextSizeSmall * ratio);
						mPortraitStyle.textSizeMedium = (int) (baseTextSizeMedium * ratio);
						mPortraitStyle.textSizeLarge = (int) (baseTextSizeLarge * ratio);
						
						if (mAnchorView != null && mAnchorView.getContext() != null) {
							Context context = mAnchorView.getContext();
							mPortraitStyle.paddingLeft = (int) context.getResources().getDimension(R.dimen.controller_caption_left_right_padding_tab);
							mPortraitStyle.paddingRight = (int) context.getResources().getDimension(R.dimen.controller_caption_left_right_padding_tab);
							// Tablets use fixed portrait dimensions for the side padding and
							// margin instead of scaling them.
							mPortraitStyle.bottomMargin = (int) context.getResources().getDimension(R.dimen.controller_caption_bottom_margin_tab_v);
						} else {
							mPortraitStyle.paddingLeft = (int) (mBaseStyle.paddingLeft * ratio);
							mPortraitStyle.paddingRight = (int) (mBaseStyle.paddingRight * ratio);
							mPortraitStyle.bottomMargin = (int) (mBaseStyle.bottomMargin * ratio);
						}
					} else {
						// On phones all three sizes take the scaled medium size, so the subtitle
						// font setting has no effect in portrait.
						mPortraitStyle.textSizeMedium = mPortraitStyle.textSizeLarge = mPortraitStyle.textSizeSmall = (int) (baseTextSizeMedium * ratio);
						mPortraitStyle.paddingLeft = (int) (mBaseStyle.paddingLeft * ratio);
						mPortraitStyle.paddingRight = (int) (mBaseStyle.paddingRight * ratio);
						mPortraitStyle.bottomMargin = (int) (mBaseStyle.bottomMargin * ratio);
					}
					mPortraitStyle.paddingTop = (int) (mBaseStyle.paddingTop * ratio);
					mPortraitStyle.paddingBottom = (int) (mBaseStyle.paddingBottom * ratio);
				}

				if (mCurrentStyle != null && mCurrentStyle.equals(mPortraitStyle)) {
					return; // Nothing to do
				}
				mCurrentStyle = mPortraitStyle;
				break;
			default:
				break;
		}
	}
	
	private void applyStyle() {
		if (mCurrentStyle == null) {
			return;
		}
		
		if (mCaptionLayout != null) {
			// The caption layout must sit in a RelativeLayout; any other parent's params fail this
			// cast.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCaptionLayout.getLayoutParams();
			layoutParams.bottomMargin = mCurrentStyle.bottomMargin;
			mCaptionLayout.setLayoutParams(layoutParams);				
		}

		if (mCaptionView != null) {
			mCaptionView = applyTextStyle(mCaptionView, mCurrentStyle);
			mCaptionView.postInvalidate();
		}
	}
	
	private TextView applyTextStyle(TextView textView, CaptionStyle style) {
		if (textView == null || style == null) {
			return textView;
		}

		textView.setPadding(style.paddingLeft, style.paddingTop, style.paddingRight, style.paddingBottom);
		
		// Sizes are raw pixels, not sp. A setting outside the three cases leaves the current size
		// unchanged.
		switch (LineTvSettings.getSubtitleFontSize()) {
		case SMALL:
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSizeSmall);
			break;

		case MEDIUM:
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSizeMedium);
			break;

		case LARGE:
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSizeLarge);
			break;

		default:
			return textView;
		}

		return textView;
	}

    private TextView createCaptionView() {
        // CaptionView
    	if (mCaptionLayout != null) {
    		final Context context = mCaptionLayout.getContext();
    		
	        TextView captionView = new TextView(context);

	        // The appearance is applied first, so the explicit colors below override it.
	        captionView.setTextAppearance(context, R.style.Caption_FontStyle);
	        captionView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

	        captionView.setShadowLayer(2, 1, 1, context.getResources().getColor(R.color.lv_player_caption_text_shadow));
	        captionView.setTextColor(context.getResources().getColor(R.color.lv_player_caption_text));
			captionView.setBackgroundColor(context.getResources().getColor(R.color.lv_player_caption_bg));
			captionView.setIncludeFontPadding(false);

			if (ScreenUtils.getTablet()) {
				//행간설정
				captionView.setLineSpacing(context.getResources().getDimension(R.dimen.controller_caption_linespace), 1);
			}

			// mCurrentStyle may still be null here; the view then keeps the text size from the
			// appearance.
			return applyTextStyle(captionView, mCurrentStyle);
    	} else {
    		return null;
    	}
    }

    /**
     * Only GONE hides the box. Any other value shows it, but only when there is caption text.
     */
    public void setVisibility(int visibility) {
    	LineLog.debug(TAG, "setVisibility("+visibility+")");
    	mVisibility = visibility;
    	inflateCaption();
    	if (mCaptionLayout != null) {
			// Do not follow visibility passed by clients.
				
			if (visibility == View.GONE || StringUtil.isEmpty(mCaptionText)) {
			    mCaptionLayout.setVisibility(View.GONE);
			} else {
			    mCaptionLayout.setVisibility(View.VISIBLE);
			}
    	}
    }
    
    public void setCaptionOption(LocaleItem item) {
    	mCaptionOption = item;
    }
    
    /**
     * For NEX_HLS_WEB_VTT the text must be non-null, because replace is called on it.
     */
    public void setText(String text) {
    	
    	LineLog.debug(TAG, "setText("+text+") DEFAULT");
    	inflateCaption();

		if (mCaptionView != null) {
    		String textInView = mCaptionText;
    		// Identical text is not set again, which avoids reparsing the HTML for every repeated
    		// cue.
    		if (textInView == null || !textInView.equals(text)) {
    			if (mCaptionType == CaptionType.NEX_HLS_WEB_VTT) { 
    				// Html.fromHtml collapses raw line breaks, so they are turned into <br> first.
    				text = text.replace(System.getProperty("line.separator"), "<br>");
    				mCaptionView.setText(Html.fromHtml(text));
    			} else {
    				mCaptionView.setText(text);
    			}
    			mCaptionText = text;
    		}
		}
		
		if (mCaptionLayout != null) {
		    // Empty or whitespace-only text hides the box so no bare background band shows. Here
		    // visibility depends only on the text, not on the last setVisibility value.
		    if (TextUtils.isEmpty(mCaptionText) || TextUtils.isEmpty(mCaptionText.replaceAll("\\s",""))) {
		        mCaptionLayout.setVisibility(View.GONE);
		    } else {
		        mCaptionLayout.setVisibility(View.VISIBLE);
		    }
		}
    }
}
