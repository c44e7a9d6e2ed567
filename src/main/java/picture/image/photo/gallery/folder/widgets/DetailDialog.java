/*
 * Builds and shows a details dialog for a media item directly from the constructor; nothing is
 * kept or returned. An item whose media type is 1 is cast to PhotoItem and shown as three rows:
 * time, photo info and device info. Any other type is cast to VideoItem and shown as two rows:
 * time and video info. Each row is a map taken from the item, tagged with an icon resource and
 * bound through a SimpleAdapter. A null item shows nothing.
 */
package picture.image.photo.gallery.folder.widgets;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;

public class DetailDialog {
    public DetailDialog(Context context, MediaItem mediaItem) {
        if (mediaItem != null) {
            // media type 1 is a photo, anything else is treated as a video
            if (mediaItem.getMediaType() == 1) {
                // The cast relies on the media type matching the concrete class; a mismatch throws
                // ClassCastException.
                PhotoItem pi = (PhotoItem) mediaItem;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.info);

                List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

                Map<String, Object> timeInfo = pi.getTimeInfo();
                // Adds the icon under the first key the adapter binds, which modifies the map
                // returned by the item.
                timeInfo.put("icon", R.mipmap.details_icon01);
                data.add(timeInfo);

                Map<String, Object> info = pi.getPhotoInfo();
                info.put("icon", R.mipmap.details_icon02);
                data.add(info);

                Map<String, Object> deviceInfo = pi.getDeviceInfo(context);
                deviceInfo.put("icon", R.mipmap.details_icon03);
                data.add(deviceInfo);

                // Keys bind to views by position: icon to R.id.icon, title to R.id.title and
                // summery to R.id.summery. The item's maps are therefore expected to supply title
                // and summery under exactly those keys.
                SimpleAdapter adapter = new SimpleAdapter(context, data,
                        R.layout.ccgallery_detail_info_item, new String[]{"icon", "title",
                        "summery"}, new int[]{R.id.icon, R.id.title, R.id.summery});
                // With no item listener, tapping a row does nothing. The OK button, whose listener
                // is null, simply closes the dialog.
                builder.setAdapter(adapter, null);
                builder.setPositiveButton(R.string.ok, null);
                builder.create().show();
            } else {
                VideoItem vi = (VideoItem) mediaItem;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.info);

                List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

                Map<String, Object> timeInfo = vi.getTimeInfo();
                timeInfo.put("icon", R.mipmap.details_icon01);
                data.add(timeInfo);

                Map<String, Object> info = vi.getVideoInfo();
                info.put("icon", R.mipmap.details_icon02);
                data.add(info);

                SimpleAdapter adapter = new SimpleAdapter(context, data,
                        R.layout.ccgallery_detail_info_item, new String[]{"icon", "title",
                        "summery"}, new int[]{R.id.icon, R.id.title, R.id.summery});
                builder.setAdapter(adapter, null);
                builder.setPositiveButton(R.string.ok, null);
                builder.create().show();
            }
        }
    }
}
