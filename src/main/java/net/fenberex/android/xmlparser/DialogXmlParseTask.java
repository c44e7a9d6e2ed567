package net.fenberex.android.xmlparser;

import android.content.Context;
import android.os.AsyncTask;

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
        return PromotionHttp.fetchList(context, iconDir, true, "dialog.xml", params);
    }
}
