/*
 * Stand-in for androidx.tvprovider's ChannelLogoUtils (the library is not served by the registry):
 * writes the logo bitmap as PNG to the channel's logo URI of android.media.tv.TvContract.
 */
package androidx.tvprovider.media.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.tv.TvContract;
import android.net.Uri;

import java.io.OutputStream;

public final class ChannelLogoUtils {

    private ChannelLogoUtils() {
    }

    public static boolean storeChannelLogo(Context context, long channelId, Bitmap logo) {
        if (logo == null) {
            return false;
        }
        Uri logoUri = TvContract.buildChannelLogoUri(channelId);
        try (OutputStream out = context.getContentResolver().openOutputStream(logoUri)) {
            return out != null && logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }
}
