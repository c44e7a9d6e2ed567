package com.drarilia.common.model;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.media.ExifInterface;
import android.text.format.Formatter;
import android.webkit.MimeTypeMap;

import com.drarilia.common.app.AppContext;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One picture file with its details: size, type, resolution, dates and, from EXIF, camera,
 * exposure, location and orientation. The details are read on first request.
 */
public class MediaInfo {
    private final File file;
    private boolean boundsRead;
    private int width;
    private int height;
    private boolean exifRead;
    private ExifInterface exif;

    public MediaInfo(String path) {
        this.file = new File(path);
    }

    public MediaInfo(File file) {
        this.file = file;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public String getFilePath() {
        return getPath();
    }

    public Uri getUri() {
        return Uri.fromFile(file);
    }

    public String getFormattedSize() {
        if (AppContext.getContext() != null) {
            return Formatter.formatFileSize(AppContext.getContext(), file.length());
        }
        return file.length() + " B";
    }

    public String getMimeType() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type == null) {
            if (ext.equals("jpg") || ext.equals("jpeg")) type = "image/jpeg";
            else if (ext.equals("png")) type = "image/png";
            else if (ext.equals("webp")) type = "image/webp";
            else if (ext.equals("gif")) type = "image/gif";
            else type = "image/*";
        }
        return type;
    }

    /** Last modification time in epoch milliseconds. */
    public long getDateModified() {
        return file.lastModified();
    }

    private void readBounds() {
        if (boundsRead) return;
        boundsRead = true;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        width = options.outWidth;
        height = options.outHeight;
    }

    public String getResolution() {
        readBounds();
        return width + "x" + height;
    }

    private ExifInterface exif() {
        if (!exifRead) {
            exifRead = true;
            try {
                exif = new ExifInterface(file.getAbsolutePath());
            } catch (Exception e) {
                exif = null;
            }
        }
        return exif;
    }

    /** Camera make and model from EXIF, or null. */
    public String getDeviceName() {
        ExifInterface e = exif();
        if (e == null) return null;
        String make = e.getAttribute(ExifInterface.TAG_MAKE);
        String model = e.getAttribute(ExifInterface.TAG_MODEL);
        if (make == null && model == null) return null;
        if (make == null) return model.trim();
        if (model == null) return make.trim();
        return model.startsWith(make) ? model.trim() : (make.trim() + " " + model.trim());
    }

    /** Aperture, exposure time, ISO and focal length from EXIF, or null if none is known. */
    public String getExifSummary() {
        ExifInterface e = exif();
        if (e == null) return null;
        StringBuilder sb = new StringBuilder();
        String fNumber = e.getAttribute(ExifInterface.TAG_F_NUMBER);
        if (fNumber != null) sb.append("f/").append(fNumber).append(' ');
        String exposure = e.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
        if (exposure != null) {
            try {
                double t = Double.parseDouble(exposure);
                sb.append(t < 1 && t > 0 ? "1/" + Math.round(1 / t) : exposure).append("s ");
            } catch (NumberFormatException ex) {
                sb.append(exposure).append("s ");
            }
        }
        String iso = e.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
        if (iso != null) sb.append("ISO ").append(iso).append(' ');
        double focal = e.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, -1);
        if (focal > 0) sb.append(String.format(Locale.US, "%.1fmm", focal));
        String summary = sb.toString().trim();
        return summary.isEmpty() ? null : summary;
    }

    /** GPS position from EXIF, or null. */
    public GeoLocation getLocation() {
        ExifInterface e = exif();
        if (e == null) return null;
        double[] latLong = e.getLatLong();
        return latLong != null ? new GeoLocation(latLong[0], latLong[1]) : null;
    }

    /** EXIF rotation in degrees (0/90/180/270), or -1 when the file has none. */
    public int getOrientation() {
        ExifInterface e = exif();
        if (e == null || e.getAttribute(ExifInterface.TAG_ORIENTATION) == null) return -1;
        int o = e.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        switch (o) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            case ExifInterface.ORIENTATION_UNDEFINED:
                return -1;
            default:
                return 0;
        }
    }

    /** EXIF original date in epoch milliseconds, or -1. */
    public long getDateTaken() {
        ExifInterface e = exif();
        if (e == null) return -1;
        String date = e.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
        if (date == null) date = e.getAttribute(ExifInterface.TAG_DATETIME);
        if (date == null) return -1;
        try {
            Date parsed = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(date);
            return parsed != null ? parsed.getTime() : -1;
        } catch (ParseException ex) {
            return -1;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaInfo && ((MediaInfo) o).file.equals(file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }
}
