/*
 * Decides, for an ExoPlayer-style player, when media should keep loading and when playback may
 * start or resume, based on buffered duration, bytes allocated and playback speed. Thresholds are
 * given in milliseconds, converted to microseconds once in the full constructor, and then read by
 * every decision method. The player drives it through the LoadControl callbacks: onPrepared, then
 * onTracksSelected (sets the byte target), then repeated shouldContinueLoading and
 * shouldStartPlayback calls, then onStopped or onReleased. The abrLogic value chooses between a
 * plain hysteresis loading rule and a composite rule based on watermark states. isBuffering is the
 * shared state that carries each loading decision over to the next call.
 */
package com.linecorp.linetv.sdk.core.player.abr.control

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.upstream.Allocator
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.util.PriorityTaskManager
import com.google.android.exoplayer2.util.Util
import com.linecorp.linetv.sdk.core.config.LVPlayerPolicy
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager

class LVLoadControl : LoadControl {
    private var allocator: DefaultAllocator? = null
    /**
     * Chooses the loading rule in shouldContinueLoading. A value that matches none of the checked
     * LVPlayerPolicy constants leaves isBuffering unchanged, so the previous decision is returned.
     */
    private var abrLogic: Int

    private val minBufferUs: Long
    private val maxBufferUs: Long
    private val bufferForPlaybackUs: Long
    private val bufferForPlaybackAfterRebufferUs: Long
    /**
     * A value of C.LENGTH_UNSET means the byte target is computed from the selected tracks in
     * onTracksSelected; any other value is used as the target as given.
     */
    private val targetBufferBytesOverwrite: Int
    /**
     * When true, a buffer below the duration target keeps loading even if the byte target is
     * reached, and shouldStartPlayback ignores the byte target.
     */
    private val prioritizeTimeOverSizeThresholds: Boolean
    private val priorityTaskManager: PriorityTaskManager?
    private val backBufferDurationUs: Long
    private val retainBackBufferFromKeyframe: Boolean

    /**
     * Zero after reset and before tracks are selected, so in that window any allocation count
     * counts as "loading finished".
     */
    private var targetBufferSize = 0
    /**
     * The last loading decision, which shouldContinueLoading returns. It is also compared with the
     * new decision to know when to add or remove the playback priority.
     */
    private var isBuffering = false

    /**
     * Watermark states returned by getBufferTimeState and compared in
     * shouldContinueLoadingComposite.
     */
    private var INIT_WATERMARK = 0
    private val ABOVE_HIGH_WATERMARK = 2
    private val BETWEEN_WATERMARKS = 3
    private val BELOW_LOW_WATERMARK = 4

    /**
     * Set to true only by Builder.createDefaultLoadControl. It changes the middle watermark state
     * from BETWEEN_WATERMARKS to INIT_WATERMARK.
     */
    var initLoadControl = false

    constructor(
        abrLogic: Int,
        allocator: DefaultAllocator,
        minBufferMs: Int,
        maxBufferMs: Int,
        bufferForPlaybackMs: Int,
        bufferForPlaybackAfterRebufferMs: Int,
        targetBufferBytes: Int,
        prioritizeTimeOverSizeThresholds: Boolean,
        priorityTaskManager: PriorityTaskManager?,
        backBufferDurationMs: Int,
        retainBackBufferFromKeyframe: Boolean,
    ) {
        this.allocator = allocator
        this.abrLogic = abrLogic
        // Durations are stored in microseconds because every LoadControl callback passes
        // microseconds. For example, 15000 ms becomes 15000000 us.
        this.minBufferUs = C.msToUs(minBufferMs.toLong())
        this.maxBufferUs = C.msToUs(maxBufferMs.toLong())
        this.bufferForPlaybackUs = C.msToUs(bufferForPlaybackMs.toLong())
        this.bufferForPlaybackAfterRebufferUs = C.msToUs(bufferForPlaybackAfterRebufferMs.toLong())
        this.targetBufferBytesOverwrite = targetBufferBytes
        this.prioritizeTimeOverSizeThresholds = prioritizeTimeOverSizeThresholds
        this.priorityTaskManager = priorityTaskManager
        this.backBufferDurationUs = C.msToUs(backBufferDurationMs.toLong())
        this.retainBackBufferFromKeyframe = retainBackBufferFromKeyframe
    }

    constructor(
        abrLogic: Int,
        allocator: DefaultAllocator,
        minBufferMs: Int,
        maxBufferMs: Int,
        bufferForPlaybackMs: Int,
        bufferForPlaybackAfterRebufferMs: Int,
        targetBufferBytes: Int,
        prioritizeTimeOverSizeThresholds: Boolean,
        priorityTaskManager: PriorityTaskManager?,
    ) : this(
        abrLogic,
        allocator,
        minBufferMs,
        maxBufferMs,
        bufferForPlaybackMs,
        bufferForPlaybackAfterRebufferMs,
        targetBufferBytes,
        prioritizeTimeOverSizeThresholds,
        priorityTaskManager,
        DEFAULT_BACK_BUFFER_DURATION_MS,
        DEFAULT_RETAIN_BACK_BUFFER_FROM_KEYFRAME,
        )

    /**
     * Uses a new allocator with trimming on reset enabled and the default segment size, then
     * chains to the ABR_NORMAL defaults below.
     */
    constructor() : this(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))

    /**
     * Fills in the default durations, the byte target and ABR_NORMAL, then reaches the full
     * constructor through the nine-argument one with the default back-buffer settings.
     */
    constructor(allocator: DefaultAllocator) : this(
        LVPlayerPolicy.ABR_NORMAL,
        allocator,
        DEFAULT_MIN_BUFFER_MS,
        DEFAULT_MAX_BUFFER_MS,
        DEFAULT_BUFFER_FOR_PLAYBACK_MS,
        DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS,
        DEFAULT_TARGET_BUFFER_BYTES,
        DEFAULT_PRIORITIZE_TIME_OVER_SIZE_THRESHOLDS,
    )

    constructor(
        abrLogic: Int,
        allocator: DefaultAllocator,
        minBufferMs: Int,
        maxBufferMs: Int,
        bufferForPlaybackMs: Int,
        bufferForPlaybackAfterRebufferMs: Int,
        targetBufferBytes: Int,
        prioritizeTimeOverSizeThresholds: Boolean,
    ) : this(
        abrLogic,
        allocator,
        minBufferMs,
        maxBufferMs,
        bufferForPlaybackMs,
        bufferForPlaybackAfterRebufferMs,
        targetBufferBytes,
        prioritizeTimeOverSizeThresholds,
        null,
    )

    /**
     * Classifies a buffered duration against minBufferUs and maxBufferUs; both bounds are
     * inclusive in the middle band. With 15 s and 50 s bounds, 10 s gives BELOW_LOW_WATERMARK, 60
     * s gives ABOVE_HIGH_WATERMARK, and 15 s, 30 s or 50 s give INIT_WATERMARK or
     * BETWEEN_WATERMARKS depending on initLoadControl.
     */
    private fun getBufferTimeState(bufferedDurationUs: Long): Int {
        if (bufferedDurationUs > maxBufferUs) {
            return ABOVE_HIGH_WATERMARK
        } else if (bufferedDurationUs < minBufferUs) {
            return BELOW_LOW_WATERMARK
        } else {
            // Between the minimum and maximum buffer durations
            if (initLoadControl) {
                return INIT_WATERMARK
            } else {
                return BETWEEN_WATERMARKS
            }
        }
    }

    /**
     * Builder for [LVLoadControl].
     */
    class Builder(
        private var abrLogic: Int,
    ) {
        /**
         * Each field starts at the companion default, so only the setters a caller uses change the
         * result.
         */
        private var allocator: DefaultAllocator? = null
        private var minBufferMs = DEFAULT_MIN_BUFFER_MS
        private var maxBufferMs = DEFAULT_MAX_BUFFER_MS
        private var bufferForPlaybackMs = DEFAULT_BUFFER_FOR_PLAYBACK_MS
        private var bufferForPlaybackAfterRebufferMs = DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
        private var targetBufferBytes = DEFAULT_TARGET_BUFFER_BYTES
        private var prioritizeTimeOverSizeThresholds = DEFAULT_PRIORITIZE_TIME_OVER_SIZE_THRESHOLDS
        private var priorityTaskManager: PriorityTaskManager? = null
        private var backBufferDurationMs = DEFAULT_BACK_BUFFER_DURATION_MS
        private var retainBackBufferFromKeyframe = DEFAULT_RETAIN_BACK_BUFFER_FROM_KEYFRAME
        private var createDefaultLoadControlCalled = false
        private var initLoadControl = false

        /** Sets the [DefaultAllocator].  */
        fun setAllocator(allocator: DefaultAllocator): Builder {
            this.allocator = allocator
            return this
        }

        /**
         * Sets the buffer duration parameters.
         *
         * @param minBufferMs The minimum duration of media that the player will attempt to buffer.
         * @param maxBufferMs The maximum duration of media that the player will attempt to buffer.
         * @return This builder, for convenience.
         */
        fun setBufferDurationsMs(
            minBufferMs: Int,
            maxBufferMs: Int,
            bufferForPlaybackMs: Int,
            bufferForPlaybackAfterRebufferMs: Int,
        ): Builder {
            this.minBufferMs = minBufferMs
            this.maxBufferMs = maxBufferMs
            this.bufferForPlaybackMs = bufferForPlaybackMs
            this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs
            return this
        }

        /** Sets the target buffer size in bytes. If set to [C.LENGTH_UNSET], the target buffer
         * size will be calculated based on the selected tracks.  */
        fun setTargetBufferBytes(targetBufferBytes: Int): Builder {
            this.targetBufferBytes = targetBufferBytes
            return this
        }

        fun setPriorityTaskManager(priorityTaskManager: PriorityTaskManager): Builder {
            this.priorityTaskManager = priorityTaskManager
            return this
        }

        fun setPrioritizeTimeOverSizeThresholds(prioritizeTimeOverSizeThresholds: Boolean): Builder {
            this.prioritizeTimeOverSizeThresholds = prioritizeTimeOverSizeThresholds

            return this
        }

        /**
         * Sets the back buffer duration, and whether the back buffer is retained from the previous
         * keyframe.
         *
         * @param backBufferDurationMs The back buffer duration in milliseconds.
         * @param retainBackBufferFromKeyframe Whether the back buffer is retained from the previous
         * keyframe.
         * @return This builder, for convenience.
         * @see .getBackBufferDurationUs
         * @see .retainBackBufferFromKeyframe
         */
        fun setBackBuffer(
            backBufferDurationMs: Int,
            retainBackBufferFromKeyframe: Boolean,
        ): Builder {
            this.backBufferDurationMs = backBufferDurationMs
            this.retainBackBufferFromKeyframe = retainBackBufferFromKeyframe
            return this
        }

        /** Creates [LVLoadControl].  */
        fun createDefaultLoadControl(): LVLoadControl {
            createDefaultLoadControlCalled = true
            if (allocator == null) {
                // Without an explicit allocator, the built control gets one with the same settings
                // as the no-argument constructor.
                allocator = DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE)
            }

            val lvLoadControl =
                LVLoadControl(
                    abrLogic,
                    allocator!!,
                    minBufferMs,
                    maxBufferMs,
                    bufferForPlaybackMs,
                    bufferForPlaybackAfterRebufferMs,
                    targetBufferBytes,
                    prioritizeTimeOverSizeThresholds,
                    priorityTaskManager,
                    backBufferDurationMs,
                    retainBackBufferFromKeyframe,
                )
            // Builder-made instances are marked here, so their middle watermark state is
            // INIT_WATERMARK rather than BETWEEN_WATERMARKS.
            lvLoadControl.initLoadControl = true
            return lvLoadControl
        }
    }

    override fun getAllocator(): Allocator {
        // Falls back to a newly created allocator when the field is null; each such call returns a
        // different instance.
        return allocator ?: DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE)
    }

    override fun getBackBufferDurationUs(): Long {
        return backBufferDurationUs
    }

    override fun retainBackBufferFromKeyframe(): Boolean {
        return retainBackBufferFromKeyframe
    }

    override fun onPrepared() {
        // Clears the byte target and the buffering state but keeps the allocator's memory, unlike
        // onStopped and onReleased.
        reset(false)
    }

    override fun onTracksSelected(
        renderers: Array<Renderer>,
        trackGroups: TrackGroupArray,
        trackSelections: Array<ExoTrackSelection>,
    ) {
        // The byte target must be set here before shouldContinueLoading can judge "loading
        // finished" by allocated bytes.
        targetBufferSize =
            if (targetBufferBytesOverwrite == C.LENGTH_UNSET) {
                calculateTargetBufferSize(renderers, trackSelections)
            } else {
                targetBufferBytesOverwrite
            }
        // Passes the same target to the allocator, which uses it as its trim limit.
        allocator?.setTargetBufferSize(targetBufferSize)
    }

    override fun onStopped() {
        // Passing true also resets the allocator, so stopping frees buffered memory as well as
        // clearing state.
        reset(true)
    }

    override fun onReleased() {
        reset(true)
    }

    override fun shouldContinueLoading(
        playbackPositionUs: Long,
        bufferedDurationUs: Long,
        playbackSpeed: Float,
    ): Boolean {
        // ABR_NORMAL uses a rule that keeps its previous decision inside the hysteresis band. The
        // three buffer-based policies use the watermark rule, which keeps loading through that
        // band.
        if (abrLogic == LVPlayerPolicy.ABR_NORMAL) {
            shouldContinueLoadingNormal(bufferedDurationUs, playbackSpeed)
        } else if (abrLogic == LVPlayerPolicy.ABR_BUFFER ||
            abrLogic == LVPlayerPolicy.ABR_COMPOSITE_BUFFER ||
            abrLogic == LVPlayerPolicy.ABR_COMPOSITE_BUFFER_TV
        ) {
            val state = getBufferTimeState(bufferedDurationUs)
            // Loading counts as finished once the allocated bytes reach the byte target; with a
            // target of 0 this is true at once.
            val loadingFinished = (allocator?.totalBytesAllocated ?: 0) >= targetBufferSize
            val wasBuffering = isBuffering
            // Above normal speed the target grows with speed but is capped at maxBufferUs. With
            // minBufferUs = 15 s: speed 2 gives 30 s of media, while speed 4 would give 60 s and
            // is capped to 50 s.
            val targetBufferDurationUs =
                if (playbackSpeed > 1) {
                    minOf(
                        Util.getMediaDurationForPlayoutDuration(
                            minBufferUs,
                            playbackSpeed,
                        ),
                        maxBufferUs,
                    )
                } else {
                    minBufferUs
                }
            shouldContinueLoadingComposite(
                bufferedDurationUs,
                targetBufferDurationUs,
                loadingFinished,
                state,
            )
            // The playback priority is added only when loading starts and removed only when it
            // stops, so add and remove calls stay paired. shouldContinueLoadingNormal does the
            // same pairing for its own branch.
            if (priorityTaskManager != null) {
                if (isBuffering && !wasBuffering) {
                    priorityTaskManager.add(C.PRIORITY_PLAYBACK)
                } else if (!isBuffering && wasBuffering) {
                    priorityTaskManager.remove(C.PRIORITY_PLAYBACK)
                }
            }
        }

        // For ABR_NORMAL this is the value shouldContinueLoadingNormal just wrote, since that
        // method returns nothing and only updates the field.
        return isBuffering
    }

    override fun shouldStartPlayback(
        bufferedDurationUs: Long,
        playbackSpeed: Float,
        rebuffering: Boolean,
        targetLiveOffsetUs: Long,
    ): Boolean {
        // Converts buffered media time into wall-clock play time. At speed 2, 10 s of media plays
        // for 5 s, so a faster speed needs more media to meet the same threshold.
        val bufferedDuration = Util.getPlayoutDurationForMediaDuration(bufferedDurationUs, playbackSpeed)

        // With the defaults, the threshold is 2.5 s for the first start and 5 s after a rebuffer.
        val minBufferDurationUs = if (rebuffering) bufferForPlaybackAfterRebufferUs else bufferForPlaybackUs
        // Playback may start if the threshold is zero or negative, or if enough play time is
        // buffered, or, when time is not prioritized, if the byte target is reached.
        val isMinBufferedDuration =
            minBufferDurationUs <= 0 ||
                bufferedDuration >= minBufferDurationUs ||
                (
                    !prioritizeTimeOverSizeThresholds &&
                        (allocator?.totalBytesAllocated ?: 0) >= targetBufferSize
                )

        LVAppLogManager.debug(
            "dataSpec",
            "shouldStartPlayback $isMinBufferedDuration " +
                "minBufferDurationUs $minBufferDurationUs " +
                "bufferedDurationUs : $bufferedDuration " +
                "playbackSpeed: $playbackSpeed rebuffering : $rebuffering",
        )

        return isMinBufferedDuration
    }

    protected fun calculateTargetBufferSize(
        renderers: Array<Renderer>,
        trackSelectionArray: Array<ExoTrackSelection>,
    ): Int {
        var targetBufferSize = 0
        for (i in renderers.indices) {
            // Only renderers that have a selection add to the total. For example, one renderer of
            // type 1 and one of type 2 give 3538944 + 32768000 = 36306944 bytes.
            if (trackSelectionArray[i] != null) {
                targetBufferSize += getDefaultBufferSize(renderers[i].trackType)
            }
        }
        return targetBufferSize
    }

    // Buffer size in bytes for each track type
    private fun getDefaultBufferSize(trackType: Int): Int {
        // An unlisted track type makes the sum fail with IllegalArgumentException instead of
        // adding a size.
        return when (trackType) {
            0 -> 36438016
            1 -> 3538944
            2 -> 32768000
            3, 4, 5 -> 131072
            6 -> 0
            else -> throw IllegalArgumentException()
        }
    }

    private fun reset(resetAllocator: Boolean) {
        // A zero target makes loadingFinished true until onTracksSelected sets a new target.
        targetBufferSize = 0
        // Removes the priority only if it was added, that is, while isBuffering was true, so add
        // and remove calls stay balanced.
        priorityTaskManager?.takeIf { isBuffering }?.remove(C.PRIORITY_PLAYBACK)
        isBuffering = false
        if (resetAllocator) {
            allocator?.reset()
        }
    }

    private fun shouldContinueLoadingNormal(
        bufferedDurationUs: Long,
        playbackSpeed: Float,
    ) {
        // Same byte and duration targets as the composite branch, recomputed here for the normal
        // rule.
        val loadingFinished = (allocator?.totalBytesAllocated ?: 0) >= targetBufferSize
        val wasBuffering = isBuffering

        val targetBufferDurationUs =
            if (playbackSpeed > 1.0f) {
                minOf(
                    Util.getMediaDurationForPlayoutDuration(
                        minBufferUs,
                        playbackSpeed,
                    ),
                    maxBufferUs,
                )
            } else {
                minBufferUs
            }

        // Below the target, loading goes on if time is prioritized or bytes remain. Between the
        // target and maxBufferUs with bytes remaining, neither branch runs and the previous
        // decision stands (hysteresis). At or above maxBufferUs, or once the byte target is
        // reached, loading stops.
        if (bufferedDurationUs < targetBufferDurationUs) {
            isBuffering = prioritizeTimeOverSizeThresholds || !loadingFinished
        } else if (bufferedDurationUs >= maxBufferUs || loadingFinished) {
            isBuffering = false
        }

        // Reacts only when the decision changed, so each add is matched by a later remove.
        priorityTaskManager?.takeIf { isBuffering != wasBuffering }?.run {
            if (isBuffering) {
                add(C.PRIORITY_PLAYBACK)
            } else {
                remove(C.PRIORITY_PLAYBACK)
            }
        }
    }

    private fun shouldContinueLoadingComposite(
        bufferedDurationUs: Long,
        targetBufferDurationUs: Long,
        loadingFinished: Boolean,
        state: Int,
    ) {
        // The first and last branches match the normal rule. The middle band, from the target up
        // to maxBufferUs with bytes remaining, is decided by the watermark state instead of
        // keeping the previous decision.
        if (bufferedDurationUs < targetBufferDurationUs) {
            isBuffering = prioritizeTimeOverSizeThresholds || !loadingFinished
        } else if (bufferedDurationUs < maxBufferUs && !loadingFinished) {
            // When minBufferUs <= maxBufferUs, a duration in this band is classed as
            // INIT_WATERMARK or BETWEEN_WATERMARKS, and both yield true here. The composite rule
            // therefore keeps loading up to maxBufferUs where the normal rule might pause.
            isBuffering =
                if (state == INIT_WATERMARK) {
                    true
                } else if (state == BELOW_LOW_WATERMARK) {
                    true
                } else if (state == BETWEEN_WATERMARKS && !initLoadControl && !loadingFinished) {
                    true
                } else {
                    false
                }
        } else {
            // Reached at or above maxBufferUs or once the byte target is reached, when the
            // duration target is already met.
            isBuffering = false
        }
    }

    companion object {
        val DEFAULT_MIN_BUFFER_MS = 15000
        val DEFAULT_MAX_BUFFER_MS = 50000
        val DEFAULT_BUFFER_FOR_PLAYBACK_MS = 2500
        /**
         * The multiplication runs before the integer division, giving 50000 * 1 / 10 = 5000 ms.
         */
        val DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = DEFAULT_MAX_BUFFER_MS * 1 / 10
        val DEFAULT_BACK_BUFFER_DURATION_MS = 0
        val DEFAULT_RETAIN_BACK_BUFFER_FROM_KEYFRAME = false
        /**
         * LENGTH_UNSET makes onTracksSelected compute the byte target from the selected renderers.
         */
        val DEFAULT_TARGET_BUFFER_BYTES = C.LENGTH_UNSET
        /**
         * True by default, so both the loading and start decisions depend on buffered time unless
         * a caller turns this off.
         */
        val DEFAULT_PRIORITIZE_TIME_OVER_SIZE_THRESHOLDS = true
    }
}
