/*
 * Launches app intents described by intent-scheme URI strings and sends the user to a store
 * listing when one specific package is not installed. It also keeps an older check on a WebView
 * cache database. openSchemeOrMarket asks isLineAppInstalled first and only parses and starts the
 * scheme intent when that package is found. Failures are logged rather than thrown, except those
 * from starting the store intent.
 */
package com.linecorp.linetv.common.inappbrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;

import com.linecorp.linetv.common.log.LineLog;

import java.net.URISyntaxException;

public class IntentLauncher {
    private static final String TAG = "c";

    @Deprecated
    public static final boolean canOpenWebViewCacheDb(Context context) {
        if(Build.VERSION.SDK_INT > 15) {
            return false;
        }

        try {
            SQLiteDatabase database = context.openOrCreateDatabase("webviewCache.db", 0, null);
            if(database != null) {
                database.close();
                return false;
            }
        } catch (Throwable e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            LineLog.warnMessage(TAG, ""+  e);
        }
        return true;
    }

    /*
     * Opens the LINE store page when LINE isn't installed, otherwise launches the scheme.
     */
    public static boolean openSchemeOrMarket(Activity activity, String scheme) {

        // Ends up false only when the store page was opened. Once the package is installed it is
        // set true, whether the launch succeeds or an exception is caught.
        boolean isSticker = false;
        if(!isLineAppInstalled(activity)) {
            Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=jp.quatenex.line.android"));
            marketIntent.addFlags(268435456);
            activity.startActivity(marketIntent);
            return isSticker;
        }

        try {
            // URI_INTENT_SCHEME parses the whole intent description, including any component and
            // selector. The next lines strip both, so the intent resolves only among activities
            // that accept the browsable category.
            Intent intent = Intent.parseUri(scheme, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if(Build.VERSION.SDK_INT >= 15) {
                intent.setSelector(null);
            }
            // setFlags replaces any flags the URI carried rather than adding to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            isSticker = true;
        } catch(URISyntaxException use) {
            try{
                LineLog.logCategory(LineLog.LogCategory.ETC, "Sticker Event Error:Syntax Error ", use);
                LineLog.error(TAG, "Sticker Event Error:Syntax Error ", use);
                isSticker = true;
            } catch(Exception e) {
                LineLog.logCategory(LineLog.LogCategory.ETC, "Sticker Event Error:Syntax Error ", e);
                LineLog.error(TAG, "Sticker Event Error:Syntax Error ",  e);
                isSticker = true;
            }
        } catch(Exception e) {
            try{
                LineLog.logCategory(LineLog.LogCategory.ETC, "Sticker Event Error:Syntax Error ", e);
                LineLog.error(TAG, "Sticker Event Error:Syntax Error ",  e);
                isSticker = true;
            } catch(Exception err) {
                LineLog.logCategory(LineLog.LogCategory.ETC, "Sticker Event Error:Syntax Error ", err);
                LineLog.error(TAG, "Sticker Event Error:Syntax Error ",  err);
                isSticker = true;
            }
        }

        return isSticker;
    }

    private static boolean isLineAppInstalled(Activity activity) {
        PackageManager pm = activity.getPackageManager();

        try{
            // Any lookup failure, not only a missing package, counts as not installed.
            PackageInfo info = pm.getPackageInfo("jp.quatenex.line.android", PackageManager.GET_META_DATA);
            return info != null;
        } catch(PackageManager.NameNotFoundException e) {
            LineLog.logCategory(LineLog.LogCategory.ETC, "Sticker Event Error:Syntax Error ", e);
        } catch (Exception e) {
            LineLog.logCategory(LineLog.LogCategory.ETC, "Sticker Event Error:Syntax Error ", e);

        }
        return false;
    }


}
