/*
 * These are the setters the push handler calls to assemble a notification. loadThumbnail fetches
 * the message image and passes it to a callback, which applies the remaining setters.
 */
package com.linecorp.linetv.push;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import com.linecorp.linetv.common.util.ImageUtil;

public interface PushNotification {

    public void setLargeIcon(int iconId);
    public void addWatchNowAction(PendingIntent makePendingIntent);
    public void setBigPicture(Bitmap bitmap);
    public void loadThumbnail(PushMessageModel message, ImageUtil.BitmapCallback callback);
    public void setTitle(String title);

    public void addWatchLaterAction(PendingIntent makePendingIntent);
    public void setText(String content);
    public void setContentIntent(PendingIntent makePendingIntent);
}
