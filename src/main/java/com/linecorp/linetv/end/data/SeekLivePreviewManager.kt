/*
 * Shows seek-bar preview thumbnails for a live stream. When a seek starts, the Base64 media
 * playlist is decoded on an io thread into segment names, trimmed by chunk duration, and published
 * to tsList on the main thread. applyPreview records the thumb position and schedules handler
 * messages; the handler maps that position to a segment, builds a URL from the template and loads
 * it with Glide into imageView. A low-accuracy message repeats every 500 ms while seeking, and a
 * high-accuracy one fires 300 ms after the last large move. On stop, a thumb left near the last
 * shown preview snaps to that segment's start.
 */
package com.linecorp.linetv.end.data

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Message
import android.util.Base64
import android.widget.ImageView
import android.widget.SeekBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.linecorp.linetv.clip.response.OliveThumbnailModel
import com.linecorp.linetv.sdk.ui.util.SeekPreviewManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SeekLivePreviewManager private constructor(private var context: Context, private val olivaThumbnail: String,
                                                 private val types: Array<Int>) : SeekPreviewManager() {
    companion object {
        /**
         * Fraction of max; half of it (0.025) is both the move needed for a new request and the
         * drift allowed for snapping on stop.
         */
        private const val SEEK_BOUNDRY = 0.05f
        /**
         * Re-posted on every qualifying move, so it fires only once the thumb rests this long.
         */
        private const val HIGH_ACCURATE_LOAD_DELAY: Long = 300
        private const val LOW_ACCURATE_LOAD_TERM: Long = 500
        private const val MSG_HIGH_ACCURATE = 0
        private const val MSG_LOW_ACCURATE = 1

        /**
         * Returns null without a template or types; reuses the old manager only when it is this
         * class with the same template, keeping its parsed list and handler.
         */
        fun newInstance(context: Context, thumbnailModel: OliveThumbnailModel,
                        oldPreviewManager: SeekPreviewManager?): SeekPreviewManager? {
            //올리브 썸네일 정보를 확인한다. : urlTemplate, types
            thumbnailModel.run {
                if (urlTemplate.isNullOrBlank() || types.isNullOrEmpty()) {
                    return null
                }

                //이전에 사용한 요청정보와 urlTemplate이 동일하면 재사용한다. 아니면 새로 만든다.
                return if (oldPreviewManager is SeekLivePreviewManager && oldPreviewManager.olivaThumbnail == thumbnailModel.urlTemplate) {
                    oldPreviewManager
                } else {
                    SeekLivePreviewManager(context, urlTemplate!!, types!!)
                }
            }
        }
    }

    /**
     * Failed parses only print, leaving tsList as it was.
     */
    private object ErrorPrinter : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

    lateinit var imageView: ImageView
    /**
     * Holds a back reference that release() clears together with this field, after which no loads
     * happen.
     */
    private var thumbLoadHandler: ThumbLoadHandler? = ThumbLoadHandler(this)

    /**
     * Volatile because parseTsList reads it on an io thread.
     */
    @Volatile
    lateinit var base64MediaPlaylist: ByteArray
    @Volatile
    var mediaChunkDuration = 0L
    var inSeeking = false
    var lastReqProgress = Long.MIN_VALUE
    var lastProgress = Long.MIN_VALUE
    var lastMax = Long.MIN_VALUE
    var lastSelectedTsName: String = ""
    /**
     * Progress of the last shown thumbnail; any negative value, including this initial one,
     * disables snapping in onSeekStop.
     */
    var lastSelectedProgress = Long.MIN_VALUE
    //시크 시작 시점의 ts 리스트.
    var tsList = emptyList<String>()

    override fun release() {
        thumbLoadHandler?.removeCallbacksAndMessages(null)
        thumbLoadHandler?.release()
        thumbLoadHandler = null
        base64MediaPlaylist = ByteArray(0)
    }

    /**
     * With max 1000 the threshold is 25: a move from 400 to 430 requests, 400 to 420 does not. The
     * low message is posted only if none is pending, so moves never push back its period.
     */
    override fun applyPreview(imageView: ImageView?, curr: Long, max: Long): Boolean {
        //정해진 거리 이상 이동 시에만 미리보기를 요청한다.
        if (tsList.isNotEmpty() && (Math.abs(curr - lastReqProgress) / max.toFloat()) > (SEEK_BOUNDRY / 2)) {
            lastReqProgress = curr
            thumbLoadHandler?.let {
                it.removeMessages(MSG_HIGH_ACCURATE)
                it.sendEmptyMessageDelayed(MSG_HIGH_ACCURATE, HIGH_ACCURATE_LOAD_DELAY)
                if (!it.hasMessages(MSG_LOW_ACCURATE)) {
                    it.sendEmptyMessageDelayed(MSG_LOW_ACCURATE, LOW_ACCURATE_LOAD_TERM)
                }
            }
        }

        // Stored on every call so a pending load uses the latest position.
        lastProgress = curr
        lastMax = max
        return true
    }

    fun updateMediaPlaylist(base64MediaPlaylist: ByteArray) {
        this.base64MediaPlaylist = base64MediaPlaylist
        // Covers a seek that started before any playlist existed or whose list is still empty.
        if (inSeeking && tsList.isEmpty()) {
            parseTsList(lastMax)
        }
    }

    fun updateMediaChunkDuration(mediaChunkDuration: Long) {
        // Keeps the largest duration seen.
        if(this.mediaChunkDuration < mediaChunkDuration)
            this.mediaChunkDuration = mediaChunkDuration
    }

    /**
     * Non-blank lines not starting with "#" are taken as segment names.
     */
    private fun parseTsList(max: Long) {
        if (!::base64MediaPlaylist.isInitialized) {
            return
        }

        Observable.create<List<String>> { subscriber ->
            try {
                val mediaPlaylist = String(Base64.decode(base64MediaPlaylist, Base64.DEFAULT))
                subscriber.onNext(mediaPlaylist.split("\n")
                        .filter { !it.startsWith("#") }
                        .filter { it.isNotBlank() }
                )
            } catch (e: Throwable) {
                subscriber.onError(e)
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val list = try {
                        // Keeps the first max / duration names, e.g. max 60000, duration 6000
                        // gives 10; if that exceeds the list size, subList throws and the whole
                        // list is kept.
                        if(mediaChunkDuration > 0)
                            it.subList(0, (max  / mediaChunkDuration).toInt())
                        else
                            it
                    } catch (e: Throwable) {
                        it
                    }
                    tsList = list
                    //SeekStart 이후 ts 업데이트를 받을 때 마다 미리보기 load
                    if (inSeeking) {
                        thumbLoadHandler?.let {
                            it.removeCallbacksAndMessages(null)
                            it.sendEmptyMessage(MSG_LOW_ACCURATE)
                        }
                    }
                }, ErrorPrinter)
    }

    /**
     * Repeated starts are ignored; imageView must be non-null. The immediate message does nothing
     * while tsList is empty, and the parse result restarts it.
     */
    override fun onSeekStart(seekBar: SeekBar, imageView: ImageView?) {
        if (inSeeking) {
            return
        }
        inSeeking = true
        this.imageView = imageView!!
        lastMax = seekBar.max.toLong()
        parseTsList(lastMax)

        thumbLoadHandler?.sendEmptyMessage(MSG_LOW_ACCURATE)
    }

    override fun onSeekStop(seekBar: SeekBar) {
        if (!inSeeking) {
            return
        }

        // E.g. max 1000, preview shown at 400, released at 410: 0.01 <= 0.025, so progress becomes
        // the shown segment's index times chunk duration.
        if (lastSelectedProgress >= 0 && seekBar.max > 0 && Math.abs((seekBar.progress - lastSelectedProgress) / seekBar.max.toFloat()) <= (SEEK_BOUNDRY / 2)) {
            if (lastSelectedTsName.isNotBlank() && tsList.isNotEmpty() && mediaChunkDuration > 0 ) {
                val selectedIndex = tsList.indexOf(lastSelectedTsName)
                if (selectedIndex >= 0) {
                    val recommendedProgress = (selectedIndex * mediaChunkDuration).toInt()
                    seekBar.progress = recommendedProgress
                }
            }
        }

        // Cancels any pending Glide load into the view.
        Glide.clear(imageView)

        thumbLoadHandler?.let {
            it.removeMessages(MSG_LOW_ACCURATE)
            it.removeMessages(MSG_HIGH_ACCURATE)
        }

        // A load already in flight can still set the image, but its follow-up sees inSeeking false
        // and stops repeating.
        inSeeking = false
    }

    /**
     * Handler() binds to the looper of the thread that constructs the manager.
     */
    private class ThumbLoadHandler(var manager: SeekLivePreviewManager?) : Handler() {

        fun release() {
            manager = null
        }

        override fun handleMessage(msg: Message) {
            // Returns once released or before a seek has set the image view.
            val manager = manager ?: return
            if (!manager::imageView.isInitialized)
                return

            val tsList = manager.tsList
            if (tsList.isEmpty())
                return
            Glide.clear(manager.imageView)

            // 이미지뷰 높이에 가장 가까운 썸네일 타입을 고른다.
            val types = manager.types
            // Picks the type closest to the view height: types [90, 180, 360], height 200 give
            // diffs [110, 20, 160], so 180; ties go to the first.
            val diffs = types.map { Math.abs(manager.imageView.height - it) }
            val type = types[diffs.indexOf(diffs.min())]

            // Low messages reschedule themselves after each successful load while seeking; high
            // ones run once.
            val doAfterLoad: (() -> Unit)? = if (msg.what == MSG_LOW_ACCURATE) {
                {
                    if (manager.inSeeking)
                        sendEmptyMessageDelayed(MSG_LOW_ACCURATE, LOW_ACCURATE_LOAD_TERM)
                }
            } else {
                null
            }
            // Drops a pending low message, since this load replaces it and its callback resumes
            // the chain.
            removeMessages(MSG_LOW_ACCURATE)
            loadThumbBitmap(type, manager, tsList, doAfterLoad)
        }

        private fun loadThumbBitmap(sizeType: Int, manager: SeekLivePreviewManager, tsList: List<String>, doAfterLoad: (() -> Unit)? = null) {
            try {
                val progress = manager.lastProgress
                val max = manager.lastMax

                // Clamped to the list: 10 names, progress 450, max 1000 give index 4.
                val index = Math.max(Math.min((tsList.size * progress.toFloat() / max).toInt(), tsList.size - 1), 0)
                val tsName = tsList[index]
                // A name with fewer than four underscore fields throws here; the catch prints it
                // and nothing loads, so the low chain stops until the next qualifying move.
                val tsKey = tsName.split("_")[3] //tsName parsing

                // The "{type}" placeholder becomes "<type>_<key>".
                val thumbUrl = manager.olivaThumbnail.replace("{type}", "${sizeType}_${tsKey}")
                Glide.with(manager.context)
                        .load(thumbUrl)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(object : SimpleTarget<Bitmap>() {
                            // Records what was shown so onSeekStop can snap to it, then continues
                            // the chain.
                            override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                                manager.imageView.setImageBitmap(resource)
                                manager.lastSelectedTsName = tsName
                                manager.lastSelectedProgress = progress
                                doAfterLoad?.invoke()
                            }
                        })
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
