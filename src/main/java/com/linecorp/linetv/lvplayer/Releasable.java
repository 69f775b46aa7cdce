/*
 * Single-method contract for objects that free their resources via release().
 */
package com.linecorp.linetv.lvplayer;

public interface Releasable {
    void release();
}
