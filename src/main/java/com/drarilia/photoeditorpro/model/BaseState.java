/*
 * Base for editor state objects whose clone returns copyState's copy.
 */
package com.drarilia.photoeditorpro.model;

public abstract class BaseState<T extends BaseState> {

    @Override
    public Object clone() {
        return copyState();
    }

    public abstract T copyState();
}
