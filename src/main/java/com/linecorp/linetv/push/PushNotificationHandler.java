/*
 * Turns an incoming push message into a system notification. show() ignores null input and only
 * updates the badge for silent pushes. Otherwise it proceeds only when a thumbnail URL is present:
 * it picks the Oreo or compatibility notifier by API level and loads the thumbnail. The load
 * callback fills in title, text, tap intent and buttons, then posts the notification. Every tap
 * target opens the permission guide activity with the message URI and ids, and the notification id
 * is msgNo.
 */
package com.linecorp.linetv.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.event.DebugLogger;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.permission.PermissionGuideActivity;
import com.linecorp.linetv.common.util.ImageUtil;

public class PushNotificationHandler {

    /**
     * This is a field, not a local, because the callback and triggerNotification read it later,
     * and each show() with a thumbnail replaces it.
     */
    BasePushNotification notifier = null;

    public void show(final PushMessageModel message) {
        if (message == null) return;

        if (message.pushType == PushMessageModel.PushType.SILENT_PUSH) {
            // Silent pushes refresh the badge and never create a notification.
            BadgeManager.updateBadge(LineTvApplication.getAppContext(), true);
            return;
        }

        // A message without a thumbnail URL gets no notification.
        if (TextUtils.isEmpty(message.thumbUrl) == false) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notifier = new OreoPushNotification(message.pushType);
            } else {
                notifier = new CompatPushNotification();
            }

            notifier.loadThumbnail(message, new ImageUtil.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    try {
                        notifier.setTitle(message.title);

                        if (TextUtils.isEmpty(message.content) == false) {
                            notifier.setText(message.content);
                        }

                        Intent intent = createGuideIntent(message);
                        // Request code msgNo means a later message with the same number updates
                        // this PendingIntent's extras instead of adding one.
                        PendingIntent pendingIntent = PendingIntent.getActivity(LineTvApplication.getAppContext(), message.msgNo, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                        notifier.setContentIntent(pendingIntent);


                        if (message.button != null) {

                            // WATCH_NOW adds one button, and WATCH_NOW_AND_LATER adds both,
                            // watch-now first.
                            if (message.button == PushMessageModel.ButtonType.WATCH_NOW || message.button == PushMessageModel.ButtonType.WATCH_NOW_AND_LATER) {
                                PendingIntent watchNowIntent = createWatchNowIntent(message);
                                notifier.addWatchNowAction(watchNowIntent);
                            }

                            if (message.button == PushMessageModel.ButtonType.WATCH_NOW_AND_LATER) {
                                PendingIntent watchLaterIntent = createWatchLaterIntent(message);
                                notifier.addWatchLaterAction(watchLaterIntent);
                            }
                        }


                        if (bitmap != null) {
                            notifier.setBigPicture(bitmap);
                        } else {
                            // The permission result only feeds the log line, and the large icon
                            // falls back to the app icon.
                            boolean hasStoragePermission = hasStoragePermission(LineTvApplication.getAppContext());
                            LineLog.error("[PUSH_THUMB_FIAL]", "  bitmap  : " + bitmap + "\n Model : " + Build.MODEL + "\nstorage : " + hasStoragePermission, null);

                            notifier.setLargeIcon(R.drawable.icon_linetv);
                        }

                        // This must follow all setters, because build() inside it reads the
                        // builder's state at that moment.
                        triggerNotification(message);

                    } catch (Exception e) {
                        // Any exception while assembling is printed, and nothing is posted.
                        e.printStackTrace();
                    }
                }
            });


        }
    }

    private void triggerNotification(PushMessageModel message) {
        Notification notification = notifier.build();

        // Only these three types are posted, and other types are built and logged but never shown.
        if (message.pushType == PushMessageModel.PushType.NORMAL_PUSH
                || message.pushType == PushMessageModel.PushType.CHANNEL_PUSH
                || message.pushType == PushMessageModel.PushType.LIVE_PUSH) {
            applyDefaults(message, notification);
            final NotificationManager sNotificationManager = (NotificationManager) LineTvApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Using msgNo as the id replaces an earlier notification with the same number.
            sNotificationManager.notify(message.msgNo, notification);
        }

        DebugLogger.INSTANCE.log("triggerNotification() : " + message.toString());
    }

    private static void applyDefaults(final PushMessageModel message, Notification notification) {
        // A silent or null message adds no sound or vibration defaults here.
        if (message == null || message.notiType == PushMessageModel.NotiType.SILENT) {
            return;
        }

        if (message.notiType == PushMessageModel.NotiType.SOUND) {
            notification.defaults = Notification.DEFAULT_SOUND;
        } else if (message.notiType == PushMessageModel.NotiType.VIBRATE) {
            notification.defaults = Notification.DEFAULT_VIBRATE;
        } else if (message.notiType == PushMessageModel.NotiType.SOUND_VIBRATE) {
            // SOUND_VIBRATE and any unmatched value, including null, get DEFAULT_ALL.
            notification.defaults = Notification.DEFAULT_ALL;
        } else {
            notification.defaults = Notification.DEFAULT_ALL;
        }
    }

    private static Intent createGuideIntent(PushMessageModel message) {
        Intent intent = new Intent(LineTvApplication.getAppContext(), PermissionGuideActivity.class);
        // A tap on the body carries -1 as the notification id, while button taps carry msgNo.
        intent.putExtra("EXTRA_NOTIFICATION_ID", -1);
        intent.putExtra("EXTRA_MSG_ID", message.msgNo);

        intent.putExtra("EXTRA_NOTIFICATION_PUSH_TYPE", message.pushType.toString());
        // NEW_TASK is needed to start an activity from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uri.parse(message.urlScheme));

        return intent;
    }

    private static PendingIntent createWatchNowIntent(PushMessageModel message) {
        Intent intent = new Intent(LineTvApplication.getAppContext(), PermissionGuideActivity.class);
        intent.putExtra("EXTRA_NOTIFICATION_ID", message.msgNo);
        intent.putExtra("EXTRA_MSG_ID", message.msgNo);
        intent.putExtra("EXTRA_NOTIFICATION_PUSH_TYPE", message.pushType.toString());
        intent.setData(Uri.parse(message.urlScheme));

        // The complement of msgNo as the request code keeps each message's actions apart from its
        // body intent, and FLAG_UPDATE_CURRENT refreshes the extras.
        return PendingIntent.getActivity(LineTvApplication.getAppContext(), ~message.msgNo, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent createWatchLaterIntent(PushMessageModel message) {
        String watchLaterUrlSchema = "linetv://my?watchlater=" + message.clipNo + "&tab=watchlater";

        Intent intent = new Intent(LineTvApplication.getAppContext(), PermissionGuideActivity.class);
        intent.putExtra("EXTRA_NOTIFICATION_ID", message.msgNo);
        intent.putExtra("EXTRA_MSG_ID", message.msgNo);
        intent.putExtra("EXTRA_NOTIFICATION_PUSH_TYPE", message.pushType.toString());
        intent.setData(Uri.parse(watchLaterUrlSchema));

        // For msgNo 5, the body uses request code 5 and both buttons use ~5 = -6, so the two
        // buttons are told apart only by their data URIs.
        return PendingIntent.getActivity(LineTvApplication.getAppContext(), ~message.msgNo, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public boolean hasStoragePermission(Context context) {
        int osVersion = Build.VERSION.SDK_INT;
        // From API 23 on this permission is granted at runtime and is checked here, while earlier
        // levels grant it at install, so true is returned.
        if (osVersion >= 23) {
            String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
            int rewRes = context.checkCallingOrSelfPermission(permission);
            return (rewRes == PackageManager.PERMISSION_GRANTED);
        } else
            return true;
    }
}
