/*
 * Pairs a display label with a pixel height for video quality choices. QUALITIES holds an
 * automatic entry with height 0, followed by fixed heights rising from 144 to 1080. equals
 * compares the label ignoring case, and the height.
 */
package com.linecorp.linetv.setting;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;

public class VideoQuality {
    /**
     * The automatic label is read from resources through the app context when this class
     * initializes, so that context must exist by then.
     */
    public static VideoQuality[] QUALITIES = new VideoQuality[]{
            new VideoQuality(R.string.Setting_Auto, 0),
            new VideoQuality("144p", 144),
            new VideoQuality("270p", 270),
            new VideoQuality("360p", 360),
            new VideoQuality("480p", 480),
            new VideoQuality("720p", 720),
            new VideoQuality("1080p", 1080)
    };

    public final int height;

    public final String label;

    public VideoQuality(String label, int height) {
        this.label = label;
        this.height = height;
    }

    public VideoQuality(int labelResId, int height) {
        this.label = LineTvApplication.getAppContext().getString(labelResId);
        this.height = height;
    }

    /**
     * A non-VideoQuality argument throws ClassCastException, and null makes vq.label throw. Both
     * are caught and fall back to identity equality, which gives false for any object other than
     * this one.
     */
    @Override
    public boolean equals(Object o) {
        try {
            VideoQuality vq = (VideoQuality) o;
            return label.equalsIgnoreCase(vq.label)
                    && height == vq.height;
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
            return super.equals(o);
        }
    }
}
