/*
 * Holds the settings for one transcode: source and destination info, an Overrides block of
 * replacement formats and geometry, an optional limit policy and a force flag. needsTranscode and
 * needsAudioTranscode use these settings to decide whether video and audio must be re-encoded
 * rather than copied. shouldTranscode combines the two answers unless a cached answer is set. copy
 * builds a fresh instance, copies every field across, and leaves the referenced formats and rects
 * shared with the original.
 */
package com.linecorp.recorder;

import android.graphics.Rect;

import com.linecorp.multimedia.transcoding.extension.TranscodingCoreInfo;
import com.linecorp.recorder.policy.CustomLimitPolicy;
import com.linecorp.recorder.track.MediaTrackFormat;

/**
 * Transcoder Options.
 */
public class TranscodeParams implements Cloneable {
	public static class Overrides {
		/**
		 * -1 means unset; needsTranscode treats only values above 0 as a reason to re-encode
		 * video.
		 */
		public int trimStartUs = -1;
		public int trimEndUs = -1;

        /**
         * Transcode with this video format parameters instead of original one.
         */
        public MediaTrackFormat videoFormat;

        /**
         * Transcode with this audio format parameters instead of original one.
         */
        public MediaTrackFormat audioFormat;

        /**
         * Crop the Video
         */
        public Rect cropRect;

        /**
         * Stretch or Shrink video frame to this rect
         */
        public Rect displayRect;

		public int videoWidth;
		public int videoHeight;
		public int bitRate;
	}
	

	final Overrides overrides;
	public final TranscodingCoreInfo source;
	protected boolean forceTranscode = false;

	/**
	 * When non-null, shouldTranscode returns this value directly; when null, the answer is
	 * recomputed on each call.
	 */
	protected Boolean cachedResult = null;

	CustomLimitPolicy trim;

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return copy();
	}

	public TranscodeParams(String sourcePath, String destinationPath) {
		source = new TranscodingCoreInfo(sourcePath, destinationPath);
		overrides = new Overrides();
	}

	boolean needsTranscode() {
		
		// Any single condition is enough to re-encode video. For example, trimStartUs = 0 and
		// trimEndUs = -1 add nothing, but trimEndUs = 1 alone makes this true.
		return (overrides.videoFormat != null) 
				|| (overrides.cropRect != null)
				|| (overrides.displayRect != null)
				|| (overrides.trimStartUs > 0)
				|| (overrides.trimEndUs > 0) 
				|| (forceTranscode) 
				|| (source.getTrimRange() != null && source.getTrimRange().getMode() == TrimRange.Mode.EXACT)
				|| source.getOptions().needsEncode();
	}

	boolean needsAudioTranscode() { 
		// Audio re-encodes only for an explicit audio format or an EXACT trim range; crop, display
		// rect and forceTranscode do not affect it.
		return (overrides.audioFormat != null) 
				|| (source.getTrimRange() != null && source.getTrimRange().getMode() == TrimRange.Mode.EXACT);
	};

	boolean shouldTranscode() {
		if (cachedResult != null) {
			return cachedResult;
		}

		return needsTranscode() || needsAudioTranscode();
	}


	/**
	 * A track that is neither video nor audio is reported as disabled, so TranscodeSession leaves
	 * both of its slots null.
	 */
	public static boolean isTrackEnabled(MediaTrackFormat track, BasicTrackSelector trackMask) {
		if (track.isVideo()) {
			return trackMask.videoEnabled;
		} else if (track.isAudio()) {
			return trackMask.audioEnabled;
		}

		return false;
	}

	protected TranscodeParams copy() {
		TranscodeParams copy = new TranscodeParams(source.getInputPath(), source.getOutputPath());
		copy.overrides.trimStartUs = overrides.trimStartUs;
		copy.overrides.trimEndUs = overrides.trimEndUs;
		copy.overrides.videoFormat = overrides.videoFormat;
		copy.overrides.audioFormat = overrides.audioFormat;
		copy.overrides.cropRect = overrides.cropRect;
		copy.overrides.displayRect = overrides.displayRect;
		copy.overrides.videoWidth = overrides.videoWidth;
		copy.overrides.videoHeight = overrides.videoHeight;
		copy.overrides.bitRate = overrides.bitRate;
		// The trim range, track selector and option format and size are set on the new source, and
		// the objects are assigned rather than duplicated.
		copy.source.setTrimRange(source.getTrimRange());
		copy.trim = trim;
		copy.source.setTrackSelector(source.getTrackSelector());
		copy.forceTranscode = forceTranscode;
		copy.cachedResult = cachedResult;
		copy.source.getOptions().setFormat(source.getOptions().getFormat());
		copy.source.getOptions().setSize(source.getOptions().getSize());
		return copy;
	}
}
