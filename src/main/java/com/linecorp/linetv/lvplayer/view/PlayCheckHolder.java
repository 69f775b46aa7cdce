/*
 * Declares a nested enum with three modes: CHECK, ERROR and BASIC.
 */
package com.linecorp.linetv.lvplayer.view;

public class PlayCheckHolder{


    public enum CheckMode {
        CHECK,
        ERROR,
        BASIC
    }

}
