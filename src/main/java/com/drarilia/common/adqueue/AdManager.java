/*
 * Keeps an ordered list of AdQueue objects behind a lazily created shared instance, so callers can
 * act on every registered queue at once. BaseAdActivity calls resumeAll and pauseAll from its
 * onResume and onPause, and each call reaches every queue's current ad.
 */
package com.drarilia.common.adqueue;

import java.util.LinkedList;

public class AdManager {
    private static AdManager instance;
    private LinkedList<AdQueue> queue;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }

        return instance;
    }

    public AdManager() {
        queue = new LinkedList<>();
    }

    public void add(AdQueue adQueue) {
        queue.add(adQueue);
    }

    public void remove(AdQueue adQueue) {
        queue.remove(adQueue);
    }

    public AdQueue get(int index) {
        return queue.get(index);
    }

    public int size() {
        return queue.size();
    }

    public boolean containsName(String name) {
        for (AdQueue adQueue : queue) {
            if (adQueue.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }

        return false;
    }

    public void resumeAll() {
        for (AdQueue adQueue : queue) {
            adQueue.resume();
        }
    }

    public void pauseAll() {
        for (AdQueue adQueue : queue) {
            adQueue.pause();
        }
    }

    public void clearQueues(boolean force) {
        // Matches are collected and removed after the loop, because removing from the LinkedList
        // inside the for-each would throw ConcurrentModificationException.
        LinkedList<AdQueue> adQueues = new LinkedList<>();
        for (AdQueue adQueue : queue) {
            // With force every queue is destroyed and dropped; otherwise only queues whose current
            // ad reports shown.
            if (force || adQueue.isShown()) {
                adQueue.destroy(force);
                adQueues.add(adQueue);
            }
        }

        queue.removeAll(adQueues);
    }
}
