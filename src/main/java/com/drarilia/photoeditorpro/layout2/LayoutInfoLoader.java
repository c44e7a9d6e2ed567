/*
 * Loads the list of layouts available in one numbered asset folder, in the background. It reads
 * layouts/<id>/info as text, parses its "data" array into a SparseArray keyed by each entry's
 * "index", and on success installs that array in the LayoutManager singleton before calling
 * onLayoutsLoaded with the id. A missing file or any parse error yields null, which becomes
 * onLayoutsLoadFailed.
 */
package com.drarilia.photoeditorpro.layout2;

import android.content.Context;
import android.util.SparseArray;

import com.drarilia.common.task.BackgroundTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class LayoutInfoLoader extends BackgroundTask<Integer, Void, SparseArray<LayoutItem>> {
    private Context context;
    private int layoutId;
    private LayoutManager.LayoutCallback listener;

    public LayoutInfoLoader(Context context, LayoutManager.LayoutCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected SparseArray<LayoutItem> doInBackground(Integer... params) {
        // Stored so onPostExecute can report which folder was loaded.
        layoutId = params[0];
        return loadLayoutItems(context, layoutId);
    }

    @Override
    protected void onPostExecute(SparseArray<LayoutItem> layoutSparseArray) {
        super.onPostExecute(layoutSparseArray);
        if (layoutSparseArray != null) {
            // Installed before the callback so the listener can already look items up through
            // getLayoutItem.
            LayoutManager.getInstance().setLayouts(layoutSparseArray);
            listener.onLayoutsLoaded(layoutId);
        } else {
            listener.onLayoutsLoadFailed();
        }
    }

    /**
     * Returns the info file's lines joined without separators, or null if the asset cannot be
     * opened or read.
     */
    private String readInfoFile(Context context, int layout) {
        InputStream is = openInfoStream(context, layout);
        if (is == null) {
            return null;
        }
        BufferedReader reader = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private InputStream openInfoStream(Context context, int layout) {
        try {
            return context.getAssets().open("layouts/" + layout + "/" + "info");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private SparseArray<LayoutItem> loadLayoutItems(Context context, int layout) {
        String json = readInfoFile(context, layout);
        // A null json from readInfoFile fails inside parseLayoutItems, whose catch of Exception
        // returns null, so both kinds of failure reach onPostExecute the same way.
        return parseLayoutItems(context, json);
    }


    private SparseArray<LayoutItem> parseLayoutItems(Context context, String jsonStr) {
        SparseArray<LayoutItem> layoutItems = new SparseArray<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray layouts = jsonObject.getJSONArray("data");
            for (int i = 0; i < layouts.length(); i++) {
                JSONObject layout = layouts.getJSONObject(i);
                // optInt gives 0 for a missing "index", and put replaces any earlier item with the
                // same index, so a repeated index keeps only the last entry.
                int index = layout.optInt("index");
                // Missing "a" or "tp" become empty strings rather than failing the whole list.
                String name = layout.optString("a");
                String type = layout.optString("tp");
                layoutItems.put(index, new LayoutItem(name, type));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return layoutItems;
    }
}
