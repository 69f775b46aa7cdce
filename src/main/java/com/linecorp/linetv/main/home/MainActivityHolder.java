/*
 * Gives subclasses a protected reference to the Activity passed at construction.
 */
package com.linecorp.linetv.main.home;

import android.app.Activity;

public abstract class MainActivityHolder {

    protected Activity activity;

    public MainActivityHolder (final Activity activity){
        this.activity = activity;
    }
}
