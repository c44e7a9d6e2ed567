package com.drarilia.selfiecamera.app.main;

/**
 * One card of the home carousel. MainActivity picks the action from the name.
 */
public class CardItem {
    public final String name;
    public final int imageRes;
    public final int titleRes;

    public CardItem(String name, int imageRes, int titleRes) {
        this.name = name;
        this.imageRes = imageRes;
        this.titleRes = titleRes;
    }
}
