/*
 * One load attempt: ad ids in order, plus the type and adFormat codes that queues map to an ad
 * class.
 */
package com.drarilia.common.adqueue;

import java.util.ArrayList;
import java.util.Arrays;

public class AdUnit {
    public ArrayList<String> adIds;
    public int type;
    public int adFormat;

    public AdUnit(String[] ids, int type, int adFormat) {
        adIds = new ArrayList<>(Arrays.asList(ids));
        this.type = type;
        this.adFormat = adFormat;
    }
}
