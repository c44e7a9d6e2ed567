/*
 * Loads one layout's geometry in the background and reports it to a LayoutCallback. doInBackground
 * takes the LayoutItem and branches on its type: "bc" reads a JSON asset directly, while "ab"
 * unzips an asset archive into a folder under the storage root and then reads that folder's data
 * file. Both branches end in parseLayoutData. An unknown type or a caught read or parse error
 * gives null, and onPostExecute turns null into onLayoutLoadFailed and any other result into
 * onLayoutReady.
 */
package com.drarilia.photoeditorpro.layout2;

import android.content.Context;
import android.graphics.PointF;

import com.drarilia.common.util.StoragePaths;
import com.drarilia.common.task.BackgroundTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutDownloader extends BackgroundTask<LayoutItem, Void, LayoutData> {
    private Context context;
    private LayoutManager.LayoutCallback listener;
    private LayoutItem item;
    /**
     * Number of the asset folder under layouts/; for zipped layouts it also names the extraction
     * subfolder.
     */
    private int layoutId;

    public LayoutDownloader(Context context, LayoutManager.LayoutCallback listener, int layoutId) {
        this.context = context;
        this.listener = listener;
        this.layoutId = layoutId;
    }

    @Override
    protected LayoutData doInBackground(LayoutItem... params) {
        // Kept in a field so onPostExecute can hand the same item back to the listener.
        item = params[0];
        return loadLayout(context, layoutId, item);
    }

    @Override
    protected void onPostExecute(LayoutData layoutData) {
        super.onPostExecute(layoutData);
        // Null is the only failure signal from doInBackground.
        if (layoutData != null) {
            listener.onLayoutReady(item, layoutData);
        } else {
            listener.onLayoutLoadFailed();
        }
    }

    private LayoutData loadLayout(Context context, int layoutId, LayoutItem item) {
        LayoutData layoutData = null;
        // A type other than "bc" or "ab" leaves layoutData null, which ends in the failure
        // callback.
        if ("bc".equals(item.type)) {
            layoutData = loadFromBundle(context, layoutId, item.name);
        } else if ("ab".equals(item.type)) {
            // With layoutId 3 and name "heart" this is root + "/.Layouts/3/heart/"; the trailing
            // slash matters because zip entry names and image paths are appended to it directly.
            String destPath = StoragePaths.getRootPath(context) + "/.Layouts/" + layoutId + "/" + item.name + "/";
            InputStream is = openLayoutStream(context, layoutId, item.name);
            layoutData = unzipLayout(is, destPath);
        }
        return layoutData;
    }

    /**
     * Reads asset layouts/<layout>/<name> as text and parses it; IO and JSON errors are printed
     * and turn into null.
     */
    private LayoutData loadFromBundle(Context context, int layout, String name) {
        InputStream is = openBundleStream(context, layout, name);
        if (is == null) {
            return null;
        }
        BufferedReader reader = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            reader = new BufferedReader(new InputStreamReader(is));
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, which JSON parsing tolerates because line
                // breaks are only whitespace there.
                stringBuilder.append(line);
            }
            // A null destPath makes parseLayoutData keep image paths exactly as written in the
            // JSON.
            return parseLayoutData(stringBuilder.toString(), null);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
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

    private InputStream openBundleStream(Context context, int layout, String name) {
        try {
            return context.getAssets().open("layouts/" + layout + "/" + name);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same asset path as openBundleStream; for type "ab" the file found there is read as a zip
     * archive.
     */
    private InputStream openLayoutStream(Context context, int layoutId, String fileName) {
        try {
            return context.getAssets().open("layouts/" + layoutId + "/" + fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Works in two phases: first it extracts every entry under destPath, overwriting files already
     * there, then it reads destPath/data and parses it with destPath so image paths become paths
     * inside the extracted folder. Any exception during extraction returns null before the data
     * file is read.
     */
    private LayoutData unzipLayout(InputStream zipStream, String destPath) {
        ZipInputStream inStream = null;
        try {
            File destFile = new File(destPath);
            // The mkdirs result is ignored; if the folder cannot be made, the FileOutputStream
            // below throws and the catch returns null.
            destFile.mkdirs();
            inStream = new ZipInputStream(zipStream);
            ZipEntry entry = null;
            String entryName = null;
            while ((entry = inStream.getNextEntry()) != null) {
                entryName = entry.getName();
                if (entry.isDirectory()) {
                    // File entries need their parent folder to exist already, either destPath
                    // itself or a directory entry that came earlier in the archive.
                    new File(destPath + entryName).mkdirs();
                } else {
                    File f = new File(destPath + entryName);
                    FileOutputStream fout = new FileOutputStream(f);
                    try {
                        int len = 0;
                        byte[] buf = new byte[1024];
                        // read returns -1 at the end of the current entry, so this loop copies
                        // only one entry, in chunks of up to 1024 bytes.
                        while ((len = inStream.read(buf)) != -1) {
                            fout.write(buf, 0, len);
                            fout.flush();
                        }
                    } finally {
                        fout.close();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inStream != null) {
                try {
                    // closeEntry is called before close so the stream is fully released even after
                    // a partial read.
                    inStream.closeEntry();
                    inStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        //read data file
        BufferedInputStream reader = null;
        try {
            // destPath already ends in "/", so this gives "//data", which File collapses to a
            // single separator.
            File file = new File(destPath + "/data");
            reader = new BufferedInputStream(new FileInputStream(file));
            LayoutData data = null;
            byte[] buf = new byte[1024];
            int len;
            StringBuilder sb = new StringBuilder();
            while ((len = reader.read(buf)) != -1) {
                sb.append(new String(buf, 0, len));
            }
            reader.close();
            data = parseLayoutData(sb.toString(), destPath);
            return data;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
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

    /**
     * Keys are single letters: "a" is the name and "b" to "e" are the left, top, right and bottom
     * paddings; these five are required, and getString or getDouble throws JSONException when one
     * is missing. Group list "f" is optional.
     */
    private LayoutData parseLayoutData(String json, String destPath) throws JSONException {
        JSONObject object = new JSONObject(json);
        String name = object.getString("a");
        float paddingLeft = (float) object.getDouble("b");
        float paddingTop = (float) object.getDouble("c");
        float paddingRight = (float) object.getDouble("d");
        float paddingBottom = (float) object.getDouble("e");

        JSONArray jsonPointGroups = object.optJSONArray("f");
        List<List<PointF>> pointGroups = null;
        List<String> paths = null;
        // When "f" is missing or empty, count stays 9 and both pointGroups and paths stay null.
        int count = 9;
        if (jsonPointGroups != null && jsonPointGroups.length() != 0) {
            count = jsonPointGroups.length();
            paths = new ArrayList<>(count);
            pointGroups = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                JSONObject jsonPointGroup = jsonPointGroups.getJSONObject(i);
                //image
                String p = jsonPointGroup.optString("h");
                if (p != null) {
                    // The literal "null" is never prefixed; otherwise with destPath
                    // ".../.Layouts/3/heart/" and "h" of "img1.png" the stored path is
                    // ".../.Layouts/3/heart/img1.png".
                    if ("null".equals(p) || destPath == null) {
                        paths.add(p);
                    } else {
                        paths.add(destPath + p);
                    }
                }
                //points
                JSONArray jsonPoints = jsonPointGroup.getJSONArray("g");
                List<PointF> points = new ArrayList<>();
                for (int j = 0; j < jsonPoints.length(); j++) {
                    JSONArray jsonPoint = jsonPoints.getJSONArray(j);
                    float x = (float) jsonPoint.getDouble(0);
                    float y = (float) jsonPoint.getDouble(1);
                    PointF point = new PointF(x, y);
                    points.add(point);
                }
                pointGroups.add(points);
            }
        }

        LayoutData layoutData = new LayoutData();
        layoutData.name = name;
        layoutData.pointGroups = pointGroups;
        layoutData.imagePaths = paths;
        // Equals the number of groups in "f", or the default 9 when there are none.
        layoutData.slotCount = count;
        layoutData.paddingBottom = paddingBottom;
        layoutData.paddingLeft = paddingLeft;
        layoutData.paddingTop = paddingTop;
        layoutData.paddingRight = paddingRight;
        return layoutData;
    }
}
