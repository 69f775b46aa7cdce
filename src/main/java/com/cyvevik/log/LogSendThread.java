/*
 * A background loop that takes events from a LogQueue and sends each one through the Nelo2Logger
 * registered for its log name. It sleeps for one second whenever the queue is empty, and it never
 * exits; every exception is logged and the loop carries on.
 */
package com.cyvevik.log;

import android.os.SystemClock;
import android.util.Log;

import com.cyvevik.log.util.Logger2;

class LogSendThread extends Thread
{

    private LogQueue queue = null;
    private boolean debug = false;

    public LogSendThread(LogQueue queue)
    {
        this.queue = queue;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void run()
    {
        while (true)
        {
            try
            {
                NeloEvent log = null;

                // size and take are separate calls, so if another thread drains the queue in
                // between, take blocks until the next put.
                if (queue.size() > 0)
                {
                    log = queue.take();
                }
                else
                {
                    SystemClock.sleep(1000);
                }

                if (log != null)
                {
                    try
                    {
                        Logger2.log(debug, "[NELO2]", "[LogSendThread] run : send nelo log");

                        Nelo2Logger settings = NeloLog.getSettings(log.getLogName());
                        // When no settings exist for the log name, the event is dropped.
                        if(settings != null)
                        {
                            settings.sendThriftEvent(log);
                        }

                    } catch (Exception e)
                    {
                        //--- 예외처리 Transport NULL 이 발생하지 않도록 유의해서 만들어야 한다....
                        Log.e("[NELO2]", "[LogSendThread] transport.sendThriftEvent(log) error occur : " + e);
                    }
                }
            } catch (Exception e)
            {
                Log.e("[NELO2]", "[LogSendThread] run() error occur : " + e);
            }
        }
    }

}
