/*
 * Routes a key to the unhandled-key listener only after the normal child dispatch has declined it,
 * so children such as focused buttons always get the first chance.
 */
package com.linecorp.linetv.sdk.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

/**
 * The transport row's root: a key that none of its children handles goes to the unhandled-key
 * listener.
 */
public class LVPlaybackTransportRowView extends LinearLayout {

    public interface OnUnhandledKeyListener {
        boolean onUnhandledKey(KeyEvent event);
    }

    private OnUnhandledKeyListener mOnUnhandledKeyListener;

    public LVPlaybackTransportRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnUnhandledKeyListener(OnUnhandledKeyListener listener) {
        mOnUnhandledKeyListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        // With no listener set, or one that returns false, the key stays unconsumed and goes back
        // up the dispatch chain.
        return mOnUnhandledKeyListener != null && mOnUnhandledKeyListener.onUnhandledKey(event);
    }
}
