/*
 * Date header in the timeline list. It carries a date token, a checked flag that
 * TimeLineDataProvider sets from the selection, and a photo count given at construction.
 * getDateFormatted produces the key that TimeLineDataProvider uses to group and locate headers.
 */
package picture.image.photo.gallery.folder.models;

import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片时间节点
 */

public class TimePoint extends TitleItem {

    private static final String TAG = "TimePoint";

    private String mDate;
    private long mDateToken;

    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    private int mPhotoCount;


    public TimePoint(@NonNull String date, int photoCount) {
        // The date token stays 0 until setDateToken is called.
        super(1);
        this.mDate = date;
        this.mPhotoCount = photoCount;
    }
    public String getDate() {
        return mDate;
    }

    public void setDateToken(long date) {
        this.mDateToken = date;
    }

    public long getDateToken() {
        return mDateToken;
    }


    @Override
    public int compareTo(Object o) {
        // Every TimePoint compares as equal to any object.
        return 0;
    }

    public String getDateFormatted() {
        Date date = new Date(mDateToken);
        SimpleDateFormat format = new SimpleDateFormat("LLLL dd, yyyy", Locale.getDefault());
        return format.format(date);
    }

    public String getDateFormatted(String template) {
        Date date = new Date(mDateToken);
        SimpleDateFormat format = new SimpleDateFormat(template, Locale.getDefault());
        return format.format(date);
    }
}
