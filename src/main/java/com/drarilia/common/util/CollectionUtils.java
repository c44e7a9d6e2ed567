package com.drarilia.common.util;

import java.util.List;

public class CollectionUtils {
    /** Null-safe containment test; a null list contains nothing. */
    public static boolean contains(List<String> list, String value) {
        return list != null && list.contains(value);
    }
}
