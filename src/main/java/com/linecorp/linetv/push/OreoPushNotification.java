/*
 * Builds a push notification with the platform builder from Android O on, where each notification
 * must name a channel. The constructor picks the channel from the push type. The other setters
 * match the compatibility variant: title and text feed both the builder and a big-picture style,
 * and only setBigPicture attaches the style. build() sets the small icon and auto-cancel before
 * producing the Notification, so it comes after all setters.
 */
package com.linecorp.linetv.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.util.ImageUtil;

@TargetApi(Build.VERSION_CODES.O)
public class OreoPushNotification extends BasePushNotification implements PushNotification {

    private Notification.Builder builder;
    private Notification.BigPictureStyle bigPictureStyle;


    /**
     * Android O drops notifications whose channel id is not registered with the notification
     * manager, so these ids must match registered channels.
     */
    private static final String CHANNEL_COMMON = "common";
    private static final String CHANNEL_CONTENT = "content";

    public OreoPushNotification(PushMessageModel.PushType pushType) {
        String channelId = CHANNEL_CONTENT;

        // Only NORMAL_PUSH uses the common channel, and every other type, including CHANNEL_PUSH
        // and LIVE_PUSH, uses the content channel.
        if (pushType == PushMessageModel.PushType.NORMAL_PUSH) {
            channelId = CHANNEL_COMMON;
        }

        builder = new Notification.Builder(LineTvApplication.getAppContext(), channelId);
        bigPictureStyle = new Notification.BigPictureStyle();
    }

    @Override
    public Notification build() {
        builder.setSmallIcon(getSmallIconResource());
        builder.setAutoCancel(true);

        return builder.build();
    }

    @Override
    public void setTitle(String title) {
        builder.setContentTitle(title);
        bigPictureStyle.setBigContentTitle(title);
    }

    @Override
    public void setText(String text) {
        builder.setTicker(text);
        builder.setContentText(text);
        bigPictureStyle.setSummaryText(text);
    }

    @Override
    public void addWatchNowAction(PendingIntent pendingIntent) {
        String watchNow = LineTvApplication.getAppContext().getResources().getString(R.string.WatchNow);

        int iconResource;
        int osVersion = Build.VERSION.SDK_INT;
        // API level 23 gets icon 0 and other levels get the app icon.
        if (osVersion == 23) {
            iconResource = 0;
        } else {
            iconResource = R.drawable.icon_linetv;
        }

        builder.addAction(iconResource, watchNow, pendingIntent);
    }

    @Override
    public void addWatchLaterAction(PendingIntent pendingIntent) {
        String watchLater = LineTvApplication.getAppContext().getResources().getString(R.string.WatchLater);
        int iconResource;
        int osVersion = Build.VERSION.SDK_INT;
        if (osVersion == 23) {
            iconResource = 0;
        } else {
            iconResource = R.drawable.icon_linetv;
        }

        builder.addAction(iconResource, watchLater, pendingIntent);
    }

    @Override
    public void setContentIntent(PendingIntent pendingIntent) {
        builder.setContentIntent(pendingIntent);
    }

    @Override
    public void setLargeIcon(int iconId) {
        Drawable drawable = LineTvApplication.getAppContext().getResources().getDrawable(iconId);
        // iconId must resolve to a BitmapDrawable, or the cast throws ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        builder.setLargeIcon(bitmap);
    }

    @Override
    public void setBigPicture(Bitmap bitmap) {
        bigPictureStyle.bigPicture(bitmap);
        Drawable drawable = LineTvApplication.getAppContext().getResources().getDrawable(R.drawable.icon_linetv);
        Bitmap iconBitmap = ((BitmapDrawable) drawable).getBitmap();

        bigPictureStyle.bigLargeIcon(iconBitmap);
        // Collapsed, the thumbnail is the large icon, and expanded, the style shows the app icon
        // instead.
        builder.setLargeIcon(bitmap);
        builder.setColor(LineTvApplication.getAppContext().getResources().getColor(R.color.LineTvDialog_ok_button_text_color));
        // Because the style is set here, the expanded picture layout exists only when a thumbnail
        // loaded.
        builder.setStyle(bigPictureStyle);
    }

    private int getSmallIconResource() {
        boolean isSdkUpOver = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        // Since the handler builds this class only from Android O on, this selects the white icon.
        int smallIconResource = isSdkUpOver ? R.drawable.icon_linetv_white : R.drawable.icon_linetv;
        return smallIconResource;
    }

    @Override
    public void loadThumbnail(PushMessageModel message, ImageUtil.BitmapCallback callback) {
        ImageUtil.loadPushThumbnail(message.thumbUrl, callback, ImageUtil.ImageType.FULL);
    }
}
