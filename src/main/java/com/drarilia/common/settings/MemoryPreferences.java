/*
 * Implements the SharedPreferences contract entirely in a HashMap guarded by this object's
 * monitor, so nothing is written to disk. Reads look a key up and cast the stored value to the
 * type asked for, falling back to the default only when the key is absent. Writes go through a
 * MemoryEditor that stages puts, removals and a clear flag. Its commit applies them under the same
 * lock in a fixed order, then calls each registered listener for every changed key.
 */
package com.drarilia.common.settings;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences kept in memory only, for transient stores: values live as long as the process.
 */
class MemoryPreferences implements SharedPreferences {
    /**
     * Holds only non-null values: commit removes a key rather than storing null, so a null from
     * the map means the key is absent.
     */
    private final Map<String, Object> values = new HashMap<>();
    /**
     * Copied under the lock in commit, so a listener may register or unregister during a callback
     * without disturbing the notification loop.
     */
    private final List<OnSharedPreferenceChangeListener> listeners = new ArrayList<>();

    @Override
    public synchronized Map<String, ?> getAll() {
        return new HashMap<>(values);
    }

    @Override
    public synchronized String getString(String key, String defValue) {
        Object v = values.get(key);
        // A value stored under this key by another put method, e.g. putInt, makes this cast throw
        // ClassCastException; the default is returned only for a missing key.
        return v != null ? (String) v : defValue;
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized Set<String> getStringSet(String key, Set<String> defValues) {
        Object v = values.get(key);
        // Returns a fresh copy, so a caller mutating the returned set does not change the stored
        // one.
        return v != null ? new HashSet<>((Set<String>) v) : defValues;
    }

    @Override
    public synchronized int getInt(String key, int defValue) {
        Object v = values.get(key);
        return v != null ? (Integer) v : defValue;
    }

    @Override
    public synchronized long getLong(String key, long defValue) {
        Object v = values.get(key);
        return v != null ? (Long) v : defValue;
    }

    @Override
    public synchronized float getFloat(String key, float defValue) {
        Object v = values.get(key);
        return v != null ? (Float) v : defValue;
    }

    @Override
    public synchronized boolean getBoolean(String key, boolean defValue) {
        Object v = values.get(key);
        return v != null ? (Boolean) v : defValue;
    }

    @Override
    public synchronized boolean contains(String key) {
        return values.containsKey(key);
    }

    @Override
    public Editor edit() {
        // Each call gets a separate editor with its own staged changes; nothing is visible to
        // readers until that editor commits.
        return new MemoryEditor();
    }

    @Override
    public synchronized void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        listeners.remove(listener);
    }

    private final class MemoryEditor implements Editor {
        /**
         * A null value here marks a key to remove, as putString or putStringSet with null produce.
         */
        private final Map<String, Object> pending = new HashMap<>();
        private final Set<String> removed = new HashSet<>();
        private boolean clear;

        @Override
        public Editor putString(String key, String value) {
            pending.put(key, value);
            return this;
        }

        @Override
        public Editor putStringSet(String key, Set<String> values) {
            // Copies the set so later changes to the caller's set do not reach the stored value.
            pending.put(key, values != null ? new HashSet<>(values) : null);
            return this;
        }

        @Override
        public Editor putInt(String key, int value) {
            pending.put(key, value);
            return this;
        }

        @Override
        public Editor putLong(String key, long value) {
            pending.put(key, value);
            return this;
        }

        @Override
        public Editor putFloat(String key, float value) {
            pending.put(key, value);
            return this;
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            pending.put(key, value);
            return this;
        }

        @Override
        public Editor remove(String key) {
            removed.add(key);
            return this;
        }

        @Override
        public Editor clear() {
            clear = true;
            return this;
        }

        @Override
        public boolean commit() {
            // Set semantics report a key once even if it was cleared, removed and put in the same
            // commit.
            Set<String> changed = new HashSet<>();
            List<OnSharedPreferenceChangeListener> toNotify;
            synchronized (MemoryPreferences.this) {
                // The order clear, then removals, then puts means a put wins over a remove or
                // clear of the same key in one editor: remove("a") followed by putInt("a", 1)
                // leaves a = 1.
                if (clear) {
                    changed.addAll(values.keySet());
                    values.clear();
                }
                for (String key : removed) {
                    // Removed keys count as changed only if they held a value; staged puts below
                    // always count, even when the value did not change.
                    if (values.remove(key) != null) changed.add(key);
                }
                for (Map.Entry<String, Object> e : pending.entrySet()) {
                    if (e.getValue() == null) {
                        values.remove(e.getKey());
                    } else {
                        values.put(e.getKey(), e.getValue());
                    }
                    changed.add(e.getKey());
                }
                toNotify = new ArrayList<>(listeners);
            }
            // Listeners run on the committing thread after the lock is released, so other threads
            // are not blocked while callbacks run.
            for (OnSharedPreferenceChangeListener l : toNotify) {
                for (String key : changed) {
                    l.onSharedPreferenceChanged(MemoryPreferences.this, key);
                }
            }
            return true;
        }

        @Override
        public void apply() {
            // Synchronous: the changes are stored and every listener has been called before apply
            // returns.
            commit();
        }
    }
}
