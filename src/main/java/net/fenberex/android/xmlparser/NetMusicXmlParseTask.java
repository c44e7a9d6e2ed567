package net.fenberex.android.xmlparser;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Downloads the gift list from the given address, parses it, caches it as files/gift.xml (read
 * by PromotionSDK.startAppInfoLoadTask on the next start), fetches the missing icons into the icon
 * folder and hands the list to the listener.
 */
public class NetMusicXmlParseTask extends AsyncTask<String, Void, ArrayList<GiftEntity>> {
    private final String iconDir;
    private final LoadAppInfoListener listener;
    private final Context context;

    public NetMusicXmlParseTask(String iconDir, LoadAppInfoListener listener, Context context) {
        this.iconDir = iconDir;
        this.listener = listener;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    protected ArrayList<GiftEntity> doInBackground(String... params) {
        return PromotionHttp.fetchList(context, iconDir, false, "gift.xml", params);
    }

    @Override
    protected void onPostExecute(ArrayList<GiftEntity> result) {
        if (result != null && listener != null) {
            listener.onAppInfoLoaded(result);
        }
    }
}
