/*
 * Stand-in for ActivityResultBus of the cheese library (com.inthecheesefactory.thecheeselibrary),
 * which no package registry serves. Own code written from the app's callers: a tiny event bus on
 * which an activity posts the results it receives (postQueue) so that its fragments, registered as
 * listeners, get them on the main thread.
 */
package com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ActivityResultBus {

    /** What a fragment registers to receive the results its activity posts. */
    public interface Listener {
        void onActivityResultReceived(ActivityResultEvent event);
    }

    private static ActivityResultBus instance;

    private final List<Listener> listeners = new ArrayList<>();

    public static synchronized ActivityResultBus getInstance() {
        if (instance == null) {
            instance = new ActivityResultBus();
        }
        return instance;
    }

    public void register(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    /** Queues the event on the main thread; each listener registered then receives it. */
    public void postQueue(final ActivityResultEvent event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : new ArrayList<>(listeners)) {
                    listener.onActivityResultReceived(event);
                }
            }
        });
    }
}
