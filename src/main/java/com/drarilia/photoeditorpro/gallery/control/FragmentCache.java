/*
 * Keeps a separate last-in-first-out stack of fragments for each integer key, created on the first
 * push for that key. Popping returns the most recently pushed fragment for that key, or null when
 * the key was never pushed or its stack is empty.
 */
package com.drarilia.photoeditorpro.gallery.control;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

import java.util.Stack;

public class FragmentCache {
    private final SparseArray<Stack<Fragment>> stacks = new SparseArray<>();

    public void pushFragment(int key, Fragment fragment) {
        Stack<Fragment> stack = stacks.get(key);
        if (stack == null) {
            stack = new Stack<>();
            stacks.put(key, stack);
        }
        stack.push(fragment);
    }

    public Fragment popFragment(int key) {
        Fragment fragment = null;
        Stack<Fragment> stack = stacks.get(key);
        if (stack != null) {
            if (stack.isEmpty()) {
                fragment = null;
            } else {
                fragment = stack.pop();
            }
        }
        return fragment;
    }
}
