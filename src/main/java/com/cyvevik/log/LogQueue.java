/*
 * A bounded, thread-safe FIFO of events between the threads that produce them and the sending
 * thread. Every method synchronizes on the instance. put drops the oldest event once 2000 are held
 * and then wakes any waiters, and take blocks until an event is available.
 */
package com.cyvevik.log;

import android.util.Log;

import com.cyvevik.log.util.Logger2;

import java.util.LinkedList;

class LogQueue
{
    private LinkedList<NeloEvent> queue = null;
    /**
     * Static, so this bound is shared by every instance.
     */
    private static int maxSize = 2000;
    private boolean debug = false;

    public LogQueue()
    {
        queue = new LinkedList<>();
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public synchronized boolean put(NeloEvent event)
    {
        int currentSize = queue.size();

        Logger2.log(debug, "[NELO2-LGOCAT] LogQue", "[LogQueue] put : current / max > " + String.valueOf(currentSize) + " / " + String.valueOf(maxSize));

        if (currentSize >= maxSize)
        {
            queue.poll();
        }

        if (event == null)
        {
            return false;
        }

        queue.offer(event);
        notifyAll();
        return true;
    }


    public synchronized NeloEvent take()
    {
        NeloEvent event = queue.poll();

        while (event == null)
        {
            try
            {
                // An interrupt is logged and the wait resumes, so take returns only with an event.
                wait();
                event = queue.poll();
            } catch (InterruptedException e)
            {
                Log.e("[NELO2-LGOCAT] LogQue", "[LogQueue] get InterruptedException occured : " + e);
            }
        }

        Logger2.log(debug, "[NELO2-LGOCAT] LogQue", "[LogQueue] get  called");
        return event;
    }

    public synchronized int size()
    {
        if (queue == null)
        {
            return -1;
        }

        return queue.size();
    }


}
