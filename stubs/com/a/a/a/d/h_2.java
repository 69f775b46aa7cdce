// Stand-in for the root-check helper of an outside library that the error reports name only under
// this renamed class (no registry serves it): a() tells whether an su binary is on the device.
package com.a.a.a.d;

import java.io.File;

public class h_2 {
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su",
            "/data/local/bin/su", "/su/bin/su"
    };

    /** True when an su binary is found in one of the usual places. */
    public boolean a() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
