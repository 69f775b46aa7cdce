package com.linecorp.linetv.sdk.core.player.logger

import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.util.EventLogger

/**
 * The player's debug event log: every analytics event of the player, with the tracks the selector
 * mapped, to logcat.
 */
class LVPlayerEventLogger(trackSelector: MappingTrackSelector?) : EventLogger(trackSelector)
