package com.drarilia.photoeditorpro.gallery.events;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide event hub of the gallery. Event 1: the photo/album lists changed (photos deleted),
 * event 2: the favourites changed. The sender passes itself as data; each listener is told whether
 * it is that sender (the flag), so a page can skip its own change.
 */
public class EventManager {

    public interface Listener {
        void onEvent(int id, Object data, boolean flag);
    }

    private static EventManager instance;

    private final SparseArray<List<Listener>> listeners = new SparseArray<>();

    public static synchronized EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    public synchronized void addListener(int id, Listener listener) {
        List<Listener> list = listeners.get(id);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(id, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeListener(int id, Listener listener) {
        List<Listener> list = listeners.get(id);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Event 1: photos or albums were removed. */
    public void dispatchTypeOne(Object sender) {
        dispatch(1, sender);
    }

    /** Event 2: favourites were added or removed. */
    public void dispatchTypeTwo(Object sender) {
        dispatch(2, sender);
    }

    /** A favourite was toggled from the photo preview: event 2. */
    public void notifyListeners(Object sender) {
        dispatch(2, sender);
    }

    private void dispatch(int id, Object sender) {
        List<Listener> copy;
        synchronized (this) {
            List<Listener> list = listeners.get(id);
            if (list == null || list.isEmpty()) {
                return;
            }
            copy = new ArrayList<>(list);
        }
        for (Listener listener : copy) {
            listener.onEvent(id, sender, listener == sender);
        }
    }
}
