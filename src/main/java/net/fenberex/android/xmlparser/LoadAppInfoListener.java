package net.fenberex.android.xmlparser;

import java.util.ArrayList;

/**
 * Receives the promotion app list once it has been downloaded and parsed.
 */
public interface LoadAppInfoListener {
    void onAppInfoLoaded(ArrayList<GiftEntity> result);
}
