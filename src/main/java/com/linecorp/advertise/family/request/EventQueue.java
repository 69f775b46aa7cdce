/*
 * Runs tracking-event table work off the caller's thread. Loading reads all stored events in
 * creation order on the network pool and passes them to an AdListListener. Removing deletes one
 * entry on the background pool and then signals a DoneListener. Both callbacks fire on whatever
 * thread runs the task.
 */
package com.linecorp.advertise.family.request;

import com.linecorp.advertise.family.callback.AdListListener;
import com.linecorp.advertise.family.callback.DoneListener;
import com.linecorp.advertise.family.executor.ExecutorPool;
import com.linecorp.advertise.family.storage.db.EventDao;
import com.linecorp.advertise.family.storage.model.TrackingEntry;

import java.util.List;

public class EventQueue {

    private ExecutorPool executor;

    EventDao eventDao;

    public EventQueue(EventDao eventDao, ExecutorPool executor) {
        assert eventDao != null;
        assert executor != null;

        this.eventDao = eventDao;
        this.executor = executor;
    }

    public void loadEvents(final AdListListener listener) {
        assert listener != null;

        executor.postNetworkTask(new Runnable() {

            @Override
            public void run() {
                // Never null: EventDao.loadEvents returns an empty list on failure, so the
                // listener cannot tell an empty table from a read error.
                List<TrackingEntry> events = eventDao.loadEvents();

                listener.onAdsLoaded(events);
            }

        });

    }

    public void removeEvent(final TrackingEntry entry,
                            final DoneListener listener) {
        assert entry != null;

        executor.postBackgroundTask(new Runnable() {

            @Override
            public void run() {

                // onDone is called even when the delete failed or was skipped, because deleteEvent
                // swallows its exceptions and returns normally.
                eventDao.deleteEvent(entry);
                listener.onDone();
            }

        });

    }
}
