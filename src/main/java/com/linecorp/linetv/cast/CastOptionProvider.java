/*
 * Builds the Cast framework configuration. The receiver application id comes from a string
 * resource. The media options send both the media notification and the expanded controller to
 * ExpandedControlsActivity.
 */
package com.linecorp.linetv.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.linecorp.linetv.R;

import java.util.ArrayList;
import java.util.List;

public class CastOptionProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setTargetActivityClassName(ExpandedControlsActivity.class.getName()).build();
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions).setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName()).build();
        return new CastOptions.Builder().setReceiverApplicationId(context.getString(R.string.cast_app_id)).setCastMediaOptions(mediaOptions).build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(final Context context) {
        // Returning an empty list adds no session providers beyond the framework's own.
        return new ArrayList<>();
    }
}
