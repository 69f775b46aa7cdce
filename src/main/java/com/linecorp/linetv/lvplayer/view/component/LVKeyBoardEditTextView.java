/*
 * Forwards focus changes, editor actions and every text edit of an EditText to one optional
 * KeyPadEventListener, checking it for null at each call. The done action and the back key both
 * end editing by clearing focus. That reaches the listener as onFocusLost through the focus
 * listener set in initListeners.
 */
package com.linecorp.linetv.lvplayer.view.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Custom EditText View in Controller
 */
public class LVKeyBoardEditTextView extends EditText {
    
    public static interface KeyPadEventListener {
        public void onFocusLost();
        public void onFocusGained();
        public void onTextUpdated( String text);
        public void onSearchAction();
    }
    
    public KeyPadEventListener keyPadEventListener = null;
    public void setKeyPadEventListener(KeyPadEventListener keyPadEventListener) {
        this.keyPadEventListener = keyPadEventListener;
    }

    TextWatcher textWatcher;

    public LVKeyBoardEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    //////////////////////////////////////////////////////////
    // for custom Listener
    //
    private void initListeners() {
        // This listener is set on the view itself, so another call to setOnFocusChangeListener
        // would replace it and stop onFocusGained and onFocusLost.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (keyPadEventListener != null) {
                        keyPadEventListener.onFocusGained();
                    }
                } else {
                    if (keyPadEventListener != null) {
                        keyPadEventListener.onFocusLost();
                    }
                }
            }
        });

        setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done reports nothing directly; clearing focus makes the focus listener call
                // onFocusLost.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clearFocus();
                }else if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if(keyPadEventListener != null){
                        keyPadEventListener.onSearchAction();
                    }
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs.
                return false;
            }
        });

        textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reports the whole current text after each change, not just the changed range.
                Editable editable = LVKeyBoardEditTextView.this.getText();
                if (keyPadEventListener != null) {
                    keyPadEventListener.onTextUpdated(editable.toString());
                }
            }
        };

        this.addTextChangedListener(textWatcher);
    }
    
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Acting only at key-up means one press clears focus once; the event still goes to
            // super, so the keyboard closes as usual.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                this.clearFocus();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
