/*
 * Stand-in for the LINE Login SDK (a sign-in service; not served by any registry here, and not
 * rebuilt): a user's profile. Only the members the app calls, under the names its code uses.
 */
package com.linecorp.linesdk;

import android.net.Uri;

public class k {
    private final String displayName;
    private final String userId;
    private final Uri pictureUrl;

    public k(String displayName, String userId, Uri pictureUrl) {
        this.displayName = displayName;
        this.userId = userId;
        this.pictureUrl = pictureUrl;
    }

    /** Display name. */
    public String a() {
        return displayName;
    }

    /** User id. */
    public String b() {
        return userId;
    }

    /** Picture URL, or null. */
    public Uri c() {
        return pictureUrl;
    }
}
