/*
 * Builds a details dialog for one media item. It inflates a detail layout and fills the rows that
 * always appear: size, resolution, modified date, type and path. It then gives every label and
 * value the same dark grey text color and reveals optional sections only when the media info
 * supplies their data. The filled view is set on the caller's builder, so settings already on that
 * builder, such as buttons, carry into the dialog. The created dialog is returned without being
 * shown.
 */
package com.drarilia.common.view;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.drarilia.common.model.GeoLocation;
import com.drarilia.common.R;
import com.drarilia.common.model.MediaInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaDetailDialog {
    public static AlertDialog create(Activity activity, AlertDialog.Builder builder, MediaInfo mediaInfo) {
        View customView = activity.getLayoutInflater().inflate(R.layout.dialog_media_detail, null);

        TextView photoSize = customView.findViewById(R.id.photo_size);
        TextView photoType = customView.findViewById(R.id.photo_type);
        TextView photoResolution = customView.findViewById(R.id.photo_resolution);
        TextView photoDate = customView.findViewById(R.id.photo_date);
        TextView photoDateTaken = customView.findViewById(R.id.date_taken);
        TextView photoPath = customView.findViewById(R.id.photo_path);
        TextView photoDevice = customView.findViewById(R.id.photo_device);
        TextView photoExif = customView.findViewById(R.id.photo_exif);
        TextView photoOrientation = customView.findViewById(R.id.orientation_exif);
        TextView photoLocation = customView.findViewById(R.id.photo_location);

        photoSize.setText(mediaInfo.getFormattedSize());
        photoResolution.setText(mediaInfo.getResolution());
        // The modified time is passed to Date as epoch milliseconds and formatted in the default
        // locale's date-time style.
        photoDate.setText(SimpleDateFormat.getDateTimeInstance().format(new Date(mediaInfo.getDateModified())));
        photoType.setText(mediaInfo.getMimeType());
        photoPath.setText(mediaInfo.getPath());

        // The grey is applied in code to every label and value, so the text color does not depend
        // on the dialog theme.
        int textColor = ContextCompat.getColor(activity, R.color.md_grey_800);
        ((TextView) customView.findViewById(R.id.label_date)).setTextColor(textColor);
        ((TextView) customView.findViewById(R.id.label_path)).setTextColor(textColor);
        ((TextView) customView.findViewById(R.id.label_resolution)).setTextColor(textColor);
        ((TextView) customView.findViewById(R.id.label_type)).setTextColor(textColor);
        ((TextView) customView.findViewById(R.id.label_size)).setTextColor(textColor);
        ((TextView) customView.findViewById(R.id.label_device)).setTextColor(textColor);
        ((TextView) customView.findViewById(R.id.label_exif)).setTextColor(textColor);
        ((TextView) customView.findViewById(R.id.label_location)).setTextColor(textColor);
        ((TextView) customView.findViewById(R.id.label_date_taken)).setTextColor(textColor);
        ((TextView) customView.findViewById(R.id.label_orientation)).setTextColor(textColor);
        photoDate.setTextColor(textColor);
        photoDateTaken.setTextColor(textColor);
        photoPath.setTextColor(textColor);
        photoResolution.setTextColor(textColor);
        photoType.setTextColor(textColor);
        photoSize.setTextColor(textColor);
        photoDevice.setTextColor(textColor);
        photoExif.setTextColor(textColor);
        photoLocation.setTextColor(textColor);
        photoOrientation.setTextColor(textColor);

        // The device row group (ll_exif) is shown whenever a device name exists. The camera
        // details group also requires an EXIF summary, and that summary is never read when the
        // device is null.
        String device = mediaInfo.getDeviceName();
        if (device != null) {
            photoDevice.setText(device);

            String exif = mediaInfo.getExifSummary();
            if (exif != null) {
                photoExif.setText(exif);
                customView.findViewById(R.id.ll_camera_details).setVisibility(View.VISIBLE);
            }
            customView.findViewById(R.id.ll_exif).setVisibility(View.VISIBLE);

        }

        // This section is shown only when a location exists, with the text produced by
        // toDMSString.
        GeoLocation latLong = mediaInfo.getLocation();
        if (latLong != null) {

            photoLocation.setText(latLong.toDMSString());
            customView.findViewById(R.id.ll_location).setVisibility(View.VISIBLE);
        }

        // A value of -1 marks an unknown orientation; any other value is printed as a plain
        // integer in the default locale.
        int orientation = mediaInfo.getOrientation();
        if (orientation != -1) {
            customView.findViewById(R.id.ll_orientation_details).setVisibility(View.VISIBLE);
            photoOrientation.setText(String.format(Locale.getDefault(), "%d", orientation));
        }

        long dateTaken = mediaInfo.getDateTaken();
        // Date taken is hidden when it is unknown (-1) or equal to the modified time, so the same
        // timestamp is not listed twice.
        if (dateTaken != -1 && dateTaken != mediaInfo.getDateModified()) {

            photoDateTaken.setText(SimpleDateFormat.getDateTimeInstance().format(new Date(dateTaken)));
            customView.findViewById(R.id.ll_date_taken).setVisibility(View.VISIBLE);
        }

        CardView cardView = customView.findViewById(R.id.photo_details_card);
        // The white card background is set in code, matching the fixed grey text.
        cardView.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.md_white_1000));

        builder.setView(customView);

        return builder.create();

    }
}
