/*
 * Wraps a decoded image that is either a platform Bitmap or a native DecodedImage behind one set
 * of accessors. Each accessor asks the Bitmap first, then the DecodedImage, and throws a
 * RuntimeException when neither is present. fromBitmap marks its result with Source ANDROID.
 */
package jp.quatenex.toybox.drawablefactory;

import android.annotation.TargetApi;
import android.graphics.Bitmap;

import jp.quatenex.toybox.decoder.DecodedImage;

public class DecodedBitmap {

	private Bitmap bitmap;
	private DecodedImage nativeBitmap;

	private Source source;
	private boolean reused;

	protected DecodedBitmap() {
	}

	/**
	 * Returns null for a null bitmap, which LoadTask turns into its "Returned bitmap is null"
	 * error.
	 */
	public static DecodedBitmap fromBitmap(Bitmap bitmap) {

		if (bitmap == null) {
			return null;
		}

		DecodedBitmap decoded = new DecodedBitmap();
		decoded.bitmap = bitmap;
		decoded.source = Source.ANDROID;

		return decoded;
	}

	/**
	 * Returns null for a null wrapper, or for one that holds only a native image.
	 */
	public static Bitmap toBitmap(DecodedBitmap decoded) {
		if (decoded != null) {
			Bitmap bitmap = decoded.bitmap;
			if (bitmap != null) {
				return bitmap;
			}
		}
		return null;
	}

	public static DecodedImage toNativeBitmap(DecodedBitmap decoded) {
		if (decoded != null) {
			DecodedImage nativeBitmap = decoded.nativeBitmap;
			if (nativeBitmap != null) {
				return nativeBitmap;
			}
		}
		return null;
	}

	public Source getSource() {
		return source;
	}

	/**
	 * Recycles every backing image that is present. With none present it does nothing, unlike the
	 * accessors below, which throw.
	 */
	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
		}
		if (nativeBitmap != null) {
			nativeBitmap.recycle();
		}
	}

	public boolean isRecycled() {
		if (bitmap != null) {
			return bitmap.isRecycled();
		}
		if (nativeBitmap != null) {
			return nativeBitmap.isRecycled();
		}
		throw new RuntimeException();
	}

	public int getHeight() {
		if (bitmap != null) {
			return bitmap.getHeight();
		}
		if (nativeBitmap != null) {
			return nativeBitmap.getHeight();
		}
		throw new RuntimeException();
	}

	public int getScaledWidth(int density) {
		if (bitmap != null) {
			return bitmap.getScaledWidth(density);
		}
		if (nativeBitmap != null) {
			return nativeBitmap.scaleWidth(density);
		}
		throw new RuntimeException();
	}

	public int getScaledHeight(int density) {
		if (bitmap != null) {
			return bitmap.getScaledHeight(density);
		}
		if (nativeBitmap != null) {
			return nativeBitmap.scaleHeight(density);
		}
		throw new RuntimeException();
	}

	public int getRowBytes() {
		if (bitmap != null) {
			return bitmap.getRowBytes();
		}
		if (nativeBitmap != null) {
			// For a native image, the row size comes from its stride.
			return nativeBitmap.getStride();
		}
		throw new RuntimeException();
	}

	/**
	 * Bitmap.getByteCount exists from API level 12 on, the level this annotation declares for
	 * lint.
	 */
	@TargetApi(12) // Android 3.1
	public int getByteCount() {
		if (bitmap != null) {
			return bitmap.getByteCount();
		}
		if (nativeBitmap != null) {
			return nativeBitmap.getByteCount();
		}
		throw new RuntimeException();
	}

	public boolean hasAlpha() {
		if (bitmap != null) {
			return bitmap.hasAlpha();
		}
		if (nativeBitmap != null) {
			return nativeBitmap.hasAlpha();
		}
		throw new RuntimeException();
	}

	public boolean isReused() {
		return reused;
	}

	public static enum Source {
		ANDROID,
		NATIVE;
	}
}
