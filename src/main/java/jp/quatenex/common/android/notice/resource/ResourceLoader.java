/*
 * Opens files under NoticeContext's resource root and turns image files into Drawables scaled for
 * the device. openResourceStream returns null instead of throwing. loadDrawable returns null when
 * the stream is missing, when decoding throws or when the decoder yields no bitmap. Images with a
 * nine-patch chunk become NinePatchDrawables. Other images become BitmapDrawables, scaled again by
 * the display's scaledDensity when the app targets SDK 4 or higher.
 */
package jp.quatenex.common.android.notice.resource;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import java.io.InputStream;

import jp.quatenex.common.android.notice.NoticeContext;
import jp.quatenex.common.android.notice.http.TagLogger;

public final class ResourceLoader
{
    public static final TagLogger logger = new TagLogger("PopupNotice");
    
    public static InputStream openResourceStream(String resourceName)
    {
        String resourcePath = NoticeContext.getResourceRoot() + resourceName;
        try
        {
            return NoticeContext.getResourceAsStream(resourcePath);
        }
        catch (Exception e)
        {
            logger.error("getResourceAsStream " + resourcePath, e);
        }
        return null;
    }
    
    @SuppressWarnings("deprecation")
    public static Drawable loadDrawable(final Context context, String resourcePath)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Source images are treated as high density (240 dpi) and scaled by the decoder to the
        // device's densityDpi, so a 100-pixel-wide image decodes 200 pixels wide on a 480 dpi
        // screen.
        options.inDensity = DisplayMetrics.DENSITY_HIGH;
        options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
        options.inScreenDensity = options.inTargetDensity;
        options.inDither = true;
        options.inScaled = true;
        Drawable drawable = null;
        InputStream is = openResourceStream(resourcePath);
        if (is == null)
        {
            return null;
        }
        
        Bitmap bitmap = null;
        try
        {
            bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
        }
        catch (Exception e)
        {
            logger.error("decodeStream ", e);
            return null;
        }

        if (bitmap == null)
        {
            return null;
        }

        byte[] npClip = bitmap.getNinePatchChunk();
        if (NinePatch.isNinePatchChunk(npClip))
        {
            // The nine-patch branch skips the scaledDensity step and uses an empty padding
            // rectangle.
            drawable = new NinePatchDrawable(bitmap, npClip, new Rect(), null);
        }
        else
        {
            PackageManager pm = context.getPackageManager();
            // If the package lookup fails, the version stays 0, which skips the extra scaling
            // below.
            int targetSdkVersion = 0;
            try
            {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                logger.error("NameNotFoundException ", e);
            }
            
            // scale by the display's scaled density for targetSdkVersion 4 and above
            if (targetSdkVersion >= 4)
            {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                float scaledDensity = dm.scaledDensity;
                // Adding 0.5 before the int cast rounds to the nearest pixel: a 200 by 75 bitmap
                // with scaledDensity 1.5 becomes 300 by 113, since 112.5 plus 0.5 truncates to
                // 113.
                int w = (int)(bitmap.getWidth() * scaledDensity + 0.5f);
                int h = (int)(bitmap.getHeight() * scaledDensity + 0.5f);
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
            drawable = new BitmapDrawable(bitmap);

        }
        return drawable;
    }
}
