/*
 * Draws a play icon with its count followed by a like icon with its count on one line, fitting
 * both counts into the view's width. Sizes, icons, colors and formatting flags come from XML
 * attributes, with resource defaults. Drawing goes into an off-screen bitmap that is cached and
 * rebuilt only after a size change or after a setter marks needsRedraw. The rebuild works out how
 * many characters fit, splits that budget between the two counts, and replaces a count that does
 * not fit with a shorter run of nines plus "+".
 */
package com.linecorp.linetv.common.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.common.util.StringUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class PlayLikeCountView extends View {
	private Drawable playIcon;
	private Drawable likeIcon;
	private float playIconWidth;
	private float playIconHeight;
	private float likeIconWidth;
	private float likeIconHeight;
	private float playLikeSpacing;
	private float countTextSize;
	private int textColor;
	private float playIconTextSpacing;
	private float likeIconTextSpacing;
	private Paint textPaint;
	private Bitmap cachedBitmap;
	/**
	 * Widest glyph among the digits and '+', used as the width of one character slot when working
	 * out how many characters fit.
	 */
	private float maxDigitWidth;
	private int viewWidth;
	private int viewHeight;
	private boolean hidePlayCount;
	private boolean groupDigits;
	private boolean exposeKMNotation;
	private boolean needsRedraw = true;

	/**
	 * The measured characters; ',' is last so measureDigitWidths can leave it out of the maximum
	 * by index.
	 */
	private final char[] digitChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', ','};
	private final float[] digitWidths = new float[digitChars.length];

	private long playCount = 0;
	private long likeCount = 0;

	public PlayLikeCountView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlayLikeCountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		readAttributes(context, attrs);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);
		textPaint.setTextSize(countTextSize);
		textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		measureDigitWidths(textPaint);
	}

	/**
	 * Each attribute is read with -1 as its not-set value, and any value still -1 is replaced by
	 * the matching resource; the icons fall back whenever they are null.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, com.linecorp.linetv.ViewResources.Styleable.PlayLikeCountView);

			playIcon = a.getDrawable(5);
			likeIcon = a.getDrawable(1);
			playIconWidth = a.getDimension(8, -1);
			playIconHeight = a.getDimension(6, -1);
			likeIconWidth = a.getDimension(4, -1);
			likeIconHeight = a.getDimension(2, -1);
			playLikeSpacing = a.getDimension(9, -1);
			countTextSize = a.getDimension(12, -1);
			textColor = a.getColor(11, -1);
			playIconTextSpacing = a.getDimension(7, -1);
			likeIconTextSpacing = a.getDimension(3, -1);
			groupDigits = a.getBoolean(10, false);
			exposeKMNotation = a.getBoolean(0, false);
			a.recycle();
		}

		Resources res = context.getResources();

		if (playIcon == null) {
			playIcon = res.getDrawable(R.drawable.linetv_main_icon_play);
		}

		if (likeIcon == null) {
			likeIcon = res.getDrawable(R.drawable.linetv_main_icon_like);
		}

		if (playIconWidth == -1) {
			playIconWidth = res.getDimension(R.dimen.playLikeCountView_icon_width_height);
		}

		if (playIconHeight == -1) {
			playIconHeight = res.getDimension(R.dimen.playLikeCountView_icon_width_height);
		}

		if (likeIconWidth == -1) {
			likeIconWidth = res.getDimension(R.dimen.playLikeCountView_icon_width_height);
		}

		if (likeIconHeight == -1) {
			likeIconHeight = res.getDimension(R.dimen.playLikeCountView_icon_width_height);
		}

		if (playLikeSpacing == -1) {
			playLikeSpacing = res.getDimension(R.dimen.playLikeCountView_play_like_spacing);
		}

		if (countTextSize == -1) {
			countTextSize = res.getDimension(R.dimen.playLikeCountView_count_textsize);
		}

		if (textColor == -1) {
			textColor = res.getColor(R.color.playLikeCountView_textcolor);
		}

		if (playIconTextSpacing == -1) {
			playIconTextSpacing = res.getDimension(R.dimen.playLikeCountView_play_icon_text_spacing);
		}

		if (likeIconTextSpacing == -1) {
			likeIconTextSpacing = res.getDimension(R.dimen.playLikeCountView_like_icon_text_spacing);
		}
	}

	private void measureDigitWidths(Paint paint) {
		for (int i = 0; i < digitChars.length; i++) {
			// Width of each character alone; maxDigitWidth starts at 0, so the loop keeps the
			// largest.
			digitWidths[i] = paint.measureText(digitChars, i, 1);
			if (digitWidths[i] > maxDigitWidth && i != digitChars.length - 1)//locate max width; don't consider ',' letter
				maxDigitWidth = digitWidths[i];
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth = w;
		viewHeight = h;
		// A new size makes the cached bitmap stale, since its dimensions must match the view.
		needsRedraw = true;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode()) {
			return;
		}


		if (canvas == null || viewWidth <= 0 || viewHeight <= 0)
			return;

		// The bitmap is rebuilt only when marked stale or missing; the old one is recycled first
		// to free its pixel memory at once.
		if (needsRedraw || cachedBitmap == null) {
			if (cachedBitmap != null) {
				if (!cachedBitmap.isRecycled()) {
					cachedBitmap.recycle();
				}
				cachedBitmap = null;
			}

			cachedBitmap = renderCountBitmap(viewWidth, viewHeight);

			needsRedraw = false;
		}

		canvas.drawBitmap(cachedBitmap, 0, 0, textPaint);
	}

	private Bitmap renderCountBitmap(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// Character slots left after padding, both icons and the three spacings, each slot one
		// widest glyph plus half a pixel; e.g. width 200 minus 58 px of icons and spacing, with a
		// 9.5 px glyph, gives 142 / 10 = 14 slots.
		int numMaxDigits = (int) ((width
				- getPaddingLeft()
				- playIconWidth
				- playIconTextSpacing
				- playLikeSpacing
				- likeIconWidth
				- likeIconTextSpacing
				- getPaddingRight()) / (maxDigitWidth + 0.5f));
		String playDigits;
		String likeDigits;
		if (exposeKMNotation) {
			playDigits = StringUtil.formatCount(playCount);
			likeDigits = StringUtil.formatCount(likeCount);
		} else {
			if (groupDigits) {
				NumberFormat nf = new DecimalFormat("#,###");
				playDigits = nf.format(playCount);
				likeDigits = nf.format(likeCount);
			} else {
				playDigits = String.valueOf(playCount);
				likeDigits = String.valueOf(likeCount);
			}

			// Without K/M notation, counts longer than 10 grouped or 8 plain characters are
			// capped; e.g. 123456789 becomes "99999999+" and "123,456,789" becomes "99,999,999+".
			if (groupDigits) {
				if (playDigits.length() > 10) {
					playDigits = "99,999,999+";
				}
			} else {
				if (playDigits.length() > 8) {
					playDigits = "99999999+";
				}
			}

			if (groupDigits) {
				if (likeDigits.length() > 10) {
					likeDigits = "99,999,999+";
				}
			} else {
				if (likeDigits.length() > 8) {
					likeDigits = "99999999+";
				}
			}
		}

		//string length
		int playLength = playDigits.length();
		int likeLength = likeDigits.length();

		// The play count gets about 60% of the slots, rounded: 14 slots give (int)(8.4 + 0.5) = 8,
		// lowered to the play string's length if that is shorter. Lengths include ',' and '+'.
		int numPlayDigits = (int) (numMaxDigits * 0.6f + 0.5f);

		//numPlayDigits
		if (playLength < numPlayDigits) {
			numPlayDigits = playLength;
		}

		if (hidePlayCount) {
			numPlayDigits = 0;
		}

		// The like count gets the rest, again no more than its own length.
		int numLikeDigits = numMaxDigits - numPlayDigits;

		//numLikeDigits
		if (likeLength < numLikeDigits) {
			numLikeDigits = likeLength;
		}

		//compensate unused like digits
		if (!hidePlayCount) {
			// Slots the like count left unused go back to a play count that was cut short; e.g. 14
			// slots, play "12,345,678" (10) and like "42" (2): 8 + 2 leaves 4, of which 2 restore
			// the play count to its full 10.
			int compensation = numMaxDigits - numPlayDigits - numLikeDigits;
			if (compensation > 0 && playLength > numPlayDigits) {
				int remaining = playLength - numPlayDigits;
				numPlayDigits += compensation > remaining ? remaining : compensation;
			}

			//format digits
			if (playLength != numPlayDigits) {
				if (groupDigits) {
					playDigits = new DecimalFormat("#,###").format((int) (Math.pow(10, numPlayDigits - 1)) - 1) + "+";
				} else {
					playDigits = ((int) (Math.pow(10, numPlayDigits - 1)) - 1) + "+";
				}
			}
		}

		if (likeLength != numLikeDigits) {
			if (groupDigits) {
				likeDigits = new DecimalFormat("#,###").format((int) (Math.pow(10, numLikeDigits - 1)) - 1) + "+";
			} else {
				likeDigits = ((int) (Math.pow(10, numLikeDigits - 1)) - 1) + "+";
			}
		}

		//play icon
		float x = 0;
		Rect bounds = new Rect();
		int oneLinePadding = -1;
		if (!hidePlayCount) {
			float iconY = (height - playIconHeight) / 2.0f;
			// The play icon sits after the left padding, centered vertically; x then advances past
			// the icon width and its text spacing.
			playIcon.setBounds(getPaddingLeft(), (int) iconY, getPaddingLeft() + (int) playIconWidth, (int) (iconY + playIconHeight));
			playIcon.draw(canvas);

			//play count
			x = x + playIcon.getBounds().width() + playIconTextSpacing;
			textPaint.getTextBounds(playDigits, 0, playDigits.length(), bounds);
			// Places the baseline so the text's measured height is centered, plus a one-dp shift
			// from DimensionUtils.dpToPx; e.g. height 40 and text 12 tall give 14 px plus that
			// shift, measured up from the bottom.
			oneLinePadding = (height - bounds.height()) / 2 + DimensionUtils.dpToPx(1.0f);
			canvas.drawText(playDigits, x, (height - oneLinePadding), textPaint);
			x = x + bounds.width() + playLikeSpacing;
		}

		//like icon
		float iconY = (height - likeIconHeight) / 2;
		likeIcon.setBounds((int) x, (int) iconY, (int) (x + likeIconWidth), (int) (iconY + likeIconHeight));
		likeIcon.draw(canvas);

		//like count
		x = x + likeIcon.getBounds().width() + likeIconTextSpacing;
		bounds = new Rect();
		textPaint.getTextBounds(likeDigits, 0, likeDigits.length(), bounds);
		// The like text reuses the play text's padding when the play count was drawn, so both
		// share one baseline.
		oneLinePadding = oneLinePadding == -1 ? ((height - bounds.height()) / 2 + DimensionUtils.dpToPx(1.0f)) : oneLinePadding;
		canvas.drawText(likeDigits, x, (height - oneLinePadding), textPaint);


		canvas.save();

		return bitmap;
	}

	/**
	 * Setters only mark the cache stale; the change shows on the next onDraw.
	 */
	public void setHidePlayCount(boolean hidePlayCount) {
		this.hidePlayCount = hidePlayCount;
		needsRedraw = true;
	}

	public void setExposeKMNotation(boolean exposeKMNotation) {
		this.exposeKMNotation = exposeKMNotation;
		needsRedraw = true;
	}
}
