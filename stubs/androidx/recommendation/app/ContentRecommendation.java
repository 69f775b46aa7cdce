/*
 * Stand-in for androidx.recommendation's ContentRecommendation (androidx.recommendation is not served by
 * the registry): the builder of a home-screen recommendation card and its Notification, built with the
 * platform's Notification.Builder in the recommendation category. Only the members the app calls.
 */
package androidx.recommendation.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Copies the Builder's fields into an immutable object, and getNotificationObject turns them into
 * a recommendation Notification; only title, text, badge icon, image and one content intent can be
 * set, unlike the library, which also takes content types, genres, color and other card fields.
 */
public final class ContentRecommendation {
    public static final int INTENT_TYPE_ACTIVITY = 1;
    public static final int INTENT_TYPE_BROADCAST = 2;
    public static final int INTENT_TYPE_SERVICE = 3;

    private final String idTag;
    private final String title;
    private final String text;
    private final int badgeIcon;
    private final Bitmap contentImage;
    private final int intentType;
    private final Intent intent;
    private final int requestCode;
    private final Bundle options;

    private ContentRecommendation(Builder b) {
        idTag = b.idTag;
        title = b.title;
        text = b.text;
        badgeIcon = b.badgeIcon;
        contentImage = b.contentImage;
        intentType = b.intentType;
        intent = b.intent;
        requestCode = b.requestCode;
        options = b.options;
    }

    public String getIdTag() {
        return idTag;
    }

    public Notification getNotificationObject(Context context) {
        Notification.Builder builder = new Notification.Builder(context)
                .setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(badgeIcon)
                .setOnlyAlertOnce(true)
                .setLocalOnly(true)
                .setOngoing(true);
        if (contentImage != null) {
            builder.setLargeIcon(contentImage);
        }
        if (intent != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            PendingIntent pending;
            switch (intentType) {
                case INTENT_TYPE_BROADCAST:
                    pending = PendingIntent.getBroadcast(context, requestCode, intent, flags);
                    break;
                case INTENT_TYPE_SERVICE:
                    pending = PendingIntent.getService(context, requestCode, intent, flags);
                    break;
                // Any other type, including 0 from a builder never given intent data, becomes an
                // activity intent here, while the library's setContentIntentData throws
                // IllegalArgumentException for a type outside the three constants.
                default:
                    pending = PendingIntent.getActivity(context, requestCode, intent, flags, options);
                    break;
            }
            builder.setContentIntent(pending);
        }
        return builder.build();
    }

    public static final class Builder {
        private String idTag;
        private String title;
        private String text;
        private int badgeIcon;
        private Bitmap contentImage;
        private int intentType;
        private Intent intent;
        private int requestCode;
        private Bundle options;

        public Builder setIdTag(String idTag) {
            this.idTag = idTag;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setBadgeIcon(int iconResourceId) {
            this.badgeIcon = iconResourceId;
            return this;
        }

        public Builder setContentImage(Bitmap image) {
            this.contentImage = image;
            return this;
        }

        public Builder setContentIntentData(int intentType, Intent intent, int requestCode, Bundle options) {
            this.intentType = intentType;
            this.intent = intent;
            this.requestCode = requestCode;
            this.options = options;
            return this;
        }

        public ContentRecommendation build() {
            return new ContentRecommendation(this);
        }
    }
}
