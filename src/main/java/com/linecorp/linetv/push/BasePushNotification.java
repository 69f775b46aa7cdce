/*
 * Adds build() to the setters so callers obtain the finished Notification.
 */
package com.linecorp.linetv.push;

import android.app.Notification;

public abstract class BasePushNotification implements PushNotification {

    public abstract Notification build();
}
