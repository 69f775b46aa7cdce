/*
 * create starts a dedicated looper thread, builds the handler on it and blocks until it exists, so
 * state changes run on that thread and not on the caller's. requestState posts the target state as
 * a message, and handleMessage applies it to the StateManager while holding the manager's monitor.
 * release stops further requests and quits the handler's looper unless it is the main looper.
 */
package com.linecorp.multimedia.format;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler that applies requested states to its StateManager on its looper thread.
 */
public class StateHandler extends Handler {

    private static final int MSG_SET_STATE = -100;
    private static final int MSG_RELEASE = -101;

    protected boolean released;
    protected final StateManager stateManager;

    public static StateHandler create(int defaultState) {
        ConditionVariable ready = new ConditionVariable();

        HandlerHolder holder = new HandlerHolder(ready, defaultState);
        StateHandlingThread thread = new StateHandlingThread(holder);
        thread.start();
        // Blocks until the new thread has built the handler and opened the condition, so
        // holder.handler is set before it is returned.
        ready.block();

        return holder.handler;
    }


    public StateHandler(int initialState) {
        this(initialState, null);
    }

    public StateHandler(int initialState, Looper looper) {
        // With no looper given, the calling thread's looper is used, so that thread must already
        // have called Looper.prepare.
        super(looper == null ? Looper.myLooper() : looper);
        this.stateManager = new StateManager(initialState);
    }

    public StateManager getStateManager() {
        return stateManager;
    }

    /**
     * Returns false after release, otherwise whether the message was queued. The state is applied
     * later on the looper thread, so getState may still return the old value right after this
     * call.
     */
    public boolean requestState(int state) {
        if (released) {
            return false;
        }

        Message msg = obtainMessage(MSG_SET_STATE, state);
        return sendMessage(msg);
    }

    public int getState() {
        return stateManager.getState();
    }


    public void release() {
        if (!released) {
            released = true;
            sendEmptyMessage(MSG_RELEASE);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SET_STATE:
                // Holding the manager's monitor serializes this change with any other code that
                // locks the same StateManager.
                synchronized (stateManager) {
                    stateManager.setState((Integer) msg.obj);
                }
                break;
            case MSG_RELEASE:
                // The main looper is never quit, because Android forbids quitting it; a handler on
                // the main thread simply stops accepting requests.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    Looper.myLooper().quit();
                }
                break;
        }
    }

    private static class HandlerHolder {
        final ConditionVariable ready;
        final int state;
        StateHandler handler;

        public HandlerHolder(ConditionVariable ready, int state) {
            this.ready = ready;
            this.state = state;
        }
    }

    private static class StateHandlingThread extends Thread {
        private HandlerHolder holder;

        public StateHandlingThread(HandlerHolder holder) {
            setName("StateHandlingThread");
            this.holder = holder;
        }

        @Override
        public void run() {
            Looper.prepare();
            // Built after Looper.prepare, so the one-argument constructor binds the handler to
            // this thread's new looper.
            holder.handler = new StateHandler(holder.state);
            holder.ready.open();
            // Dropping the reference lets the holder and its condition be collected while the loop
            // runs for the rest of the thread's life.
            holder = null;
            Looper.loop();
        }
    }

}
