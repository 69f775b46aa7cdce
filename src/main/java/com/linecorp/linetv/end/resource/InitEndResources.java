package com.linecorp.linetv.end.resource;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The end screen's shared state across its activity's life: which end activity is attached and
 * whether it is in the foreground. Attaching a new activity replaces the previous one; detaching
 * an activity that is no longer the attached one changes nothing.
 */
public enum InitEndResources {
    INSTANCE;

    private WeakReference<Activity> attached = new WeakReference<>(null);
    private boolean resumed;

    public void attach(Activity activity) {
        attached = new WeakReference<>(activity);
        resumed = false;
    }

    public void resume() {
        resumed = attached.get() != null;
    }

    public void pause() {
        resumed = false;
    }

    public void detach(Activity activity) {
        if (attached.get() == activity) {
            attached = new WeakReference<>(null);
            resumed = false;
        }
    }
}
