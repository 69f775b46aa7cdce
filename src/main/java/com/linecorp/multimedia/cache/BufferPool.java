/*
 * Hands out fixed-size byte allocations and takes them back for reuse, keeping returned ones in a
 * growable stack of free allocations. An optional up-front block is one shared backing array
 * carved into initialAllocationCount slices; any allocation beyond those is a fresh array of
 * bufferSize bytes. Every public operation except the buffer-size getter is synchronized on the
 * pool. Returning an allocation wakes threads that are blocked until the outstanding total drops
 * to a high-water mark. Trimming discards free allocations down to a target but keeps the
 * shared-array slices.
 */
package com.linecorp.multimedia.cache;

import com.linecorp.multimedia.exception.PlayerRuntimeException;

import java.util.Arrays;

public class BufferPool
        implements com.google.android.exoplayer.upstream.Allocator
{
   /**
    * One contiguous array shared by the initial allocations, slice i starting at i * bufferSize;
    * null when no initial allocations were requested.
    */
   private final byte[] backingArray;
   private final int bufferSize;
   
   /**
    * Number of allocations handed out and not yet returned; the reported byte total is this count
    * times bufferSize.
    */
   private int allocatedCount;
   /**
    * Number of filled slots at the front of freeAllocations, which is used as a stack whose top is
    * availableCount - 1.
    */
   private int availableCount;
   private com.google.android.exoplayer.upstream.Allocation[] freeAllocations;
   
   public BufferPool(int bufferSize)
   {
      this(bufferSize, 0);
   }
   
   public BufferPool(int bufferSize, int initialAllocationCount)
   {
      com.google.android.exoplayer.util.Assertions.a(bufferSize > 0);
      com.google.android.exoplayer.util.Assertions.a(initialAllocationCount >= 0);
      
      this.bufferSize = bufferSize;
      this.availableCount = initialAllocationCount;
      
      // Leaves room for 100 returns beyond the initial slices before the stack must grow. Example:
      // 4 initial allocations of 1000 bytes give 104 slots, a 4000-byte backing array, and slices
      // at offsets 0, 1000, 2000 and 3000.
      this.freeAllocations = new com.google.android.exoplayer.upstream.Allocation[initialAllocationCount + 100];
      if (initialAllocationCount > 0)
      {
         this.backingArray = new byte[initialAllocationCount * bufferSize];
         for (var i = 0; i < initialAllocationCount; i++)
         {
            this.freeAllocations[i] = new com.google.android.exoplayer.upstream.Allocation(this.backingArray, i * bufferSize);
         }
      }
      else
      {
         this.backingArray = null;
      }
   }

   @Override
   public synchronized com.google.android.exoplayer.upstream.Allocation a()
   {
      // Counted before choosing where the allocation comes from, so the count already includes the
      // one about to be returned.
      ++this.allocatedCount;
      com.google.android.exoplayer.upstream.Allocation allocation;
      if (this.availableCount > 0)
      {
         // Pops the top of the stack and nulls its slot so the free list keeps no stale reference.
         allocation = this.freeAllocations[--this.availableCount];
         this.freeAllocations[this.availableCount] = null;
      }
      else
      {
         try
         {
            allocation = new com.google.android.exoplayer.upstream.Allocation(new byte[this.bufferSize], 0);
         }
         catch (OutOfMemoryError e)
         {
            // On running out of memory, the pool trims its free list with a target of zero before
            // the error is rethrown wrapped in PlayerRuntimeException.
            this.a(0);
            throw new PlayerRuntimeException(e);
         }
      }
      return allocation;
   }

   @Override
   public synchronized void a(com.google.android.exoplayer.upstream.Allocation allocation)
   {
      // Accepts only allocations whose a field is this pool's shared array or has exactly
      // bufferSize elements.
      com.google.android.exoplayer.util.Assertions.a(allocation.a == this.backingArray ||
              allocation.a.length == this.bufferSize);
      --this.allocatedCount;
      // When the stack is full its capacity doubles, for example 104 slots become 208, so a return
      // never lacks room.
      if (this.availableCount == this.freeAllocations.length)
      {
         this.freeAllocations = Arrays.copyOf(this.freeAllocations,
                 this.freeAllocations.length * 2);
      }
      this.freeAllocations[this.availableCount++] = allocation;
      // Wakes threads waiting in the high-water-mark method, which then recheck the outstanding
      // total.
      this.notifyAll();
   }

   @Override
   public synchronized void a(int targetSize)
   {
      // The number of free allocations to keep is Util.a's result minus the allocations already
      // handed out, floored at zero.
      var maxAllocationCount = com.google.android.exoplayer.util.Util.a(targetSize, this.bufferSize);
      var targetAllocationCount = Math.max(0, maxAllocationCount - this.allocatedCount);
      if (targetAllocationCount >= this.availableCount)
      {
         // We're already at or above the target.
         return;
      }
      
      if (this.backingArray != null)
      {
         // Some allocations are backed by the large buffer. We need to move them to the start of the
         // freeAllocations array, so they don't get discarded.
         var lowIndex = 0;
         var highIndex = this.availableCount - 1;
         // Two-pointer partition: shared-array slices are swapped toward the front and other
         // allocations toward the back. On exit lowIndex equals the number of shared-array slices
         // in the free list.
         while (lowIndex <= highIndex)
         {
            var allocation = this.freeAllocations[lowIndex];
            if (allocation.a == this.backingArray)
            {
               lowIndex++;
            }
            else
            {
               var swapAllocation = this.freeAllocations[highIndex];
               if (swapAllocation.a == this.backingArray)
               {
                  this.freeAllocations[lowIndex++] = swapAllocation;
                  this.freeAllocations[highIndex--] = allocation;
               }
               else
               {
                  highIndex--;
               }
            }
         }
         // Never drops a shared-array slice. For example, with 3 such slices free and a target of
         // 1, the target becomes 3.
         targetAllocationCount = Math.max(targetAllocationCount, lowIndex);
         if (targetAllocationCount >= this.availableCount)
         {
            // We're already at or above the target.
            return;
         }
      }
      
      // Nulls the discarded slots so the dropped allocations can be garbage collected.
      Arrays.fill(this.freeAllocations, targetAllocationCount, this.availableCount, null);
      this.availableCount = targetAllocationCount;
   }

   @Override
   public synchronized int b()
   {
      // Counts every outstanding allocation as bufferSize bytes, whether it is a shared-array
      // slice or a separate array.
      return this.allocatedCount * this.bufferSize;
   }

   @Override
   public synchronized void b(int highWaterMark) throws InterruptedException
   {
      // Loops because wait can return without a notify; each return of an allocation notifies, and
      // the condition is checked again.
      while (this.b() > highWaterMark)
      {
         this.wait();
      }
   }

   @Override
   public int c()
   {
      return this.bufferSize;
   }
}
