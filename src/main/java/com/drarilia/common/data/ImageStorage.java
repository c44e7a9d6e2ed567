package com.drarilia.common.data;

import android.app.Activity;
import android.content.Context;

import com.drarilia.common.model.MediaInfo;
import com.drarilia.common.util.FileDeleter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The pictures of one folder (newest first) or of a given list of paths, with a current index
 * for pagers.
 */
public class ImageStorage {
    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".webp", ".gif", ".bmp"};

    public List<MediaInfo> items = new ArrayList<>();
    private String folder;
    private int currentIndex;

    public ImageStorage() {
    }

    public ImageStorage(String folder) {
        this.folder = folder;
    }

    private static final FileFilter IMAGE_FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            if (!file.isFile() || file.getName().startsWith(".")) return false;
            String name = file.getName().toLowerCase(Locale.US);
            for (String ext : IMAGE_EXTENSIONS) {
                if (name.endsWith(ext)) return true;
            }
            return false;
        }
    };

    /** Image files of the folder, newest first (empty for a missing folder). */
    private static List<File> listImages(String folder) {
        if (folder == null) return new ArrayList<>();
        File[] files = new File(folder).listFiles(IMAGE_FILTER);
        if (files == null) return new ArrayList<>();
        List<File> list = new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long diff = b.lastModified() - a.lastModified();
                return diff > 0 ? 1 : (diff < 0 ? -1 : a.getName().compareTo(b.getName()));
            }
        });
        return list;
    }

    /** Path of the newest picture in the folder, or null. */
    public static String getLatestImagePath(Context context, String folder) {
        List<File> files = listImages(folder);
        return files.isEmpty() ? null : files.get(0).getAbsolutePath();
    }

    /** Reads the folder's pictures, newest first. */
    public void load(Context context) {
        List<MediaInfo> list = new ArrayList<>();
        for (File f : listImages(folder)) {
            list.add(new MediaInfo(f));
        }
        items = list;
        if (currentIndex >= items.size()) {
            currentIndex = Math.max(0, items.size() - 1);
        }
    }

    public void setPaths(String[] paths) {
        List<MediaInfo> list = new ArrayList<>();
        if (paths != null) {
            for (String p : paths) {
                if (p != null) list.add(new MediaInfo(p));
            }
        }
        items = list;
        currentIndex = 0;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public int getSize() {
        return getCount();
    }

    public MediaInfo getItem(int index) {
        return items.get(index);
    }

    /** The newest picture, or null when there is none. */
    public MediaInfo getLatest() {
        return getCount() > 0 ? items.get(0) : null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public MediaInfo getCurrentItem() {
        return items.get(currentIndex);
    }

    /**
     * Deletes the current picture (file and media-store row) and drops it from the list; the
     * index then points at the next picture, or the last one.
     */
    public boolean deleteCurrent(Activity activity) {
        if (getCount() == 0) return false;
        MediaInfo current = items.get(currentIndex);
        boolean deleted = new FileDeleter(activity).deleteFile(current.getPath());
        if (deleted) {
            items.remove(currentIndex);
            if (currentIndex >= items.size()) {
                currentIndex = Math.max(0, items.size() - 1);
            }
        }
        return deleted;
    }
}
