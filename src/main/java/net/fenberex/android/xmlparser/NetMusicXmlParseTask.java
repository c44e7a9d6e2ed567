package net.fenberex.android.xmlparser;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.File;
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
        if (params == null || params.length == 0 || params[0] == null) {
            return null;
        }
        byte[] data = PromotionHttp.get(params[0]);
        if (data == null) {
            return null;
        }
        ArrayList<GiftEntity> list;
        try {
            list = new GiftXmlParser(context, false).parse(new ByteArrayInputStream(data));
        } catch (Exception e) {
            return null;
        }
        PromotionHttp.save(data, new File(context.getFilesDir(), "gift.xml"));
        AsyncGiftImageLoader.downloadIcons(iconDir, list);
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<GiftEntity> result) {
        if (result != null && listener != null) {
            listener.onAppInfoLoaded(result);
        }
    }
}
