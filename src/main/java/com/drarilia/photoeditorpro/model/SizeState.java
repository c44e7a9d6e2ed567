/*
 * Holds a single selected position; reset returns it to 0, and copyState and clone both route
 * through copy.
 */
package com.drarilia.photoeditorpro.model;

public class SizeState extends BaseState<SizeState> {
    public int position;

    @Override
    public SizeState copyState() {
        return copy();
    }

     public void reset() {
        position = 0;
    }
    /*
    Clone over Copy Functions
     */
    @Override
    public Object clone() {
        return copy();
    }

    public SizeState copy() {
        return null;
    }


}
