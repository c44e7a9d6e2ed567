/*
 * Maps mode 2 to 15 and every other value, including 1, 3 and 4, to 1.
 */
package com.drarilia.photoeditorpro.filter;

public class ModeResolver {

    public static final int resolveMode(int mode) {
        switch (mode) {
            case 1:
            case 3:
            case 4:
                return 1;
            case 2:
                return 15;
        }
        return 1;
    }

}
