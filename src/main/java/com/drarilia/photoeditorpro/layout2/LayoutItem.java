/*
 * Pairs a layout's asset name with the type code that LayoutDownloader branches on.
 */
package com.drarilia.photoeditorpro.layout2;

public class LayoutItem {
    public LayoutItem(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String name;
    public String type;

}
