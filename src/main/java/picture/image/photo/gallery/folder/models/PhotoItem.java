/*
 * Represents one image as a media item and supplies what the gallery needs from it. It can travel
 * between components through a Parcel, be addressed by a content URI built from its id, be deleted
 * from both the media provider and the disk, and be summarised for detail views. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them, ending with the
 * date token. Each info method opens the file with ExifInterface and returns a list, or a map
 * keyed by "title" and "summery". A file that can't be read gives a partial or empty result rather
 * than an exception.
 */
package picture.image.photo.gallery.folder.models;

import android.content.ContentResolver;
import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.utils.AppConfig;

/**
 * 每个 PhotoItem 对应一张图片。
 */
public class PhotoItem extends MediaItem {

    private static final String TAG = "PhotoItem";

    public PhotoItem(long id, String title, String filePath,
                     long albumId, String albumName, long size){
        // The first argument is fixed at 1 for every instance built here, while the Parcel path
        // restores it from the stream.
        super(1, id, title, filePath, albumId, albumName, size);
    }

    private PhotoItem(Parcel parcel){
        // Reads dataType, mediaType, id, title, file path, album id, album name and size in the
        // same order and widths that writeToParcel uses. A change on one side must be mirrored on
        // the other, or every later field shifts.
        super(parcel.readInt(), parcel.readInt(), parcel.readLong(), parcel.readString(),
                parcel.readString(), parcel.readLong(), parcel.readString(),parcel.readLong());
        // The date token is written last, so it is restored after the super constructor has run.
        setDateToken(parcel.readLong());
    }

    public Uri getContentUri() {
        // Appends the id as a path segment to the same base URI that delete() queries, so both
        // address the same provider row.
        return AppConfig.I_URI.buildUpon().appendPath(String.valueOf(getId())).build();
    }


    @Override
    public void delete(Context context){
        if (context == null)return;
        ContentResolver contentResolver = context.getContentResolver();
        // Removes the provider row whose _ID matches this item. A count of 0 is only logged, and
        // the file on disk is still deleted below.
        int delete = contentResolver.delete(AppConfig.I_URI, MediaStore.Images.ImageColumns._ID + "=?",
                new String[]{String.valueOf(getId())});
        if (delete <= 0) Log.e(TAG, "database: " + getFilePath() + "delete() failed!");
        File file = new File(getFilePath());
        // The parent is captured before the file is deleted, so the folder can be checked for
        // emptiness afterwards.
        File parentfile = file.getParentFile();
        if (file != null && file.exists()){
            if (!file.delete()){
                Log.e(TAG, "File: " + getId() + "delete() failed!");
            }
        }
        // remove the folder once it is empty
        if (parentfile != null  && parentfile.listFiles() != null && parentfile.listFiles().length == 0){
            // Runs after the file above is gone, so a folder whose last image was this one is
            // removed too. If listFiles() returns null because the directory can't be read,
            // removal is skipped.
            parentfile.delete();
        }
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format read by the private Parcel constructor. The id,
        // album id, size and date token are written as longs and must be read back as longs.
        dest.writeInt(getDataType());
        dest.writeInt(getMediaType());
        dest.writeLong(getId());
        dest.writeString(getTitle());
        dest.writeString(getFilePath());
        dest.writeLong(getAlbumId());
        dest.writeString(getAlbumName());
        dest.writeLong(getSize());
        dest.writeLong(getDateToken());

    }

    public static final Parcelable.Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(Parcel parcel) {
            // Delegates to the private constructor so the read order is defined in one place.
            return new PhotoItem(parcel);
        }

        @Override
        public PhotoItem[] newArray(int i) {
            return new PhotoItem[i];
        }
    };

    public List<String> getInfoList(){
        List<String> infoList = new ArrayList<String>();

        String title = "Title : " + getTitle();
        // The title entry is added before the EXIF read, so if the file can't be opened the list
        // holds only this line.
        infoList.add(title);
        try {
            // Each tag is read as a string. A tag absent from the file comes back null and appears
            // as the text "null" through string concatenation.
            ExifInterface exif = new ExifInterface(getFilePath());

            String dataTime = exif.getAttribute(ExifInterface.TAG_DATETIME_DIGITIZED);
            infoList.add("DataTime : " + dataTime);

            String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            infoList.add("Orientation : " + orientation);

            String pixel = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) + " x " +
                            exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            infoList.add("Pixel : " + pixel);

            String make = exif.getAttribute(ExifInterface.TAG_MAKE);
            infoList.add("Make : " + make);

            String model = exif.getAttribute(ExifInterface.TAG_MODEL);
            infoList.add("Model : " + model);

            String flash = exif.getAttribute(ExifInterface.TAG_FLASH);
            infoList.add("Flash : " + flash);

            String focalLength = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            infoList.add("Focal Length : " + focalLength);

            String iso = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            infoList.add("ISO : " + iso);

            String wb = exif.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
            infoList.add("White Balance : " + wb);

            String exposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            infoList.add("Exposure Time : " + exposureTime);

            String aperture = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
            infoList.add("Aperture : " + aperture);

        } catch (IOException e) {
            Log.e(TAG, "getInfo path = " + getFilePath() + " AlbumId = " + getAlbumId());
        }


        return infoList;
    }

    public Map<String, Object> getTimeInfo(){
        Map<String, Object> timeMap = new HashMap<>();
        // Date interprets the token as milliseconds since the epoch.
        Date date = new Date(getDateToken());
        // The title pattern gives the year, the standalone month name and a two-digit day. The
        // summary pattern below gives the weekday name, a 12-hour clock with an unpadded hour, and
        // the AM/PM marker, all in the default locale.
        SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy, LLLL dd", Locale.getDefault());
        timeMap.put("title", titleFormat.format(date));
        SimpleDateFormat summeryFormat = new SimpleDateFormat("EEEE, h:mm, a", Locale.getDefault());
        timeMap.put("summery", summeryFormat.format(date));

        return timeMap;
    }

    public Map<String, Object> getPhotoInfo(){
        // If ExifInterface can't open the file, this map is returned empty, with neither key set.
        Map<String, Object> photoMap = new HashMap<>();
        try {
            ExifInterface exif = new ExifInterface(getFilePath());
            //get title
            String title = getFilePath();
            //get pixel
            StringBuilder summery = new StringBuilder();
            String pixel = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) + " x " +
                    exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            summery.append(pixel).append("  ");

            //get size
            long k_count = getSize()/1024;
            // Sizes are shown in units of 1024. For example, 500,000 bytes gives k_count 488 and
            // "488k". For 2,621,440 bytes, k_count is 2560 and integer division makes m_count 2.0;
            // k is round(512/1024*100)/100 = 0.5, giving "2.5m".
            if (k_count < 1024){
                summery.append(k_count).append("k");
            }else {
                float m_count = k_count/1024;
                // The remainder is rounded to two decimal places before it is added to the whole
                // megabytes.
                float k = Math.round((k_count%1024)/1024f*100)/100f;
                summery.append(m_count + k).append("m");
            }

            photoMap.put("title", title);
            photoMap.put("summery", summery.toString());

        } catch (IOException e) {
            Log.e(TAG, "getPhotoInfo path = " + getFilePath() + " AlbumId = " + getAlbumId());
        }

        return photoMap;
    }

    public Map<String, Object> getDeviceInfo(@NonNull Context context){
        Map<String, Object> deviceMap = new HashMap<>();

        try {
            ExifInterface exif = new ExifInterface(getFilePath());
            String make = exif.getAttribute(ExifInterface.TAG_MAKE);
            String model = exif.getAttribute(ExifInterface.TAG_MODEL);
            StringBuilder titleBuilder = new StringBuilder();
            // Make and model are joined with two spaces, so when only the model is present the
            // title begins with those spaces.
            if (make != null && !make.equals("")){
                titleBuilder.append(make);
            }
            if (model != null && !model.equals("")){
                titleBuilder.append("  ").append(model);
            }

            StringBuilder summery = new StringBuilder();
            // Aperture prints as f/ followed by the value, exposure gets an s suffix and ISO an
            // ISO prefix. Each appears only when present and non-empty.
            String aperture = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
            if (aperture != null && !aperture.equals("")){
                summery.append("f/").append(aperture).append("  ");
            }
            // Focal length is always appended: a missing tag falls back to 0 and shows as "0.0mm".
            double focalLength = exif.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0);
            summery.append(focalLength).append("mm").append("  ");
            String exposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            if (exposureTime != null && !exposureTime.equals("")){
                summery.append(exposureTime).append("s").append("  ");
            }
            String iso = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            if (iso != null && !iso.equals("")){
                summery.append("ISO").append(iso);
            }

            //if title is empty, set unknown.
            if (titleBuilder.length() <= 0){
                // The unknown string is used only when both make and model are missing or empty,
                // so a successful read always yields a title.
                titleBuilder.append(context.getString(R.string.unknown));
            }
            deviceMap.put("title", titleBuilder.toString());
            // The StringBuilder itself is stored rather than a String, unlike the title, so
            // readers must not cast this value to String.
            deviceMap.put("summery", summery);

        } catch (IOException e) {
            Log.e(TAG, "getDeviceInfo path = " + getFilePath() + " AlbumId = " + getAlbumId());
        }

        return deviceMap;
    }
}
