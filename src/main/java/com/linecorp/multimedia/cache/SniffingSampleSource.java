/*
 * Decides whether a URI holds an HLS playlist or a plain media file by reading its first bytes,
 * then passes every sample-source call to a source built for that format. The first a(long) call
 * starts a loader running FormatSniffer, which compares the leading bytes with #EXTM3U through a
 * RewindableDataSource. The callback that reads the result rewinds the data source, builds
 * HlsSampleSource or an MP4 LoadingSampleSource, and passes it the last requested position. Until
 * that delegate exists a(long) returns false, and a sniff error is thrown from d(). The track and
 * sample methods call the delegate directly, so they depend on it having been built.
 */
package com.linecorp.multimedia.cache;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.exoplayer.TrackInfo;

import com.linecorp.multimedia.exception.ExoPlayerException;

import java.io.EOFException;
import java.io.IOException;

public final class SniffingSampleSource
        implements com.google.android.exoplayer.SampleSource, com.google.android.exoplayer.SampleSource.SampleSourceReader
{
   private static class FormatSniffer
           implements com.google.android.exoplayer.upstream.Loader.Loadable
   {
      // Leading bytes of an HLS playlist.
      private static final char[] signature = new char[] { '#', 'E', 'X', 'T', 'M', '3', 'U' };
      
      private final Uri uri;
      private final String cacheKey;
      private final RewindableDataSource dataSource;
      
      /**
       * volatile so that a cancel made through c() from another thread is seen by e(), which
       * rechecks it under the data source's monitor before each step.
       */
      private volatile boolean canceled;
      
      /**
       * Stays at SNIFF_RESULT_UNKNOWN, the int default, until e() decides or fails.
       */
      private int sniffResult;
      
      public FormatSniffer(Uri uri, String cacheKey, RewindableDataSource dataSource)
      {
         this.uri = com.google.android.exoplayer.util.Assertions.a(uri);
         this.cacheKey = cacheKey;
         this.dataSource = com.google.android.exoplayer.util.Assertions.a(dataSource);
      }
      
      public void c()
      {
         this.canceled = true;
      }
      
      public boolean d()
      {
         return this.canceled;
      }
      
      public void e() throws IOException, InterruptedException
      {
         // Reads one byte per hold of the monitor so that release can take the lock between bytes
         // and cancel.
         byte[] buffer = new byte[1];
         try
         {
            synchronized (this.dataSource)
            {
               if (this.canceled)
               {
                  return;
               }
               // Opens the resource from position 0 with length -1 under the cache key.
               this.dataSource.a(new com.google.android.exoplayer.upstream.DataSpec(this.uri, 0L, -1L, this.cacheKey));
            }
            for (var i = 0; i < signature.length; ++i)
            {
               synchronized (this.dataSource)
               {
                  if (this.canceled)
                  {
                     return;
                  }
                  if (this.dataSource.a(buffer, 0, 1) != 1)
                  {
                     throw new EOFException("Can not read from data source for format sniffing.");
                  }
               }
               // Stops at the first mismatch, so a file whose first byte differs is marked not HLS
               // after one read; only all seven bytes matching makes it HLS.
               if (signature[i] != buffer[0])
               {
                  this.sniffResult = SNIFF_RESULT_NOT_HLS;
                  return;
               }
            }
            this.sniffResult = SNIFF_RESULT_HLS;
         }
         catch (IOException e)
         {
            // A failed read leaves the result UNKNOWN, and the exception is rethrown to the caller
            // of e().
            this.sniffResult = SNIFF_RESULT_UNKNOWN;
            throw e;
         }
      }
      
      public int getSniffResult()
      {
         return this.sniffResult;
      }
   }
   
   private class SniffingCallback
           implements com.google.android.exoplayer.upstream.Loader.Callback
   {
      /**
       * Closes the data source and drops the sniffer without recording a result or building a
       * delegate.
       */
      public void b(com.google.android.exoplayer.upstream.Loader.Loadable loadable)
      {
         try
         {
            SniffingSampleSource.this.dataSource.a();
         }
         catch (IOException ignore)
         {
         }
         SniffingSampleSource.this.sniffer = null;
      }
      
      public void a(com.google.android.exoplayer.upstream.Loader.Loadable loadable, IOException e)
      {
         try
         {
            SniffingSampleSource.this.dataSource.a();
         }
         catch (IOException ignore)
         {
         }
         
         SniffingSampleSource.this.sniffer = null;
         // The stored error makes a(long) return false and is thrown by d() while no delegate
         // exists.
         SniffingSampleSource.this.sniffError = e;
      }
      
      public void a(com.google.android.exoplayer.upstream.Loader.Loadable loadable)
      {
         // A cancelled sniff returns before anything is built, and the sniffer field is not
         // cleared here.
         if (loadable.d())
         {
            return;
         }
         int sniffResult = ((FormatSniffer) loadable).getSniffResult();
         switch (sniffResult)
         {
             case SNIFF_RESULT_UNKNOWN:
             {
                 // An unknown result becomes a sniff error, so no delegate is built.
                 SniffingSampleSource.this.sniffError = new ExoPlayerException("Not supported format. In MMAdaptiveSampleSource.");
                 break;
             }
             // 일반적인 미디어 파일.
             case SNIFF_RESULT_NOT_HLS:
             {
                 // Rewinding lets the new source read the sniffed bytes again from the start. The
                 // data source was created with the signature length, which is the number of bytes
                 // the sniffer reads.
                 SniffingSampleSource.this.dataSource.rewind(); // not rewindable

                 // The delegate comes from the newly built source and is given seekPositionUs, the
                 // last position passed to a(long).
                 SniffingSampleSource.this.delegate = createExtractorSource().a();
                 SniffingSampleSource.this.delegate.a(SniffingSampleSource.this.seekPositionUs);

                 SniffingSampleSource.this.dataSource.awaitSignal(2000L);

                 break;
             }
             // HLS
             case SNIFF_RESULT_HLS: {
                 SniffingSampleSource.this.dataSource.rewind(); // not rewindable
                 // Same steps as the plain-file case, except that building the HLS source first
                 // removes the cached spans for this key.
                 SniffingSampleSource.this.delegate = createHlsSource().a();
                 SniffingSampleSource.this.delegate.a(SniffingSampleSource.this.seekPositionUs);
                 SniffingSampleSource.this.dataSource.awaitSignal(2000L);
                 break;
             }
         }
         SniffingSampleSource.this.sniffer = null;
      }
   }
   
   private static final int SNIFF_RESULT_UNKNOWN = 0;
   private static final int SNIFF_RESULT_NOT_HLS = 1;
   private static final int SNIFF_RESULT_HLS = 2;
   
   private final Uri uri;
   private final RewindableDataSource dataSource;
   
   private final int segmentSize;
   private final int segmentCount;
   private final com.google.android.exoplayer.upstream.BandwidthMeter eventListener;
   private final LoadingSampleSource.Listener infoListener;
   private final Looper looper;
   private final FileCache cacheManager;
   private final String cacheKey;
   
   /**
    * Number of a() calls not yet matched by f(); teardown happens only when it returns to zero.
    */
   private int referenceCount;
   private com.google.android.exoplayer.upstream.Loader loader;
   private FormatSniffer sniffer;
   /**
    * Last position passed to a(long); it is handed to the delegate once the delegate is built.
    */
   private long seekPositionUs;
   private IOException sniffError;
   private com.google.android.exoplayer.SampleSource.SampleSourceReader delegate;
   private Context context;
   
   public SniffingSampleSource(Context context, Uri uri, com.google.android.exoplayer.upstream.UriDataSource dataSource, com.google.android.exoplayer.upstream.BandwidthMeter eventListener, FileCache cacheManager, String cacheKey, int segmentSize, int segmentCount, Looper looper, LoadingSampleSource.Listener infoListener)
   {
      this.context = context;
      this.uri = uri;
      // The same wrapped source is used by the sniffer and then by whichever delegate is built.
      this.dataSource = new RewindableDataSource(dataSource, FormatSniffer.signature.length);
      this.eventListener = eventListener;
      this.cacheManager = cacheManager;
      this.cacheKey = cacheKey;
      this.segmentSize = segmentSize;
      this.segmentCount = segmentCount;
      this.looper = looper;
      this.infoListener = infoListener;
   }
   
   public com.google.android.exoplayer.SampleSource.SampleSourceReader a()
   {
      ++this.referenceCount;
      return this;
   }
   
   /**
    * The first call creates the loader and starts one sniff; later calls before the result only
    * update the stored position.
    */
   public boolean a(long positionUs)
   {
      this.seekPositionUs = positionUs;
      if (this.sniffError != null)
      {
         return false;
      }
      if (this.delegate != null)
      {
         return this.delegate.a(positionUs);
      }
      if (this.loader == null)
      {
         this.loader = new com.google.android.exoplayer.upstream.Loader("Loader:Format Sniffer");
      }
      if (this.sniffer == null)
      {
         this.sniffer = new FormatSniffer(uri, cacheKey, this.dataSource);
         // callback started.
         this.loader.a(this.sniffer, new SniffingCallback());
      }
      return false;
   }
   
   public int b()
   {
      return this.delegate.b();
   }
   
   public TrackInfo a(int index)
   {
      return this.delegate.a(index);
   }
   
   public TrackInfo[] c()
   {
      return this.delegate.c();
   }
   
   public void a(int track, long positionUs)
   {
      this.delegate.a(track, positionUs);
   }
   
   public void b(int track)
   {
      this.delegate.b(track);
   }
   
   /**
    * While sniffing is still running without an error, nothing is thrown.
    */
   public void d() throws IOException
   {
      if (this.delegate != null)
      {
         this.delegate.d();
      }
      else if (this.sniffError != null)
      {
         throw this.sniffError;
      }
   }
   
   public boolean b(int track, long positionUs)
   {
      return this.delegate.b(track, positionUs);
   }
   
   public int a(int track, long positionUs, com.google.android.exoplayer.MediaFormatHolder formatHolder, com.google.android.exoplayer.SampleHolder sampleHolder, boolean onlyReadDiscontinuity)
   {
      return this.delegate.a(track, positionUs, formatHolder, sampleHolder, onlyReadDiscontinuity);
   }
   
   public void b(long positionUs)
   {
      this.delegate.b(positionUs);
   }
   
   public long e()
   {
      return this.delegate.e();
   }
   
   public void f()
   {
      com.google.android.exoplayer.util.Assertions.b(this.referenceCount > 0);
      --this.referenceCount;
      // Teardown happens only on the last release. A built delegate is released; otherwise a
      // running sniff is cancelled and the data source is closed.
      if (this.referenceCount == 0)
      {
         if (this.delegate != null)
         {
            this.delegate.f();
            this.delegate = null;
         }
         else
         {
            // prevent the cancel with io simultaneously.
            synchronized (this.dataSource)
            {
               // Taking the same monitor as the sniffer's reads makes the cancel land between
               // bytes, never in the middle of one.
               if (sniffer != null)
               {
                  sniffer.c();
                  sniffer = null;
               }
            }
            try
            {
               this.dataSource.a();
            }
            catch (IOException ignore)
            {
            }
         }
         if (this.loader != null)
         {
            this.loader.c();
            this.loader = null;
         }
      }
      this.context = null;
   }

   private com.google.android.exoplayer.SampleSource createHlsSource()
   {
      // Each build gets its own pool of segmentSize-byte buffers with no preallocated block.
      com.google.android.exoplayer.upstream.Allocator bufferPool = new BufferPool(segmentSize);
      DefaultCodecSelector codecSelector = new DefaultCodecSelector();
      com.google.android.exoplayer.DefaultLoadControl loadControl = new com.google.android.exoplayer.DefaultLoadControl(bufferPool);

      if (cacheManager != null && !TextUtils.isEmpty(cacheKey)) {
         // Cached spans for the key are removed only when a cache and a non-empty key are both
         // present.
         cacheManager.removeAllSpans(cacheKey);
      }

      return new HlsSampleSource(context, uri, this.dataSource, looper, segmentSize, segmentCount, loadControl, eventListener, codecSelector
      );
   }

   private com.google.android.exoplayer.SampleSource createExtractorSource()
   {
      com.google.android.exoplayer.upstream.Allocator bufferPool = new BufferPool(segmentSize);
      com.google.android.exoplayer.extractor.mp4.Mp4Extractor extractor = new com.google.android.exoplayer.extractor.mp4.Mp4Extractor();
      // The size passed is segmentSize * segmentCount; for example, 65536-byte segments times 4
      // give 262144.
      return new LoadingSampleSource(uri, cacheKey, dataSource, bufferPool, segmentSize * segmentCount, infoListener, extractor);
   }
}
