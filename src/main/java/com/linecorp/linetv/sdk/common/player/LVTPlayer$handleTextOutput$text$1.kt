/*
 * Maps a subtitle cue to its text, or to empty text when absent.
 */
package com.linecorp.linetv.sdk.common.player

import com.google.android.exoplayer2.text.Cue

internal object CueTextExtractor : Function1<Cue, CharSequence> {
    override fun invoke(cue: Cue): CharSequence {
        return cue.text ?: ""
    }
}
