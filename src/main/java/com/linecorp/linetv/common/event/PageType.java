/*
 * Named screens of the app, from the main page to the end-page lists.
 */
package com.linecorp.linetv.common.event;

public enum PageType {
    Main,
    AllChannel,
    FanChannel,
    Station,
    MyMenu,
    End_PayList,
    End_Related,
}
