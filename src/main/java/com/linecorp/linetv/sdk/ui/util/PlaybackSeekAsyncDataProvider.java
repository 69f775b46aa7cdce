/*
 * Supplies leanback seek-bar thumbnails for a video whose duration is split into evenly spaced
 * seek positions. Each thumbnail index is served from a main LRU cache, then from a prefetch
 * cache, and otherwise by a LoadBitmapTask queued on the serial AsyncTask executor. The task's
 * background step returns nothing. Its onPostExecute, on the main thread, either caches a 1x1
 * placeholder when there is no preview URL, or starts a Glide load that passes the index's
 * position and the panel geometry to GlideSeekThumbNailTransformation. getThumbnail remembers the
 * last index and prefetches in the direction the user is moving, and reset cancels queued tasks
 * and pending Glide targets.
 */
package com.linecorp.linetv.sdk.ui.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.LruCache;
import android.util.SparseArray;

import androidx.leanback.media.PlaybackGlue;
import androidx.leanback.widget.PlaybackSeekDataProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo;
import com.linecorp.linetv.sdk.core.player.model.vod.LVPreviewThumbnailInfo;
import com.linecorp.linetv.sdk.logging.util.StoreData;
import com.linecorp.linetv.sdk.ui.common.LVPlaybackTransportControlGlue;

import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Asynchronous seek thumbnail provider for the playback transport controls.
 */
public class PlaybackSeekAsyncDataProvider extends PlaybackSeekDataProvider {
  final static String TAG = PlaybackSeekAsyncDataProvider.class.getSimpleName();
  /**
   * Null until setSeekPositions runs; the full constructor sets it only when a preview URL is
   * given.
   */
  long[] mSeekPositions;
  /**
   * Tasks keyed by thumbnail index; finished or cancelled tasks stay here, and the map's size
   * counts toward the prefetch limit.
   */
  final SparseArray<LoadBitmapTask> mRequests = new SparseArray<>();
  final LruCache<Integer, Bitmap> mCache;
  /**
   * Holds prefetched bitmaps with twice the main cache's limit; entries move to mCache on first
   * request.
   */
  final LruCache<Integer, Bitmap> mPrefetchCache;
  /**
   * Minus one means nothing has been requested yet, so the next request triggers no prefetch.
   */
  int mLastRequestedIndex = -1;

  /**
   * Glide targets still loading, kept so reset can clear them.
   */
  private Set<SimpleTarget<Bitmap>> glideReqSet = new HashSet<>();

  private Context mContext;
  String previewThumbnailUrl;
  int thumbnailWidth;
  int thumbnailHeight;
  int thumbnailCount;
  int panelWidth;
  long mDuration;

  public PlaybackSeekAsyncDataProvider() {
    // This constructor never sets mContext or a preview URL, so each load takes the placeholder
    // branch.
    int cacheSize = getCacheSize(StoreData.INSTANCE.getApplication());
    mCache = new LruCache<>(cacheSize);
    mPrefetchCache = new LruCache<>(cacheSize * 2);
  }

  private int getCacheSize(Context context) {
    // Because sizeOf is not overridden, LruCache counts entries, so this is a count rather than
    // bytes.
    if (context == null) return 32;
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // For a memory class of 192, 192 * 1048576 / 7 gives 28760941.
    long cacheSize = (long) 1024 * 1024 * am.getMemoryClass() / 7;
    return (int) cacheSize;
  }

  static public void setDemoSeekProvider(final Context context, final LVPlaybackTransportControlGlue
          transportControlGlue) {
    // The thumbnail info is read once, here, and reused by the deferred callback.
    final LVPreviewThumbnailInfo thumbnailInfo = ((LVPlayInfo) transportControlGlue.getPlayInfo().getSecond()).getPreviewThumbnail();
    if (transportControlGlue.isPrepared()) {
      if (thumbnailInfo != null) {
        transportControlGlue.setSeekProvider(new PlaybackSeekAsyncDataProvider(context, transportControlGlue.getDuration(), thumbnailInfo.getPreviewThumbnailUrl(), thumbnailInfo.getThumbnailWidth(), thumbnailInfo.getThumbnailHeight(), thumbnailInfo.getThumbnailCount(), thumbnailInfo.getPanelWidth()));
      } else {
        transportControlGlue.setSeekProvider(new PlaybackSeekAsyncDataProvider(context, transportControlGlue.getDuration(), null, 0, 0, 0, 0));
      }
    } else {
      // Before preparation the duration is not yet usable, so the provider is built on the first
      // prepared-state change.
      transportControlGlue.addPlayerCallback(new PlaybackGlue.PlayerCallback() {
        @Override
        public void onPreparedStateChanged(PlaybackGlue glue) {
          if (glue.isPrepared()) {
            if (thumbnailInfo != null) {
              // The callback removes itself so that later state changes do not install another
              // provider.
              glue.removePlayerCallback(this);
              transportControlGlue.setSeekProvider(new PlaybackSeekAsyncDataProvider(context, transportControlGlue.getDuration(), thumbnailInfo.getPreviewThumbnailUrl(), thumbnailInfo.getThumbnailWidth(), thumbnailInfo.getThumbnailHeight(), thumbnailInfo.getThumbnailCount(), thumbnailInfo.getPanelWidth()));
            } else {
              glue.removePlayerCallback(this);
              transportControlGlue.setSeekProvider(new PlaybackSeekAsyncDataProvider(context, transportControlGlue.getDuration(), null, 0, 0, 0, 0));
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

  /**
   * Answers from mCache, then promotes from mPrefetchCache, else starts or reuses a task; each
   * path then updates the prefetch direction.
   */
  @Override
  public void getThumbnail(int index, ResultCallback callback) {
    try {
      Bitmap bitmap = mCache.get(index);
      if (bitmap != null) {
        callback.onThumbnailLoaded(bitmap, index);
      } else {
        bitmap = mPrefetchCache.get(index);
        if (bitmap != null) {
          // Promote to real cache
          mCache.put(index, bitmap);
          mPrefetchCache.remove(index);
          callback.onThumbnailLoaded(bitmap, index);
        } else {
          LoadBitmapTask task = mRequests.get(index);
          // A cancelled or finished task is replaced with a new one. A running task is reused
          // instead of loading the same index twice.
          if (task == null || task.isCancelled() || task.getStatus() == AsyncTask.Status.FINISHED) {
            task = new LoadBitmapTask(index, callback);
            mRequests.put(index, task);
            task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
          } else {
            // Rebinding the callback lets the newest caller receive the result, and turns a
            // prefetch task with no callback into a requested one.
            task.mResultCallback = callback;
          }
        }
      }
      // From 5 to 8 is forward, so prefetch walks upward from 5; from 8 back to 3 walks downward
      // from 8.
      if (mLastRequestedIndex != index) {
        if (mLastRequestedIndex != -1) {
          prefetch(mLastRequestedIndex, index > mLastRequestedIndex);
        }
        mLastRequestedIndex = index;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Casts to AsyncTask, so passing any other type throws ClassCastException.
   */
  protected boolean isCancelled(Object task) {
    return ((AsyncTask) task).isCancelled();
  }

  /**
   * First drops prefetched entries behind the travel direction, then queues loads ahead of it
   * until queued plus prefetched entries reach the prefetch limit.
   */
  protected void prefetch(int lastRequestedIndex, boolean forward) {
    try {
      // Iterating a snapshot lets entries be removed from the live cache without disturbing the
      // loop.
      Iterator<Map.Entry<Integer, Bitmap>> it = mPrefetchCache.snapshot().entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry<Integer, Bitmap> entry = it.next();
        if (forward) {
          // Remove backwards items
          if (entry.getKey() < lastRequestedIndex) {
            mPrefetchCache.remove(entry.getKey());
          }
        } else {
          // Remove forward items
          if (entry.getKey() > lastRequestedIndex) {
            mPrefetchCache.remove(entry.getKey());
          }
        }
      }
      final int increment = forward ? +1 : -1;
      int i = lastRequestedIndex;
      // Stops at the limit or at either end of the seek positions; indices already cached are
      // skipped but still advance i.
      while ((mRequests.size() + mPrefetchCache.size()) < mPrefetchCache.maxSize()
              && (increment > 0 ? i < mSeekPositions.length : i >= 0)) {
        if (null != mCache.get(i)) {
          // Item is in real cache, don't add to prefetch cache
          i += increment;
          continue;
        }
        if (null != mPrefetchCache.get(i)) {
          // Item already in prefetch cache
          i += increment;
          continue;
        }
        LoadBitmapTask task = mRequests.get(i);
        if (task == null) {
          // A null callback marks a prefetch, so onPostExecute stores the result without notifying
          // anyone.
          task = new LoadBitmapTask(i, null);
          mRequests.put(i, task);
          task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
        i += increment;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void reset() {
    try {
      for (int i = 0; i < mRequests.size(); ++i) {
        LoadBitmapTask task = mRequests.valueAt(i);
        // Cancelled AsyncTasks run onCancelled instead of onPostExecute, so they never start a
        // Glide load.
        task.cancel(true);
      }
      mPrefetchCache.evictAll();
      mLastRequestedIndex = -1;
      for (SimpleTarget<Bitmap> req : glideReqSet) {
        // Clearing each target stops its pending load, so no bitmap arrives after the reset.
        Glide.clear(req);
      }
      glideReqSet.clear();
    } catch (ConcurrentModificationException e) {
      e.printStackTrace();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Empties both caches, unlike reset, which keeps mCache.
   */
  public void resetCache() {
    mCache.evictAll();
    mPrefetchCache.evictAll();
    try {
      for (int i = 0; i < mCache.size(); ++i) {
        mCache.get(i).recycle();
      }
      for (int i = 0; i < mPrefetchCache.size(); ++i) {
        mPrefetchCache.get(i).recycle();
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public void setSeekPositions(long[] seekPositions) {
    mSeekPositions = seekPositions;
  }

  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    b.append("Requests<");
    for (int i = 0; i < mRequests.size(); ++i) {
      b.append(mRequests.keyAt(i));
      b.append(",");
    }
    b.append("> Cache<");
    for (Integer k : mCache.snapshot().keySet()) {
      if (mCache.get(k) != null) {
        b.append(k);
        b.append(",");
      }
    }
    b.append(">");
    b.append("> PrefetchCache<");
    for (Integer k : mPrefetchCache.snapshot().keySet()) {
      if (mPrefetchCache.get(k) != null) {
        b.append(k);
        b.append(",");
      }
    }
    b.append(">");
    return b.toString();
  }

  /**
   * Carries one index and its optional callback; the load itself is started on the main thread
   * after the background step.
   */
  class LoadBitmapTask extends AsyncTask<Object, Object, Bitmap> {
    int mIndex;
    ResultCallback mResultCallback;

    LoadBitmapTask(int index, ResultCallback callback) {
      mIndex = index;
      mResultCallback = callback;
    }

    @Override
    protected Bitmap doInBackground(Object[] params) {
      // The background step always returns null, pausing fifty milliseconds only when already
      // cancelled.
      if (isCancelled()) {
        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {

      // Both branches below put the placeholder in both caches; only the callback call differs.
      if (previewThumbnailUrl == null) {
        // Without a preview url, cache an empty 1x1 bitmap instead
        Bitmap emptyBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        Canvas c = new Canvas(emptyBitmap);
        c.drawColor(0);
        if (mResultCallback != null) {
          mCache.put(mIndex, emptyBitmap);
          mPrefetchCache.put(mIndex, emptyBitmap);
          mResultCallback.onThumbnailLoaded(emptyBitmap, mIndex);
        } else {
          mPrefetchCache.put(mIndex, emptyBitmap);
          mCache.put(mIndex, emptyBitmap);
        }
      } else {
        // SIZE_ORIGINAL keeps Glide from scaling the bitmap before the transformation runs.
        SimpleTarget<Bitmap> imageviewTarget = new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
          @Override
          public void onResourceReady(Bitmap resultBitmap, GlideAnimation<? super Bitmap> glideAnimation) {
            if (mResultCallback != null) {
              // A requested bitmap goes only into mCache, while a prefetched one is stored in both
              // caches.
              mCache.put(mIndex, resultBitmap);
              mResultCallback.onThumbnailLoaded(resultBitmap, mIndex);
            } else {
              mPrefetchCache.put(mIndex, resultBitmap);
              mCache.put(mIndex, resultBitmap);
            }
            // The target removes itself once delivered, so reset only clears loads still in
            // flight.
            glideReqSet.remove(this);
          }
        };

        // Glide로 이미지 보여주는 현장.
        Glide.with(mContext)
                .load(previewThumbnailUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .skipMemoryCache(true)
                .transform(new GlideSeekThumbNailTransformation(StoreData.INSTANCE.getApplication(), mSeekPositions[mIndex], mDuration, thumbnailWidth, thumbnailHeight, thumbnailCount, panelWidth))
                .into(imageviewTarget);

        // Recorded after the load is started so that reset can cancel it.
        glideReqSet.add(imageviewTarget);
      }
    }
  }

  /**
   * Builds positions from the duration and thumbnail count, and enables them only when a preview
   * URL exists.
   */
  public PlaybackSeekAsyncDataProvider(Context context, long duration, String previewThumbnailUrl, int thumbnailWidth, int thumbnailHeight, int thumbnailCount, int panelWidth) {
    mContext = context;
    int cacheSize = getCacheSize(context);
    mCache = new LruCache<>(cacheSize);
    mPrefetchCache = new LruCache<>(cacheSize * 2);

    long[] positions = new long[thumbnailCount];
    for (int i = 0; i < thumbnailCount; i++) {
      // The multiply happens in long arithmetic before dividing; a 60000 ms video with 4
      // thumbnails gives 0, 15000, 30000 and 45000.
      positions[i] = (i * duration) / thumbnailCount;
    }

    // Without a URL the positions are discarded, so getSeekPositions returns null.
    if (previewThumbnailUrl != null) {
      setSeekPositions(positions);
    }
    this.previewThumbnailUrl = previewThumbnailUrl;
    this.thumbnailWidth = thumbnailWidth;
    this.thumbnailHeight = thumbnailHeight;
    this.thumbnailCount = thumbnailCount;
    this.panelWidth = panelWidth;
    this.mDuration = duration;

  }
}
