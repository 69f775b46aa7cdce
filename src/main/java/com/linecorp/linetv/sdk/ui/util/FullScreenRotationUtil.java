/*
 * Switches the player container's system UI flags between a full-screen set and none. In both
 * modes it also turns off fits-system-windows and clears padding. setSystemUiVisibility is the
 * single entry point; the private helpers log each change and apply it to the view. The
 * full-screen flag value depends on the API level and on whether the device has a soft-key
 * navigation bar.
 */
package com.linecorp.linetv.sdk.ui.util;

import android.os.Build;
import android.view.View;

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;
import com.linecorp.linetv.sdk.logging.util.StoreData;
import com.linecorp.linetv.sdk.logging.util.DeviceUtils;

public final class FullScreenRotationUtil {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        private final void setPlayerAreaSystemUiVisibility(View view, int visibility) {
            LVAppLogManager.INSTANCE.verbose("FullScreenRotationUtil", "setPlayerAreaSystemUiVisibility() : visibility=" + visibility);
            view.setSystemUiVisibility(visibility);
        }

        private final void controllerAreaFitsSystemWindows(View view, boolean fit) {
            LVAppLogManager.INSTANCE.verbose("FullScreenRotationUtil", "controllerAreaFitsSystemWindows() : fit=" + fit);
            view.setFitsSystemWindows(fit);
            // Asks for insets to be dispatched again, so the changed fits-system-windows setting
            // is applied to the layout.
            view.requestApplyInsets();
        }

        /**
         * The two branches differ only in the flag value; passing 0 in the non-full-screen case
         * clears every flag set earlier.
         */
        public final void setSystemUiVisibility(View playerContainer, boolean fullscreen) {
            LVAppLogManager.INSTANCE.verbose("FullScreenRotationUtil", "setSystemUiVisibility() : controllerVisible=" + fullscreen);
            if (fullscreen) {
                setPlayerAreaSystemUiVisibility(playerContainer, getFullScreenSystemUiFlag());
                controllerAreaFitsSystemWindows(playerContainer, false);
                // Zero padding keeps the layout from keeping inset space now that the view no
                // longer fits system windows.
                playerContainer.setPadding(0, 0, 0, 0);
                return;
            }
            setPlayerAreaSystemUiVisibility(playerContainer, 0);
            controllerAreaFitsSystemWindows(playerContainer, false);
            playerContainer.setPadding(0, 0, 0, 0);
        }

        /**
         * Up to API 28 the soft-key check uses getHasSoftkeyNavigationBar, and above that it uses
         * resources from the stored application context. For example, an API 28 device with a
         * soft-key bar gets 1543 | 4096, and one without gets 1029 | 4096.
         */
        private final int getFullScreenSystemUiFlag() {
            // Keeps the navigation bar visible on devices with a soft-key navigation bar
            return (((Build.VERSION.SDK_INT <= 28 ? !DeviceUtils.getHasSoftkeyNavigationBar() : !DeviceUtils.INSTANCE.getHasSofKeyNaviationBarOverAPI29(StoreData.INSTANCE.getApplicationContext().getResources())) ? 1029 : 1543) | 4096);
        }
    }
}
