/*
 * Fragment base whose final bindView forwards the root view to the subclass's onBindView.
 */
package com.linecorp.linetv.lvplayer.view;

import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BasePlayerViewFragment extends Fragment {

    protected final void bindView (View rootView) {
        onBindView (rootView);
    }

    protected abstract void onBindView (View rootView);
}
