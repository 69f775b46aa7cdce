/*
 * An EditText that reports focus gain and loss, text changes and the send action to one
 * KeyPadEventListener. It gives up focus on the IME done action or on release of the back key.
 * Every constructor attaches the listeners through initListeners, and each callback is skipped
 * while no listener is set.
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

public class KeyBoardEditTextView extends EditText {

    public interface KeyPadEventListener {

        void onFocusGained();

        void onFocusLost();

        void onBackPressed();
        
        void onTextChanged2(String text);
    }

    /**
     * Public and also set through setKeyPadEventListener; only one listener is held, and a later
     * call replaces it.
     */
    public KeyPadEventListener keyPadListener = null;

    public void setKeyPadEventListener(KeyPadEventListener listener) {
        this.keyPadListener = listener;
    }

    public KeyBoardEditTextView(Context context) {
        super(context);
        initListeners();
    }

    public KeyBoardEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public KeyBoardEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListeners();
    }

    /**
     * initialize listener
     */
    private void initListeners() {

        this.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (keyPadListener != null) keyPadListener.onFocusGained();
                } else {
                    if (keyPadListener != null) keyPadListener.onFocusLost();
                }
            }
        });

        this.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The done action only clears focus, which then fires onFocusLost through the
                // focus listener; the send action is reported as onBackPressed. Returning false
                // leaves the editor's default action handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clearFocus();
                } else if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (keyPadListener != null) keyPadListener.onBackPressed();
                }
                
                return false;
            }
        });
        
        
        textWatcher = new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // The whole current text is reported after each edit rather than the changed
                // range, and this also runs for text set in code.
                Editable e = getText();
                if ( keyPadListener != null ) keyPadListener.onTextChanged2(e.toString());

            }
        };
         
        this.addTextChangedListener(textWatcher);
    }

    /**
     * IME 가 떠 있을 때 back 키가 올라오면 포커스 해제
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release clears focus, so the down event of the same press does nothing
        // here; losing focus then reaches onFocusLost.
        if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
        }
        
        return super.dispatchKeyEvent(event);
    }
    
    TextWatcher textWatcher;
}
