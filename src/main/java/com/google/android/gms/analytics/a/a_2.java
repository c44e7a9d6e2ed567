/*
 * Holds string key/value pairs in bOf. dO returns a new map in which every key is prefixed, and
 * toString delegates formatting to n.q.
 */
package com.google.android.gms.analytics.a;

import com.google.android.gms.analytics.n;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private Map<String, String> bOf = new HashMap();

    public final Map<String, String> dO(String str) {
        Map<String, String> hashMap = new HashMap();
        for (Map.Entry<String, String> entry : this.bOf.entrySet()) {
            String prefix = String.valueOf(str);
            String key = String.valueOf((String) entry.getKey());
            // The prefix is prepended to each key; for example, prefix "pr1" with keys "id" and
            // "nm" gives "pr1id" and "pr1nm". A null prefix becomes the text "null".
            hashMap.put(key.length() != 0 ? prefix.concat(key) : new String(prefix), entry.getValue());
        }
        return hashMap;
    }

    @Override
    public String toString() {
        return n.q(this.bOf);
    }
}
