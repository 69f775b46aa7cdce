/*
 * Stand-in for Google's App Indexing library (play-services-appindexing, which no registry serves
 * here): the viewed-content action that the deep link screen reports.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private final String type;
    private final String name;
    private final Uri url;

    private Action(String type, String name, Uri url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    public static Action newAction(String type, String name, Uri url) {
        return new Action(type, name, url);
    }

    @Override
    public String toString() {
        return type + " " + name + " " + url;
    }
}
