/*
 * Image button that steps through three states, off, mid and on, on each tap, showing a different
 * image for each and reporting the new state to a listener. Exactly three images must be set
 * before any state change takes effect; until then taps leave the state at off.
 */
package com.linecorp.linetv.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class TriStateButton extends AppCompatImageView {
  private ToggleStatus toggleStatus = ToggleStatus.off;
  private OnToggleChangedListener toggleListener;
  private int[] toggleImageResources;

  public TriStateButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    initClickListener();
  }

  private void initClickListener() {
    this.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Off goes to mid, mid to on, on back to off.
        switch (getToggleStatus()) {
          case off: {
            setToggleStatus(ToggleStatus.mid);
            break;
          }
          case mid: {
            setToggleStatus(ToggleStatus.on);
            break;
          }
          case on: {
            setToggleStatus(ToggleStatus.off);
            break;
          }
          default: {
            setToggleStatus(ToggleStatus.off);
            break;
          }
        }
        // Called after every tap, even when the state did not change; the second argument is the
        // state's ordinal.
        if (toggleListener != null) {
          toggleListener.onToggleChanged(getToggleStatus(), getToggleStatus().ordinal());
        }
      }
    });
  }

  public static enum ToggleStatus {
    off(0),
    mid(1),
    on(2),;

    int code = 0;

    ToggleStatus(int code) {
      this.code = code;
    }

    /**
     * Ordinals 0, 1 and 2 map to their states; any other value gives off.
     */
    public static ToggleStatus fromOrdinal(int ordinal) {
      if (off.ordinal() == ordinal) {
        return off;
      } else if (mid.ordinal() == ordinal) {
        return mid;
      } else if (on.ordinal() == ordinal) {
        return on;
      }
      return off;
    }
  }

  public ToggleStatus getToggleStatus() {
    return toggleStatus;
  }

  public void setToggleStatus(ToggleStatus status) {
    // Without a three-image array the call is ignored, so state and image stay as they were.
    if(toggleImageResources==null||toggleImageResources.length!=ToggleStatus.values().length){
      return;
    }
    this.setImageResource(toggleImageResources[status.ordinal()]);
    this.toggleStatus = status;
  }

  public void setOnToggleChangedListener(OnToggleChangedListener listener) {
    this.toggleListener = listener;
  }

  public void setToggleImageResources(int... resources) {
    // An array of any other length is ignored and the previous images are kept.
    if(resources.length==ToggleStatus.values().length) {
      toggleImageResources = resources;
    }
  }

  public static interface OnToggleChangedListener {
    public void onToggleChanged(ToggleStatus status, int resource);
  }
}
