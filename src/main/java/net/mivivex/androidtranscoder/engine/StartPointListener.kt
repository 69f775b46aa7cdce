/*
 * Declares a callback that receives an updated start point in microseconds.
 */
package net.mivivex.androidtranscoder.engine

interface StartPointListener {

    fun onUpdateStartPointUs(startPointTimeUs: Long)
}
