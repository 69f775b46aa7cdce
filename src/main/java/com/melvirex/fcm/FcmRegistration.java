/*
 * Public facade that forwards register and unregister to FcmTokenTasks, which fetches or deletes
 * the token in the background.
 */
package com.melvirex.fcm;

import android.content.Context;

import com.melvirex.fcm.internal.FcmTokenTasks;

public class FcmRegistration {
    public static void register(Context context, String senderId) {
        FcmTokenTasks.register(context, senderId);
    }

    public static void unregister(Context context) {
        FcmTokenTasks.unregister(context);
    }
}
