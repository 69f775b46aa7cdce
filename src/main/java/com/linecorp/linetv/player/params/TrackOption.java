/*
 * Wraps one subtitle choice for the player, either a track from the video's subtitle list or the
 * off entry, with its display name, source video ID and index.
 */
package com.linecorp.linetv.player.params;

import android.content.Context;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.badge.SubtitleTrack;
import com.linecorp.linetv.setting.LocaleItem;

public class TrackOption {

    /** 자막 옵션 */
    public LocaleItem option;

    /** 해당 자막에 해당하는 동영상 ID */
    public String videoId;

    /** 자막 구분 유형 */
    public final Mode type;

    /** queryString 용 번호 */
    public final int index;

    public enum Mode {
        /** LIVE */
        LIVE,
        /** OFF */
        OFF,
        /** 자막 리스트의 멤버일 때 */
        DEFAULT,
    };

    /**
     * Lets callers drop tracks with an empty label or language before building an option; the
     * constructor itself does not check.
     */
    public static boolean isValid(final SubtitleTrack subtitleTrack) {
        return subtitleTrack != null
                && StringUtil.isNotEmpty(subtitleTrack.label)
                && StringUtil.isNotEmpty(subtitleTrack.language);
    }

    /**
     * Needs a non-null track, since it is dereferenced at once; list members get index -1.
     */
    public TrackOption(final SubtitleTrack subtitleTrack) {
        option = new LocaleItem(subtitleTrack.locale,
                subtitleTrack.getDisplayLabel(),
                subtitleTrack.label);
        videoId = subtitleTrack.source;
        type = Mode.DEFAULT;
        index = -1;
    }

    public String getName() {
        return option.getDisplayName();
    }

    /**
     * The off entry uses the localized Player_OFF text for both LocaleItem arguments, and gets
     * index 0.
     */
    public TrackOption() {
        final Context ctx = LineTvApplication.getAppContext();
        final String none = ctx.getString(R.string.Player_OFF);
        option = new LocaleItem(none, none);
        type = Mode.OFF;
        index = 0;
    }
}
