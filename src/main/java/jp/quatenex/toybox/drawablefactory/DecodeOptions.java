/*
 * Holds decode settings and results in one form shared by the platform BitmapFactory path and a
 * native decoder path. toBitmapOptions copies the settings into a single lazily created
 * BitmapFactory.Options that stays attached to this object. After a platform decode, readOutputs
 * can then copy the results back from that object. cancelDecoding can likewise signal the very
 * options object the decode is using.
 */
package jp.quatenex.toybox.drawablefactory;

import android.graphics.BitmapFactory;
import android.os.Build;

import jp.quatenex.toybox.decoder.DecoderConfig;

public class DecodeOptions {

	/**
	 * Read once at class load from a fresh BitmapFactory.Options, so new instances start with the
	 * platform's default pixel format.
	 */
	private static PixelFormat defaultConfig
			= PixelFormat.fromConfig(new BitmapFactory.Options().inPreferredConfig);

	public int density;
	public boolean dither;
	public boolean inMutable;
	public boolean inputShareable;
	public boolean justDecodeBounds;
	public boolean preferQualityOverSpeed;
	public PixelFormat preferredConfig = defaultConfig;

	public int outHeight;
	public int outWidth;
	public int sampleSize;
	public int screenDensity;
	public String mimeType;
	public int targetDensity;

	public boolean purgeable;
	public boolean scaled;

	public boolean cancelDecode;
	public boolean reuseDecoder = false;
	public byte[] tempStorage = null;

	private BitmapFactory.Options options;
	private DecoderConfig.DecodeOptions nativeOptions;

	public static BitmapFactory.Options toBitmapOptions(DecodeOptions options) {

		if (options == null) {
			return null;
		}

		// Created on the first call and reused afterwards. Every call rewrites all copied fields,
		// so changes made to this object between calls take effect.
		if (options.options == null) {
			options.options = new BitmapFactory.Options();
		}

		BitmapFactory.Options _options = options.options;

		// inMutable exists from API 11 and inPreferQualityOverSpeed from API 10, so each is copied
		// only on those releases.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // 11.
			_options.inMutable = options.inMutable; 
		}
		_options.inJustDecodeBounds = options.justDecodeBounds;
		_options.inSampleSize = options.sampleSize;

		_options.inPreferredConfig = PixelFormat.toConfig(options.preferredConfig);
		_options.inDither = options.dither;
		_options.inDensity = options.density;
		_options.inTargetDensity = options.targetDensity;
		_options.inScreenDensity = options.screenDensity;
		_options.inScaled = options.scaled;
		_options.inPurgeable = options.purgeable;
		_options.inInputShareable = options.inputShareable;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) { // 10.
			_options.inPreferQualityOverSpeed = options.preferQualityOverSpeed;
		}

		_options.outWidth = options.outWidth;
		_options.outHeight = options.outHeight;
		_options.outMimeType = options.mimeType;

		_options.inTempStorage = options.tempStorage;
		_options.mCancel = options.cancelDecode;

		return _options;
	}

	public void readOutputs() {
		if (options != null) {
			outWidth = options.outWidth;
			outHeight = options.outHeight;
			mimeType = options.outMimeType;
			sampleSize = options.inSampleSize;
		}
		// When both option objects exist, the native values are applied last and win.
		if (nativeOptions != null) {
			outWidth = nativeOptions.outHeight;
			outHeight = nativeOptions.outWidth;
			mimeType = nativeOptions.mimeType;
			sampleSize = nativeOptions.sampleSize;
		}
	}

	public void cancelDecoding() {
		if (options != null) {
			options.requestCancelDecode();
		}
		if (nativeOptions != null) {
			nativeOptions.markDirty();
		}
	}
}
