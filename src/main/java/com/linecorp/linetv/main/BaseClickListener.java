/*
 * Empty abstract click listener base; subclasses must supply onClick themselves.
 */
package com.linecorp.linetv.main;

import android.view.View;

public abstract class BaseClickListener implements View.OnClickListener {

}
