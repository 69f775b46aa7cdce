/*
 * Runs submitted tasks one at a time, in submission order, on one background thread that starts on
 * demand and ends itself after a stretch with no work. The queue and the instance reference are
 * guarded by the class object's monitor, which execute also uses to wake the waiting thread.
 */
package jp.quatenex.toybox.system;

import java.util.LinkedList;

import jp.quatenex.toybox.ToyboxCommon;

public final class SingleThreadExecutor extends Thread
{
    private static SingleThreadExecutor instance = null;
    private final LinkedList<Runnable> queue = new LinkedList<Runnable>();

    private SingleThreadExecutor()
    {
        super("SingleThreadExecutor");
    }

    public static void execute(Runnable task)
    {
        synchronized (SingleThreadExecutor.class) {
            if (instance == null) {
                instance = new SingleThreadExecutor();
                instance.start();
            }
            instance.queue.add(task);
            SingleThreadExecutor.class.notifyAll();
        }
    }

    @Override
    public void run()
    {
        // Counts consecutive empty waits: after 6 waits of up to 5000 ms each, about 30 seconds
        // idle, the next empty poll ends the thread; it resets after each task.
        int n = 0;
        for (;;) {
            Runnable task = null;
            synchronized (SingleThreadExecutor.class) {
                task = queue.poll();
                if (task == null) {
                    // The instance is cleared while the monitor is still held, so execute either
                    // queued before the empty poll or sees null and starts a new thread.
                    if (n < 6) {
                        n++;
                        try {
                            SingleThreadExecutor.class.wait(5000);
                        } catch (InterruptedException ignored) {
                        }
                        continue;
                    } else {
                        // 一定回数検査を繰り返しても再へアクセスがなければTERMINATED
                        instance = null;
                        return; // わざわざ synchronized ブロックを抜けてしまわなくてもOK。
                        // synchronized,finally 動いてくれる。
                    }
                }
            }
            // A task's Throwable is logged at debug level and swallowed so the loop keeps serving
            // the queue.
            try {
                task.run();
            } catch (Throwable t) {
                ToyboxCommon.getLogger().debug("[SingleThreadExecuter] run()", t);
            }
            n = 0;
        }
    }
}
