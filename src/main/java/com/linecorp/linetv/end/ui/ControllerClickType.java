package com.linecorp.linetv.end.ui;

/**
 * The music playlist's previous/next buttons, as handed to the player view's controller-click
 * handler.
 */
public enum ControllerClickType {
    PREV,
    NEXT
}
