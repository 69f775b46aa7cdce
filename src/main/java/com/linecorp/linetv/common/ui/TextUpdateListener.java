/*
 * Callbacks for text and selection changes; the range passes the end before the start.
 */
package com.linecorp.linetv.common.ui;

import android.text.Spanned;

public interface TextUpdateListener {

    void onTextChanged(int id, Spanned text, boolean fromUser);

    void onRangeChanged(int selectionEnd, int selectionStart, boolean fromUser);

}
