/*
 * Persists log events in a file-backed FileQueue until they can be sent, and moves them between
 * that file and the in-memory LogQueue returned by NeloLog. The constructor opens the file queue
 * only for an initialized log name that has a storage directory; otherwise the queue stays null
 * and the methods that use it log and return, or return a sentinel value. Events are stored with
 * Java serialization through the converter. saveEvent moves matching events from memory into the
 * file, and checkExistingLog or readExistingLog take them back out, removing each entry once it
 * has been read.
 */
package com.cyvevik.log;

import android.os.AsyncTask;
import android.util.Log;

import com.cyvevik.log.exception.LogException;
import com.cyvevik.log.queue.FileQueue;
import com.cyvevik.log.util.FileNameUtils;
import com.cyvevik.log.util.HashUtils;
import com.cyvevik.log.util.Logger2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileHandler
{
    /**
     * Null when storage is unavailable or opening failed; each method checks it before use.
     */
    private FileQueue<NeloEvent> queue = null;
    private final boolean debug;

    public FileHandler(String logName, boolean debug)
    {
        this.debug = debug;

        String fileName = null;
        try
        {
            if (NeloLog.isInitialized(logName))
            {
                String projectName = logName + "_";

                projectName += HashUtils.hash(NeloLog.getLogDirectory(logName), "nelo2");

                String targetPath = NeloLog.getStorageDirectory(logName);
                // Returning here leaves the queue null and deletes nothing.
                if(targetPath == null) return; // File Not initialized

                // The name joins the log name, an underscore and a hash of the log directory, made
                // file-safe, then adds ".1_0.nelolog"; for logName "app" that is "app_" plus the
                // hash plus the suffix.
                fileName = targetPath + File.separator + FileNameUtils.toSafeName(projectName) + ".1_0.nelolog";
                File file = new File(fileName);

                // The converter stores each event as a standalone Java-serialized object.
                queue = new FileQueue<>(file, new FileQueue.Converter()
                {
                    @Override
                    public void serialize(Object event, ByteArrayOutputStream stream) throws IOException
                    {
                        writeEvent((NeloEvent) event, stream);
                    }

                    @Override
                    public Object deserialize(byte[] data) throws IOException
                    {
                        return readEvent(data);
                    }

                    // A failure in readObject returns null, which the readers treat as an
                    // unreadable entry and remove; an IOException while creating the
                    // ObjectInputStream propagates instead.
                    public NeloEvent readEvent(byte[] data) throws IOException
                    {
                        NeloEvent event = null;

                        ByteArrayInputStream stream = new ByteArrayInputStream(data);
                        ObjectInputStream instream = new ObjectInputStream(stream);

                        try
                        {
                            event = (NeloEvent) instream.readObject();
                        } catch (Exception e)
                        {
                            Log.w("[NELO2]", "[FileHandler] from Exception : " + e.getMessage());
                        }

                        return event;
                    }

                    // Each call writes a new object-stream header and then the event; exceptions
                    // from writeObject are logged, not thrown.
                    public void writeEvent(NeloEvent event, ByteArrayOutputStream stream) throws IOException
                    {
                        ObjectOutputStream outstream = new ObjectOutputStream(stream);
                        try
                        {
                            outstream.writeObject(event);
                        } catch (Exception e)
                        {
                            Log.w("[NELO2]", "[FileHandler] toStream Exception : " + e.getMessage());
                        }
                    }
                }, debug);

                Logger2.log(debug, "[NELO2]", "[FileHandler] queue Header : " + queue.getHeader());
            }

        } catch (Exception e)
        {
            // Any failure while opening leaves the queue null, and the file is deleted if its name
            // had already been built; a failed delete is only logged.
            Log.e("[NELO2]", "[FileHandler] init failed : " + e.toString() + " / message : " + e.getMessage());
            queue = null;
            if (fileName != null)
            {
                try
                {
                    File file = new File(fileName);
                    if (file.exists())
                    {
                        boolean deleted = file.delete();

                        if (deleted)
                        {
                            Logger2.log(debug, "[NELO2]", "[FileHandler] delete file success");
                        } else
                        {
                            Logger2.log(debug, "[NELO2]", "[FileHandler] delete file failed");
                        }
                    }
                } catch (Exception e2)
                {
                    Log.e("[NELO2]", "[FileHandler] init failed and failed to delete file : " + e2.getMessage());
                }
            }
        }
    }

    /**
     * Returns -1 when there is no queue, which keeps it distinct from a real size.
     */
    public int getMaxFileSize()
    {
        if (queue != null)
        {
            return queue.getMaxSize();
        }
        return -1;
    }

    /**
     * Returns 0 when there is no queue.
     */
    public int getFileSize()
    {
        if (queue != null)
        {
            return queue.getSize();
        }
        return 0;
    }

    public void setMaxFileSize(int size)
    {
        if (queue != null)
        {
            Logger2.log(debug, "[NELO2]", "[FileHandler] setMaxFileSize : " + size);
            queue.setMaxSize(size);
        } else
        {
            Logger2.log(debug, "[NELO2]", "[FileHandler] neloFileQueue is null, Cann't set Max File Size");
        }
    }


    /**
     * Adds the event to the file, then drains the LogQueue: items with the same log name as the
     * event (compared ignoring case) are written to the file too, and the others are put back
     * afterwards. Example: memory holds A1, B1, A2 and the event is A0, so the file gets A0, A1,
     * A2 and memory ends with B1. A null event adds nothing, and every drained item goes back.
     * Only LogException is caught.
     */
    public void saveEvent(NeloEvent event)
    {
        try
        {
            // Save Log to File.
            if (queue == null)
            {
                Log.w("[NELO2]", "[FileHandler] saveNeloEventToDevice neloFileQueue is not initialized");
                return;
            }

            // A null event is skipped here, but the drain below still runs.
            if(event != null) queue.add(event);

            LogQueue logQueue = NeloLog.getLogQueue();
            Logger2.log(debug, "[NELO2]", "[saveNeloEventToDevice] Log queue : " + logQueue.size());

            List<NeloEvent> otherEvents = new ArrayList<>();

            // The size is checked before take, under the queue's lock, because take blocks on an
            // empty queue and another thread takes from it too.
            while(true)
            {
                NeloEvent item;
                synchronized (logQueue) {
                    if (logQueue.size() == 0) break;
                    item = logQueue.take();
                }

                //--- 아직 전송되지 않은 다른 로그파일은 다시 큐에 넣는다.
                if(event != null && event.getLogName().equalsIgnoreCase(item.getLogName()))
                {
                    queue.add(item);
                }
                else
                {
                    otherEvents.add(item);
                }
            }

            // Push back other events ...
            for(NeloEvent item : otherEvents)
            {
                logQueue.put(item);
            }


            Logger2.log(debug, "[NELO2]", "[saveNeloEventToDevice] File queue : " + queue.count() + " / FileSize : " + getFileSize() + " / MaxFileSize : " + getMaxFileSize());
        } catch (LogException e)
        {
            Log.e("[NELO2]", "[FileHandler] saveNeloEventToDevice error occur : " + e.toString());
        }
    }


    /**
     * Returns the entry count at call time and hands the queue to a background task that moves the
     * entries into the LogQueue. The count comes back before that task has run; -1 means there is
     * no queue or it is empty.
     */
    public int checkExistingLog()
    {
        if (queue == null || queue.count() < 1)
        {
            Log.w("[NELO2]", "[FileHandler] checkExistingLog neloFileQueue is not initialized or empty");
            return -1;
        } else
        {
            int totalCount = queue.count();

            new CheckExistingLogTask().execute(queue);
            return totalCount;
        }
    }

    /**
     * Drains the file queue into a list. Unreadable entries are removed and skipped, so the list
     * can be shorter than the count. An entry whose read throws a LogException is removed as well,
     * so later iterations move on to the next entry.
     */
    public List<NeloEvent> readExistingLog()
    {
        if (queue == null || queue.count() < 1)
        {
            Log.w("[NELO2]", "[FileHandler] checkExistingLog neloFileQueue is not initialized or empty");
            return Collections.emptyList();
        } else
        {
            // The count is read once, so entries added while the loop runs are left for a later
            // call.
            int totalCount = queue.count();
            List<NeloEvent> events = new ArrayList<>();
            Logger2.log(debug, "[NELO2]", "[FileHandler] checkExistingLog Queue Size : " + totalCount);

            for (int i = 0; i < totalCount; i++)
            {
                NeloEvent event = null;
                try
                {
                    // Peek reads the head without removing it; the remove that follows consumes
                    // it.
                    event = queue.peek();
                    if(event != null)
                    {
                        events.add(event);
                        queue.remove();
                    }
                    else
                    {
                        // Maybe Error occured
                        queue.remove();
                    }
                } catch (LogException e)
                {
                    Log.e("[NELO2]", "[FileHandler] checkExistingLog error occur : " + e.toString());
                    // Only an unreadable entry is removed here; a failed remove has already dropped it.
                    if (event == null)
                    {
                        try
                        {
                            queue.remove();
                        } catch (Exception e2)
                        {
                            Log.e("[NELO2]", "[FileHandler] checkExistingLog remove error occur : " + e2.toString());
                        }
                    }
                }
            }

            return events;
        }
    }

    /**
     * Discards as many entries as the count read at the start, reading each one before removing
     * it. On a LogException one more remove is tried and its failure is only logged, so one bad
     * entry does not end the loop.
     */
    public void clearLog()
    {
        if (queue == null || queue.count() < 1)
        {
            Log.w("[NELO2]", "[FileHandler] clearLog neloFileQueue is not initialized or empty");
        } else
        {
            int totalCount = queue.count();
            Logger2.log(debug, "[NELO2]", "[FileHandler] clearLog Queue Size : Before " + totalCount);

            for (int i = 0; i < totalCount; i++)
            {
                try
                {
                    queue.peek();
                    queue.remove();
                } catch (LogException e)
                {
                    Log.e("[NELO2]", "[FileHandler] checkExistingLog error occur : " + e.toString());
                    try
                    {
                        queue.remove();
                    } catch (Exception e2)
                    {
                        Log.e("[NELO2]", "[FileHandler] clearLog remove error occur : " + e2.toString());
                    }
                }
            }

            Logger2.log(debug, "[NELO2]", "[FileHandler] clearLog Queue Size : After " + queue.count());
        }
    }

    @Override
    public String toString()
    {
        return "FileHandler{" +
                "neloFileQueue=" + queue +
                '}';
    }

    /**
     * Moves stored entries into the LogQueue in the background. It counts entries through its
     * parameter but peeks and removes through the enclosing queue field, which is the same object
     * checkExistingLog passes. Returns the count read at the start, or -1 when the parameter count
     * is wrong or any uncaught exception occurs.
     */
    public class CheckExistingLogTask extends AsyncTask<FileQueue<NeloEvent>, Integer, Integer>
    {
        @Override
        protected Integer doInBackground(FileQueue<NeloEvent>... params)
        {
            int totalCount = -1;

            try
            {
                // Exactly one queue is expected as the parameter.
                if (params.length != 1)
                {
                    return totalCount;
                } else
                {
                    totalCount = params[0].count();
                }

                Logger2.log(debug, "[NELO2]", "[FileHandler] checkExistingLog Queue Size : " + totalCount);

                for (int i = 0; i < totalCount; i++)
                {
                    NeloEvent item = null;
                    try
                    {
                        item = queue.peek();

                        if(item != null)
                        {
                            // The entry is put into memory before it is removed from the file, so
                            // a remove that throws leaves the entry in both places rather than in
                            // neither.
                            NeloLog.getLogQueue().put(item);
                            queue.remove();
                        }
                        else
                        {
                            // queue.peek() must have error
                            queue.remove();
                        }

                    } catch (LogException e)
                    {
                        Log.e("[NELO2]", "[FileHandler] checkExistingLog error occur : " + e.toString());
                        // An unreadable entry is removed so the next entries are read.
                        if (item == null)
                        {
                            try
                            {
                                queue.remove();
                            } catch (Exception e2)
                            {
                                Log.e("[NELO2]", "[FileHandler] checkExistingLog remove error occur : " + e2.toString());
                            }
                        }
                    }
                }


            } catch (Exception e)
            {
                Log.e("[NELO2]", "[NeloLog] FileCheckLogExistAsyncTask : check exist log > " + e.getMessage());
                return -1;
            }

            return totalCount;
        }
    }

}
