/*
 * Wraps an EditText so that one KeyPadEventListener hears about focus changes, keyboard actions
 * and every text edit. The listeners are attached from the constructor. Focus gain and loss become
 * onFocusGained and onFocusLost. Both the Done action and a released Back key clear focus, so they
 * reach the listener as onFocusLost. The Send action is reported as onImeBack, and each edit
 * passes the whole current text to onTextEdited.
 */
package com.linecorp.linetv.player.view.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class LVKeyBoardEditTextView extends EditText {

    public interface KeyPadEventListener {
        public void onFocusGained();

        public void onFocusLost();

        public void onImeBack();

        public void onTextEdited(String text);
    }

    TextWatcher textWatcher;
    /**
     * Null until setKeyPadEventListener is called; every callback checks it, so events that arrive
     * before then are dropped.
     */
    public KeyPadEventListener keyPadEventListener = null;

    public void setKeyPadEventListener(KeyPadEventListener listener) {
        keyPadEventListener = listener;
    }

    public LVKeyBoardEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    private void setupListeners() {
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

        this.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clearFocus();
                } else if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (keyPadEventListener != null) {
                        keyPadEventListener.onImeBack();
                    }
                }
                // Returning false leaves the action unconsumed, so the framework's default
                // handling for Done or Send still runs after this.
                return false;
            }
        });

        textWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Reads the view's whole text instead of using s, so the listener gets the full
                // string after each edit, and an empty string when the field is cleared.
                Editable editText = getText();
                if (keyPadEventListener != null) {
                    keyPadEventListener.onTextEdited(editText.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            }
        };

        this.addTextChangedListener(textWatcher);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back is seen here before the keyboard handles it; focus is cleared only on key release,
        // so one press reports onFocusLost once rather than on both down and up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                clearFocus();
            }
        }

        return super.dispatchKeyEvent(event);
    }
}
