/*
 * A broadcast receiver whose onReceive accepts each delivered intent and performs no work with it.
 */
package com.drarilia.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
