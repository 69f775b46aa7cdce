/*
 * Supplies leanback's scrub bar with seek positions and preview thumbnails for a live time-machine
 * stream. A static helper installs an instance on the transport glue once the glue is prepared.
 * The constructor spreads positions evenly over the duration, and each position index maps
 * proportionally onto a segment name whose fourth underscore-separated field fills a URL template.
 * getThumbnail serves bitmaps from a main cache, then a prefetch cache, then starts or reuses a
 * LoadBitmapTask, and it prefetches in the scrubbing direction. Each task's onPostExecute starts a
 * Glide download whose target stores the bitmap in one of the two caches and drops the in-flight
 * entry.
 */
package com.linecorp.linetv.sdk.ui.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.LruCache;
import android.util.SparseArray;
import android.widget.ImageView;

import androidx.leanback.media.PlaybackGlue;
import androidx.leanback.widget.PlaybackSeekDataProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.linecorp.linetv.sdk.core.player.model.live.LVLIVEPlayInfo;
import com.linecorp.linetv.sdk.core.player.model.live.LVOliveThumbnailInfo;
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;
import com.linecorp.linetv.sdk.logging.util.StoreData;
import com.linecorp.linetv.sdk.ui.common.LVPlaybackTransportControlGlue;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LIVETimeMachinePlaybackSeekAsyncDataProvider extends PlaybackSeekDataProvider {
    static final String TAG = LIVETimeMachinePlaybackSeekAsyncDataProvider.class.getSimpleName();
    /**
     * Stays null unless setSeekPositions runs; the main constructor calls it only when a template
     * URL is given, so getSeekPositions otherwise returns null.
     */
    long[] mSeekPositions;
    /**
     * Index to in-flight task; an entry blocks duplicate loads for that index and counts against
     * the prefetch budget. Glide callbacks, the failed-timestamp path and reset remove entries.
     */
    final SparseArray<LoadBitmapTask> mRequests = new SparseArray<LoadBitmapTask>();
    /**
     * Bitmaps for indexes the bar asked for; with LruCache's default sizeOf, each bitmap counts as
     * one entry.
     */
    final LruCache<Integer, Bitmap> mCache;
    /**
     * Bitmaps loaded ahead with no callback, moved to mCache on first request; its maxSize also
     * caps outstanding prefetch work.
     */
    final LruCache<Integer, Bitmap> mPrefetchCache;
    /**
     * -1 means nothing requested since construction or reset, so the first request triggers no
     * prefetch.
     */
    int mLastRequestedIndex = -1;
    String previewThumbnailTemplateUrl = null;
    List<String> tsList;
    public final float defaultSeekPercent = 0.01f;
    private float interval = 0f;
    private long duration = 0;
    int sizeType;
    public static ImageView imageView;

    /**
     * Reads the thumbnail info from the second element of the glue's play info; tsDuration reaches
     * only the constructor's log.
     */
    public static void setDemoSeekProvider(LVPlaybackTransportControlGlue transportControlGlue, long tsDuration, int sizeType, List<String> tsList) {
        LVLIVEPlayInfo liveInfo = (LVLIVEPlayInfo) transportControlGlue.getPlayInfo().getSecond();
        final LVOliveThumbnailInfo oliveThumbnailInfo = liveInfo.getOliveThumbnailModel();
        LVAppLogManager.INSTANCE.debug(TAG, "setDemoSeekProvider(" +
                transportControlGlue + ", " + tsDuration + ", " + sizeType +
                ") - oliveThumbnailInfo = " + oliveThumbnailInfo, null);
        // getDuration is read only after preparation, so an unprepared glue gets a callback that
        // installs the provider on the prepared transition.
        if (transportControlGlue.isPrepared()) {
            if (oliveThumbnailInfo != null) {
                transportControlGlue.setSeekProvider(new LIVETimeMachinePlaybackSeekAsyncDataProvider(transportControlGlue.getDuration(), tsDuration, oliveThumbnailInfo.getUrlTemplate(), sizeType, tsList));
            } else {
                transportControlGlue.setSeekProvider(new LIVETimeMachinePlaybackSeekAsyncDataProvider(transportControlGlue.getDuration(), tsDuration, null, sizeType, tsList));
            }
        } else {
            transportControlGlue.addPlayerCallback(new PlaybackGlue.PlayerCallback() {
                @Override
                public void onPreparedStateChanged(PlaybackGlue glue) {
                    if (glue.isPrepared()) {
                        if (oliveThumbnailInfo != null) {
                            // Unregistering first means the provider is installed once, not on
                            // every later prepared-state change.
                            glue.removePlayerCallback(this);
                            transportControlGlue.setSeekProvider(new LIVETimeMachinePlaybackSeekAsyncDataProvider(transportControlGlue.getDuration(), tsDuration, oliveThumbnailInfo.getUrlTemplate(), sizeType, tsList));
                        } else {
                            glue.removePlayerCallback(this);
                            transportControlGlue.setSeekProvider(new LIVETimeMachinePlaybackSeekAsyncDataProvider(transportControlGlue.getDuration(), tsDuration, null, sizeType, tsList));
                        }
                    }
                }
            });
        }
    }

    @Override
    public long[] getSeekPositions() {
        return mSeekPositions;
    }

    @Override
    public void getThumbnail(int index, ResultCallback callback) {
        // Lookup order: main cache, then prefetch cache, then an existing task, then a new task.
        Bitmap cachedBitmap = mCache.get(index);
        if (cachedBitmap != null) {
            callback.onThumbnailLoaded(cachedBitmap, index);
        } else {
            cachedBitmap = mPrefetchCache.get(index);
            if (cachedBitmap != null) {
                // A prefetched bitmap moves to the main cache on first use, freeing room in the
                // prefetch budget.
                mCache.put(index, cachedBitmap);
                mPrefetchCache.remove(index);
                callback.onThumbnailLoaded(cachedBitmap, index);
            } else {
                LoadBitmapTask task = mRequests.get(index);
                // A cancelled task never reaches onPostExecute, so it is replaced rather than
                // reused.
                if (task == null || isCancelled(task)) {
                    task = new LoadBitmapTask(index, callback);
                    mRequests.put(index, task);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // The latest callback wins; a prefetch task started with a null callback will
                    // now deliver to the bar and into mCache.
                    task.mResultCallback = callback;
                }
            }
        }
        if (mLastRequestedIndex != index) {
            if (mLastRequestedIndex != -1) {
                // Direction compares the new index with the old one; for example, moving from 10
                // to 12 prefetches forward starting at 10.
                prefetch(mLastRequestedIndex, index > mLastRequestedIndex);
            }
            mLastRequestedIndex = index;
        }
    }

    protected boolean isCancelled(Object task) {
        return ((AsyncTask) task).isCancelled();
    }

    protected void prefetch(int lastIndex, boolean forward) {
        // Remove prefetch cache entries lying opposite to the prefetch direction.
        Iterator<Map.Entry<Integer, Bitmap>> iter =
                mPrefetchCache.snapshot().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, Bitmap> cacheEntry = iter.next();
            // Example: prefetching forward from 10 evicts prefetched keys below 10 and keeps 10
            // and above.
            if (forward && cacheEntry.getKey() < lastIndex
                    || !forward && cacheEntry.getKey() > lastIndex) {
                mPrefetchCache.remove(cacheEntry.getKey());
            }
        }
        int loopStart = lastIndex;
        int incr;
        if (forward) {
            incr = 1;
        } else {
            incr = -1;
        }
        // Stops when in-flight tasks plus prefetched bitmaps reach the prefetch cache's maxSize
        // (48 by default) or at either end of the positions; with 5 tasks and 40 prefetched, at
        // most 3 new tasks start.
        for (int i = loopStart;
             mRequests.size() + mPrefetchCache.size() < mPrefetchCache.maxSize()
                     && ((incr > 0 && i < mSeekPositions.length) || (incr < 0 && i >= 0));
             i += incr) {
            Integer index = i;
            // Skipped indexes advance the loop but do not use up the budget.
            if (mCache.get(index) != null || mPrefetchCache.get(index) != null || mRequests.get(index) != null) {
                // We have this index bitmap already. Just pass it.
                continue;
            }
            LoadBitmapTask task = new LoadBitmapTask(index, null);
            mRequests.put(index, task);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private Set<SimpleTarget<Bitmap>> glideReqSet = new HashSet<>();
    @Override
    public void reset() {
        // Cancel pending requests and pending Glide loads.
        for (int i = 0; i < mRequests.size(); i++) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no Glide load
            // starts for it; both caches are kept.
            mRequests.valueAt(i).cancel(true);
        }
        mRequests.clear();
        mLastRequestedIndex = -1;
        for (SimpleTarget<Bitmap> id : glideReqSet) {
            // Cancels the Glide load bound to this target.
            Glide.clear(id);
        }
        glideReqSet.clear();
    }

    public void resetCache() {
        // Clears only bitmaps; in-flight tasks and Glide targets are left to reset.
        mCache.evictAll();
        mPrefetchCache.evictAll();
    }

    public void setSeekPositions(long[] mSeekPositions) {
        this.mSeekPositions = mSeekPositions;
    }

    /**
     * doInBackground loads nothing; the real work runs in onPostExecute on the main thread, which
     * builds the URL and starts Glide.
     */
    class LoadBitmapTask extends AsyncTask<Object, Object, Bitmap> {
        int mIndex;
        int mIndexInTsList;
        String timestamp;
        ResultCallback mResultCallback;

        LoadBitmapTask(int index, ResultCallback callback) {
            mIndex = index;
            // Maps the position proportionally onto the segment list, clamped to 0..size-1.
            // Example: 50 segments, duration 100000, position 50000 gives 25. Relies on tsList,
            // mSeekPositions and duration being set.
            mIndexInTsList = (int) Math.max(Math.min((long) ((tsList.size() * mSeekPositions[index]) / duration), tsList.size() - 1), 0L);
            mResultCallback = callback;
        }

        @Override
        protected Bitmap doInBackground(Object[] params) {
            // Always returns null, and onPostExecute ignores the value.
            if (isCancelled()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (previewThumbnailTemplateUrl == null) {
                LVAppLogManager.INSTANCE.warn(TAG, "previewThumbnailTemplateUrl is null! set empty bitmap", null);

                // Without a template, a 1x1 transparent bitmap is delivered so the bar still gets
                // an image for this index.
                Bitmap bm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bm);
                canvas.drawColor(Color.TRANSPARENT);

                if (mResultCallback != null) {
                    mCache.put(mIndex, bm);
                    mResultCallback.onThumbnailLoaded(bm, mIndex);
                } else {
                    mPrefetchCache.put(mIndex, bm);
                }
                return;
            }
            try {
                // Takes the fourth underscore-separated field; too few fields or an out-of-range
                // index throws and falls through to the previous segment.
                timestamp = tsList.get(mIndexInTsList).split("_")[3];
            } catch (Exception e) {
                // Fall back to the timestamp of the previous segment.
                try {
                    timestamp = tsList.get(mIndexInTsList - 1).split("_")[3];
                } catch (Exception e2) {
                    // When both attempts fail, the request entry is dropped with no callback, so a
                    // later getThumbnail for this index starts a fresh task.
                    mRequests.remove(mIndex);
                    e2.printStackTrace();
                    return;
                }
                e.printStackTrace();
            }
            // Example: sizeType 2 and timestamp T turn "{type}" into "2_T".
            final String previewThumbnailUrl = previewThumbnailTemplateUrl.replace("{type}", sizeType + "_" + timestamp);
            LVAppLogManager.INSTANCE.debug(TAG, "Glide start index = " + mIndex + ", tsList.get(index) = " + tsList.get(mIndexInTsList) + " : previewThumbnailUrl = " + previewThumbnailUrl, null);
            SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    mRequests.remove(mIndex);
                    LVAppLogManager.INSTANCE.debug(TAG, "Glide - previewThumbnailUrl = " + previewThumbnailUrl + ", bitmap = " + bitmap, null);
                    // The same split as for the empty bitmap: with a callback the bitmap goes to
                    // mCache and is delivered, otherwise it is only prefetched.
                    if (mResultCallback != null) {
                        mCache.put(mIndex, bitmap);
                        mResultCallback.onThumbnailLoaded(bitmap, mIndex);
                    } else {
                        mPrefetchCache.put(mIndex, bitmap);
                    }
                    glideReqSet.remove(this);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // No callback on failure; removing the entry lets the next request for this
                    // index retry.
                    mRequests.remove(mIndex);
                    glideReqSet.remove(this);
                }
            };
            // Glide's disk and memory caches are turned off, so the only copies are this class's
            // two LRU caches.
            Glide.with(StoreData.INSTANCE.getApplication())
                    .load(previewThumbnailUrl)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(simpleTarget);
            // Tracked so reset can clear every target still pending.
            glideReqSet.add(simpleTarget);
        }

    }

    public LIVETimeMachinePlaybackSeekAsyncDataProvider() {
        // Default capacities are 24 requested and 48 prefetched bitmaps.
        this(24, 48);
    }

    public LIVETimeMachinePlaybackSeekAsyncDataProvider(int maxBitmaps, int prefetchMaxBitmaps) {
        mCache = new LruCache<Integer, Bitmap>(maxBitmaps);
        mPrefetchCache = new LruCache<Integer, Bitmap>(prefetchMaxBitmaps);
    }

    public LIVETimeMachinePlaybackSeekAsyncDataProvider(long duration, long tsDuration, String previewThumbnailTemplateUrl, int sizeType, List<String> tsList) {
        this();
        if (tsList == null) return;
        this.tsList = tsList;
        this.duration = duration;
        // The interval is 1% of the duration, so size comes to about 101 positions, depending on
        // float rounding.
        interval = (defaultSeekPercent * duration);
        int size = (int) (duration / interval) + 1;
        long[] seekPositions = new long[size];
        for (int i = 0; i < size; i++) {
            // Evenly spaced from 0 up to just below the duration; for example, a duration of
            // 101000 with 101 positions gives 0, 1000, ..., 100000.
            seekPositions[i] = (i * duration) / size;
        }
        if (previewThumbnailTemplateUrl != null) {
            this.setSeekPositions(seekPositions);
        }
        LVAppLogManager.INSTANCE.debug(TAG, "LIVETimeMachinePlaybackSeekAsyncDataProvider(duration = " + duration + ", tsDuration = " + tsDuration +
                ", interval = " + interval + ", size = " + size, null);
        this.previewThumbnailTemplateUrl = previewThumbnailTemplateUrl;
        this.sizeType = sizeType;
    }


    @Override
    public String toString() {
        // Lists the keys of in-flight requests, the main cache and the prefetch cache.
        StringBuilder result = new StringBuilder();
        result.append("Requests<");
        for (int i = 0; i < mRequests.size(); i++) {
            result.append(mRequests.keyAt(i)).append(",");
        }
        result.append("> Cache<");
        Set<Integer> keys = mCache.snapshot().keySet();
        for (Integer k : keys) {
            // LruCache.get also refreshes the entry's recency and adds to its hit count, so
            // logging can change eviction order.
            if (mCache.get(k) != null)
                result.append(k).append(",");
        }
        result.append(">");
        result.append("> PrefetchCache<");
        keys = mPrefetchCache.snapshot().keySet();
        for (Integer k : keys) {
            if (mPrefetchCache.get(k) != null)
                result.append(k).append(",");
        }
        result.append(">");
        return result.toString();
    }
}
