/*
 * Reads a URI's bytes through a file cache by switching between a cache-reading source and an
 * upstream source wrapped in CacheWriteDataSource. Opening records the requested range and tries
 * the cache first. If the cache cannot open at the current position, upstream is opened only up to
 * the start of the next cached span. Reads advance readPosition and bytesRemaining; when the
 * current source ends before the range does, the source is closed and reopened at the new
 * position. A single range can therefore be served as alternating cached and upstream pieces.
 * Every IOException is logged when debug logging is on and then rethrown.
 */
package com.linecorp.multimedia.cache;

import android.net.Uri;
import android.util.Log;

import com.linecorp.errorlog.DebugConfig;

import com.linecorp.multimedia.exception.StateException;

import java.io.IOException;

public class CacheDataSource
        implements com.google.android.exoplayer.upstream.UriDataSource
{
   private final FileCache cache;
   private final com.google.android.exoplayer.upstream.DataSource upstreamSource;
   private final com.google.android.exoplayer.upstream.DataSource cacheSource;
   
   /**
    * Whichever of the two wrapped sources is open now, with currentSpec holding the spec it was
    * opened with; it is null after closeSource.
    */
   private com.google.android.exoplayer.upstream.DataSource currentSource;
   private com.google.android.exoplayer.upstream.DataSpec currentSpec;
   /**
    * True only while read calls itself after a reopen, so a second early end inside that nested
    * call returns -1 instead of reopening again.
    */
   private boolean reentered;
   
   private Uri uri;
   /**
    * Absolute position of the next byte to deliver; each reopen starts here.
    */
   private long readPosition;
   /**
    * A value of -1 means the length is unbounded; otherwise it counts down with each read and must
    * not fall below zero.
    */
   private long bytesRemaining;
   private String key;
   private int flags;
   
   public CacheDataSource(FileCache cache, com.google.android.exoplayer.upstream.DataSource upstreamSource, boolean writeThroughCache)
   {
      this.cache = cache;
      this.upstreamSource = new CacheWriteDataSource(upstreamSource, cache, writeThroughCache);
      this.cacheSource = new CacheReadDataSource(cache);
   }
   
   public String b()
   {
      return this.uri.toString();
   }
   
   public long a(com.google.android.exoplayer.upstream.DataSpec spec) throws IOException
   {
      try
      {
         this.uri = spec.a;
         this.flags = spec.g;
         this.key = spec.f;
         this.readPosition = spec.d;
         this.bytesRemaining = spec.e;
         // Returns the caller's requested length even when upstream was opened for a shorter
         // piece.
         this.openSource();
         return spec.e;
      }
      catch (IOException e)
      {
         this.logReadError(e);
         throw e;
      }
   }
   
   public int a(byte[] buffer, int offset, int readLength) throws IOException
   {
      try
      {
         var bytesRead = this.currentSource.a(buffer, offset, readLength);
         
         // Positive reads update the counters. A zero or -1 result falls through to the early-end
         // check, which applies only when bytes are still expected and either the cache was being
         // read or the upstream piece had a positive length.
         if (bytesRead > 0)
         {
            // Example: with readPosition 1000 and bytesRemaining 500, a read of 200 bytes leaves
            // 1200 and 300.
            readPosition += bytesRead;
            if (bytesRemaining != -1)
            {
               bytesRemaining -= bytesRead;
               if (bytesRemaining < 0)
               {
                  throw new IOException("Remaining bytes is less than zero. Maybe over read.");
               }
            }
            return bytesRead;
         }
         else if (cache != null && bytesRemaining != 0 &&
                 (currentSource == cacheSource || currentSpec.e > 0))
         {
            if (reentered)
            {
               // reentered를 체크하는 이유는, 재진입 시 다시 같은 에러가 나는 경우가 있어서 무한 루프가 생길 가능성이 있어서 체크한다.
               return -1;
            }
            
            // The current source has ended before the requested range; reopen a source from the
            // current position and continue reading.
            closeSource();
            // The counters have already been advanced, so the new spec starts right after the last
            // delivered byte.
            openSource();
            reentered = true;
            try
            {
               // One nested read serves this call, and finally clears the flag even if that read
               // throws.
               bytesRead = a(buffer, offset, readLength);
            }
            finally
            {
               reentered = false;
            }
            return bytesRead;
         }
         
         return bytesRead;
      }
      catch (IOException e)
      {
         logReadError(e);
         throw e;
      }
   }
   
   public void a() throws IOException
   {
      try
      {
         closeSource();
      }
      catch (IOException e)
      {
         logReadError(e);
         throw e;
      }
   }
   
   private void openSource() throws IOException
   {
      if (cache == null)
      {
         // Cache is disabled so use the upstream source.
         currentSource = upstreamSource;
         currentSpec = new com.google.android.exoplayer.upstream.DataSpec(uri, readPosition, bytesRemaining, key, flags);
         currentSource.a(currentSpec);
      }
      else
      {
         // Try to read from the cache.
         try
         {
            // An IOException from opening the cache source sends this position to upstream
            // instead.
            currentSpec = new com.google.android.exoplayer.upstream.DataSpec(uri, readPosition, bytesRemaining, key, flags);
            currentSource = cacheSource;
            currentSource.a(currentSpec);
         }
         catch (IOException e)
         {
            if (DebugConfig.enabled)
            {
               Log.v("MMPlayer", "[MMCacheDataSource] Read cache open fail. Maybe no cache to read. : " + e);
            }
            // Open fail. Read from upstream source.
            var expectLength = bytesRemaining;
            try
            {
               // Read from upstream only up to the next cached position.
               var cacheNextPosition = cache.getNextSpanStart(key, readPosition);
               if (expectLength != -1)
               {
                  expectLength = Math.min(expectLength, cacheNextPosition - readPosition);
               }
               else
               {
                  expectLength = (cacheNextPosition - readPosition);
               }
            }
            catch (StateException ignored)
            {
            }
            
            // If getNextSpanStart threw StateException, expectLength is still bytesRemaining, so
            // upstream serves the whole remainder.
            currentSpec = new com.google.android.exoplayer.upstream.DataSpec(uri, readPosition, expectLength, key, flags);
            currentSource = upstreamSource;
            currentSource.a(currentSpec);
         }
      }
   }
   
   private void closeSource() throws IOException
   {
      if (currentSource == null)
      {
         return;
      }
      
      currentSource.a();
      // Cleared so that a second close does nothing.
      currentSource = null;
   }
   
   /**
    * Only logs; each caller rethrows the exception itself.
    */
   private void logReadError(IOException e) throws IOException
   {
      if (DebugConfig.enabled)
      {
         Log.v("MMPlayer", "[MMCacheDataSource] error : " + e);
         e.printStackTrace();
      }
   }
}
