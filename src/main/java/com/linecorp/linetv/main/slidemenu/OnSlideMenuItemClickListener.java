/*
 * Declares the callback that receives a tapped slide menu item.
 */
package com.linecorp.linetv.main.slidemenu;

public interface OnSlideMenuItemClickListener {
    public void onItemClick(SlideMenuItem item);
}
