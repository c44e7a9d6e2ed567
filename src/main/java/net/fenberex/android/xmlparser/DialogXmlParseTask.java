package net.fenberex.android.xmlparser;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;

/**
 * Downloads the start-dialog list, checks that it parses, caches it as files/dialog.xml (read by
 * PromotionSDK.startAppInfoLoadTask) and fetches the missing icons into the icon folder.
 */
public class DialogXmlParseTask extends AsyncTask<String, Void, ArrayList<GiftEntity>> {
    private final String iconDir;
    private final Context context;

    public DialogXmlParseTask(String iconDir, Context context) {
        this.iconDir = iconDir;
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
            list = new GiftXmlParser(context, true).parse(new ByteArrayInputStream(data));
        } catch (Exception e) {
            return null;
        }
        PromotionHttp.save(data, new File(context.getFilesDir(), "dialog.xml"));
        AsyncGiftImageLoader.downloadIcons(iconDir, list);
        return list;
    }
}
