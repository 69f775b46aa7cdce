/*
 * Fixed catalogues that pair a string resource with a colour resource, read by BaseItem's
 * bindLabel and bindBadge; Label holds the clip labels and ItemBadge the smaller badge set.
 */
package com.linecorp.linetv.common.ui.item;

import com.linecorp.linetv.R;

public final class BadgeType {

    public static final class Labels {

        public enum Label {
            /**
             * NONE carries zero resource ids; the binders hide the view for NONE before any
             * resource is looked up.
             */
            NONE(0, 0),
            FULL(R.string.Badge_Full, R.color.badge_full),
            LINE_MADE(R.string.Badge_LINEMade, R.color.badge_linemade),
            EXCLUSIVE(R.string.Badge_Exclusiveclip, R.color.badge_exclusive),
            SPECIAL(R.string.Badge_Special, R.color.badge_special),
            LIVE(R.string.Badge_LIVE, R.color.badge_live),
            UPCOMING(R.string.Badge_Upcoming, R.color.badge_upcoming),
            RECORDED(R.string.Badge_Recorded, R.color.badge_recorded),
            NEW(R.string.Badge_New, R.color.badge_new);

            public final int textRes;
            public final int colorRes;

            Label(int textRes, int colorRes) {
                this.textRes = textRes;
                this.colorRes = colorRes;
            }
        }
    }

    public static final class ItemBadges {

        public enum ItemBadge {
            NONE(0, 0),
            NEW(R.string.Badge_New, R.color.badge_new),
            /**
             * Uses the same colour as Label.EXCLUSIVE but a different string, Badge_Exclusive
             * instead of Badge_Exclusiveclip.
             */
            EXCLUSIVE(R.string.Badge_Exclusive, R.color.badge_exclusive),
            UPDATE(R.string.Badge_Updated, R.color.badge_update);

            public final int textRes;
            public final int colorRes;

            ItemBadge(int textRes, int colorRes) {
                this.textRes = textRes;
                this.colorRes = colorRes;
            }
        }
    }
}
